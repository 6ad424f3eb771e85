package com.branefen.didicarbaby.entity;

public class TotalCostEntity extends EntityObject {
}

package com.branefen.didicarbaby.entity;

public class CarServiceListEntity extends EntityObject {
}

package com.branefen.didicarbaby.entity;

public class TodayCostEntity extends EntityObject {
}

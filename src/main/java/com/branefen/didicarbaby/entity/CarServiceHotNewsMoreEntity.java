package com.branefen.didicarbaby.entity;

public class CarServiceHotNewsMoreEntity extends EntityObject {
}

package com.branefen.didicarbaby.entity;

public class CarHotNewsEntity extends EntityObject {
}

package com.branefen.didicarbaby.entity;

public class CarCheckObj extends EntityObject {
}

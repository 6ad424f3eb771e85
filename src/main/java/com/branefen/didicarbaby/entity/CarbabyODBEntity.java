package com.branefen.didicarbaby.entity;

public class CarbabyODBEntity extends EntityObject {
}

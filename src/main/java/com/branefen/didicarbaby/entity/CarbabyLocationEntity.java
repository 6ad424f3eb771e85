package com.branefen.didicarbaby.entity;

public class CarbabyLocationEntity extends EntityObject {
}

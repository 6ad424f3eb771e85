package com.branefen.didicarbaby.entity;

public class ShopAdEntity extends EntityObject {
}

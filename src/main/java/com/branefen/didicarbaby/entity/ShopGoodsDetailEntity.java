package com.branefen.didicarbaby.entity;

public class ShopGoodsDetailEntity extends EntityObject {
}

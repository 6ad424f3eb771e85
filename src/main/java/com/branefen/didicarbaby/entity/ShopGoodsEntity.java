package com.branefen.didicarbaby.entity;

public class ShopGoodsEntity extends EntityObject {
}

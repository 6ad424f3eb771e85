package com.branefen.didicarbaby.entity;

public class ShopHistoryEntity extends EntityObject {
}

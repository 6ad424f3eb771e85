package com.branefen.didicarbaby.entity;

public class CarbabyScoreEntity extends EntityObject {
}

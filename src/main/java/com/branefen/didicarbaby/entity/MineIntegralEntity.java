package com.branefen.didicarbaby.entity;

public class MineIntegralEntity extends EntityObject {
}

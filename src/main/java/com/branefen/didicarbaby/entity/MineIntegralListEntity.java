package com.branefen.didicarbaby.entity;

public class MineIntegralListEntity extends EntityObject {
}

package com.branefen.didicarbaby.entity;

public class MineHeadIconEntity extends EntityObject {
}

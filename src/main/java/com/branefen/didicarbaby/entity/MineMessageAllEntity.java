package com.branefen.didicarbaby.entity;

public class MineMessageAllEntity extends EntityObject {
}

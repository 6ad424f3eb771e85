package com.branefen.didicarbaby.entity;

public class MineNickNameEntity extends EntityObject {
}

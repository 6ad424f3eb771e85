package com.branefen.didicarbaby.entity;

public class EdogTipsStatusEntity extends EntityObject {
}

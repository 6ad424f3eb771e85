package com.branefen.didicarbaby.entity;

public class EdogChangeSwitchEntity extends EntityObject {
}

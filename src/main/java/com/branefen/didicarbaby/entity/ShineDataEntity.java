package com.branefen.didicarbaby.entity;

public class ShineDataEntity extends EntityObject {
}

package com.branefen.didicarbaby.entity;

public class ShineCountEntity extends EntityObject {
}

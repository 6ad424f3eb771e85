package com.branefen.didicarbaby.entity;

public class CheckCarEntity extends EntityObject {
}

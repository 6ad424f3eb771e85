package com.branefen.didicarbaby.entity;

public class UpdateEntity extends EntityObject {
}

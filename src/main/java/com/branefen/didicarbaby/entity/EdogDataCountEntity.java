package com.branefen.didicarbaby.entity;

public class EdogDataCountEntity extends EntityObject {
}

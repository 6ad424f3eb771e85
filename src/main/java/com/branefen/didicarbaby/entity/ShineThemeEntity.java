package com.branefen.didicarbaby.entity;

public class ShineThemeEntity extends EntityObject {
}

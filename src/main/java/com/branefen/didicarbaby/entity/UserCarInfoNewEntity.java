package com.branefen.didicarbaby.entity;

public class UserCarInfoNewEntity extends EntityObject {
}

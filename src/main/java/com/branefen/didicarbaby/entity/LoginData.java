package com.branefen.didicarbaby.entity;

public class LoginData extends EntityObject {
}

package com.branefen.didicarbaby.entity;

public class ServiceDeleteEntity extends EntityObject {
}

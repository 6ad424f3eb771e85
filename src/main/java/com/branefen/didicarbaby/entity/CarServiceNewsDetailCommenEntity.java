package com.branefen.didicarbaby.entity;

public class CarServiceNewsDetailCommenEntity extends EntityObject {
}

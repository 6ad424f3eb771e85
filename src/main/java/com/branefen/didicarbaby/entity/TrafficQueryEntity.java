package com.branefen.didicarbaby.entity;

public class TrafficQueryEntity extends EntityObject {
}

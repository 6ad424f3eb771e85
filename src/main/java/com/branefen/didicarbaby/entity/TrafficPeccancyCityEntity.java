package com.branefen.didicarbaby.entity;

public class TrafficPeccancyCityEntity extends EntityObject {
}

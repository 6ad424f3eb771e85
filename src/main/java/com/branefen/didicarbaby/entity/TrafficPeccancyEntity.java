package com.branefen.didicarbaby.entity;

public class TrafficPeccancyEntity extends EntityObject {
}

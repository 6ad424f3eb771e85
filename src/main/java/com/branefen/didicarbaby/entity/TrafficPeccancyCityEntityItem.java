package com.branefen.didicarbaby.entity;

public class TrafficPeccancyCityEntityItem {
}

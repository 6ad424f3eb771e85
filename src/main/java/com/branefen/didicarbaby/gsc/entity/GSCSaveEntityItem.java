package com.branefen.didicarbaby.gsc.entity;

public class GSCSaveEntityItem {
}

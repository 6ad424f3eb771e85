package com.branefen.didicarbaby.gsc.entity;

public class GSCSaveEntity {
}

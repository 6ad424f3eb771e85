package com.branefen.didicarbaby.entity;

public class CarbabySwitchEntity extends EntityObject {
}

package com.branefen.didicarbaby.entity;

public class CarDeviceBindInfoEntity extends EntityObject {
}

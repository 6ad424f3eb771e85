package com.branefen.didicarbaby.entity;

public class UserDeviceStatusEntity extends EntityObject {
}

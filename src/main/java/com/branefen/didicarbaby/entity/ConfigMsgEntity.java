package com.branefen.didicarbaby.entity;

public class ConfigMsgEntity extends EntityObject {
}

package com.branefen.didicarbaby.entity;

/**
 * 电子狗开关修改返回
 */
public class EdogChangeSwitchEntity extends EntityObject {
}

package com.branefen.didicarbaby.entity;

/**
 * 删除服务返回
 */
public class ServiceDeleteEntity extends EntityObject {
}

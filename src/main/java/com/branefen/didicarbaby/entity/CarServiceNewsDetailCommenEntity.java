package com.branefen.didicarbaby.entity;

/**
 * 资讯赞/踩返回
 */
public class CarServiceNewsDetailCommenEntity extends EntityObject {
}

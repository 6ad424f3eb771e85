package com.branefen.didicarbaby.entity;

/**
 * OBD绑定信息返回
 */
public class CarbabyODBEntity extends EntityObject {
}

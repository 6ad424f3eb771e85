package com.branefen.didicarbaby.entity;

/**
 * 修改昵称返回
 */
public class MineNickNameEntity extends EntityObject {
}

package com.branefen.didicarbaby.entity;

/**
 * 删除帖子返回
 */
public class TotalCostEntity extends EntityObject {
}

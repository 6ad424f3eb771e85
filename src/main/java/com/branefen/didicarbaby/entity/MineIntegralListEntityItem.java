package com.branefen.didicarbaby.entity;

/**
 * 积分明细项
 */
public class MineIntegralListEntityItem {
}

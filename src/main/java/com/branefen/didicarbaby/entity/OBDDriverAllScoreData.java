package com.branefen.didicarbaby.entity;

/**
 * 驾驶评分数据
 */
public class OBDDriverAllScoreData {
}

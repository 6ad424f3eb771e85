package com.branefen.didicarbaby.entity;

import java.io.Serializable;

/**
 * 违章查询结果
 */
public class TrafficPeccancyEntity extends EntityObject implements Serializable {
}

package com.branefen.didicarbaby.entity;

public class OilDataType extends EntityObject {
}

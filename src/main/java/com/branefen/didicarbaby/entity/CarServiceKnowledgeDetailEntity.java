package com.branefen.didicarbaby.entity;

public class CarServiceKnowledgeDetailEntity extends EntityObject {
}

package com.branefen.didicarbaby.entity;

public class PushMsgEntity extends EntityObject {
}

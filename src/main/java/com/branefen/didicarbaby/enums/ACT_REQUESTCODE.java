package com.branefen.didicarbaby.enums;

/**
 * <p>
 * Activity 的跳转标识code
 *</p>
 * 
 */
public class ACT_REQUESTCODE {

    /** 添加车辆界面的标识code */
    public static final int  CARBABY_TO_VEHICLECONDITION     = 1;

}

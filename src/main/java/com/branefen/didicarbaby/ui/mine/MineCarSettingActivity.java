package com.branefen.didicarbaby.ui.mine;

import com.branefen.didicarbaby.ui.carbaby.CarbabyTips;

/**
 * 消息设置 from the settings: the same push message switches as CarbabyTips (ignition, fault, low
 * voltage, water temperature, over speed, collision, trailer, track), read and saved the same way.
 */
public class MineCarSettingActivity extends CarbabyTips {
}

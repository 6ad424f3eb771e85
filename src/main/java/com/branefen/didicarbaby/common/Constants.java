package com.branefen.didicarbaby.common;

import com.branefen.bst.R;

/**
 * 常量
 */
public class Constants {

	/** 体检分类名称, in the order CarbabyFragment.addCarData fills them: B, U, P, C, other */
	public static String[] checkNameArr = { "车身系统", "网络通讯", "动力系统", "底盘系统", "其他" };

	/** 体检分类图标, same order */
	public static int[] drawSrc = { R.drawable.b_car_xitong, R.drawable.u_car_wangluo,
			R.drawable.a_car_sunhao, R.drawable.zhengduan_tbox, R.drawable.warn };
}

/*
 * Builds a two-button confirm/cancel AlertDialog from string resource ids and returns it without
 * showing it, so the caller decides when to call show() and what each button does through the
 * listeners it passes in.
 */
package com.branefen.didicarbaby.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.branefen.bst.R;

/**
 * 对话框
 */
public class DialogUtils {

	/**
	 * 确认/取消对话框; titleResId 为 -1 时不显示标题
	 */
	public static Dialog createDialog(Context context, int titleResId, int msgResId,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Only -1 skips the title; every other value is handed to setTitle as a resource id.
		if (titleResId != -1) {
			builder.setTitle(titleResId);
		}
		builder.setMessage(msgResId);
		builder.setPositiveButton(R.string.popupwindow_btn_confirm_txt, okListener);
		builder.setNegativeButton(R.string.popupwindow_btn_cancel_txt, cancelListener);
		return builder.create();
	}
}

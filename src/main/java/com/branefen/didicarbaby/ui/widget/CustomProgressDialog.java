/*
 * Shows a modal box with a spinner and a message. The box is built in code by the factory
 * createDialog, using the CustomProgressDialog theme, and setMessage then changes only the text
 * below the spinner.
 */
package com.branefen.didicarbaby.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branefen.bst.R;

/**
 * A small centred box with a spinning indicator and a message, shown while a request runs.
 */
public class CustomProgressDialog extends Dialog {

	private TextView messageView;

	/**
	 * The constructor is private, so each instance comes from createDialog, which sets messageView
	 * before setMessage can use it.
	 */
	private CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		// This is 16 dp turned into pixels, used as the padding on all sides and halved above the
		// text.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		box.setPadding(pad, pad, pad, pad);
		// This is black with its alpha below full, so the screen behind still shows through.
		box.setBackgroundDrawable(new ColorDrawable(0xCC000000));
		box.addView(new ProgressBar(context));
		dialog.messageView = new TextView(context);
		dialog.messageView.setTextColor(Color.WHITE);
		dialog.messageView.setPadding(0, pad / 2, 0, 0);
		box.addView(dialog.messageView);
		dialog.setContentView(box);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	/**
	 * It returns the dialog itself so calls can be chained, as in
	 * createDialog(context).setMessage(text).show().
	 */
	public CustomProgressDialog setMessage(String message) {
		messageView.setText(message);
		return this;
	}
}

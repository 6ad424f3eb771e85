package com.branefen.didicarbaby.ui.carbaby;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.branefen.bst.R;

import java.util.Arrays;

/**
 * 车牌归属地选择: a wheel of provinces (car_bady_car_area) beside a wheel of letters
 * (car_bady_car_letter). "确定" writes the pair, e.g. "粤B", into the target button, closes and
 * passes the click on to the caller's listener.
 */
public class WheelPopupWindow extends PopupWindow implements View.OnClickListener {

	private NumberPicker mAreaWheel, mLetterWheel;
	private String[] mAreas, mLetters;
	private Button mTarget;
	private View.OnClickListener mListener;

	public WheelPopupWindow(Activity context, View.OnClickListener listener, Button target) {
		super(LayoutInflater.from(context).inflate(R.layout.wheel_popup_window, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mListener = listener;
		mTarget = target;
		// A background lets a tap outside or the back key close the popup.
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		View view = getContentView();
		mAreas = context.getResources().getStringArray(R.array.car_bady_car_area);
		mLetters = context.getResources().getStringArray(R.array.car_bady_car_letter);
		mAreaWheel = setUpWheel(view, R.id.wheel_area, mAreas);
		mLetterWheel = setUpWheel(view, R.id.wheel_letter, mLetters);
		// Starts on the area the button shows, if it is one of the wheels' pairs.
		String current = target.getText().toString().trim();
		if (current.length() == 2) {
			int area = Arrays.asList(mAreas).indexOf(current.substring(0, 1));
			int letter = Arrays.asList(mLetters).indexOf(current.substring(1));
			if (area >= 0 && letter >= 0) {
				mAreaWheel.setValue(area);
				mLetterWheel.setValue(letter);
			}
		}
		view.findViewById(R.id.btn_wheel_sure).setOnClickListener(this);
		view.findViewById(R.id.btn_wheel_cancel).setOnClickListener(this);
	}

	private NumberPicker setUpWheel(View view, int id, String[] values) {
		NumberPicker wheel = (NumberPicker) view.findViewById(id);
		wheel.setMinValue(0);
		wheel.setMaxValue(values.length - 1);
		wheel.setDisplayedValues(values);
		// Chosen by turning only, not by typing.
		wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		return wheel;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_wheel_sure) {
			mTarget.setText(mAreas[mAreaWheel.getValue()] + mLetters[mLetterWheel.getValue()]);
		}
		dismiss();
		mListener.onClick(v);
	}
}

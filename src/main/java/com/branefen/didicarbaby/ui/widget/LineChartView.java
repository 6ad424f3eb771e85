/*
 * Draws a line chart of float values over a grid, with date labels under the columns, a shaded
 * area beneath the line, ringed points and each value printed above its point. Callers hand both
 * lists to addData, which triggers a redraw; onDraw picks stroke, radius, padding and text sizes
 * from the view width, then draws the grid, labels, area and line, circles and values in that
 * order. Each drawing step recomputes the same geometry (column width (width - 2*base)/base_x,
 * baseline height - base, vertical scale (height - 2*base)/(max + v_padding)), so points, circles
 * and values line up.
 */
package com.branefen.didicarbaby.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

public class LineChartView extends View {
	Paint gridPaintLine;
	Paint PaintLine;
	Paint pathPaint;
	Paint pointPaint;
	Paint paintValue;
	Paint titlePaint;
	private Paint.FontMetrics fontMetrics;
	private ArrayList<Float> listData;
	private ArrayList<String> listDate;
	int measuredHeight;
	int measuredWidth;
	int i = 1;
	// 基准值.用来确定格子的大小间距
	private int base = 35;
	// x轴的格子数
	private int base_x = 6;
	// y轴的格子数
	private int base_y = 5;
	// 画转折点大小的实心圆
	private int pointRad = 5;

	/**
	 * Horizontal shift that pulls the first and last date labels inward from their columns.
	 */
	private int l_padding = 5;
	/**
	 * 控制折线负y轴部分距离顶部的距离 其值越大,不用极值算出背景阴影部分Path时，顶部超出半圆的部分越大，数据显示更易接受
	 */
	private int v_padding = 0;
	/* 控制注释数字距离折点的位置 */
	private int v_text_padding = 0;

	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void addData(final ArrayList<Float> dataOne,
			final ArrayList<String> listDate) {
		// The lists are kept by reference, so later changes the caller makes to them show on the
		// next redraw.
		listData = dataOne;
		this.listDate = listDate;
		invalidate();
	}

	private void init() {
		gridPaintLine = new Paint();
		gridPaintLine.setStyle(Paint.Style.STROKE);
		gridPaintLine.setColor(Color.rgb(204, 204, 204));
		gridPaintLine.setAntiAlias(true);

		pathPaint = new Paint();
		pathPaint.setAntiAlias(true);
		pathPaint.setStrokeWidth(2.0f);
		pointPaint = new Paint();
		pointPaint.setAntiAlias(true);
		pointPaint.setStrokeWidth(2.0f);

		paintValue = new Paint();
		paintValue.setAntiAlias(true);
		paintValue.setColor(Color.rgb(0x00, 0x00, 0x00));
		paintValue.setTextAlign(Paint.Align.CENTER);

		PaintLine = new Paint();
		PaintLine.setAntiAlias(true);
		PaintLine.setStrokeWidth(2.0f);
		PaintLine.setColor(Color.rgb(136, 178, 28));

		titlePaint = new Paint();
		titlePaint.setColor(Color.rgb(70, 71, 87));
		titlePaint.setAntiAlias(true);
		titlePaint.setTextAlign(Paint.Align.CENTER);
		titlePaint.setTextSize(40);
		fontMetrics = titlePaint.getFontMetrics();
	}

	@Override
	protected void onDraw(Canvas c) {
		if (getWidth() > 960) {
			PaintLine.setStrokeWidth(2f);
			pointRad = 8;
			base = 35;
			l_padding = 14;
			v_padding = base + 40;
			paintValue.setTextSize(35);
			titlePaint.setTextSize(40);
			v_text_padding = 10;
		}
		// Width tiers: above 720 px uses base 35 and 8 px points, above 480 uses base 20 and 4 px
		// points, anything narrower also uses base 20 with a smaller left padding and text.
		if (getWidth() > 720) {
			PaintLine.setStrokeWidth(2f);
			pointRad = 8;
			base = 35;
			l_padding = 14;
			v_padding = base + 40;
			v_text_padding = 10;
			paintValue.setTextSize(35);
			titlePaint.setTextSize(40);
		} else if (getWidth() > 480) {
			PaintLine.setStrokeWidth(0.8f);
			pointRad = 4;
			base = 20;
			l_padding = 14;
			v_padding = base + 40;
			v_text_padding = 5;
			paintValue.setTextSize(18);
			titlePaint.setTextSize(22);
		} else {
			PaintLine.setStrokeWidth(0.8f);
			pointRad = 4;
			base = 20;
			l_padding = 5;
			v_padding = base + 40;
			v_text_padding = 5;
			paintValue.setTextSize(15);
			titlePaint.setTextSize(18);
		}

		drawGrid(c);
		if (listDate != null) {
			drawBottomText(c);
		}
		if (listData != null && listData.size() > 0) {
			drawData(c);
			drawCircle(c);
			drawValue(c);
		}
	}

	private void drawGrid(Canvas c) {
		int w = this.getWidth();
		// With width 720 and base 20, each column is (720 - 40)/6 = 113 px; the integer division
		// leaves any remainder unused at the right edge.
		int w_s = (w - 2 * base) / this.base_x;
		int h = this.getHeight() - base;
		int h_s = h / this.base_y;

		// Both loops run inclusive, drawing 7 vertical and 6 horizontal lines so the grid is
		// closed on every side.
		for (int i = 0; i <= base_x; i++) {
			c.drawLine(w_s * i + base, 0, w_s * i + base, h, gridPaintLine);
		}
		for (int i = 0; i <= this.base_y; i++) {
			c.drawLine(0 + base, h_s * i, w - base, h_s * i, gridPaintLine);
		}
	}

	/**
	 * 画X,Y轴的标注内容
	 * 
	 * @param c
	 */
	private void drawBottomText(Canvas c) {
		int w = this.getWidth();
		int w_s = (w - 2 * base) / this.base_x;
		int h = this.getHeight() - base;

		for (int i = 0; i < listDate.size(); i++) {
			// Labels are centred, so the first is moved right and the last moved left by
			// l_padding; substring(5) drops the first five characters and throws on any shorter
			// date.
			if (i == 0 || i == listDate.size() - 1) {
				if (i == 0) {
					c.drawText(listDate.get(i).substring(5), w_s * i + base
							+ l_padding, h + base, titlePaint);
				} else {
					c.drawText(listDate.get(i).substring(5), w_s * i + base
							- l_padding, h + base, titlePaint);
				}
			} else {
				c.drawText(listDate.get(i).substring(5), w_s * i + base, h
						+ base, titlePaint);
			}
		}
	}

	/**
	 * 画数据折线
	 * 
	 * @param c
	 */
	private void drawData(Canvas c) {
		Path path = new Path();
		int w = this.getWidth();
		int w_s = (w - 2 * base) / this.base_x;
		int h = this.getHeight() - base;
		int hs = this.getHeight() - 2 * base;

		// Pixels per data unit. With height 400 and base 35, hs is 330, and a max of 100 gives
		// 330/175 ≈ 1.89, so the value 100 sits at y ≈ 365-189 = 176. onDraw skips an empty list,
		// on which Collections.max would throw. More than base_x+1 points run past the grid.
		float h_s_n = hs / (Collections.max(listData) + v_padding);

		// A faint diagonal gradient of translucent green fills the area under the line; pathPaint
		// keeps its default fill style.
		Shader mShader = new LinearGradient(0, 0, getWidth(), getHeight(),
				new int[] { Color.argb(20, 0x00, 0x80, 0x00),
						Color.argb(25, 0x00, 0x80, 0x00),
						Color.argb(20, 0x00, 0x80, 0x00) }, null,
				Shader.TileMode.CLAMP);

		pathPaint.setShader(mShader);

		// The path starts on the baseline under the first point, follows each point, drops to the
		// baseline under the last one and is closed, giving the shaded area.
		path.moveTo(0 + base, h);
		for (int i = 0; i < listData.size(); i++) {
			float tempData = listData.get(i);
			path.lineTo(w_s * i + base, h - h_s_n * tempData);
			if (i != listData.size() - 1) {
				// Each segment to the next point is drawn separately in the line colour, so the
				// last point only adds the drop to the baseline.
				c.drawLine(w_s * i + base,
						h - listData.get(i) * h_s_n, (i + 1) * w_s + base,
						h - listData.get(i + 1) * h_s_n, PaintLine);
			} else {
				path.lineTo(w_s * i + base, h);
			}
		}
		path.close();
		c.save();
		c.drawPath(path, this.pathPaint);
		c.restore();
	}

	/**
	 * 画数据的转折点大圆
	 * 
	 * @param c
	 */
	private void drawCircle(Canvas c) {
		int w = this.getWidth();
		int w_s = (w - 2 * base) / this.base_x;
		int h = this.getHeight() - base;
		int hs = this.getHeight() - 2 * base;
 
		float h_s_n = hs / (Collections.max(listData) + v_padding);

		for (int i = 0; i < listData.size(); i++) {

			// A white circle two pixels larger is drawn first, so the green point on top appears
			// with a white ring.
			pointPaint.setColor(Color.rgb(255, 255, 255));
			c.drawCircle(w_s * i + base,
					h - h_s_n * listData.get(i), pointRad + 2, pointPaint);
			pointPaint.setColor(Color.rgb(136, 178, 28));
			c.drawCircle(w_s * i + base,
					h - h_s_n * listData.get(i), pointRad, pointPaint);
		}
	}

	/**
	 * 画注释内容
	 * 
	 * @param c
	 */
	private void drawValue(Canvas c) {
		int w = this.getWidth();
		int w_s = (w - 2 * base) / this.base_x;
		int h = this.getHeight() - base;
		int hs = this.getHeight() - 2 * base;
		float max = Collections.max(listData);
		float h_s_n = hs / (max + v_padding);

		for (int i = 0; i < listData.size(); i++) {
			if ((i == 0 || i == listData.size() - 1)) {
				if (i == 0) {
					// The first value is moved right of its point more as it grows: with base 35,
					// values from 10000 are centred 45 px right, from 100 35 px right, smaller
					// ones 17.5 px right.
					if (listData.get(i) >= (float) 10000) {
						c.drawText(listData.get(i).toString(), w_s * i + base
								* 2 + 10,
								h - h_s_n * listData.get(i) - v_text_padding,
								paintValue);
					} else if (listData.get(i) >= (float) 100) {
						c.drawText(listData.get(i).toString(), w_s * i + base
								* 2,
								h - h_s_n * listData.get(i) - v_text_padding,
								paintValue);
					} else {
						c.drawText(
								listData.get(i).toString(),
								(float) (w_s * i + base * 1.5),
								h - h_s_n * listData.get(i) - v_text_padding,
								paintValue);
					}
				} else {
					// The last value is moved left: from 100 its centre lands base px left of the
					// point, smaller values 10 px left.
					if (listData.get(i) >= (float) 100) {
						c.drawText(listData.get(i).toString(), w_s * i, h
								- h_s_n * listData.get(i) - v_text_padding,
								paintValue);
					} else {
						c.drawText(listData.get(i).toString(), w_s * i + base
								- 10,
								h - h_s_n * listData.get(i) - v_text_padding,
								paintValue);
					}
				}
			} else {
				// Middle values are centred on their point, v_text_padding above it;
				// Float.toString prints whole numbers with a trailing .0, such as 85.0.
				c.drawText(listData.get(i).toString(), w_s * i + base, h
						- h_s_n * listData.get(i) - v_text_padding, paintValue);
			}
		}

	}

}

/*
 * Draws the view's drawable as a centre-cropped disc, with an optional ring around it. The
 * drawable is first turned into a bitmap, creating one when it is not a BitmapDrawable. That
 * bitmap goes into a shader whose matrix scales it and centres it on the circle, and the shader
 * fills a circle inside the border. The ring width and colour are read once from XML and are kept
 * in borderPaint.
 */
package com.branefen.didicarbaby.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.branefen.bst.R;

/**
 * Shows its image cropped to a circle, centred and filling it, with an optional ring around it
 * (attributes border_widthc and border_colorc).
 */
public class CircleImageView extends ImageView {

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();
	private int borderWidth;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both attributes are optional: with no width the ring is not drawn, and with no colour it
		// is white.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_widthc, 0);
		borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_colorc, Color.WHITE));
		// The TypedArray must be recycled once it has been read.
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap(getDrawable());
		if (bitmap == null) {
			return;
		}
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		float radius = Math.min(w, h) / 2f;
		// The picture shrinks by the full border width, so the ring sits outside the picture and
		// does not cover it.
		float imageRadius = radius - borderWidth;
		if (imageRadius <= 0) {
			return;
		}
		// Centre-crop: scale the bitmap so its shorter side spans the circle.
		float d = imageRadius * 2;
		// Taking the larger ratio makes the bitmap cover the disc on both axes. For example, with
		// imageRadius 50 and a 200x100 bitmap, the ratios are 0.5 and 1.0, so the scale is 1.0:
		// the 100 px height spans the disc and the 200 px width is shifted left by half its
		// overflow.
		float scale = Math.max(d / bitmap.getWidth(), d / bitmap.getHeight());
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		// CLAMP only matters outside the scaled bitmap, and the centre-crop keeps the disc inside
		// it.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(shaderMatrix);
		bitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, imageRadius, bitmapPaint);
		if (borderWidth > 0) {
			// This stroke, centred on radius minus half the width, covers exactly the band between
			// imageRadius and radius.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}

	private Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size, such as colours, are drawn at the view's size, at
		// least 1 px, because a bitmap cannot be created with zero width or height.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(1, getWidth());
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(1, getHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Lets go of the image, for when the screen closes. The bitmap is not recycled, because image
	 * caches may still hold it.
	 */
	public void destroy() {
		// Clearing the shader drops this paint's reference to the bitmap.
		bitmapPaint.setShader(null);
		setImageDrawable(null);
	}
}

/*
 * Draws a car animation on a SurfaceView from its own thread: the car image slides up into place,
 * its tail image blinks, then a scan line sweeps up and down and reveals a second car image above
 * it. surfaceCreated starts the thread. run locks the canvas about every 10 ms, calls
 * moveBackgroundCar and, once STATUS turns to the scan state, startScan, and then posts the frame.
 * The draw methods and destroy are synchronized on the view.
 */
package com.branefen.didicarbaby.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.enums.AnimationStatus;

public class AnimationView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	
	
	private String TAG = "AnimationView";
	private Context mContext ;
	private SurfaceHolder holder ;
	private Paint paint; 
	private Bitmap car_background_bitmap;
	private Bitmap tail_bitmap ;
	private Bitmap car_foreground_bitmap ;
	private Bitmap scan_bitmap;
	private Thread thread ;
	private int car_move_y ;
	/**
	 * volatile because destroy writes it on one thread while the draw loop reads it on another.
	 */
	private volatile boolean isRunning = true ;
	private int mHeight ;
	private int mWidth ;
	private int tail_alpha = 255 ;
	/**
	 * Blink direction for the tail alpha: -1 fades it and +1 brightens it.
	 */
	int a_b = -1 ;
	/**
	 * Counts each time the tail alpha reaches 255, including the first frame.
	 */
	int shineCount = 0 ;
	int scan_y = 0 ;
	/**
	 * Scan direction: +1 moves the line down and -1 moves it up.
	 */
	int scan_a_b = 1 ;
	private AnimationStatus STATUS ;
	
	
	

	public AnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context ;
		STATUS = AnimationStatus.ANIMATION_BACKGROUND_MOVE ;
		init() ;
		initResources() ;
		
		setKeepScreenOn(true);
	}


	private void init() {
		 holder = getHolder() ;
		 holder.addCallback(this);
		 paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		 paint.setColor(Color.WHITE);
		 setFocusable(true);
	}
	
	private void initResources(){
		car_background_bitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.car_model_1) ;
		 tail_bitmap = BitmapFactory.decodeResource(mContext.getResources(),
				 R.drawable.car_model_tail) ; 
		
		 scan_bitmap = BitmapFactory.decodeResource(mContext.getResources(),
				 R.drawable.car_model_scan) ; 
		 
		 car_foreground_bitmap = BitmapFactory.decodeResource(mContext.getResources(),
				 R.drawable.car_model_2) ; 
		 
		 // The scan line starts one scan image height above the top.
		 scan_y = -scan_bitmap.getHeight() ;
		 // The car starts one image height down, below the clipped area, and slides up into view.
		 car_move_y = car_background_bitmap.getHeight() ;
		 mWidth = car_background_bitmap.getWidth() ;
		 mHeight = car_background_bitmap.getHeight() ;
		
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}
	public synchronized void moveBackgroundCar(Canvas canvas){
		if( canvas != null ){
			canvas.drawColor(Color.WHITE);
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			canvas.drawColor(Color.WHITE);  
			canvas.save(); 
			canvas.clipRect( new Rect(0, 0, mWidth, mHeight));
			// Moves 10 px per frame. A final step below 0 is corrected when the else branch sets
			// car_move_y to 0 on the next frame.
			if( car_move_y > 0 ){
				car_move_y -= 10 ;
			}else{
				// Alpha falls by 20 from 255 until it is below 20, then rises until it is 255 or
				// more. The count hits 1 at the start and 3 after two full fade-and-return cycles.
				// Then alpha is fixed at 255 and the scan begins.
				if( shineCount < 3 ){
					if( tail_alpha < 20 ) {
						a_b = 1 ;
					} else if ( tail_alpha >= 255 ){
						a_b = -1 ;
						shineCount++ ;
					} 
					 tail_alpha += 20 * a_b ;
				}else {
					tail_alpha = 255 ;
					STATUS = AnimationStatus.ANIMATION_SCAN_CAR ;
				}
				
				car_move_y = 0 ;
				paint.setAlpha(tail_alpha);
				if( !tail_bitmap.isRecycled() ){
					canvas.drawBitmap(tail_bitmap, 0, car_move_y, paint);
				}
			}
  
			paint.setAlpha(255);
			if( !car_background_bitmap.isRecycled() ){
				canvas.drawBitmap(car_background_bitmap, 0, car_move_y, paint);
				canvas.restore();
			}
		} 
	}
	
	private synchronized void startScan(Canvas canvas){
		paint.setAlpha(255);
		if( canvas != null ){
			canvas.save();
			if( !car_foreground_bitmap.isRecycled() ){
				// The outer clip limits drawing to the foreground image. The inner clip stops at
				// scan_y, so the foreground car shows only above the scan line.
				canvas.clipRect( new Rect(0, 0, car_foreground_bitmap.getWidth(), car_foreground_bitmap.getHeight())  );
				canvas.save();
				canvas.clipRect( new Rect(0, 0, car_foreground_bitmap.getWidth(), scan_y)  );
				canvas.drawBitmap(car_foreground_bitmap, 0, car_move_y, null);
				canvas.restore();
			}
			
			if( !scan_bitmap.isRecycled() ){
				// The scan image is centred on scan_y.
				canvas.drawBitmap(scan_bitmap, 0, scan_y - scan_bitmap.getHeight()/2, paint);
			}
			
			canvas.restore() ;
			// The line bounces between 0 and mHeight, moving 10 px per frame.
			if( scan_y <= 0 ){
				scan_a_b = 1 ;
			} else if( scan_y >= mHeight ){
				scan_a_b = -1 ; 
			}
			scan_y += 10 * scan_a_b ;
		}
	}

	@Override
	public void run() {
		while (isRunning)  
        {  
            try  
            {  
                Canvas canvas = holder.lockCanvas();  
                if (canvas != null)  
                {  
                	moveBackgroundCar(canvas) ;
                	if( STATUS == AnimationStatus.ANIMATION_SCAN_CAR ){
                		startScan(canvas) ;
                	}
                	
                	holder.unlockCanvasAndPost(canvas);  
                } 
                // Pauses about 10 ms between frames; the frame rate also depends on how long
                // drawing takes.
                Thread.sleep(10) ;
            }  
            catch (InterruptedException e)  
            {  
                e.printStackTrace();  
            }  
        }
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {  
		init();
		// The thread is created only while none exists; destroy sets the field back to null.
		if( thread == null ){
			thread = new Thread(this) ;
			thread.start() ;
		}
		Log.i(TAG, "surfaceCreated") ;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.i(TAG, "surfaceChanged") ;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i(TAG, "surfaceDestroyed") ;
	}
	
	public synchronized void destroy(){
		// The loop ends after its current frame. The draw methods check isRecycled before using
		// each bitmap, and a draw method under way finishes before the bitmaps are recycled.
		isRunning = false ;
		thread = null ;
		if( car_background_bitmap != null && !car_background_bitmap.isRecycled() ){
			car_background_bitmap.recycle();
		}
		
		if( tail_bitmap != null && !tail_bitmap.isRecycled() ){
			tail_bitmap.recycle() ;
		}
		
		if( car_foreground_bitmap != null && !car_foreground_bitmap.isRecycled() ){
			car_foreground_bitmap.recycle() ;
		}
	}

}

/*
 * Loads an image into an ImageView through xUtils BitmapUtils and forwards the completion, failure
 * and progress events to an ImageRequestCallBack. getImage records its arguments in fields and
 * calls requestNet, which builds a BitmapUtils and starts the display. getBitmapUtilConfig lazily
 * builds a display config from the context that getImage recorded. LoadLocalImageAsyn decodes a
 * local file on the shared ThreadPool and hands the bitmap back through a Handler, which calls
 * onLoadCompleted on the handler's thread.
 */
package com.branefen.didicarbaby.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.branefen.didicarbaby.common.Common;
import com.branefen.didicarbaby.common.Logger;
import com.branefen.didicarbaby.common.Tools;
import com.branefen.didicarbaby.iface.ImageRequestCallBack;
import com.branefen.didicarbaby.threadpool.ThreadPool;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class ImageRequest {
    /**
     * Log tag for every message in this class.
     */
    private String                        tag                = "ImageRequest";
    private BitmapDisplayConfig           bigPicDisplayConfig;
    private Context                       mContext;
    private ImageView                     mImageView;
    private String                        mUrl;

    public void getImage(final Context context, ImageView imgView, final String url, final ImageRequestCallBack callBack) {
        // Kept so that getBitmapUtilConfig can measure the screen later; call getImage first.
        mContext = context;
        mImageView = imgView;
        mUrl = url;
        requestNet(context, imgView, url, callBack);
    }

    private void requestNet(final Context context, final ImageView imgView,final String url, final ImageRequestCallBack callBack) {
        // A new BitmapUtils per call, with a cache path made from the cache root plus the URL's
        // file name.
        BitmapUtils utils = new BitmapUtils(context, Common.SDCARD_CACHE_IMG_PATH+Tools.getFileNameFromUrl(url));
        Logger.i(tag, url);
        utils.display(imgView, url, new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                Logger.i(tag, "onLoadCompleted");
                callBack.onLoadCompleted(container, uri, bitmap, config, from);
            }

            @Override
            public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                Logger.i(tag, "onLoadFailed");
                callBack.onLoadFailed(container, uri, drawable);
            }

            @Override
            public void onPreLoad(ImageView container, String uri, BitmapDisplayConfig config) {
                Logger.i(tag, "onPreLoad");
                // Pre-load is logged but not forwarded to the callback.
                super.onPreLoad(container, uri, config);
            }

            @Override
            public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
                // Logged as "current / total"; for example, "2048 / 8192" means a quarter has
                // arrived.
                Logger.i(tag, current + " / " + total);
                super.onLoading(container, uri, config, total, current);
                callBack.onLoadProgress(current, total);
            }
        });
    }

    /**
     * Built once and then reused. RGB_565 takes 2 bytes per pixel instead of 4, and the size is
     * capped at the screen size, measured with the context from the last getImage call.
     */
    public BitmapDisplayConfig getBitmapUtilConfig() {
        if (bigPicDisplayConfig == null) {
            bigPicDisplayConfig = new BitmapDisplayConfig();
            bigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
            bigPicDisplayConfig.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(mContext));
        }
        return bigPicDisplayConfig;
    }

    class LoadLocalImageAsyn {

        private ImageRequestCallBack    callBack;
        private String                  localPath;
        @SuppressLint("HandlerLeak")
        Handler                         handler = new Handler() {
                                                    @Override
                                                    public void handleMessage(Message msg) {

                                                        callBack.onLoadCompleted(imageView, localPath,bitmap, null, null);
                                                    }
                                                };
        /**
         * Written by the worker before it sends the message, then read by the handler.
         */
        private Bitmap                  bitmap;
        private ImageView               imageView;

        public LoadLocalImageAsyn(ImageView imageView, ImageRequestCallBack callBack, String url) {
            super();
            this.callBack = callBack;
            this.localPath = url;
            this.imageView = imageView;
        }

        /**
         * 执行线程
         */
        public void execute() {

            // Decoding runs on the shared pool, off the constructing thread.
            ThreadPool.getInstance().execThread(new DownloadImgThread());

        }

        class DownloadImgThread implements Runnable {

            public void run() {
                // decodeFile returns null for a missing or undecodable file, and that null reaches
                // the callback unchanged.
                bitmap = BitmapFactory.decodeFile(localPath);
                // Sent only after bitmap is set, so the handler sees the decoded result.
                handler.sendEmptyMessage(0);
            }
        }
    }

}

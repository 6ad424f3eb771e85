/*
 * Feeds a grid of theme images from an array of URLs, one cell per entry, each loaded through the
 * shared ImageLoader with loading and fallback drawables. A cell inflated once keeps its ImageView
 * in a ViewHolders tag, so recycled cells skip the lookup and only load the new URL.
 */
package com.branefen.didicarbaby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.branefen.bst.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * @Description: 选择晒主题
 */

public class ShineThemeGridAdapter extends BaseAdapter {

	private Context context = null;//上下文对象

	private String [] imgUrl;

	/**
	 * Same display options as the post list except that loading starts after 100 ms.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.loading)
			.showImageForEmptyUri(R.drawable.loadfail)
			.showImageOnFail(R.drawable.loadfail).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(0))
			.delayBeforeLoading(100).build();

	public ShineThemeGridAdapter(Context context,String[] img) {
		this.context = context;
		this.imgUrl = img;
	}

	/**
	 * Only swaps the array; the grid redraws only after the caller calls notifyDataSetChanged.
	 */
	public void refresh(String [] img){
		this.imgUrl = img;
	}

	@Override
	public int getCount() {
		// A null array gives an empty grid instead of failing.
		return imgUrl == null ? 0:imgUrl.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolders holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shinethemegditem, parent, false);

			holder = new ViewHolders();
			// 照片显示
			holder.sImg = (ImageView) convertView.findViewById(R.id.shine_theme_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolders) convertView.getTag();
		}
		 String url = imgUrl[position];
		 

			// Each bind starts a load for the cell's URL; with memory and disk caching on, a URL
			// already loaded need not be fetched again.
			ImageLoader.getInstance().displayImage(url, holder.sImg, options);
		return convertView;
	}


	class ViewHolders {
		public ImageView sImg;//图片
	}

}

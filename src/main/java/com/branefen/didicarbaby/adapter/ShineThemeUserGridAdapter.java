/*
 * Binds a list of ShineItemEntity records to grid cells, each showing one image loaded through the
 * shared Universal Image Loader instance from the entity's small-image URL. The list arrives at
 * construction and can be swapped with refresh, which makes the grid rebuild. Cells are recycled
 * through a tag-stored holder, so each bind only changes the URL.
 */
package com.branefen.didicarbaby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.entity.ShineItemEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class ShineThemeUserGridAdapter extends BaseAdapter {

	private Context context = null;
	private List<ShineItemEntity> dataList;
	/**
	 * A placeholder shows while loading, and one error image covers both empty and failed URLs;
	 * images are cached in memory and on disk, with a zero-length fade and a 100 ms pause before
	 * each load.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.loading)
	.showImageForEmptyUri(R.drawable.loadfail)
	.showImageOnFail(R.drawable.loadfail).cacheInMemory(true)
	.cacheOnDisk(true).considerExifParams(true)
	.displayer(new FadeInBitmapDisplayer(0)).delayBeforeLoading(100).build();
	public ShineThemeUserGridAdapter(Context mContext,List<ShineItemEntity> datas){
		context = mContext;
		dataList = datas;
	}
	/**
	 * Keeps the given list by reference, then notifies so getCount and getView read it.
	 */
	public void refresh(List<ShineItemEntity> datas){
		dataList = datas;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		int count = 0;
		if(dataList != null){
			count  = dataList.size();
		}
		return count;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolders viewHolder;
		// The ImageView lookup runs only for freshly inflated cells; recycled cells reuse the
		// holder from their tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.shinethemegditem,parent,false);
			viewHolder = new ViewHolders();
			viewHolder.sImg = (ImageView)convertView.findViewById(R.id.shine_theme_item);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolders)convertView.getTag();
		}
		String picurl = dataList.get(position).getSmailUrl();
		ImageLoader.getInstance().displayImage(picurl, viewHolder.sImg,options);
		
		return convertView;
	}
	
	class ViewHolders{
		ImageView sImg;
	}
}

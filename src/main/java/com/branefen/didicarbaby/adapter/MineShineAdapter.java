/*
 * Backs a list of the user's own posted images. Each row shows a thumbnail, the post date,
 * interest, boring and share counts with their increments, and a delete icon on the one row
 * flagged as checked. setDeleteShow flags a row and records it in currentPosition. Posting any
 * message to mHandler then sends a delete request for that row through HttpRequest, with this
 * adapter as callback, and onSuccess removes the row from the list. The thumbnail listener records
 * whether the image loaded: a tap opens ImageDetailActivity only in that case and otherwise
 * retries the load. The row must be flagged before mHandler gets a message, since requestData
 * reads mList at currentPosition.
 */
package com.branefen.didicarbaby.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.branefen.bst.R;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.entity.MineShineItemEntity;
import com.branefen.didicarbaby.entity.TotalCostEntity;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.shine.ImageDetailActivity;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class MineShineAdapter extends BaseAdapter implements RequestResultCallBack{
	private List<MineShineItemEntity> mList = null;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Reused for every detail launch; each toDetailPage call overwrites the same two extras and
	 * target class on this one Intent.
	 */
	private Intent intent = new Intent();
	// check
	private int currentPosition = -1;
	private int lastPosition = -1;
	
	public MineShineAdapter(Context ctx ,List<MineShineItemEntity> list) {
		// The application context outlives any activity, which is why toDetailPage has to add
		// FLAG_ACTIVITY_NEW_TASK when starting an activity from it.
		mContext = ctx.getApplicationContext();
		mList = list;
		inflater = LayoutInflater.from(mContext);
	}
	/**
	 * A nonzero stype appends to the held list object, so a list passed in earlier grows as well.
	 * Zero swaps in the new list and clears the selection, since old indices no longer point at
	 * the same items.
	 */
	public void update(List<MineShineItemEntity> list ,int stype){
		if(stype != 0){
			mList.addAll(list);
		}else{
			mList = list;
			currentPosition = -1;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position > this.getCount() ? null : mList.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder cacheView;
		if (convertView == null) {
			cacheView = new ViewHolder();
			convertView = inflater.inflate(R.layout.mine_shine_item, null);
			cacheView.img = (ImageView) convertView.findViewById(R.id.mine_shine_img);
			cacheView.imgDelete = (ImageView) convertView.findViewById(R.id.mine_shine_delete);
			cacheView.shineTime = (TextView) convertView.findViewById(R.id.mine_shine_time);
			cacheView.shineAssist = (TextView) convertView.findViewById(R.id.tv_mine_assist);
			cacheView.shineStamp = (TextView) convertView.findViewById(R.id.tv_mine_stamp);
			cacheView.shineShare = (TextView) convertView.findViewById(R.id.tv_mine_share);
			cacheView.addshineAssist = (TextView) convertView.findViewById(R.id.tv_mine_addassist);
			cacheView.addshineStamp = (TextView) convertView.findViewById(R.id.tv_mine_addstamp);
			convertView.setTag(cacheView);
		} else {
			cacheView = (ViewHolder) convertView.getTag();
		}
		if (mList != null) {
			final MineShineItemEntity entity = mList.get(position);
			// The listener records on the entity whether a real image arrived. A completed load
			// with an empty URI still counts as not loaded, so the click handler below retries
			// instead of opening the detail page.
			ImageLoader.getInstance().displayImage(entity.getSmailUrl(), cacheView.img,options ,new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					entity.isLoadPhoto = false;
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if(!imageUri.equals("")){
						entity.isLoadPhoto = true;
					}else{
						entity.isLoadPhoto = false;
					}
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					System.out.println("Cancelled");
				}
			});
			// Binding a checked entity also resyncs currentPosition, so after a list change the
			// delete target follows whichever item carries the check flag.
			if(entity.getIsCheck()){
				currentPosition = position;
				cacheView.imgDelete.setVisibility(View.VISIBLE);
			}else{
				cacheView.imgDelete.setVisibility(View.GONE);
			}
			// Only the text before the first space is shown, e.g. "A B" shows "A", which keeps the
			// date part of a date-and-time value.
			String temp[] = entity.getSendCardTime().split(" ");
			cacheView.shineTime.setText(temp[0]);
			cacheView.shineAssist.setText(entity.getInterestNum());
			cacheView.shineStamp.setText(entity.getBoringNum());
			cacheView.shineShare.setText(entity.getShareNum());
			cacheView.addshineAssist.setText("+" + entity.getAddInterestNum());
			cacheView.addshineStamp.setText("+" + entity.getAddBoringNum());
			cacheView.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final ViewHolder holder = cacheView;
					// Opens the full image from getCardImg only once the thumbnail has loaded;
					// otherwise the tap reloads the thumbnail with the same options and the same
					// flag-setting listener.
					if(entity.isLoadPhoto){
						toDetailPage(entity.getContent() ,entity.getCardImg());
					}else{
						ImageLoader.getInstance().displayImage(entity.getSmailUrl(),holder.img,options ,new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}
							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								entity.isLoadPhoto = false;
							}
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								if(!imageUri.equals("")){
									entity.isLoadPhoto = true;
								}else{
									entity.isLoadPhoto = false;
								}
							}
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								System.out.println("Cancelled");
							}
						});
					}
				}
			});
		}
		return convertView;
	}

	private void toDetailPage(String desc ,String imgurl){
		intent.putExtra("imagePath", imgurl);
		intent.putExtra("desc", desc);
		intent.setClass(mContext, ImageDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	private static class ViewHolder {
		ImageView img;
		ImageView imgDelete;
		TextView shineTime;
		TextView shineAssist;
		TextView shineStamp;
		TextView shineShare;
		TextView addshineAssist;
		TextView addshineStamp;
		
	}
	public void setDeleteShow(int position){
		System.out.println("postion = " + position +" currentP = " + currentPosition);
		// Example: with row 2 checked, calling with 5 unchecks row 2, checks row 5 and sets
		// currentPosition to 5. Calling with 5 again leaves it checked and unchanged.
		mList.get(position).setIsCheck(true);
		if(currentPosition != -1 && currentPosition != position){
			mList.get(currentPosition).setIsCheck(false);
			currentPosition = position;
		}else{
			currentPosition = position;
		}
		this.notifyDataSetChanged();
	}
	private void setDeleteData(){
		// getItem returns an Object, so remove(Object) runs here; it drops the first element equal
		// to the selected entity rather than removing by index.
		mList.remove(this.getItem(currentPosition));
		currentPosition = -1;
		this.notifyDataSetInvalidated();
	}
	private void requestData(){
		System.out.println(mList.size()+"  id  "+mList.get(currentPosition).getCardId());
		// Params.deletePost builds the request from the selected card id, and the outcome comes
		// back to onSuccess or onFailure on this adapter.
		RequestParams params = Params.deletePost(mList.get(currentPosition).getCardId());
		HttpRequest http = new HttpRequest();
		http.request(mContext, params, TotalCostEntity.class, this);
	}
	/**
	 * Uses the looper of the thread that constructs the adapter. Any message, whatever its
	 * content, starts the delete request for currentPosition.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			requestData();
		}
	};
	@Override
	public void onSuccess(EntityObject result, String json) {
		Toast.makeText(mContext, "删除成功", 1000).show();
		// The row is removed from the list only after the server reports success; a failure leaves
		// the list and selection as they were.
		setDeleteData();
	}
	@Override
	public void onFailure(int errorCode, String errorMsg) {
		Toast.makeText(mContext, "删除失败", 1000).show();
	}
	/**
	 * A placeholder while loading, a fallback image for empty URIs and failed loads, memory and
	 * disk caching, EXIF orientation, and a fade-in lasting 0 ms.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.loading)
	.showImageForEmptyUri(R.drawable.loadfail) // 设置图片Uri为空或是错误的时候显示的图片
	.showImageOnFail(R.drawable.loadfail) // 设置图片加载/解码过程中错误时候显示的图片
	.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
	.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
	.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
	.displayer(new FadeInBitmapDisplayer(0))
	.build(); // 构建完成
}

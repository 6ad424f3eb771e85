/*
 * Lists service entries with a round icon, a name and a fixed-width right-hand view; tapping that
 * right view hands the row's ServiceItemEntity to a registered RightViewClickedCallback. Each
 * row's ViewHolder is stored as the tag of both the row and its right view. getView rewrites
 * holder.entity on every bind, so a click on a recycled row reports the entity currently shown.
 * Clicks are dropped with a toast when Utils reports no network. Icons load through a new
 * ImageRequest on each bind and fade in using an animation from AnimaitonManager.
 */
package com.branefen.didicarbaby.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branefen.bst.R;
import com.branefen.didicarbaby.animations.AnimaitonManager;
import com.branefen.didicarbaby.common.Utils;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.entity.ServiceItemEntity;
import com.branefen.didicarbaby.http.ImageRequest;
import com.branefen.didicarbaby.iface.ImageRequestCallBack;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.iface.RightViewClickedCallback;
import com.branefen.didicarbaby.ui.widget.CircleImageView;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

public class MyServiceAdapter extends BaseAdapter implements View.OnClickListener , RequestResultCallBack {


	private Context context = null;
	private List<ServiceItemEntity> serviceItemEntities = null;
	public MyServiceAdapter(Context context , List<ServiceItemEntity> serviceItemEntities){
		this.context = context;
		this.serviceItemEntities = serviceItemEntities;
	}
	/**
	 * Only one callback is kept: addRightViewClickedCallback replaces any earlier one, and passing
	 * null stops click forwarding.
	 */
	private RightViewClickedCallback callBack;
	
	public void refreshData(List<ServiceItemEntity> serviceItemEntities){
		this.serviceItemEntities = serviceItemEntities;
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		CircleImageView iv_icon;
		TextView tv_title;
		TextView tv_desc;
		View rightView;
		View leftView;
		/**
		 * Rewritten on every bind, so a click on this row's right view reports the entity it
		 * currently shows.
		 */
		ServiceItemEntity entity;
	}
	
	public void addRightViewClickedCallback(RightViewClickedCallback callBack){
		this.callBack = callBack;
	}

	@Override
	public int getCount() {
		return serviceItemEntities == null ? 0 : serviceItemEntities.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the entity; callers must look the entity up in
		// serviceItemEntities themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		final ViewHolder holder;
		if(v == null){
			v = LayoutInflater.from(context).inflate(R.layout.service_list_item,parent,false);
			holder = new ViewHolder();
			holder.iv_icon = (CircleImageView) v.findViewById(R.id.iv_image);
			holder.tv_title = (TextView) v.findViewById(R.id.tv_title);
			holder.tv_desc = (TextView) v.findViewById(R.id.tv_explan);
			holder.leftView = v.findViewById(R.id.left_view);
			holder.rightView = v.findViewById(R.id.right_view);
			
			// Tagging the right view with the holder lets onClick recover the row from the clicked
			// view alone. The one adapter instance is the click listener for every row.
			holder.rightView.setTag(holder);
			holder.iv_icon.setTag(holder);
			holder.tv_title.setTag(holder);
			holder.tv_desc.setTag(holder);
			holder.rightView.setOnClickListener(this);
			
			v.setTag(holder);
		}else{
			holder = (ViewHolder) v.getTag();
		}
		if(serviceItemEntities != null){
			ServiceItemEntity entity  = serviceItemEntities.get(position);
			holder.entity = entity;
			ImageRequest imageRequest = new ImageRequest();
			// On completion the bitmap is set on the container view and the animation started; a
			// failed load leaves the view unchanged.
			imageRequest.getImage(context, holder.iv_icon, entity.getAppLogoUrl(), new ImageRequestCallBack() {
				
				@Override
				public void onLoadProgress(long current, long total) {
					
				}
				
				@Override
				public void onLoadFailed(View container, String uri,Drawable drawable) {}
				
				@Override
				public void onLoadCompleted(View container, String uri,
						Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
					ImageView img = (ImageView) container;
					img.setImageBitmap(bitmap);
					img.startAnimation(AnimaitonManager.getInstance().getAlphaOutAnimation());
				}
			});
			holder.tv_title.setText(entity.getAppName());
			// Rebuilt on every bind: the left view fills the row and the right view is 200 pixels
			// wide. LayoutParams sizes are in raw pixels, so the right view's physical width
			// changes with screen density.
			LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			holder.leftView.setLayoutParams(ll1);
			LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.MATCH_PARENT);
			holder.rightView.setLayoutParams(ll2);
		}
		return v;
	}
	@Override
	public void onClick(View v) {
		// The network check comes first, so taps made while offline never reach the callback.
		if(!Utils.isNetworkConnected(context)){
			Toast.makeText(context, "网络已断开，请重新连接网络后重试...", 1000).show();
			return;
		}
		ViewHolder holder = (ViewHolder) v.getTag();
		ServiceItemEntity entity = holder.entity;
		if(entity != null){
			// right_view is the only view registered with this listener, so it is the only case
			// handled.
			switch (v.getId()) {
			case R.id.right_view:
				if(callBack != null){
					callBack.rightViewClick(entity);
				}
				break;
			}
		}
	}

	@Override
	public void onSuccess(EntityObject result, String json) {}

	@Override
	public void onFailure(int errorCode, String errorMsg) {}

}

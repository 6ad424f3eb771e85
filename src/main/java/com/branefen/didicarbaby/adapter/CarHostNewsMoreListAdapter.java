/*
 * Lists news items with title, brief, time, image and praise and stamp counts, and lets the user
 * open an item or vote on it once. A row click records the row in currentPosition and opens the
 * detail screen. A vote click sends a request, and its success posts message 2 to the handler,
 * which runs setCommentSuccessUI to raise the counter and redraw. The constructor registers a
 * broadcast receiver that applies a vote type to the last clicked row, so unregister must be
 * called when the adapter is done. Clicks, requests, handler and receiver all share
 * currentPosition and the item objects held in list.
 */
package com.branefen.didicarbaby.adapter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branefen.bst.R;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.common.utils.Utils;
import com.branefen.didicarbaby.entity.CarServiceHotNewsMoreEntityItem;
import com.branefen.didicarbaby.entity.CarServiceNewsDetailCommenEntity;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.carservice.CarServiceKnowLedgeDeitalActivity;
import com.branefen.didicarbaby.ui.widget.MTextView;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CarHostNewsMoreListAdapter extends BaseAdapter implements RequestResultCallBack{

	private LayoutInflater inflater;
	private Context context;
	private List<CarServiceHotNewsMoreEntityItem> list;
	/**
	 * Action the receiver listens for; a broadcast with it updates the row held in
	 * currentPosition.
	 */
	private String ACTION = "com.branefen.didicarbaby.morelist";
	/**
	 * One Intent is reused for every row click, so each click overwrites the "id" and "name"
	 * extras before starting the activity.
	 */
	private Intent intent = new Intent();
    private String id;
    private ArrayList<Integer> icons;
    
    /**
     * The vote of the last click, passed to requestCarKnowledgeComment; each request keeps its own.
     */
    private int praiseAndStamp = 2;// 0赞 ，1踩 ，2不操作，页面刷新
    
    /**
     * This is the row the last click came from. A vote request keeps the row it was sent for, and
     * broadcasts update this row.
     */
    private int currentPosition;
    
	public CarHostNewsMoreListAdapter(Context context,
			List<CarServiceHotNewsMoreEntityItem> mList) {
		super();
		this.context = context;
		this.list = mList;
		inflater = LayoutInflater.from(this.context);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION);
		// Field initializers such as myReceiver, handler and options run before this body, so the
		// receiver already exists when it is registered here.
		this.context.registerReceiver(myReceiver, filter);
	}



	/**
	 * A nonzero status appends mList to the list object the adapter already holds, while 0
	 * replaces that reference; for example status 1 with 10 rows and 5 new items gives 15 rows.
	 */
	public void update(List<CarServiceHotNewsMoreEntityItem> mList,int status){
		if (status!=0) {
			list.addAll(mList);
		}else{
			list = mList;
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return position>getCount()?null:list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderCarServiceView holder;
		if (convertView==null) {
			convertView = inflater.inflate(R.layout.car_hostnews_more_adapter, null);
			holder = new HolderCarServiceView();
			holder.toDetailLayout = (RelativeLayout) convertView.findViewById(R.id.car_more_item_detail);
			holder.title = (MTextView) convertView.findViewById(R.id.car_more_title);
			holder.brief = (TextView) convertView.findViewById(R.id.car_more_brief);
			holder.time = (TextView) convertView.findViewById(R.id.car_more_time);
			holder.praise = (TextView) convertView.findViewById(R.id.car_more_praise);
			holder.stamp = (TextView) convertView.findViewById(R.id.car_more_stamp);
			holder.img = (ImageView) convertView.findViewById(R.id.cars_more_img);
			convertView.setTag(holder);
		}else {
			holder = (HolderCarServiceView) convertView.getTag();
		}
		// item is captured by the listeners below, which are set again on every bind, so a
		// recycled view always acts on the row it now shows.
		final CarServiceHotNewsMoreEntityItem item = list.get(position);
		
		holder.toDetailLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Recording the row lets a later broadcast update this row through
				// currentPosition.
				currentPosition = position;
				int id =item.getId();
				intent.putExtra("id", id);
				intent.putExtra("name", "true");
				intent.setClass(context, CarServiceKnowLedgeDeitalActivity.class);
				context.startActivity(intent);
			}
		});
		holder.title.setMText(item.getTitle());
		holder.title.setTextColor(context.getResources().getColor(R.color.ser_blue));
		
		
		
		
		holder.brief.setText(item.getBrief());
		
		holder.time.setText(Utils.getParseTime(Long.valueOf(item.getCreateTime())));
		// Icons and colors follow commentStatus: 0 highlights praise, 1 highlights stamp, -1
		// leaves both normal, and any other value keeps what the view was last given.
		if (item.getCommentStatus() == 0){// 赞
			Drawable drawablep = context.getResources().getDrawable(R.drawable.ser_praise_press);
			drawablep.setBounds(0, 0, drawablep.getMinimumWidth(), drawablep.getMinimumHeight());
			holder.praise.setCompoundDrawables(drawablep, null, null, null);
			holder.praise.setText(""+item.getPraiseNum());
			
			Drawable drawables = context.getResources().getDrawable(R.drawable.ser_stamp_normal);
			drawables.setBounds(0, 0, drawables.getMinimumWidth(), drawables.getMinimumHeight());
			holder.stamp.setCompoundDrawables(drawables, null, null, null);
			
			holder.praise.setTextColor(context.getResources().getColor(R.color.shine_assit));
			holder.stamp.setTextColor(context.getResources().getColor(R.color.ser_more));
		}else if(item.getCommentStatus() == 1){// 踩
			Drawable drawables = context.getResources().getDrawable(R.drawable.ser_stamp_press);
			drawables.setBounds(0, 0, drawables.getMinimumWidth(), drawables.getMinimumHeight());
			holder.stamp.setCompoundDrawables(drawables, null, null, null);
			holder.stamp.setText(""+item.getBoringNum());
			
			Drawable drawablep = context.getResources().getDrawable(R.drawable.ser_praise_normal);
			drawablep.setBounds(0, 0, drawablep.getMinimumWidth(), drawablep.getMinimumHeight());
			holder.praise.setCompoundDrawables(drawablep, null, null, null);
			
			holder.praise.setTextColor(context.getResources().getColor(R.color.ser_more));
			holder.stamp.setTextColor(context.getResources().getColor(R.color.ser_stamp));
		}else if(item.getCommentStatus() == -1){// 没有赞，没有踩
			Drawable drawablep = context.getResources().getDrawable(R.drawable.ser_praise_normal);
			drawablep.setBounds(0, 0, drawablep.getMinimumWidth(), drawablep.getMinimumHeight());
			holder.praise.setCompoundDrawables(drawablep, null, null, null);
			
			Drawable drawables = context.getResources().getDrawable(R.drawable.ser_stamp_normal);
			drawables.setBounds(0, 0, drawables.getMinimumWidth(), drawables.getMinimumHeight());
			holder.stamp.setCompoundDrawables(drawables, null, null, null);
			holder.praise.setTextColor(context.getResources().getColor(R.color.ser_more));
			holder.stamp.setTextColor(context.getResources().getColor(R.color.ser_more));
		}
		
		// Both counts are written here for every status, so they replace the text set inside the
		// branches above.
		holder.praise.setText(""+item.getPraiseNum());
		holder.stamp.setText(""+item.getBoringNum());
		
		holder.praise.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A row that already has a vote (status 0 or 1) only shows a toast; any other
				// status lets the click send a vote of 0.
				if(item.getCommentStatus() == 0 || item.getCommentStatus() == 1){//赞或者踩
					doToast();
					return;
				}else{
					currentPosition = position;
					praiseAndStamp = 0;
					requestCarKnowledgeComment(item.getId(), praiseAndStamp);
				}
			}
		});
		
		holder.stamp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(item.getCommentStatus() == 0 || item.getCommentStatus() == 1){//赞或者踩
					doToast();
					return;
				}else{
					currentPosition = position;
					praiseAndStamp = 1;
					requestCarKnowledgeComment(item.getId(), praiseAndStamp);
				}
			}
		});
		ImageLoader.getInstance().displayImage(item.getPictureUrl(), holder.img, options);
		return convertView;
	}

	private void requestCarKnowledgeComment(int id, final int status) {
		// The row is copied now, so a reply updates the row clicked for this request even if
		// currentPosition changes before it arrives.
		final int position = currentPosition;
		HttpRequest http = new HttpRequest();
		RequestParams params;
		params = Params.getCarKnowledgeComment(id,status);
		http.request(context, params, CarServiceNewsDetailCommenEntity.class, new RequestResultCallBack() {

			@Override
			public void onSuccess(EntityObject result, String json) {
				// Message 2 carries the row and the vote of this request.
				if (result != null && result.getErrorCode() == 0) {
					handler.obtainMessage(2, position, status).sendToTarget();
				}
			}

			// A failed request changes nothing, so the row keeps its counts and can still be voted
			// on.
			@Override
			public void onFailure(int errorCode, String errorMsg) {
			}
		});
	}



	/**
	 * Reads currentPosition and praiseAndStamp when the reply arrives, so it targets whichever row
	 * and vote were clicked last.
	 */
	@Override
	public void onSuccess(EntityObject result, String json) {
		if (result != null&&result.getErrorCode() == 0) {
			if(result instanceof CarServiceNewsDetailCommenEntity){
				// Message 2 runs setCommentSuccessUI on the thread that created the adapter,
				// through this Handler's looper, for the last clicked row and vote.
				handler.obtainMessage(2, currentPosition, praiseAndStamp).sendToTarget();
			}
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		
	}
	
	/**
	 * A status of 0 adds one to the praise count and 1 adds one to the stamp count. The status
	 * then becomes the row's commentStatus. A status of 2 changes no counter and keeps the row's
	 * commentStatus.
	 */
	private void setCommentSuccessUI(int position, int status){
		// position must be a valid index into list at this point.
		CarServiceHotNewsMoreEntityItem item = list.get(position);
		// For example a row with 5 praises and status -1 ends with 6 praises and status 0, which
		// then blocks further votes on it.
		if (status == 0) {// 赞
			int praise = item.getPraiseNum();
			praise  +=1;
			item.setPraiseNum(praise);
		}else if (status == 1) {// 踩
			int stamp = item.getBoringNum();
			stamp  +=1;
			item.setBoringNum(stamp);
		}
		if (status != 2) {
			item.setCommentStatus(status);
		}
		// item is the same object as the list entry, so this set leaves the list unchanged;
		// notifyDataSetChanged makes visible rows bind again with the new counts.
		list.set(position, item);
		
		notifyDataSetChanged();
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 2 is handled; other messages are ignored.
			switch (msg.what) {
			case 2:
				// arg1 is the row and arg2 the vote of the request that succeeded.
				setCommentSuccessUI(msg.arg1, msg.arg2);
				break;

			default:
				break;
			}
		};
	};
	
	private void setCommentChange(){
		
	}
	
	private void doToast(){
		Toast.makeText(context, "你已经评论", Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * 取消广播接收者，必须要调用
	 */
	public void unregister() {
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
		// so this should run once per adapter.
		context.unregisterReceiver(myReceiver);
	}
	
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent arg1) {

			String action = arg1.getAction();
			if (action.equals(ACTION)) {
				// A missing "type" extra defaults to 2, which only refreshes the list; a receiver
				// registered without a Handler runs on the main thread, so the list changes there.
				int type = arg1.getIntExtra("type", 2);
				setCommentSuccessUI(currentPosition, type);
			}

		}
	};
	/**
	 * Shows the loading drawable while fetching and loadfail for an empty or failing URL, caches
	 * in memory and on disk, and rounds corners with a radius of 20 pixels.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.loading)
	.showImageForEmptyUri(R.drawable.loadfail)
	.showImageOnFail(R.drawable.loadfail)
	.cacheInMemory(true).cacheOnDisk(true)
	.considerExifParams(true)
	.displayer(new RoundedBitmapDisplayer(20)).build();
	/**
	 * Stored as the view tag, so findViewById runs only when a row is first inflated.
	 */
	class HolderCarServiceView{
		
		MTextView title;
		TextView brief;
		TextView time;
		TextView praise;
		TextView stamp;
		ImageView img;
		RelativeLayout toDetailLayout;
	}
}

/*
 * Shows one bound device, passed in as the "item" extra, and lets the user unbind it. The large
 * image is chosen from a type-id map, and the name and SN lines show the item's user id and SN.
 * The unbind button appears only for type "1". Unbinding runs from a confirm dialog through a
 * request; on success it clears the stored binding data, broadcasts the change, and finishes with
 * result code 20. The bitmap decoded for the image is recycled in onDestroy.
 */
package com.branefen.didicarbaby.ui.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.branefen.bst.R;
import com.branefen.didicarbaby.common.Config;
import com.branefen.didicarbaby.common.DialogUtils;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.CarDeviceBindInfoItem;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseActivity;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;

public class MineDeviceUnbindActivity  extends BaseActivity implements View.OnClickListener,RequestResultCallBack{
	

	private ImageView back;
	private TextView title;
	private TextView name;
	private TextView sn;
	private TextView unbind;
 	private ImageView img;
 	private CarDeviceBindInfoItem item;
 	private HashMap<String, Integer> icons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_device_unbind);
		// The launching intent must carry extras with an "item" entry holding a
		// CarDeviceBindInfoItem.
		item = (CarDeviceBindInfoItem) getIntent().getExtras().get("item");
		initUI();
	}
	private void initUI(){
		getIconDisEnableData();
		back = (ImageView)findViewById(R.id.returnView);
		back.setOnClickListener(this);
		title = (TextView)findViewById(R.id.titleView);
		title.setText(item.getType());
		img = (ImageView)findViewById(R.id.mine_device_large_img);
		int imgId = 0;
		// Only type ids "2", "1" and "6" are in the map; any other id leaves imgId at 0.
		if (icons.containsKey(item.getTypeId())) {
			imgId = icons.get(item.getTypeId()).intValue();
        }
		bmp = BitmapFactory.decodeResource(getResources(), imgId);
		img.setImageBitmap(bmp);
		name = (TextView)findViewById(R.id.mine_device_name);
		name.setText("嘀嘀号:"+item.getUserId());
		sn = (TextView)findViewById(R.id.mine_device_sn);
		sn.setText("SN: "+item.getSn());
		unbind = (TextView)findViewById(R.id.mine_device_unbind);
		// Only type "1" shows the unbind button and gets a click listener.
		if(!item.getTypeId().equals("1")){
			unbind.setVisibility(View.GONE);
		}else{
			unbind.setVisibility(View.VISIBLE);
			unbind.setOnClickListener(this);
		}
	}

	@Override
	public void setUpViews() {

		
		
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.mine_device_unbind:
				showUnBindDialog();
				break;
			case R.id.returnView:
				this.finish();
				break;
			default:
				break;
		}
		
	}
	
	private  final void requestUnBindOBD(){
	 	// The unbind request is keyed by the item's user id, turned into a string.
	 	RequestParams params = Params.getOBDUnBindOBDParam(String.valueOf(item.getUserId()));
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.request(this, params, EntityObject.class, this);
	}

	@Override
	public void onSuccess(EntityObject resultEntity, String json)
	{	
		closeLoadingDialog();
		if (resultEntity.getErrorCode()==0)
		{
			
			//修改本地数据
			Config.removeODBBrandKey(this, "bind_sn");
			Config.removeODBBrandKey(this, "sn");
			Config.removeODBBrandKey(this, "bind_car");
			Config.removeODBBrandKey(this, "CheckCarData");
			Config.saveODBBrand(this,"bind","unbind");
			Config.removeOBDMessage(this);
			Config.clearOBDCheckScore(this);
			// The tab change and the unbind broadcast tell other screens the device is gone.
			changeTabBroadCast("TAG_MINE");
			Intent intent = new Intent();
			intent.setAction("com.branefen.Carintelligent.unbind");
			sendBroadcast(intent);
			
			Intent data = new Intent();
			// Result code 20 tells the caller the unbind succeeded.
			this.setResult(20, data);
			this.finish();

		} else
		{
			Toast.makeText(this, resultEntity.getMsg(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg)
	{
		closeLoadingDialog();
		doToast(errorMsg);
	}
	
	
	private void showUnBindDialog()
	{
		DialogUtils.createDialog(this, -1, R.string.dailog_unbind_msg, new android.content.DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				requestUnBindOBD();
				// Both onSuccess and onFailure close this loading dialog.
				showLoadingDialog(null);
			}
		} , new android.content.DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		}).show();
	}
	
	private void getIconDisEnableData(){
		 // The map from device type id to large image is rebuilt on each initUI call, before the
		 // lookup uses it.
		 icons = new HashMap<String,Integer>();
		icons.put("2", R.drawable.mine_nav_large);
		icons.put("1", R.drawable.mine_obd_large);
		icons.put("6", R.drawable.mine_carcorder_large);
	}

	@Override
	protected void onDestroy()
	{
		// The decoded bitmap is recycled before super.onDestroy.
		if (bmp!=null)
		{
			bmp.recycle();
			bmp=null;
		}
	
		removeFromActivityManager();
		super.onDestroy();
	}
	private Bitmap bmp;
	
}

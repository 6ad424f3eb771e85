/*
 * Lets the user enter a plate, engine and frame number and a city, then queries traffic violations
 * and shows the result in TrafficPeccancyInfoActivity. onCreate starts two requests at once. The
 * city-list request fills list and then sets the required engine and frame digit counts for the
 * chosen city. The other request either loads a saved query that may jump straight to the result
 * screen, or fills the form from a passed query item. When "info" is "2", the query result goes
 * back to the caller through setResult instead of opening a new screen.
 */
package com.branefen.didicarbaby.ui.carservice;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.branefen.bst.R;
import com.branefen.didicarbaby.common.AppLocationManager;
import com.branefen.didicarbaby.common.Logger;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.common.Tools;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.entity.TrafficPeccancyCityEntity;
import com.branefen.didicarbaby.entity.TrafficPeccancyCityEntityItem;
import com.branefen.didicarbaby.entity.TrafficPeccancyEntity;
import com.branefen.didicarbaby.entity.TrafficPeccancyEntityItemCity;
import com.branefen.didicarbaby.entity.TrafficQueryEntity;
import com.branefen.didicarbaby.entity.TrafficQueryEntityItem;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseActivity;

import java.util.List;

/**
 * Acts as the callback for the violation query itself, while cityCallBack and firstQuery handle
 * the other two requests.
 */
public class TrafficPeccancyActivity extends BaseActivity implements
	View.OnClickListener, RequestResultCallBack {


	private LinearLayout indexLay;
	private EditText traffic_plate_num, traffic_engine_num, traffic_vehicle_num;
	private Button traffic_plate_numtx,submit;
	private TextView traffic_City;
	private RelativeLayout city_lay;
	/**
	 * Starts as "-" unless setUpViews replaces it with the located city, and parseCity matches
	 * list entries against this value.
	 */
	private String city="-";
	/**
	 * Trailing digit counts the chosen city requires for the engine and frame numbers, where 0
	 * means the field is not checked in request. Only a match in parseCity or parseCityResult
	 * changes them.
	 */
	private int engineNO, vehicleNO;
	/**
	 * City groups from the city-list request, which stay null until cityCallBack succeeds with
	 * error code 0.
	 */
	private List<TrafficPeccancyCityEntityItem> list;
	private ImageView back;
	private ImageView carPlate;
	private ImageView carVehicle;
	/**
	 * True when launched with "info" equal to "2": the form is prefilled from the passed item and
	 * the query result is returned to the caller.
	 */
	private boolean tagFrom=false;
	/**
	 * Holds the passed item in tagFrom mode, and request replaces it with the values being
	 * queried.
	 */
	private TrafficQueryEntityItem toQueryEntityItem;
	private boolean showPop=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle=this.getIntent().getExtras();
		// The launching intent must carry extras with an "info" string, since getString is called
		// on them directly.
		if(bundle.getString("info").equals("2")){
			tagFrom=true;
			toQueryEntityItem=(TrafficQueryEntityItem) this.getIntent().getSerializableExtra("result");
		}
		setContentView(R.layout.activity_traffic_peccancy);
		// Loaded here because both the picker grid adapter and its click listener index into this
		// array.
		province = getResources().getStringArray(R.array.car_bady_car_area);
		back = (ImageView) findViewById(R.id.new_back);
		back.setOnClickListener(this);
		indexLay = (LinearLayout) findViewById(R.id.trafficpeccancy_lay);
		city_lay=(RelativeLayout) findViewById(R.id.city_lay);
		city_lay.setOnClickListener(this);
		traffic_City = (TextView) findViewById(R.id.traffic_City);
		traffic_City.setText(city);
		traffic_plate_numtx = (Button) findViewById(R.id.traffic_plate_numtx);
		traffic_plate_numtx.setOnClickListener(this);
		traffic_plate_num = (EditText) findViewById(R.id.traffic_plate_num);
		traffic_engine_num = (EditText) findViewById(R.id.traffic_engine_num);
		traffic_vehicle_num = (EditText) findViewById(R.id.traffic_vehicle_num);
		carPlate= (ImageView) findViewById(R.id.car_plate_img);
		carVehicle=(ImageView) findViewById(R.id.car_vehicle_img);
		carPlate.setOnClickListener(this);
		carVehicle.setOnClickListener(this);
		submit=(Button) findViewById(R.id.traffic_start_search);
		submit.setOnClickListener(this);
		// Neither request waits for the other, so the city limits may arrive before or after the
		// form is shown or prefilled.
		requestTrafficCities();
		//请求第一次查询的数据
		if(!tagFrom){
			requestTrafficFirstQuery();
		}else{
	 		initFirstQueryData(toQueryEntityItem);
		}
	}
	@Override
	protected void onResume() {
		uploadEvent("event_Illegal");
		super.onResume();
	}
	/**
	 * The first character of the car number goes on the province button and the rest in the text
	 * field, so "X12345" becomes "X" and "12345"; the number must not be empty.
	 */
	private void initFirstQueryData(TrafficQueryEntityItem entity){
		traffic_City.setText(entity.getCity());
		traffic_plate_numtx.setText(entity.getCarNumber().substring(0, 1));
		traffic_plate_num.setText(entity.getCarNumber().substring(1));
		traffic_engine_num.setText(entity.getEngineno());
		traffic_vehicle_num.setText(entity.getClazzno());
		indexLay.setVisibility(View.VISIBLE);
	}
	@Override
	public void setUpViews() {
		// Strips a trailing "市" from the located city name, so "Foo市" becomes "Foo" and can match
		// the city list; endsWith makes lastIndexOf hit that final character.
		AMapLocation location=AppLocationManager.getInstance().getLocation();
		if(location!=null && !Tools.isEmpty(location.getCity())){
			String t_city=location.getCity();
			if(t_city.endsWith("市")){
				city=t_city.substring(0,t_city.lastIndexOf("市"));
			}else{
				city=t_city;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_back:
			finish();
			break;
		// Sends the city on screen to the picker, and the choice comes back through
		// onActivityResult.
		case R.id.city_lay://选择城市
				Intent intent = new Intent();
				intent.putExtra("city", traffic_City.getText().toString());
				intent.setClass(TrafficPeccancyActivity.this, TrafficPeccancyCityActivity.class);
				startActivityForResult(intent, 0);
			break;
		case R.id.traffic_plate_numtx:
			HideKeyboard(traffic_plate_numtx);
			showProvincePicker();
			break;
		case R.id.car_plate_img:
			tipPhoto(1);
			break;
		case R.id.car_vehicle_img:
			tipPhoto(2);
			break;
		case R.id.traffic_start_search:
			request();
			break;
		default:
			break;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked, so any RESULT_OK carrying "cityname" updates the label and
		// reapplies that city's length limits.
		switch (resultCode) {
		case RESULT_OK:
			Bundle b = data.getExtras();
			if (b != null) {
				String cityname = b.getString("cityname");
				traffic_City.setText(cityname);
				parseCityResult(cityname);
			}
			break;
		case RESULT_CANCELED:
			break;
		}
	}
	/**
	 * Checks in order: city, plate, plate length, engine number, frame number, stopping at the
	 * first failure with a toast. The default "-" city passes the empty check.
	 */
	private void request(){
		String cityName = traffic_City.getText().toString();
		if (Tools.isEmpty(cityName)) {
			doToast("城市不能为空");
			return;
		}
		String plateNO = traffic_plate_num.getText().toString();
		if (Tools.isEmpty(plateNO)) {
			doToast("请输入车牌号！");
			return;
		}
		// The length is checked before the province prefix is added, so at least six typed
		// characters are needed.
		if(plateNO.length()<6){
			doToast("请输入完整的车牌号");
			return;
		}
	
		plateNO = traffic_plate_numtx.getText().toString() + plateNO;
		String engineNOs = traffic_engine_num.getText().toString();
		// Only a minimum length is checked because setLength's filter already caps the maximum;
		// with engineNO 6, "1234" is rejected.
		if (engineNO > 0) {
			if (Tools.isEmpty(engineNOs) || engineNOs.length() < engineNO) {
				doToast("请输入后" + engineNO + "位发动机号！");
				return;
			}
		}
		String vehicleNOs = traffic_vehicle_num.getText().toString();
		if (vehicleNO > 0) {
			if (Tools.isEmpty(vehicleNOs) || vehicleNOs.length() < vehicleNO) {
				doToast("请输入后" + vehicleNO + "位车架号！");
				return;
			}
		}
		Logger.e("", "plateNO = "+plateNO.length()+"engineNO = "+engineNO+" vehicle = "+vehicleNO);
		Logger.e("", "plateNO = "+plateNO.length()+"engineNOs = "+engineNOs.length()+" vehicleNOs = "+vehicleNOs.length());
		// Built before the request so onSuccess can attach these exact values as "resultquery".
		toQueryEntityItem=new TrafficQueryEntityItem();
		toQueryEntityItem.setCity(cityName);
		toQueryEntityItem.setCarNumber(plateNO.replaceAll(" ", ""));
		toQueryEntityItem.setEngineno(engineNOs);
		toQueryEntityItem.setClazzno(vehicleNOs);
		requestTrafficData( plateNO.replaceAll(" ", ""), cityName, engineNOs,vehicleNOs);
	}
	/**
	 * 查询违章
	 */
	public void requestTrafficData(String plateNo, String city,
			String engineno, String vehicleno) {
		// The dialog is closed in this activity's onSuccess or onFailure.
		showLoadingDialog("查询中...");
		HttpRequest http = new HttpRequest();
		http.request(TrafficPeccancyActivity.this, Params.getTrafficParam(
				plateNo, city, engineno, vehicleno, ""),
				TrafficPeccancyEntity.class,this);
	}
	private void  requestTrafficFirstQuery(){
		HttpRequest http=new HttpRequest();
		http.request(TrafficPeccancyActivity.this,Params.getTrafficParamFirstQuery(), TrafficQueryEntity.class,firstQuery);
	}
	RequestResultCallBack cityCallBack=new RequestResultCallBack() {
		@Override
		public void onSuccess(EntityObject result, String json) {
			// If the request fails or returns a nonzero code, list stays null, engineNO and
			// vehicleNO stay 0, and request skips both digit checks.
			if(result!=null && result.getErrorCode()==0){
				TrafficPeccancyCityEntity entity=(TrafficPeccancyCityEntity) result;
				list=entity.getResults();
				if(list!=null && list.size()>0){
					// In tagFrom mode it matches the passed item's city; otherwise it matches the
					// located city.
					if(tagFrom){
						parseCityResult(toQueryEntityItem.getCity());
					}else{
						parseCity();
					}
				}
			}
		}
		@Override
		public void onFailure(int errorCode, String errorMsg) {
		}
	};
	/**
	 *第一次查询
	 */
	RequestResultCallBack firstQuery=new RequestResultCallBack() {
		
		@Override
		public void onSuccess(EntityObject result, String json) {
			// A non-null item means a saved query exists. Its city falls back to the located city
			// when empty.
			if(result!=null &&result.getErrorCode()==0 && result instanceof TrafficQueryEntity){
				TrafficQueryEntity entity=(TrafficQueryEntity) result;
				TrafficQueryEntityItem item=entity.getResults();
				// A saved query jumps straight to the result screen with "first" set to "yes", and
				// this activity finishes; otherwise the form layout is made visible.
				if(item!=null){
					if(Tools.isEmpty(item.getCity())){
						item.setCity(city);
					}
					Intent intent = new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putString("first", "yes");
					mBundle.putSerializable("result", item);
					intent.putExtras(mBundle);
					intent.setClass(TrafficPeccancyActivity.this,
							TrafficPeccancyInfoActivity.class);
					startActivity(intent);
					finish();
				}else{
					indexLay.setVisibility(View.VISIBLE);
				}
			}else{
				indexLay.setVisibility(View.VISIBLE);
			}
			
			
		}
		
		@Override
		public void onFailure(int errorCode, String errorMsg) {
			// A failed first query just shows the empty form.
			indexLay.setVisibility(View.VISIBLE);
			
		}
	};
	public void requestTrafficCities() {
		HttpRequest http = new HttpRequest();
		http.request(TrafficPeccancyActivity.this,Params.getTrafficParamCity(), 
				TrafficPeccancyCityEntity.class,cityCallBack);
	}
	/**
	 * Shared by both city searches so the outer loop can stop once the inner loop finds a match.
	 */
	private boolean tag=false;
	/**
	 * Searches every group for the first city named like the located city and applies its digit
	 * counts. If nothing matches, the earlier counts and filters stay as they were.
	 */
	private void parseCity(){
		tag=false;
		if(list!=null && list.size()>0){
			for (int i = 0; i < list.size(); i++) {
				TrafficPeccancyCityEntityItem item=list.get(i);
				List<TrafficPeccancyEntityItemCity> itemsub=item.getCity();
				for (int j = 0; j < itemsub.size(); j++) {
					TrafficPeccancyEntityItemCity itemcity=itemsub.get(j);
					if(itemcity.getCityName().equals(city)){
						engineNO=itemcity.getEnginenum();
						vehicleNO=itemcity.getClazznum();
						setLength();
						tag=true;
						break;
					}
				}
				if(tag){//已在城市列表中找到了当前城市，可退出循环
					break;
				}
			}
		}
		
	}
	/**
	 * Same search as parseCity but by the given name, used for a picked city and for the passed
	 * item's city.
	 */
	private void parseCityResult(String name){
		tag=false;
		if(list!=null && list.size()>0){
			for (int i = 0; i < list.size(); i++) {
				TrafficPeccancyCityEntityItem item=list.get(i);
				List<TrafficPeccancyEntityItemCity> itemsub=item.getCity();
				for (int j = 0; j < itemsub.size(); j++) {
					TrafficPeccancyEntityItemCity itemcity=itemsub.get(j);
					if(itemcity.getCityName().equals(name)){
						engineNO=itemcity.getEnginenum();
						vehicleNO=itemcity.getClazznum();
						setLength();
						tag=true;
						break;
					}
				}
				if(tag){//已在城市列表中找到了当前城市，可退出循环
					break;
				}
			}
		}
		
	}
	/**
	 * A positive count caps input at that many characters and puts the count in the hint; a count
	 * of 0 or less caps input at 17 and shows the plain hint.
	 */
	private void setLength(){
		if (engineNO > 0) {
			traffic_engine_num.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					engineNO) });
			traffic_engine_num.setHint(String.format(getResources().getString(R.string.enginecard), engineNO));
		} else {
			traffic_engine_num.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					17) });
			traffic_engine_num.setHint(getResources().getString(R.string.engineNumber));
		}
		
		if (vehicleNO > 0) {
			traffic_vehicle_num.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					vehicleNO) });
			traffic_vehicle_num.setHint(String.format(getResources().getString(R.string.vehiclecard), vehicleNO));
		} else {
			traffic_vehicle_num.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					17) });
			traffic_vehicle_num.setHint(getResources().getString(R.string.vehicleNO));
		}
	}
	@Override
	public void onSuccess(EntityObject result, String json) {
		closeLoadingDialog();
		// Any other result only closes the dialog and shows nothing.
		if (result != null && result.getErrorCode() == 0
				&& result instanceof TrafficPeccancyEntity) {
			TrafficPeccancyEntity entity = (TrafficPeccancyEntity) result;
			Intent intent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putString("first", "no");
			mBundle.putSerializable("result", entity);
			mBundle.putSerializable("resultquery", toQueryEntityItem);
			// Built from the current field text, so unlike "resultquery" any spaces are kept.
			mBundle.putString("carplate", traffic_plate_numtx.getText().toString()+traffic_plate_num.getText().toString());
			intent.putExtras(mBundle);
			intent.setClass(TrafficPeccancyActivity.this,
					TrafficPeccancyInfoActivity.class);
			// The activity finishes in both branches; in tagFrom mode the caller receives the
			// intent as its result data.
			if(!tagFrom){
				startActivity(intent);
			}else{
				this.setResult(RESULT_OK, intent);
			}
	 		finish();
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		closeLoadingDialog();
		doToast("查询失败，请重试!");
		
	}
	
	private void selectPlateCode() {
	}
	
	private TextView btt;
	private Button bt;
	private String[] province;
	private GridView grid;

	private PopupWindow popupWindow;
	private View topView;
	/**
	 * On the first call the overlay is inflated and added to the window's decor view and its
	 * listeners are wired; later calls just show it again. Activity.findViewById can then reach
	 * the overlay's views because they sit in the decor view.
	 */
	private void showProvincePicker() {
		if(topView==null){
			
			topView = LayoutInflater.from(this).inflate(R.layout.trafficpeccancypop, null);
			((ViewGroup)getWindow().getDecorView()).addView(topView);
			
			// Both buttons only hide the overlay and leave the prefix unchanged.
			btt = (TextView) findViewById(R.id.button33);
			btt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					topView.setVisibility(View.GONE);
				}
			});
			bt = (Button) findViewById(R.id.button1);
			bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					topView.setVisibility(View.GONE);

				}
			});
			grid = (GridView) findViewById(R.id.gridView1);
			// A transparent selector hides the grid's press highlight.
			grid.setSelector(new ColorDrawable(0));
			grid.setAdapter(new TrafficPeccancyAdapter());
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Grid positions index straight into province, the same array the adapter
					// shows.
					traffic_plate_numtx.setText(province[position]);
					if(topView != null){
						topView.setVisibility(View.GONE);
					}
				}
			});


		}else {
			topView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Clearing the field lets the next tipPhoto create a fresh popup.
	 */
	private void closePop(){
		if(popupWindow!=null && popupWindow.isShowing()){
			popupWindow.dismiss();
			popupWindow=null;
		}
	}
	/**
	 * Shows the same full-screen example image for either field; a tap or the back key dismisses
	 * it.
	 */
	private void tipPhoto(int type){
		showPop=true;
		ImageView img=new ImageView(this);
		img.setImageResource(R.drawable.trafficvehiclecard);
		// The popup is focusable so the image can receive the back key.
		popupWindow=new PopupWindow(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePop();
			}
		});
		img.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						closePop();
					}
				}
				return false;
			}
		});
		// back is only the anchor that gives the popup a window token.
		popupWindow.showAtLocation(back,Gravity.CENTER_VERTICAL, 0, 0);
	}
	/**
	 * Shows one cell per entry in province, in array order, so a grid position maps directly to
	 * the prefix it shows.
	 */
	class TrafficPeccancyAdapter extends BaseAdapter {
		

		public TrafficPeccancyAdapter() {
			super();
		}

		@Override
		public int getCount() {
			return province.length;
		}

		@Override
		public Object getItem(int position) {
			// The item is just its position, and the label is read from province[position] in
			// getView.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells reuse their stored TextView instead of looking it up again.
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(
						TrafficPeccancyActivity.this).inflate(
						R.layout.trafficpeccancygriditem, parent, false);
				holder = new ViewHolder();
				holder.sContent = (TextView) convertView.findViewById(R.id.textView1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.sContent.setText(province[position]);
			return convertView;
		}

		class ViewHolder {
			TextView sContent;
		}

	}
	/**
	 * Hides the soft keyboard for the window holding v, and only when the input method reports
	 * itself active.
	 */
	public static void HideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
		}
	}

}

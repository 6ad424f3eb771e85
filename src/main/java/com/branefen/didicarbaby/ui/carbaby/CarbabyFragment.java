/*
 * Runs a car health check screen. On start it restores the last saved check result from Config:
 * score, days since the check, fault groups and whether faults were already reported. It also
 * loads the list of check item names, from Config or from the server. Pressing start saves today's
 * date and requests a new result. onSuccess caches that result, rebuilds mCarData and starts a
 * worker thread that walks the item names. The thread posts SCANED, UPDATE_LIST and SCAN_FINISH
 * messages to handler, which moves the progress bar, grows the fault list and shows the score on
 * the main thread. Tapping a fault opens FaultMsgActivity, and the report button sends a report or
 * clear request depending on mSeriousProblemCount.
 */
package com.branefen.didicarbaby.ui.carbaby;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.adapter.CheckAdapter;
import com.branefen.didicarbaby.common.Config;
import com.branefen.didicarbaby.common.Logger;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.common.Tools;
import com.branefen.didicarbaby.common.Utils;
import com.branefen.didicarbaby.entity.CarCheckObj;
import com.branefen.didicarbaby.entity.CheckCarEntity;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseFragment;
import com.branefen.didicarbaby.ui.widget.AnnularScaleView;
import com.lidroid.xutils.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 爱车健康页面
 * 
 * @packagename com.branefen.didicarbaby.ui.carbaby
 * 
 */
public class CarbabyFragment extends BaseFragment implements View.OnClickListener, RequestResultCallBack, ExpandableListView.OnChildClickListener {

    public static final String TAG = "CarBadyFragment";
 	private View mainView;
 	private Button btnStart;
 	private TextView tvCheckScores; 
 	private TextView tvCheckDec;
 	private TextView scoreValue;
 	private ProgressBar pBar;
 	private AnnularScaleView mAnnularScaleView; 
 	private CarCheckObj carObj;
	private SimpleDateFormat df;						// 体检日期格式
 	private List<List<String>> mList;
 	private ImageButton ibTbao;
 	private Date date1 ;
	/**
	 * Request codes: 1 << 12 is 4096, so the bind code is 4096 + 2 = 4098.
	 */
	private final int CARBABY_CAR_CHECK = 1 << 12;		// 爱车体检
	private final int CARBABY_CAR_BIND = CARBABY_CAR_CHECK + 2;		// 爱车绑定
	private CheckCarEntity mCheckCarEntity;				// 结果
	/**
	 * Set to false, together with isFinishing set to true, only by setRelease when the offline
	 * dialog's button is pressed.
	 */
	public boolean mFlag = true;						// 标志
	private boolean isFinishing = false;
	private CarCheckObj.MapsObj mapsObj;			// 爱车体检具体项目
	private CheckAdapter mAdapter ; 	// ExpandableListView的Adapter
	private static final int SCANED = 0;// 正在扫描
	private static final int SCAN_FINISH = 1;// 扫描完毕
	private static final int UPDATE_LIST = 2;// 刷新
	private static final int SCANEDED = 3;// 扫描完毕
	private ExpandableListView exList;
	/**
	 * Sum of the result's type A and type B counts; check_clear sends a report when it is above
	 * zero and a clear otherwise.
	 */
	private int mSeriousProblemCount;
	/**
	 * One entry per list group. UPDATE_LIST for group i appends strNum[i] to numList and passes
	 * ArrNum[i] to the adapter, so both arrays must have at least five entries.
	 */
	private String[] strNum={"124","532","3524","76","2"};
	private int[] ArrNum={1,2,3,4,5};
	/**
	 * Counts SCANED messages to drive the progress bar; setData resets it to 0 when a scan
	 * finishes.
	 */
	int progress = 0;
	/**
	 * Total number of check items over all five groups, set by addList and used as the progress
	 * bar maximum.
	 */
	int countSize  = 0;	   
	/**
	 * Five slots in the fixed order B, U, P, C, other, built by addCarData; a null slot means that
	 * group has no faults.
	 */
	private List<List<CheckCarEntity.ErroCar>> mCarData;

	/**
	 * numList and dataList grow by one group per UPDATE_LIST message and are cleared when a scan
	 * starts.
	 */
	private ArrayList<String> numList = new ArrayList<String>();
	private List<List<CheckCarEntity.ErroCar>> dataList = new ArrayList<List<CheckCarEntity.ErroCar>>();

    /**
     * Created on the main thread with the fragment, so messages from the scan thread are handled
     * here, where views may be touched.
     */
    Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
	 		switch (msg.what) {
			case SCANED:
				tvCheckDec.setText("正在检测："+ msg.obj);
				// Post-increment, so the first scanned item sets progress 0, and after 40 items
				// the bar reaches 39.
				pBar.setProgress(progress++);
				break;
			case SCAN_FINISH:
				setData();
				showTb();
				break;		 
			case UPDATE_LIST:			
				int i=msg.arg1;
				// When a result exists, addCarData always yields exactly five slots, so this
				// branch normally runs and appends group i's faults, which may be null. The
				// adapter is rebuilt from the growing lists each time, so groups appear one by one
				// during the scan.
				if(mCarData!=null&&mCarData.size()>0&&mCarData.size()<6&&strNum[i]!=null){	
					numList.add(strNum[i]);
					dataList.add(mCarData.get(i));
					mAdapter = null;
					mAdapter = new CheckAdapter(getActivity());		
				   	mAdapter.setData(dataList, numList, ArrNum[i]);
		 		 	exList.setAdapter(mAdapter);		 			 
				}else {	
					// Reached when mCarData is null or empty: only the group's number is added and
					// the adapter gets no fault data.
					if(strNum[i]!=null){	
					mAdapter = null;
					numList.add(strNum[i]);		 
					mAdapter = new CheckAdapter(getActivity());
				 	mAdapter.setData(null, numList, ArrNum[i]);
			 		exList.setAdapter(mAdapter);
			 		}
			 	}
			
			break;
 			default:
				break;
 			}
 		}
		
	};
	

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		 
		// Inflated without attaching; the fragment manager adds the returned view to the
		// container.
		mainView = inflater.inflate(R.layout.tab_carbaby2, container, false);
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Order matters: df must exist before getCheckCar parses the saved date, and setUpViews
		// must find the views before getCheckCar writes to them.
		super.onActivityCreated(savedInstanceState);
		// The same pattern formats the date in checkCar and parses it in getCheckCar, so both must
		// stay in step.
		df = new SimpleDateFormat("yyyy-MM-dd");
 		setUpViews();
	 	getCheckCar();
		checkPro();
 	}

	/**
	 * 初始化控件并设置点击事件
	 */
	private void setUpViews() {	
		btnStart = (Button) mainView.findViewById(R.id.btn_start_checking);
		btnStart.setOnClickListener(this);
		mAnnularScaleView = (AnnularScaleView) mainView.findViewById(R.id.annular_View);		
		scoreValue = (TextView) mainView.findViewById(R.id.tv_scroces);
		tvCheckScores = (TextView) mainView.findViewById(R.id.tv_check_scores);
		tvCheckDec = (TextView) mainView.findViewById(R.id.tv_check_dec);
		pBar = (ProgressBar) mainView.findViewById(R.id.carbaby_pb);
 		TextView cty=(TextView) mainView.findViewById(R.id.tv_capacity_car);
		cty.setText("爱车体检");		
		ibTbao=(ImageButton) mainView.findViewById(R.id.ib_carcheck);
		ibTbao.setOnClickListener(this);	 
 		mainView.findViewById(R.id.ib_share_return).setOnClickListener(this);		 		 
	 	exList = (ExpandableListView) mainView.findViewById(R.id.carbaby_check_elv);
	 	// An empty adapter is shown until getCheckCar or a scan supplies data.
	 	mAdapter = new CheckAdapter(getActivity());
 	  	exList.setAdapter(mAdapter);
 		exList.setOnChildClickListener(this);
 		mainView.findViewById(R.id.introduce).setOnClickListener(this);
 	}	

	/**
	 * Handles the reply to checkCar's request. Error code 0 with a CheckCarEntity caches the
	 * result and starts the scan, 3004 shows the offline dialog, and any other code shows a
	 * failure toast.
	 */
	public void onSuccess(EntityObject result, String json) {
		closeLoadingDialog();
		if (result.getErrorCode() == 0 && result instanceof CheckCarEntity) {
			if (result != null) {
				mCheckCarEntity = (CheckCarEntity) result;
				if (mCheckCarEntity != null) {
					Config.saveCarCheckObj(getActivity(), mCheckCarEntity);					
					if (mCheckCarEntity.getResult() != null) {							
						// parseInt throws on non-numeric text. With type A "2" and type B "1" the
						// count is 3, so check_clear would report faults.
						mSeriousProblemCount = Integer.parseInt(mCheckCarEntity.getResult().getTypeANo())
								+ Integer.parseInt(mCheckCarEntity.getResult().getTypeBNo());	
							  // mCarData must be rebuilt before the scan starts, because the
							  // UPDATE_LIST messages read it.
							  addCarData(); 
							   carCheck();								 
 					}

				 
				}
			}
		} else if (result.getErrorCode() == 3004) {
			showOfflineDialog();
		} else {
			doToast(R.string.car_bady_checked_failed);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The start button stays enabled here, because carCheck was never reached.
	 */
	public void onFailure(int errCode, String errMsg) {
		closeLoadingDialog();
		doToast(errMsg);
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
 		case R.id.introduce:
 			toIntroducePage(getString(R.string.introduce_check_car_title),0,3);
			break;
 		case R.id.ib_share_return:
 			getActivity().finish();
 			break;
 		case R.id.btn_start_checking:
 			// Only sends the request; the animated scan starts later, from onSuccess.
 			checkCar();			
 			break;
 		case R.id.ib_carcheck:
 			check_clear();

			break;			 
		default:
			break;
		}
	}
 
    private void carCheck() {
		 
		// The button is re-enabled in setData, after SCAN_FINISH arrives with a non-null result,
		// or at once when no network lets the scan start.
		btnStart.setEnabled(false);
		// Resets the ring to 0, shows the checking text and empties the list before any scan
		// message arrives.
		setVoid();
 		if (!Utils.isNetworkConnected(getActivity())) {
 			doToast(getActivity().getResources().getString(R.string.network_disconnect));
 			btnStart.setEnabled(true);
 		}else{	
 		// When Tools.isFastDoubleClick returns true, no scan starts and the button stays disabled.
 		if (!Tools.isFastDoubleClick()) {
  			anCarCheck();
 			} 
 		}	 
	}
    
	 private void showOfflineDialog(){
		  
		  AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());	
		  // Not cancelable, so the only way out is the button, which also calls setRelease.
		  builder.setMessage(getResources().getString(R.string.obd_checkfail))
					.setCancelable(false)
					.setNegativeButton("确定",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,final int id) {					
									setRelease();
  									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
	 }
	 
	 private void setRelease(){
		 	mFlag=false;
			isFinishing=true;
 		
	 }
 
	/**
	 * 爱车体检
	 */
	private void checkCar() {
 		// Hidden until the new result decides whether any group has faults.
 		ibTbao.setVisibility(View.GONE);
  		String d=df.format(new Date());
 		Config.saveCheckDate(getActivity(), d);	
 		// Clearing the report flag lets showIntoTb show the report button again on later opens.
 		Config.saveShangbao(getActivity(), false);	
		RequestParams params = Params.getCarCheckResultParam();
		HttpRequest request = new HttpRequest();
		// The reply arrives in this fragment's onSuccess or onFailure.
		request.request(getActivity(), params, CheckCarEntity.class, this);
	}

	/**
	 * 显示上次保存的体检结果
	 */
	public void getCheckCar() {
 		// Returns null when no result was saved, in which case the views keep their initial state.
 		mCheckCarEntity = Config.getsaveCarCheckObj(getActivity());
 		if(mCheckCarEntity!=null){
			mSeriousProblemCount = Integer.parseInt(mCheckCarEntity.getResult().getTypeANo())
					+ Integer.parseInt(mCheckCarEntity.getResult().getTypeBNo());
 			// The score is parsed as a float and truncated, so "87.6" shows as 87.
 			int score = (int) Float.parseFloat(mCheckCarEntity.getResult().getVehicleScore());
			mAnnularScaleView.update(score);
 			tvCheckScores.setText(String.valueOf(score));
			scoreValue.setVisibility(View.VISIBLE);
 			tvCheckScores.setTextSize(70);
			try {
				date1=df.parse(Config.getCheckDate(getActivity()));
   			} catch (ParseException e) {
 				e.printStackTrace();
 			}
			Date date2 = new Date();   
 			// Integer division by 86,400,000 ms counts whole days: 10.5 days gives 10, which
 			// triggers the reminder below.
 			long ss= (date2.getTime() - date1.getTime()) / (1000 * 60 * 60 * 24);
			
				if( ss >= 10 ){ 
					tvCheckDec.setText("您已经十天没有对爱车进行检验了,建议立即体检");
		    	}
				else{
	 		        tvCheckDec.setText("检测时间截止于:"+mCheckCarEntity.getScoreTime());	
				}
			addCarData();
			showIntoTb();
 		 	// This local adapter shadows the field mAdapter, which still holds the empty adapter
 		 	// from setUpViews.
 		 	CheckAdapter	mAdapter	= new CheckAdapter(getActivity(),	mCarData);
		 	exList.setAdapter(mAdapter);
		 	 	}
		 }
	
 	/*
 	 * 获取体检数据
 	 */
	private void checkPro() {
		// Cached item map; when it is missing, the items are fetched once and saved by
		// requestCheckItemsCallBack.
		mapsObj = Config.getCarCheck(getActivity());

		if (mapsObj == null) {
			RequestParams params = Params.getCarCheckProObj();
			HttpRequest request = new HttpRequest();
			request.request(getActivity(), params, CarCheckObj.class, requestCheckItemsCallBack);
		} else {
			addList();
		}
	}

	private RequestResultCallBack requestCheckItemsCallBack = new RequestResultCallBack() {

		@Override
		public void onSuccess(EntityObject result, String json) {
			closeLoadingDialog(); 
			if (result.getErrorCode() == 0 && result instanceof CarCheckObj) {
				if (result != null) {
					carObj = (CarCheckObj) result;
					mapsObj = carObj.getMaps();
					// Saved to Config so that later opens call addList directly, without a
					// request.
					Config.saveCarCheck(getActivity(), mapsObj);
					addList();
	 			}
		
			}
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			closeLoadingDialog();

			doToast(errMsg);
	 
		}
	};

 
	/*
	 * 体检项目
	 */
  	private void addList(){
        
 		if(mapsObj!=null){
 			
 		 	// Groups are added in the order B, C, L, P, U; anCarCheck walks them by this index.
 		 	mList = new ArrayList<List<String>>(); 		
				mList.add(mapsObj.getB());
				mList.add(mapsObj.getC());
				mList.add(mapsObj.getL());
				mList.add(mapsObj.getP());
				mList.add(mapsObj.getU()); 
			 if(mList!=null){
				 // Example: groups of 8, 6, 10, 4 and 12 items give countSize 40, and the bar
				 // maximum becomes 40.
				 for(int i=0;i<mList.size();i++ ){
					 for(int j=0;j<mList.get(i).size();j++){
						  countSize++;
 					 }
	           }
				  // With no items, the bar keeps its layout maximum.
				  if(countSize>0){
					  pBar.setMax(countSize);
				  }
 			 } 

 		}
	}
	/*
	 * 体检
	 */
  	private void anCarCheck(){
 		// Cleared before the thread starts, so UPDATE_LIST rebuilds the list from the first group.
 		numList.clear();
		dataList.clear();
 		new Thread() {
			@Override
			public void run() {
					// mList comes from addList; while it is missing no items are shown. Each item
					// takes about 30 ms, so 40 items take about 1.2 s. One UPDATE_LIST follows each
					// of the five groups, and SCAN_FINISH comes last, in that order.
					for (int i = 0; i <  strNum.length; i++) {
 								for (int j = 0; mList != null && j < mList.get(i).size(); j++) {
								 
									try {
										setMsg(SCANED,
		                                mList.get(i).get(j), 0);
 										Thread.sleep(30);
 									} catch (Exception e) {
										e.printStackTrace();
									}
								 
 								}
 								
					   // arg1 carries the group index that the handler uses for strNum, mCarData
					   // and ArrNum.
					   setMsg(UPDATE_LIST, "", i);
			  		}
 												 		
 					setMsg(SCAN_FINISH, "", 0);
			}

		}.start();
 	}
  	 
 
  	 
  	/*
  	 * 接口返回数据
  	 */
 	private void setData(){
   		// Reset so the next scan starts the bar from 0.
   		progress=0;
  		if(mCheckCarEntity!=null){
  				int score = (int) Float.parseFloat(mCheckCarEntity.getResult().getVehicleScore());
  				mAnnularScaleView.update(score);
   				tvCheckScores.setText(String.valueOf(score));
   				tvCheckScores.setTextSize(70);
  				scoreValue.setVisibility(View.VISIBLE);
  			    tvCheckDec.setText("检测时间截止于:"+mCheckCarEntity.getScoreTime());				
  				btnStart.setEnabled(true);
 		}
	} 	
	
  	/*
  	 * 发送消息
  	 */
	private void setMsg(int i,String str,int z){
		
		// Message.obtain takes a pooled message: what holds the code, obj the item text and arg1
		// the group index.
		Message msg = Message.obtain();
		msg.what = i;
		msg.obj = str;
		msg.arg1=z;
		handler.sendMessage(msg);
	}

	
 
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
 		sendIntent(groupPosition, childPosition);
		// Returning false reports the click as not consumed by this listener.
		return false;
	}

	private void sendIntent(int groupPosition,int childPosition){

  		// Positions index mCarData directly, so the list groups must keep mCarData's order.
  		CheckCarEntity.ErroCar datas= mCarData.get(groupPosition).get(childPosition);
 		Intent intent = new Intent(getActivity(), FaultMsgActivity.class);
		Bundle bundle = new Bundle();
		// The fault is passed as a Serializable extra under the key "Data".
		bundle.putSerializable("Data", datas);
		intent.putExtras(bundle);
 		startActivity(intent);

 	}
    /*
     * 二级列表数据 处理
     */
 	public void addCarData(){
 		
 		 // A fresh list on each call, so groups from an earlier result do not remain.
 		 mCarData = new ArrayList<List<CheckCarEntity.ErroCar>>();
 		 
 		if(mCheckCarEntity!=null)  {		

  				// Exactly five slots; a null or empty category becomes null. Example: faults only
  				// in U give [null, list, null, null, null].
  				for(int i=0;i<5;i++){ 					
 					if(i==0&&mCheckCarEntity.getResult().getCategoryBNo().getList()!=null&&mCheckCarEntity.getResult().getCategoryBNo().getList().size()>0){
 
 					mCarData.add(mCheckCarEntity.getResult().getCategoryBNo().getList());
 				}else if(1==i&&mCheckCarEntity.getResult().getCategoryUNo().getList()!=null&&mCheckCarEntity.getResult().getCategoryUNo().getList().size()>0){
 
 					mCarData.add(mCheckCarEntity.getResult().getCategoryUNo().getList());
 				}else if(2==i&&mCheckCarEntity.getResult().getCategoryPNo().getList()!=null&&mCheckCarEntity.getResult().getCategoryPNo().getList().size()>0){
				 
 					mCarData.add(mCheckCarEntity.getResult().getCategoryPNo().getList());
 				}else if(3==i&&mCheckCarEntity.getResult().getCategoryCNo().getList()!=null&&mCheckCarEntity.getResult().getCategoryCNo().getList().size()>0){
 
 					mCarData.add(mCheckCarEntity.getResult().getCategoryCNo().getList());
 				}else if(4==i&&mCheckCarEntity.getResult().getCategoryOhterNo().getList()!=null&&mCheckCarEntity.getResult().getCategoryOhterNo().getList().size()>0){
  					mCarData.add(mCheckCarEntity.getResult().getCategoryOhterNo().getList());
 				}else {
					mCarData.add(null);
				}

 					
 				} 
 		
 		 }		
	}
  	
  	
	/**
	 * 开始体检时的控件显示
	 */
	public void setVoid() {		 
		mAnnularScaleView.update(0);
		tvCheckScores.setTextSize(30);
		tvCheckScores.setText("正在体检");
	  	scoreValue.setVisibility(View.GONE);
	  	// Replaces the list adapter so the previous result's groups disappear during the scan.
	  	exList.setAdapter(new CheckAdapter(getActivity(),1));
 	}
 	

 
	/**
	 * 爱车故障上报/清障接口
	 */
	protected void check_clear() {
 		// The flag is saved before the request is sent, and showIntoTb hides the button on later
 		// opens while it is true.
 		Config.saveShangbao(getActivity(), true);	
		String faultCode = "";
	    Map<String,String> map=new HashMap<String,String>();
		String sn = Config.getOBDDevice().getSn();
		map.put("sn", sn);
		
		// The method name sent depends on the count: a report when serious problems exist,
		// otherwise a clear.
		if (mSeriousProblemCount > 0) {
	 		map.put("method", "glsx.show.mobile.reportfault");	
		} else {
			map.put("method", "glsx.show.mobile.clearfault");			 
		}
		map.put("classify_id", faultCode);
  		showLoadingDialog(null);
		RequestParams params = Params.getParams(map);
		HttpRequest request = new HttpRequest();
		request.request(getActivity(), params, EntityObject.class, requestShangBaoCallBack);

	}

	private RequestResultCallBack requestShangBaoCallBack = new RequestResultCallBack() {

		@Override
		public void onSuccess(EntityObject result, String json) {
			closeLoadingDialog();
			if (result != null && result.getErrorCode() == 0) {
				doToast(R.string.report_success);
				// Only a successful reply hides the button; on failure it stays visible so the
				// user can retry.
				ibTbao.setVisibility(View.GONE);
	 		} else {
				doToast(R.string.report_fail);
			}
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			Logger.e(TAG, String.format("错误号：%d，错误：%s", errCode, errMsg));

			doToast(R.string.report_fail);
			closeLoadingDialog();
		}

	};

	private void showTb(){
		// Can only show the button, never hide it; checkCar hid it when the check started.
		for(int i=0;i<mCarData.size();i++){
			 if(mCarData.get(i)!=null){
			    	ibTbao.setVisibility(View.VISIBLE);
			  		}
			 
		}
		
	}
	
	/**
	 * Used when a saved result is restored: a group with faults shows the button unless faults
	 * were already reported.
	 */
	private void showIntoTb(){
		for(int i=0;i<mCarData.size();i++){
			 if(mCarData.get(i)!=null){	
				 	if(Config.getShangbao(getActivity())){
					    ibTbao.setVisibility(View.GONE);
				 	}else{
					    ibTbao.setVisibility(View.VISIBLE);
					  }
			  		}
		}		
	}
}

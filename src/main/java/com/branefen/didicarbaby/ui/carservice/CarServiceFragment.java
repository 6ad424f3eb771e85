/*
 * Builds the car service tab: a swipeable list of the user's services, a four-button panel for the
 * bound 4S shop, and a short hot-news list. FirstRequest, a pull to refresh or an ACTION broadcast
 * fetches data, and every response arrives in onSuccess, which tells service-list, news and delete
 * results apart by class. A service-list response sorts serviceDataList in place, hands it to
 * MyServerListMananger and the adapter, and posts message 1 so the 4S panel is redrawn from sub4S.
 * While a refresh runs, refresh is 1, and a response or failure posts message 2, which clears it
 * and stops the spinner.
 */
package com.branefen.didicarbaby.ui.carservice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.action.user.UserManager;
import com.branefen.didicarbaby.adapter.CarHostNewsListAdapter;
import com.branefen.didicarbaby.adapter.MyServiceAdapter;
import com.branefen.didicarbaby.common.Logger;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.common.Tools;
import com.branefen.didicarbaby.common.Utils;
import com.branefen.didicarbaby.common.utils.Utility;
import com.branefen.didicarbaby.entity.CarHotNewsEntity;
import com.branefen.didicarbaby.entity.CarHotNewsEntityItem;
import com.branefen.didicarbaby.entity.CarServiceListEntity;
import com.branefen.didicarbaby.entity.CarServiceListEntityItemSubS;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.entity.ServiceDeleteEntity;
import com.branefen.didicarbaby.entity.ServiceItemEntity;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.ImageRequestCallBack;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.iface.RightViewClickedCallback;
import com.branefen.didicarbaby.iface.ServerListChangeListener;
import com.branefen.didicarbaby.ui.BaseFragment;
import com.branefen.didicarbaby.ui.service.AddServiceListActivity;
import com.branefen.didicarbaby.ui.service.MyServerListMananger;
import com.branefen.didicarbaby.ui.service.ServiceWebActivity;
import com.branefen.didicarbaby.ui.widget.SwipeListView;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 爱车服务
 */
public class CarServiceFragment extends BaseFragment implements View.OnClickListener, RequestResultCallBack, AdapterView.OnItemClickListener,
        ImageRequestCallBack, RightViewClickedCallback, ServerListChangeListener,SwipeRefreshLayout.OnRefreshListener {

    private View mainView; // 主界面

    private SwipeRefreshLayout swipeLayout;

    private ImageView addService; // 添加服务ImageView
    private TextView s4Tip;
    private TextView bindService; // 绑定s4店
    private View gridItem1;
    private View gridItem2;
    private View gridItem3;
    private View gridItem4;
    private ImageView wb;
    private ImageView bx;
    private ImageView jy;
    private ImageView dh;

    // 资讯部分
    private View hotNewsMore;
    private ListView hotNewsList;
    private CarHostNewsListAdapter newsListAdapter;

    /**
     * This broadcast makes the fragment re-request only the service list, not the news, and does
     * not touch refresh.
     */
    private static final String ACTION = "com.branefen.carservice.servicelist";

    private SwipeListView serviceList;
    /**
     * Filled from the service-list response; sortService reorders this same list object, which is
     * also handed to MyServerListMananger and the adapter.
     */
    private List<ServiceItemEntity> serviceDataList; // 服务数据集合
    private MyServiceAdapter serviceAdapter = null;
    /**
     * The bound 4S shop from the last service-list response. Null or an empty app name means no
     * shop is bound, which set4sInfo and To4S both check.
     */
    private CarServiceListEntityItemSubS sub4S;
    /**
     * Makes FirstRequest send its two requests at most once for this fragment instance.
     */
    private boolean firstReq = false;
    /**
     * Message 1 is sent after a service list is shown. Message 2 is sent by onSuccess or onFailure
     * while refresh is non-zero, and it ends that refresh.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:
                    set4sInfo();
                    break;
                case 2:
                    refresh = 0;
                    swipeLayout.setRefreshing(false);
                    break;
            }
        }
    };

    /**
     * Reloads only the service list; the news list is left as it is.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION)) {
                requestUserService();
            }
        }
    };

    /**
     * The item whose delete request is pending; onSuccess removes it from serviceDataList when a
     * ServiceDeleteEntity with code 0 arrives.
     */
    private ServiceItemEntity deleteEntity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.car_service_fragment, container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        getActivity().registerReceiver(myReceiver, filter);
        initView();
        MyServerListMananger.getInstance().addListChangeListener(this);
    }

    /**
     * Later calls do nothing; reloads after the first come from onRefresh or the ACTION broadcast.
     */
    public void FirstRequest(){
        if(!firstReq){
            firstReq = true;
            requestUserService();
            requestCarHotNews();
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        // 刷新控件初始化
        swipeLayout = (SwipeRefreshLayout) mainView.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        addService = (ImageView) mainView.findViewById(R.id.add_service_img);
        addService.setOnClickListener(this);
        serviceList = (SwipeListView) mainView.findViewById(R.id.carswip);
        // The adapter starts with no data and is filled by refreshData once the service list
        // arrives.
        serviceAdapter = new MyServiceAdapter(getActivity(), null);
        serviceAdapter.addRightViewClickedCallback(this);
        serviceList.setAdapter(serviceAdapter);
        serviceList.setOnItemClickListener(this);
        s4Tip = (TextView) mainView.findViewById(R.id.cars_s4_tip);

        bindService = (TextView) mainView.findViewById(R.id.cars_bing_tx);
        bindService.setOnClickListener(this);
        gridItem1 = (LinearLayout) mainView.findViewById(R.id.cars_grid_item1);
        gridItem2 = (LinearLayout) mainView.findViewById(R.id.cars_grid_item2);
        gridItem3 = (LinearLayout) mainView.findViewById(R.id.cars_grid_item3);
        gridItem4 = (LinearLayout) mainView.findViewById(R.id.cars_grid_item4);
        wb = (ImageView) mainView.findViewById(R.id.cars_wb);
        bx = (ImageView) mainView.findViewById(R.id.cars_bx);
        jy = (ImageView) mainView.findViewById(R.id.cars_jy);
        dh = (ImageView) mainView.findViewById(R.id.cars_dh);
        gridItem1.setOnClickListener(this);
        gridItem2.setOnClickListener(this);
        gridItem3.setOnClickListener(this);
        gridItem4.setOnClickListener(this);
        hotNewsMore = mainView.findViewById(R.id.cars_hot_more);
        hotNewsMore.setOnClickListener(this);
        hotNewsList = (ListView) mainView.findViewById(R.id.cna_news_list);
        // Starts empty; onSuccess updates it from the news response.
        newsListAdapter = new CarHostNewsListAdapter(getActivity(), null);
        hotNewsList.setAdapter(newsListAdapter);
        hotNewsList.setOnItemClickListener(itemClick);
    }

    /**
     * The unbound state shows the alternate icon set, the bind prompt and the bind button. The
     * bound state shows the shop's app name and hides the button, which keeps its space because it
     * is INVISIBLE, not GONE.
     */
    private void set4sInfo() {
        if (sub4S == null || Tools.isEmpty(sub4S.getAppName())) {
            unBind4S();
            s4Tip.setText(R.string.cs_bing_tip);
            bindService.setVisibility(View.VISIBLE);
        } else {
            bind4S();
            s4Tip.setText(sub4S.getAppName());
            bindService.setVisibility(View.INVISIBLE);
        }
    }

    private void bind4S() {
        wb.setBackgroundResource(R.drawable.ser_safegurde);
        bx.setBackgroundResource(R.drawable.ser_insurance);
        jy.setBackgroundResource(R.drawable.ser_help);
        dh.setBackgroundResource(R.drawable.ser_phone);
    }

    private void unBind4S() {
        wb.setBackgroundResource(R.drawable.ser_safegurdes);
        bx.setBackgroundResource(R.drawable.ser_insurances);
        jy.setBackgroundResource(R.drawable.ser_helps);
        dh.setBackgroundResource(R.drawable.ser_phones);
    }

    private void requestUserService() {
        HttpRequest http = new HttpRequest();
        RequestParams params = Params.getUserServiceCustomize();
        http.request(getActivity(), params, CarServiceListEntity.class, this);
    }

    private List<CarHotNewsEntityItem> list;
    /**
     * 请求数据
     */
    private void requestCarHotNews() {
        HttpRequest http = new HttpRequest();
        RequestParams params = Params.getCarHotNewFiveList();
        http.request(getActivity(), params, CarHotNewsEntity.class, this);
    }

    @Override
    public void onSuccess(EntityObject result, String json) {
        // Each branch needs a non-null result with code 0. Any other response only reaches the
        // refresh check at the end, and no message is shown to the user.
        if (result != null && result.getErrorCode() == 0 && result instanceof CarServiceListEntity) {
            CarServiceListEntity data = (CarServiceListEntity) result;
            showServiceListData(data);
        } else if (result != null && result.getErrorCode() == 0 && result instanceof CarHotNewsEntity) {
            CarHotNewsEntity dataNews = (CarHotNewsEntity) result;
            // The news list is kept in list because itemClick indexes it by position.
            list = dataNews.getResult();
            newsListAdapter.update(list);
            Utility.setListViewHeightBasedOnChildren(hotNewsList);
        } else if (result != null && result.getErrorCode() == 0 && result instanceof ServiceDeleteEntity) {
            closeLoadingDialog();
            // After the pending item is removed, the list is re-sorted and a new adapter is built,
            // so the right-view delete callback has to be registered again on it.
            if (deleteEntity != null && result.getErrorCode() == 0) {
                serviceDataList.remove(deleteEntity);
                deleteEntity = null;
                sortService();
                serviceList.setAdapter(serviceAdapter = new MyServiceAdapter(getActivity(), serviceDataList));
                serviceAdapter.addRightViewClickedCallback(this);
            } else {
                deleteEntity = null;
            }
        }
        // Whichever response of a refresh round arrives first ends it, since message 2 resets
        // refresh to 0; the second response then finds refresh at 0 and posts nothing.
        if (refresh != 0) {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        // Failures show nothing to the user; they only end a running refresh.
        if (refresh != 0) {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * 显示服务列表数据
     */
    private void showServiceListData(CarServiceListEntity serviceData) {
        // sortService runs before the list is handed on, so MyServerListMananger and the adapter
        // receive it already grouped.
        serviceDataList = serviceData.getResults().getServs();
        sortService();
        MyServerListMananger.getInstance().setServiceDataList(serviceDataList);
        serviceAdapter.refreshData(serviceDataList);
        Utility.setListViewHeightBasedOnChildren(serviceList);
        sub4S = serviceData.getResults().getS4();
        // The 4S panel is updated through the handler, after sub4S is set on the line above.
        handler.sendEmptyMessage(1);
    }

    // Groups services by classify id ("1", "2", then the rest), each group ordered by app id
    private void sortService() {
        // A null list or a list of zero or one item is left as it is. Example: items (classify 2,
        // app 5), (1, 9), (1, 3), (7, 1) come out as (1, 3), (1, 9), (2, 5), (7, 1).
        if (serviceDataList != null && serviceDataList.size() > 1) {
            List<ServiceItemEntity> buyCar = new ArrayList<ServiceItemEntity>();
            List<ServiceItemEntity> protectCar = new ArrayList<ServiceItemEntity>();
            List<ServiceItemEntity> others = new ArrayList<>();
            for (ServiceItemEntity item : serviceDataList) {
                if ("1".equals(item.getClassifyId())) {
                    buyCar.add(item);
                } else if ("2".equals(item.getClassifyId())) {
                    protectCar.add(item);
                }else{
                    others.add(item);
                }
            }
            Collections.sort(buyCar, new SortComparator());
            Collections.sort(protectCar, new SortComparator());
            Collections.sort(others,new SortComparator());
            // The list is reordered in place rather than replaced, so serviceDataList stays the
            // same object.
            serviceDataList.clear();
            serviceAdapter.notifyDataSetChanged();
            serviceDataList.addAll(buyCar);
            serviceDataList.addAll(protectCar);
            serviceDataList.addAll(others);
        }
    }

    /**
     * All launches below reuse the single intent field, so extras put by earlier clicks, such as
     * type, from or serverItem, stay on it for later launches.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cars_grid_item1:
                To4S(1);
                break;
            case R.id.cars_grid_item2:
                To4S(2);
                break;
            case R.id.cars_grid_item3:
                To4S(3);
                break;
            case R.id.cars_grid_item4:
                To4S(4);
                break;
            case R.id.add_service_img:
                intent.setClass(getActivity(), AddServiceListActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.cars_bing_tx:
                intent.setClass(getActivity(), AddServiceListActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.cars_hot_more:
                // 更多资讯
                intent.setClass(getActivity(), CarServiceKnowledgeMoreActivity.class);
                startActivity(intent);
                break;
        }
    }

    private Intent intent = new Intent();

    /**
     * Types 1 to 3 open the 4S web page with the type passed as from, and type 4 asks before
     * calling the shop's phone. With no shop bound, every type only shows the bind prompt.
     */
    private void To4S(int type) {
        if (sub4S == null || Tools.isEmpty(sub4S.getAppName())) {
            doToast(getResources().getString(R.string.cs_bing_tip));
        } else if (type != 4) {
            intent.putExtra("serverItem", sub4S);
            intent.putExtra("from", type);
            intent.setClass(getActivity(), CarServiceWebActivity.class);
            startActivity(intent);
        } else if (type == 4) {
            // With no phone number, a toast is shown instead of the dialog.
            if(!Tools.isEmpty(sub4S.getPhone())){
                Dialog alertDialog = new AlertDialog.Builder(getActivity())
                        .setTitle("拨打4S店电话")
                        .setMessage("您确定要拨打4S店电话吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ACTION_CALL dials at once rather than opening the dialer, which
                                // Android allows only with the CALL_PHONE permission.
                                Intent intent = new Intent("android.intent.action.CALL",
                                        Uri.parse("tel:" + sub4S.getPhone()));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create();
                alertDialog.show();
            }else{
                doToast("暂无该店服务电话");
            }
        }
    }

    @Override
    public void add(ServiceItemEntity nItem) {// 添加
        // 重新排序
        sortService();
        serviceAdapter.refreshData(serviceDataList);
    }

    @Override
    public void remove(ServiceItemEntity nItem) {
        // Removal keeps the remaining order, so only a redraw is needed.
        serviceAdapter.refreshData(serviceDataList);
    }

    /**
     * The image-load callbacks take no action here.
     */
    @Override
    public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                BitmapLoadFrom from) {

    }

    @Override
    public void onLoadFailed(View container, String uri, Drawable drawable) {

    }

    @Override
    public void onLoadProgress(long current, long total) {

    }

    /**
     * The adapter's right-view click requests deletion of that item.
     */
    @Override
    public void rightViewClick(ServiceItemEntity entity) {
        deleteServer(entity);
    }

    public void deleteServer(ServiceItemEntity entity) {
        // Kept until the delete response arrives, so onSuccess knows which item to drop. getAppType
        // must not be null.
        deleteEntity = entity;
        // Items of app type myCar or myCarLauncher are refused locally with a toast and no request
        // is sent, though deleteEntity is still set to them.
        if (!deleteEntity.getAppType().equals("myCar") && !deleteEntity.getAppType().equals("myCarLauncher")) {
            HttpRequest http = new HttpRequest();
            http.request(getActivity(),
                    Params.getDeleteServerParam(UserManager.getInstance().getSessionId(), entity.getAppId(), 0),
                    ServiceDeleteEntity.class, this);
        } else {
            doToast("此服务不能删除");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // With no network, nothing opens. An item matching the fixed name, or else one whose app
        // id parses to 12, opens the traffic page with info "1"; getAppId must be an integer
        // string whenever the name does not match. Every other item opens in ServiceWebActivity.
        if (!Utils.isNetworkConnected(getActivity())) {
            doToast(getActivity().getResources().getString(R.string.network_disconnect));
        } else if (serviceDataList.get(position).getAppName().equals("违章查询")
                || Integer.parseInt(serviceDataList.get(position).getAppId()) == 12) {
            intent.putExtra("info", "1");
            intent.setClass(getActivity(), TrafficPeccancyActivity.class);
            startActivity(intent);
        } else {
            intent.putExtra("serverItem", serviceDataList.get(position));
            intent.putExtra("from", 1);
            intent.setClass(getActivity(), ServiceWebActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void doToast(String msg) {
        super.doToast(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver and addListChangeListener calls in onActivityCreated.
        getActivity().unregisterReceiver(myReceiver);
        MyServerListMananger.getInstance().removeListChangeListener(this);
    }

    /**
     * 0 when idle; 1 from when the posted refresh starts until message 2 is handled.
     */
    private int refresh = 0;

    @Override
    public void onRefresh() {
        // Warning: do not refresh again when refresh action not finished.
        if (refresh == 0) {
            // refresh is set inside the posted runnable, just before both requests are sent, so it
            // is non-zero by the time their responses can arrive.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    refresh = 1;
                    requestUserService();
                    requestCarHotNews();
                }
            });
        } else {
            Logger.e("", "--------------刷新没有结束  不允许请求网络------------------");
        }
    }

    /**
     * list holds the last successful news response, and position indexes it directly.
     */
    AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int theId = list.get(position).getId();
            intent.putExtra("id",theId);
            intent.putExtra("name","CarServiceFragment");
            intent.setClass(getActivity(),CarServiceKnowLedgeDeitalActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Orders by app id as integers, so "3" sorts before "12", unlike string order. Each app id
     * must parse as an int, or Integer.valueOf throws NumberFormatException.
     */
    public class SortComparator implements Comparator<Object> {
        @Override
        public int compare(Object lhs, Object rhs) {
            ServiceItemEntity item1 = (ServiceItemEntity) lhs;
            ServiceItemEntity item2 = (ServiceItemEntity) rhs;
            return Integer.valueOf(item1.getAppId()) - Integer.valueOf(item2.getAppId());
        }
    }
}

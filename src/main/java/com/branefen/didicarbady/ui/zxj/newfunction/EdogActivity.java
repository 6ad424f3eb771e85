/*
 * Screen showing two item counts and five on/off switches, all fed by HTTP requests that name this
 * activity as callback. setUpViews fires one count request and one switch-state request. Every
 * reply lands in onSuccess, which picks a branch by the result's runtime type and posts UI work to
 * the handler. Tapping a switch finds its item in list, sends the inverted value, and only on a
 * successful reply writes that value into the item and redraws every switch. The fields temp, step
 * and value carry the pending toggle from requestSwitchChange to onSuccess.
 */
package com.branefen.didicarbady.ui.zxj.newfunction;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.EdogChangeSwitchEntity;
import com.branefen.didicarbaby.entity.EdogDataCountEntity;
import com.branefen.didicarbaby.entity.EdogTipsStatusEntity;
import com.branefen.didicarbaby.entity.EdogTipsStatusEntityItem;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseActivity;
import com.branefen.didicarbaby.ui.widget.CustomProgressDialog;

import java.util.List;

/**
 *  描述: 电子狗通知联网操作Activity
 */
public class EdogActivity extends BaseActivity implements View.OnClickListener, RequestResultCallBack {
    private TextView title; // 页面标题
    private ImageView back; // 返回View
    private TextView count, currentCount;
    private ImageView edogRed, edogSpeed, edogViolation, edogWarn, traffic;  // 通知红外监测 超速监测 违章多发 交通指挥 电子警察
    /**
     * Switch states from the latest status reply. It stays null until that reply arrives, and taps
     * are ignored until then.
     */
    private List<EdogTipsStatusEntityItem> list = null;
    /**
     * step is the index in list of the item being toggled. value is the new state sent to the
     * server, 0 or 1.
     */
    private int step = 0, value = 0;
    /**
     * Item being toggled, kept so onSuccess can update it.
     */
    private EdogTipsStatusEntityItem temp ;
    private ProgressDialog myDialog = null;
    /**
     * Created lazily by startProgressDialog and discarded by stopProgressDialog, so each toggle
     * shows a fresh dialog.
     */
    private CustomProgressDialog progressDialog = null;
    /**
     * Created while the activity is constructed, so it posts to the main thread's looper. Views
     * are only touched there.
     */
    Handler handler = new Handler();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edog);
    }

    @Override
    public void setUpViews() {
        back = (ImageView) findViewById(R.id.returnView);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.titleView);
        title.setText("电子狗");
        edogRed = (ImageView) findViewById(R.id.iv_edog_icon1);  // 通知红外监测
        edogRed.setOnClickListener(this);
        edogSpeed = (ImageView) findViewById(R.id.iv_edog_icon2);  //  超速监测
        edogSpeed.setOnClickListener(this);
        edogViolation = (ImageView) findViewById(R.id.iv_edog_icon3);  //  违章多发
        edogViolation.setOnClickListener(this);
        edogWarn = (ImageView) findViewById(R.id.iv_edog_icon4);  //  交通指挥
        edogWarn.setOnClickListener(this);
        traffic = (ImageView) findViewById(R.id.iv_edog_icon5);  // 电子警察
        traffic.setOnClickListener(this);
        count = (TextView) findViewById(R.id.edog_count);
        currentCount = (TextView) findViewById(R.id.edog_current_count);
        // Both replies return to onSuccess, which tells them apart by result type.
        requestCountUpdate();
        requestSwitchData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Each icon sends the type number that setSwitchData matches against item.getType() for that
     * same icon.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_edog_icon1:
                requestSwitchChange(1);
                break;
            case R.id.iv_edog_icon2:
                requestSwitchChange(2);
                break;
            case R.id.iv_edog_icon3:
                requestSwitchChange(3);
                break;
            case R.id.iv_edog_icon4:
                requestSwitchChange(4);
                break;
            case R.id.iv_edog_icon5:
                requestSwitchChange(5);
                break;
            case R.id.returnView:  //返回按钮
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Redraws the switches from list. A value of 1 shows the open image and anything else the
     * closed one. Types outside 1 to 5 are skipped, and a switch with no item keeps its current
     * image.
     */
    private void setSwitchData() {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                EdogTipsStatusEntityItem item = list.get(i);
                if (item.getType() == 1) {
                    if (item.getValue() == 1) {
                        edogRed.setImageResource(R.drawable.btn_open);
                    } else {
                        edogRed.setImageResource(R.drawable.btn_close);
                    }
                } else if (item.getType() == 2) {
                    if (item.getValue() == 1) {
                        edogSpeed.setImageResource(R.drawable.btn_open);
                    } else {
                        edogSpeed.setImageResource(R.drawable.btn_close);
                    }
                } else if (item.getType() == 3) {
                    if (item.getValue() == 1) {
                        edogViolation.setImageResource(R.drawable.btn_open);
                    } else {
                        edogViolation.setImageResource(R.drawable.btn_close);
                    }
                } else if (item.getType() == 4) {
                    if (item.getValue() == 1) {
                        edogWarn.setImageResource(R.drawable.btn_open);
                    } else {
                        edogWarn.setImageResource(R.drawable.btn_close);
                    }
                } else if (item.getType() == 5) {
                    if (item.getValue() == 1) {
                        traffic.setImageResource(R.drawable.btn_open);
                    } else {
                        traffic.setImageResource(R.drawable.btn_close);
                    }
                }
            }
        }
    }


    /**
     * 方法描述：请求电子狗数据条数
     */
    private void requestCountUpdate() {
        HttpRequest request = new HttpRequest();
        request.request(this, Params.getEdogCountData(), EdogDataCountEntity.class, this);
    }

    /**
     * 方法描述：请求各开关状态
     */
    private void requestSwitchData() {
        HttpRequest request = new HttpRequest();
        request.request(this, Params.getEdogSwitchData(), EdogTipsStatusEntity.class, this);
    }

    /**
     * 方法描述：切换指定类型的开关
     */
    private void requestSwitchChange(int type) {
        // Does nothing until the status list has loaded. If no item has the requested type, no
        // dialog is shown and no request is sent.
        if (list != null) {
            temp = null;
            for (int i = 0; i < list.size(); i++) {
                EdogTipsStatusEntityItem itemnext = list.get(i);
                if (itemnext.getType() == type) {
                    step = i;
                    temp = itemnext;
                    break;
                }
            }
            if (temp != null) {
                // Inverts the stored state. For example, an item of type 2 with value 0 sends type
                // 2 and value 1; any value other than 1 is treated as off.
                if (temp.getValue() == 1) {
                    value = 0;
                } else {
                    value = 1;
                }
                // The dialog opens before the request, and both onSuccess and onFailure close it.
                startProgressDialog();
                HttpRequest request = new HttpRequest();
                request.request(this, Params.getEdogSwitchChange(temp.getType(), value), EdogChangeSwitchEntity.class, this);
            }
        }
    }

    @Override
    public void onSuccess(EntityObject result, String json) {
        // Runs for every reply, including the count and status replies that never opened a dialog.
        // That is harmless because stopProgressDialog checks for null.
        stopProgressDialog();
        // Error code 0 is success and 9 shows the server's message. A null result or any other
        // code shows the generic network-failure text.
        if (result != null && result.getErrorCode() == 0) {
            if (result instanceof EdogTipsStatusEntity) {
                final EdogTipsStatusEntity entity = (EdogTipsStatusEntity) result;
                // Replaces the whole list, then redraws on the main thread.
                list = entity.getResults();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setSwitchData();
                    }
                });
            } else if (result instanceof EdogChangeSwitchEntity) {
                // Local state changes only after the server accepts, so a failed toggle leaves the
                // switch showing its old state.
                temp.setValue(value);
                list.set(step, temp);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setSwitchData();
                    }
                });
            } else if (result instanceof EdogDataCountEntity) {
                final EdogDataCountEntity entity = (EdogDataCountEntity) result;
                // Both counts come from the same results object of the reply.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EdogActivity.this.count.setText(String.valueOf(entity.getResults().getTotalItems()));
                        EdogActivity.this.currentCount.setText(String.valueOf(entity.getResults().getCurItems()));
                    }
                });
            }
        } else if (result != null && result.getErrorCode() == 9) {
            doToast(result.getMsg());
        } else {
            doToast(getResources().getString(R.string.obd_network_fail));
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        stopProgressDialog();
        doToast(getResources().getString(R.string.obd_network_fail));
    }

    private void showProgress() {
        myDialog = ProgressDialog.show(this, "", "通信中...", true);
        myDialog.setProgress(0);
        myDialog.setCancelable(false);
    }

    private void hideProgress() {
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
        }
    }

    /**
     * 方法描述：显示加载进度条
     */
    private void startProgressDialog() {
        // Reuses a dialog that is still alive. Otherwise it builds a new, non-cancellable one.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("正在加载中...");
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    /**
     * 方法描述：关闭加载进度条
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}

/*
 * Reads and changes one location-privacy flag for the car on the server. setUpViews starts a
 * bind-info request and a switch-settings request; the settings response becomes switchData and is
 * drawn as an open or closed image. Each tap creates an UpdateSwitch, which flips the flag in
 * switchData, sends all switch fields back, and flips it again if the update fails or is rejected.
 */
package com.branefen.didicarbaby.ui.carintelligent;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.CarbabySwitchEntity;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.entity.MineMessageAllEntity;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseActivity;

/**
 * One screen with a single privacy switch. Both startup requests report to onSuccess here, which
 * tells them apart by the class of the result. Taps on the switch use their own callback,
 * UpdateSwitch.
 */
public class CarTrackActivity extends BaseActivity implements RequestResultCallBack,View.OnClickListener{

    /**
     * UpdateSwitch compares its image against this exact reference before flipping poiPrivacy.
     */
    private ImageView car_track_tip;
    /**
     * Null until a settings response with code 0 arrives; taps are ignored until then.
     */
    private CarbabySwitchEntity switchData;
    private MineMessageAllEntity allMsg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_track);
    }

    @Override
    public void setUpViews() {
        TextView titleView = (TextView) findViewById(R.id.titleView);
        titleView.setText("轨迹开关");
        car_track_tip = (ImageView)findViewById(R.id.iv_warn_icon8);
        car_track_tip.setOnClickListener(this);
        findViewById(R.id.returnView).setOnClickListener(this);
        getBindMsg();
        getSwitchData();
    }

    private void getBindMsg(){
        HttpRequest request = new HttpRequest();
        request.request(this, Params.getBindMsgParam(), MineMessageAllEntity.class, this);
    }

    /**
     * Only poiPrivacy is drawn: exactly 1 shows the open image, and any other value shows the
     * closed one.
     */
    private void setSwitchData() {
        if(switchData.getPoiPrivacy()==1){
            car_track_tip.setImageResource(R.drawable.btn_open);
        }else{
            car_track_tip.setImageResource(R.drawable.btn_close);
        }
    }

    private void getSwitchData() {
        // Only this request opens the loading dialog, but onSuccess closes it for either response.
        showLoadingDialog(null);
        HttpRequest request = new HttpRequest();
        request.request(this, Params.getSwitchDataParam(), CarbabySwitchEntity.class, this);
    }

    @Override
    public void onSuccess(EntityObject result, String json) {
        closeLoadingDialog();
        // Code 0 with a known class stores the result. A non-zero code of either class falls
        // through to the toasts below: 4009 shows the server's own message, and every other code
        // shows the generic network text.
        if (result.getErrorCode() == 0 && result instanceof MineMessageAllEntity) {
            allMsg = (MineMessageAllEntity) result;
        }else if(result.getErrorCode() == 0 && result instanceof CarbabySwitchEntity){
            switchData = (CarbabySwitchEntity)result;
            setSwitchData();
        }else if(result.getErrorCode()==4009){
            doToast(result.getMsg());
        }else{
            doToast(getResources().getString(R.string.network_exception));
        }
    }


    @Override
    public void onFailure(int errorCode, String errorMsg) {
        closeLoadingDialog();
        doToast(getResources().getString(R.string.network_exception));
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.returnView:
                this.finish();
                break;
            default:
                // car_track_tip is the only other view given this listener, so any other click is
                // a tap on the switch. Taps before the switch state has been read are ignored.
                if (switchData != null) {
                    new UpdateSwitch((ImageView) arg0).request();
                }
                break;
        }
    }

    /**
     * One instance per tap. request flips the flag before sending, and both response paths redraw
     * from switchData, undoing the flip first unless the code is 0.
     */
    class UpdateSwitch implements RequestResultCallBack{

        private ImageView switchImage;

        public UpdateSwitch(ImageView switchImage) {
            this.switchImage = switchImage;
        }

        @Override
        public void onSuccess(EntityObject result, String json) {
            closeLoadingDialog();
            if(result.getErrorCode()==0){
                doToast(R.string.car_bady_common_update_success);
                setSwitchData();

            }else{
                // For a rejected update the flip is undone; for example, 1 became 0 for the
                // request and returns to 1 here, so the open image shows again.
                doToast(R.string.car_bady_common_update_failed);
                flipPrivacy();
                setSwitchData();
            }
        }

        // Toggles the privacy flag; used both to apply a change and to revert it
        private void flipPrivacy() {
            // Only a flip for the activity's own switch image counts; 1 - x turns 1 into 0 and 0
            // into 1.
            if (switchImage == car_track_tip) {
                switchData.setPoiPrivacy(1-switchData.getPoiPrivacy());
            }
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            // A transport failure is undone the same way as a rejected update.
            doToast(R.string.car_bady_common_update_failed);
            closeLoadingDialog();
            flipPrivacy();
            setSwitchData();
        }

        /**
         * The new poiPrivacy travels with the other seven switch fields, all sent unchanged from
         * switchData; nothing is redrawn until a response arrives.
         */
        public void request() {
            showLoadingDialog(null);
            flipPrivacy();
            HttpRequest http = new HttpRequest();
            http.request(CarTrackActivity.this,
                    Params.getSwitchSetParam(switchData.getIgnition(),switchData.getFault(),switchData.getLowVoltage()
                            ,switchData.getWaterTemp(),switchData.getOverSpeed(),switchData.getCollision(),switchData.getTrailer(),switchData.getPoiPrivacy())
                    , EntityObject.class, this);
        }
    }
}

/*
 * Device-binding menu with rows for the navigation unit, the key, the box and the recorder. Each
 * row is either marked as bound, with disabled green text and no click handler, or made clickable
 * to open that device's binding guide with a typeId extra. Bind state comes from Config, read in
 * onCreate and initUI. A receiver listening for the same bind action as BdXingCheJlActivity closes
 * this screen when that broadcast arrives.
 */
package com.branefen.didicarbady.ui.zxj.newfunction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.common.Config;
import com.branefen.didicarbaby.entity.CarDeviceBindInfoItem;
import com.branefen.didicarbaby.ui.BaseActivity;
import com.branefen.didicarbaby.ui.carintelligent.CarIntelligentExplaipageBindActivity;

/**
 * 功能描述： 设备绑定
 */
public class EquipmentBindingActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitle; // 页面标题
    private ImageView back; // 返回View
    /**
     * Set to 1 when the box or recorder counts as bound; otherwise they keep their default of 0.
     */
    private int obdStatus, carcorderStatus;
    private TextView navBind, keyBind, obdBind, obdtx, carcorderBind;

    private static final String ACTIONBIND = "com.branefen.Carintelligent.bind";

    /**
     * Finishes this activity whenever an ACTIONBIND broadcast arrives.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTIONBIND)) {
                finish();
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_binding);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTIONBIND);
        registerReceiver(myReceiver, filter);
        // The box counts as bound only if its bind status is 1 and it has a serial.
        // Config.getOBDDevice() must not return null here. The recorder counts as bound whenever a
        // serial exists.
        CarDeviceBindInfoItem item = Config.getOBDDevice();
        if (item.getBindStatus() == 1 && item.getSn() != null) {
            obdStatus = 1;
        }
        if (Config.getCarcorderDeviceSN() != null) {
            carcorderStatus = 1;
        }
        // initUI depends on the two status fields set just above, so it must run after them.
        initUI();
    }

    private void initUI() {
        back = (ImageView) findViewById(R.id.returnView);
        back.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.titleView);
        tvTitle.setText(getResources().getString(R.string.il_bind_device_title));
        //绑定车机
        navBind = (TextView) findViewById(R.id.is_bind);
        // The click handler goes on the row container only when unbound, so a bound row ignores
        // taps. The disabled text is only visual.
        if (Config.getCarNavDeviceSN().getBindStatus() == 1) {
            navBind.setTextColor(getResources().getColor(R.color.ybd_color));
            navBind.setEnabled(false);
            navBind.setText(getResources().getString(R.string.il_bind_device_success));
        } else {
            findViewById(R.id.is_bind_view).setOnClickListener(this);
        }

        //绑定钥匙
        keyBind = (TextView) findViewById(R.id.is_bind3);
        if (Config.getCarKeyDeviceSN().getBindStatus() == 1) {
            keyBind.setTextColor(getResources().getColor(R.color.ybd_color));
            keyBind.setEnabled(false);
            keyBind.setText(getResources().getString(R.string.il_bind_device_success));
        } else {
            findViewById(R.id.is_bind3_view).setOnClickListener(this);
        }

        //绑行车记录仪
        obdtx = (TextView) findViewById(R.id.textView4);
        // The label shows the device's own type when a serial exists, and the default box name
        // otherwise.
        CarDeviceBindInfoItem item = Config.getOBDDevice();
        if (item.getSn() != null) {
            obdtx.setText(Config.getOBDDevice().getType());
        } else {
            obdtx.setText("驾宝盒子");
        }
        obdBind = (TextView) findViewById(R.id.car_il_bind_obd);
        carcorderBind = (TextView) findViewById(R.id.car_il_bind_carcorder);
        // Uses the status computed in onCreate rather than reading Config again.
        if (obdStatus == 1) {
            obdBind.setTextColor(getResources().getColor(R.color.ybd_color));
            obdBind.setText(getResources().getString(R.string.il_bind_device_success));
            obdBind.setEnabled(false);
        } else {
            findViewById(R.id.car_il_obd_bind).setOnClickListener(this);
        }

        if (carcorderStatus == 1) {
            carcorderBind.setTextColor(getResources().getColor(R.color.ybd_color));
            carcorderBind.setEnabled(false);
            carcorderBind.setText(getResources().getString(R.string.il_bind_device_success));
        } else {
            findViewById(R.id.car_il_carcorder_bind).setOnClickListener(this);
        }
        // The introduction link stays clickable regardless of bind state.
        findViewById(R.id.introduce).setOnClickListener(this);
    }

    /**
     * Empty because all views are wired in initUI from onCreate.
     */
    @Override
    public void setUpViews() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.introduce:
                toIntroducePage(getString(R.string.introduce_bind_device_title), 0, 1);
                break;
            case R.id.is_bind_view:
                Intent intents = new Intent(this, CarIntelligentExplaipageBindActivity.class);
                intents.putExtra("typeId", "2");
                startActivity(intents);
                break;
            case R.id.car_il_carcorder_bind://行车记录仪
                // BdXingCheJlActivity requires extras and forwards typeId and entrance to its bind
                // screen.
                Intent intent = new Intent(this, BdXingCheJlActivity.class);
                intent.putExtra("typeId", "6");
                intent.putExtra("entrance", "main");
                startActivity(intent);
                break;
            case R.id.is_bind3_view:
                // This guide gets only a typeId, with no entrance extra.
                Intent intentkey = new Intent(this, CarIntelligentExplaipageBindActivity.class);
                intentkey.putExtra("typeId", "7");
                startActivity(intentkey);
                break;
            case R.id.car_il_obd_bind:   //OBD
                // Opens the box variant of the same guide, with the same two extras.
                Intent intentc = new Intent(this, DidiCarBox.class);
                intentc.putExtra("typeId", "1");
                intentc.putExtra("entrance", "main");
                startActivity(intentc);
                break;
            case R.id.returnView:        //返回按钮
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(myReceiver);
        removeFromActivityManager();
        super.onDestroy();
    }
}

/*
 * Shows a page of device-binding entries, each of which opens its setup screen with a typeId
 * extra, plus a link that opens MainActivity and closes this page. The page also closes itself
 * when the com.branefen.Carintelligent.bind broadcast arrives; its receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.branefen.didicarbaby.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.ui.carintelligent.CarIntelLigentExplaiPageActivity;
import com.branefen.didicarbady.ui.zxj.newfunction.BdXingCheJlActivity;
import com.branefen.didicarbady.ui.zxj.newfunction.DidiCarBox;

public class MainBindIndexPageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Action that closes this page; a broadcast carrying it finishes the activity while the
     * receiver is registered.
     */
    private static final String ACTIONBIND = "com.branefen.Carintelligent.bind";
    /**
     * One Intent is reused by every click, and each branch sets the target class and typeId before
     * starting it.
     */
    private Intent intent = new Intent();
    private View toBindCarcorder;
    private View obd;
    private View nav;
    private View key;
    private TextView toMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_bind_index_page);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTIONBIND);
        registerReceiver(myReceiver, filter);
        initUI();
    }

    /**
     * 获取按钮实例，并监听
     */
    private void initUI() {
        toBindCarcorder = (LinearLayout) findViewById(R.id.index_bind_carcorder);
        obd = (LinearLayout) findViewById(R.id.index_bind_obd);
        nav = (RelativeLayout) findViewById(R.id.index_bind_nav);
        key = (RelativeLayout) findViewById(R.id.index_bind_key);
        toMain = (TextView) findViewById(R.id.index_bind_toMain);
        toBindCarcorder.setOnClickListener(this);
        obd.setOnClickListener(this);
        nav.setOnClickListener(this);
        key.setOnClickListener(this);
        toMain.setOnClickListener(this);
    }


    /**
     * Left empty because the views are found and wired in initUI, which onCreate calls.
     */
    @Override
    public void setUpViews() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.index_bind_carcorder:
                intent.setClass(MainBindIndexPageActivity.this, BdXingCheJlActivity.class);
                // The carcorder and OBD entries also add entrance "index", while the nav and key
                // entries put only a typeId.
                intent.putExtra("typeId", "6");
                intent.putExtra("entrance", "index");
                startActivity(intent);
                break;
            case R.id.index_bind_obd:
                intent.setClass(MainBindIndexPageActivity.this, DidiCarBox.class);
                intent.putExtra("typeId", "1");
                intent.putExtra("entrance", "index");
                startActivity(intent);
                break;
            case R.id.index_bind_nav:
                intent.setClass(MainBindIndexPageActivity.this, CarIntelLigentExplaiPageActivity.class);
                intent.putExtra("typeId", "2");
                startActivity(intent);
                break;
            case R.id.index_bind_key:
                intent.setClass(MainBindIndexPageActivity.this, CarIntelLigentExplaiPageActivity.class);
                intent.putExtra("typeId", "7");
                startActivity(intent);
                break;

            case R.id.index_bind_toMain:
                // Finishing after opening the main screen takes this page off the back stack.
                startActivity(MainActivity.class);
                finish();
                break;
        }
    }

    /**
     * 注销广播
     */
    @Override
    protected void onDestroy() {
        // Unregisters the receiver added in onCreate; each registration needs exactly one matching
        // unregister.
        unregisterReceiver(myReceiver);
        removeFromActivityManager();
        super.onDestroy();
    }

    private BroadcastReceiver myReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter holds only ACTIONBIND, so this check matches every intent that is
            // delivered.
            if (intent.getAction().equals(ACTIONBIND)) {
                finish();
            }
        }
    };
}

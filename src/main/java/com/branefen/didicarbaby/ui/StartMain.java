/*
 * Initialises TestinAgent with the app key and device model, runs a GSCHttpTimer update, then
 * opens WelcomeActivity and finishes itself.
 */
package com.branefen.didicarbaby.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import cn.jpush.android.api.InstrumentedActivity;

import com.branefen.didicarbaby.common.Common;
import com.branefen.didicarbaby.gsc.utils.GSCHttpTimer;
import com.testin.agent.TestinAgent;

public class StartMain extends InstrumentedActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTestinAgent();
        new GSCHttpTimer().update(getApplicationContext());
        Intent intent = new Intent(this, WelcomeActivity.class);
        startActivity(intent);
        // Finishing here keeps this screen off the back stack, so pressing back from
        // WelcomeActivity does not return here.
        finish();
    }

    private void initTestinAgent() {
        TestinAgent.init(this, Common.TESTIN_APPKEY);
        TestinAgent.setUserInfo(Build.MODEL);
    }
}

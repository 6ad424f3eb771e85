/*
 * Runs the app's main tabbed screen. Four tab buttons change which of four fragments is shown in
 * one container and recolour the tab bar. A TAB_CHANGE broadcast or an activity result can drive
 * the same switch by simulating a tap. On creation it fetches the server config when none is saved
 * locally, registers push for the logged-in user and starts location. Two static flags carry
 * one-shot refresh requests: one is set by the home-key watcher and consumed in onResume, and the
 * other is set when leaving the first tab and consumed when returning to it. Back presses go
 * through a two-press exit with a 1.5 second window.
 */
package com.branefen.didicarbaby.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.branefen.bst.R;
import com.branefen.didicarbaby.action.user.UserManager;
import com.branefen.didicarbaby.application.DiDiApplication;
import com.branefen.didicarbaby.common.AppLocationManager;
import com.branefen.didicarbaby.common.Config;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.common.utils.HomeWatcher;
import com.branefen.didicarbaby.entity.ConfigMsgEntity;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.entity.MineMessageAllEntity;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.PushMessageListener;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.carintelligent.CarIntelLigentFragment;
import com.branefen.didicarbaby.ui.carservice.CarServiceFragment;
import com.branefen.didicarbaby.ui.login.RegistActivtiyManager;
import com.branefen.didicarbaby.ui.mine.MineFragment;
import com.branefen.didicarbaby.ui.mine.MineMsgManager;
import com.branefen.didicarbaby.ui.shine.ShineNewFragment;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Hosts the four tabs as fragments in one container, switched by tag. The tags don't follow the
 * field names: "TAG_SERVICE" holds intelligentFragment and "TAG_CARBABY" holds carServiceFragment.
 * The same strings are used by addFragment, the TAB_NAME broadcast, setCurrentFragmentByTag and
 * setCurrentFragmentTabColor, so they must stay identical.
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener, RequestResultCallBack {

    private CarIntelLigentFragment intelligentFragment;
    private CarServiceFragment carServiceFragment;
    private ShineNewFragment shineFragment;
    private MineFragment mineFragment;
    private TabChangeBroadCast tabChangeBroadcast;
    /**
     * canExit is true only during the 1500 ms after a first back press, and the timer thread sets
     * it back to false.
     */
    private boolean canExit = false;
    private Timer exitTimer;
    /**
     * Set in onCreate and returned by getInstance, so it holds the MainActivity created most
     * recently.
     */
    private static MainActivity instance;
    private View tab_service, tab_carbaby, tab_shine, tab_mine;
    private ImageView iv_service, iv_carbady, iv_shine, iv_my;
    private TextView tv_service, tv_carbady, tv_shine, tv_my;

    /**
     * 监听home按钮键
     */
    private HomeWatcher mHomeWatcher;
    /**
     * 判断是home键切换还是程序内部切换
     */
    private static boolean HOMEKEY = false;
    /**
     * 离开智能页后，再回到智能页时是否需要刷新今日费用
     */
    private static boolean firstRequest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RegistActivtiyManager.getInstance().destroyAll(); //销毁所有登录、注册流程中的页面
        // Only goes to the network when Config has nothing stored; the reply is saved in
        // onSuccess.
        getConfigFile();
        registJPush();
        AppLocationManager.getInstance().initLocation(this);
        instance = this;
        // The listener only sets HOMEKEY. The refresh happens later in onResume, and presses are
        // only seen while the watcher runs, which is between onResume and onPause.
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                HOMEKEY = true;
            }

            @Override
            public void onHomeLongPressed() {
                HOMEKEY = true;
            }
        });
    }

    /**
     * Returns the activity last created, or null if no onCreate has run yet.
     */
    public static MainActivity getInstance() {
        return instance;
    }

    public void doExit() {
        finish();
    }

    /**
     * app启动注册极光推送
     */
    private void registJPush() {
        // When no user or account info is loaded, no registration call is made at all.
        DiDiApplication app = (DiDiApplication) getApplicationContext();
        MineMessageAllEntity allMsg = UserManager.getInstance().getUserAllMsg();
        if (allMsg != null && allMsg.getUserAccountInfo() != null) {
            app.registJPush(UserManager.getInstance().getUserAllMsg().getUserAccountInfo().getId());
        }
    }

    /**
     * 本地没有配置信息时访问网络获取
     */
    private void getConfigFile() {
        ConfigMsgEntity config = Config.getConfigFile(this);
        if (config == null) {
            HttpRequest http = new HttpRequest();
            // The result arrives in onSuccess below. This is the only request this class sends to
            // that callback.
            http.request(this, Params.getConfigFileParam(), ConfigMsgEntity.class, this);
        }
    }

    @Override
    public void setUpViews() {
        initFragment();
        initTabListener();
        registBroadcast();
    }

    @SuppressLint({"NewApi", "CommitTransaction"})
    private void initFragment() {
        intelligentFragment = new CarIntelLigentFragment();
        addFragment(R.id.container, intelligentFragment, "TAG_SERVICE");
        carServiceFragment = new CarServiceFragment();
        addFragment(R.id.container, carServiceFragment, "TAG_CARBABY");
        shineFragment = new ShineNewFragment();
        addFragment(R.id.container, shineFragment, "TAG_SHINE");
        mineFragment = new MineFragment();
        addFragment(R.id.container, mineFragment, "TAG_MINE");
        // All four fragments are added under their tags in one transaction; later tab switches go
        // by these same tags.
        commit();

        // Each new push message makes the unread badge be recounted and redrawn.
        MineMsgManager.getInstance(this).registPushMessageListener(new PushMessageListener() {
            @Override
            public void receiveNewMessage() {
                checkNewMessageBox();
            }
        });
    }

    /**
     * Shows the unread count on the badge when it is above zero (a count of 3 shows "3"); zero or
     * less hides the badge.
     */
    private void checkNewMessageBox() {
        TextView msg = (TextView) findViewById(R.id.new_msg_count);
        int count = MineMsgManager.getInstance(this).getNewMessageCount();
        if (count > 0) {
            msg.setVisibility(View.VISIBLE);
            msg.setText(String.valueOf(count));
        } else {
            msg.setVisibility(View.GONE);
        }
    }

    /**
     * tab的点击监听
     */
    private void initTabListener() {
        // Reset before the initial click below, so opening on the first tab does not also trigger
        // a today-cost refresh.
        firstRequest = false;
        tab_service = findViewById(R.id.rl_service);
        tab_service.setOnClickListener(this);
        tab_carbaby = findViewById(R.id.rl_carbady);
        tab_carbaby.setOnClickListener(this);
        tab_shine = findViewById(R.id.rl_shine);
        tab_shine.setOnClickListener(this);
        tab_mine = findViewById(R.id.rl_mine);
        tab_mine.setOnClickListener(this);
        iv_service = (ImageView) findViewById(R.id.iv_service);
        iv_carbady = (ImageView) findViewById(R.id.iv_carbady);
        iv_shine = (ImageView) findViewById(R.id.iv_shine);
        iv_my = (ImageView) findViewById(R.id.iv_my);
        tv_service = (TextView) findViewById(R.id.tv_service);
        tv_carbady = (TextView) findViewById(R.id.tv_carbady);
        tv_shine = (TextView) findViewById(R.id.tv_shine);
        tv_my = (TextView) findViewById(R.id.tv_my);
        // Selects the first tab through the same onClick path as a user tap, which also uploads
        // the event_smart event.
        tab_service.performClick();
    }

    private void registBroadcast() {
        IntentFilter filter = new IntentFilter("com.branefen.didicarbaby.broadcast.TAB_CHANGE");
        tabChangeBroadcast = new TabChangeBroadCast();
        registerReceiver(tabChangeBroadcast, filter);
    }

    class TabChangeBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without extras, and empty or unknown TAB_NAME values, are ignored. A match
            // performs a click on that tab, so the side effects equal a user tap.
            if (intent != null && intent.getExtras() != null) {
                String tabName = intent.getExtras().getString("TAB_NAME");
                if (!TextUtils.isEmpty(tabName)) {
                    if (tabName.equals("TAG_SERVICE")) {
                        tab_service.performClick();
                    } else if (tabName.equals("TAG_CARBABY")) {
                        tab_carbaby.performClick();
                    } else if (tabName.equals("TAG_SHINE")) {
                        tab_shine.performClick();
                    } else if (tabName.equals("TAG_MINE")) {
                        tab_mine.performClick();
                    }
                }
            }
        }
    }

    /**
     * resultCode为1时切换到车服务页
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode 1 is handled and requestCode is ignored. Calling onClick runs the full
        // tab switch, including the event upload and setting firstRequest.
        switch (resultCode) {
            case 1:
                onClick(tab_carbaby);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration made in registBroadcast from setUpViews.
        unregisterReceiver(tabChangeBroadcast);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // JPush pause and resume calls follow this activity's own lifecycle.
        JPushInterface.onPause(this);
        mHomeWatcher.stopWatch();
        super.onPause();
    }

    @Override
    protected void onResume() {
        JPushInterface.onResume(this);
        super.onResume();
        // Refreshes the badge on every return, since messages may have arrived while the activity
        // was paused.
        checkNewMessageBox();
        mHomeWatcher.startWatch();
        // A home press seen in the foreground makes the next resume refresh today's cost and the
        // user info once, then clears the flag.
        if (HOMEKEY) {
            HOMEKEY = !HOMEKEY;
            intelligentFragment.getTodayCost();
            mineFragment.requestUserInfos();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_service:
                uploadEvent("event_smart");
                // firstRequest is true only if another tab was opened since the last visit here.
                // For example, opening Mine and then returning here triggers one getTodayCost
                // call, and a second tap here triggers none.
                if (firstRequest) {
                    firstRequest = !firstRequest;
                    intelligentFragment.getTodayCost();
                }
                setCurrentFragmentByTag("TAG_SERVICE");
                setCurrentFragmentTabColor("TAG_SERVICE");
                break;
            case R.id.rl_carbady:
                uploadEvent("event_service");
                // Leaving the first tab marks it for a refresh on return. The car service and mine
                // tabs also ask their own fragment for its first load.
                firstRequest = true;
                carServiceFragment.FirstRequest();
                setCurrentFragmentByTag("TAG_CARBABY");
                setCurrentFragmentTabColor("TAG_CARBABY");
                break;
            case R.id.rl_shine:
                uploadEvent("event_share");
                firstRequest = true;
                setCurrentFragmentByTag("TAG_SHINE");
                setCurrentFragmentTabColor("TAG_SHINE");
                break;
            case R.id.rl_mine:
                uploadEvent("event_me");
                firstRequest = true;
                mineFragment.FirstRequest();
                setCurrentFragmentByTag("TAG_MINE");
                setCurrentFragmentTabColor("TAG_MINE");
                break;
            default:
                break;
        }
    }

    private void setCurrentFragmentTabColor(String tag) {
        // Resets all four icons and labels to the normal look, then highlights only the tab whose
        // tag matches; an unmatched tag leaves all four normal.
        int colorId = getResources().getColor(R.color.tab_text_normal_color);
        iv_service.setImageResource(R.drawable.ic_tab_service_normal);
        iv_carbady.setImageResource(R.drawable.ic_tab_car_bady_normal);
        iv_shine.setImageResource(R.drawable.ic_tab_shine_normal);
        iv_my.setImageResource(R.drawable.ic_tab_my_normal);
        tv_service.setTextColor(colorId);
        tv_carbady.setTextColor(colorId);
        tv_shine.setTextColor(colorId);
        tv_my.setTextColor(colorId);
        colorId = getResources().getColor(R.color.tab_text_selector_color);
        if (tag.equals("TAG_SERVICE")) {
            iv_service.setImageResource(R.drawable.ic_tab_service_selected);
            tv_service.setTextColor(colorId);
        } else if (tag.equals("TAG_CARBABY")) {
            iv_carbady.setImageResource(R.drawable.ic_tab_car_bady_selected);
            tv_carbady.setTextColor(colorId);
        } else if (tag.equals("TAG_SHINE")) {
            iv_shine.setImageResource(R.drawable.ic_tab_shine_selected);
            tv_shine.setTextColor(colorId);
        } else if (tag.equals("TAG_MINE")) {
            iv_my.setImageResource(R.drawable.ic_tab_my_selected);
            tv_my.setTextColor(colorId);
        }
    }

    @Override
    public void onSuccess(EntityObject result, String json) {
        // Only the config request reports to this callback, so the cast relies on that. Nonzero
        // error codes are dropped and nothing is saved, so the next onCreate asks again.
        if (result.getErrorCode() == 0) {
            ConfigMsgEntity entity = (ConfigMsgEntity) result;
            entity.saveConfig(this);
        }
    }

    /**
     * Failures are ignored; with no saved config, the next onCreate sends the request again.
     */
    @Override
    public void onFailure(int errorCode, String errorMsg) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandle;
        // Every back press is routed to exit instead of the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            /*自定义退出程序方式*/
            exit();
            isHandle = false;
        } else {
            isHandle = super.onKeyDown(keyCode, event);
        }
        return isHandle;
    }

    /**
     * 双击退出应用程序
     */
    private void exit() {
        /*******************判断是否有动画下移功能********************/
        if (shineFragment.getOnclickAddPost()) {
            // While the shine fragment reports getOnclickAddPost as true, back goes to that
            // fragment and the exit counter is left untouched.
            shineFragment.onBackPressedFragment();
        } else {

            // Two presses within 1500 ms exit. A press at 0 s shows the tip and a press at 1.0 s
            // exits, while a press at 2.0 s finds canExit reset and shows the tip again.
            if (!canExit) {
                canExit = true;
                exitTimer = new Timer();
                exitTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        canExit = false;
                    }
                }, 1500);
                doToast(R.string.exit_tip);
            } else {
                // The pending reset task is cancelled before the process is ended.
                exitTimer.cancel();
                System.exit(0);
                finish();
            }
        }
    }
}

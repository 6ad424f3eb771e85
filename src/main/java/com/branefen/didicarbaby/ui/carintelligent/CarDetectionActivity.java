/*
 * Shows the latest driving score. onCreate inflates the layout and at once calls requestScoreData,
 * which shows a loading dialog the user cannot cancel and sends the score request with this
 * activity as the callback. onSuccess dismisses the dialog and branches on the error code: 0
 * stores the CarbabyScoreEntity and fills the score panel through DataUI, 3000 switches to the
 * no-score panel, and any other code shows the same busy toast as onFailure. Both panels write
 * into the view fields that setUpViews looks up, so those fields must be set before a response is
 * handled.
 */
package com.branefen.didicarbaby.ui.carintelligent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.CarbabyScoreEntity;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseActivity;
import com.branefen.didicarbaby.ui.carbaby.DrivingScoresActivity;
import com.branefen.didicarbaby.ui.widget.CircleBar;
import com.branefen.didicarbaby.ui.widget.CustomProgressDialog;
import com.branefen.didicarbaby.ui.widget.StarView;

public class CarDetectionActivity extends BaseActivity implements RequestResultCallBack , View.OnClickListener{

    private ImageView back;
    private TextView path;
    private TextView nTime,nScore, nTitle, nMileage,nAvgSpeed ,nDriveTime,nrushSpeed ,nbrake ,nswerve ,nSuggest ,alertTx;
    private CircleBar nScoreBar;
    private StarView nstarView;
    private LinearLayout scoreLayout ,noScoreLayout;
    /**
     * Set only by onSuccess on error code 0, and read by DataUI, so it stays null until a
     * successful score response arrives.
     */
    private CarbabyScoreEntity scoreEntity;
    /**
     * Created while the activity is constructed on the main thread, so Runnables posted to it run
     * on the main thread's looper; here it is used to run DataUI.
     */
    private Handler handler = new Handler();
    /**
     * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
     * request gets a fresh dialog.
     */
    private CustomProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_detection);
        requestScoreData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     *  控件初始化
     */
    @Override
    public void setUpViews() {
        back = (ImageView) findViewById(R.id.new_back);
        back.setOnClickListener(this);
        path = (TextView) findViewById(R.id.new_score_path);
        path.setOnClickListener(this);
        nTime = (TextView) findViewById(R.id.newtv_time);
        scoreLayout = (LinearLayout) findViewById(R.id.ll_score_layout);
        noScoreLayout = (LinearLayout) findViewById(R.id.ll_noscore_layout);
        alertTx = (TextView) findViewById(R.id.tv_sc_flag);
        nScoreBar = (CircleBar) findViewById(R.id.newcircle);
        nstarView = (StarView) findViewById(R.id.newsv_score_flags);
        nScore = (TextView) findViewById(R.id.new_tv_drive_score);
        nTitle = (TextView) findViewById(R.id.newtv_content);
        nMileage = (TextView) findViewById(R.id.new_score_mileage);
        nAvgSpeed = (TextView) findViewById(R.id.new_score_avgspeed);
        nDriveTime = (TextView) findViewById(R.id.new_score_drivetime);
        nrushSpeed = (TextView) findViewById(R.id.new_score_rushspeed);
        nbrake = (TextView) findViewById(R.id.new_score_brake);
        nswerve = (TextView) findViewById(R.id.new_score_swerve);
        nSuggest = (TextView) findViewById(R.id.new_score_suggest);
    }

    /**
     * Maps grades 1 to 5 to their driver-level strings. Any other value, such as 0 or 6, falls
     * back to the grade 1 text, so resId is never 0 when setText runs.
     */
    private final void setDriverByGradeIfNeed(TextView view, int grade) {
        int resId = 0;
        switch (grade) {
            case 1:
                resId = R.string.car_bady_first_stat_driver_txt;
                break;

            case 2:
                resId = R.string.car_bady_second_stat_driver_txt;
                break;

            case 3:
                resId = R.string.car_bady_third_stat_driver_txt;
                break;

            case 4:
                resId = R.string.car_bady_four_stat_driver_txt;
                break;

            case 5:
                resId = R.string.car_bady_five_stat_driver_txt;
                break;

            default:
                resId = R.string.car_bady_first_stat_driver_txt;
                break;
        }
        view.setText(resId);
    }

    /**
     * 有评分数据加载
     */
    private void DataUI(){
        scoreLayout.setVisibility(View.VISIBLE);
        noScoreLayout.setVisibility(View.GONE);
        // Shows the period as the begin time, the word 至, then the end time.
        nTime.setText(scoreEntity.getBeginTime() +" 至  " +scoreEntity.getEndTime());
        // The drive score is cast to int, which drops any fraction: 87.9 becomes 87 both in the
        // bar and in the text below.
        nScoreBar.update((int) scoreEntity.getDriveScore(), 1000);//自定义油表
        nScore.setText(String.valueOf((int) scoreEntity.getDriveScore()));
        // The grade arrives as a string and must hold an integer. It is parsed once for the star
        // count and again for the level text.
        nstarView.setStarCount(Integer.valueOf(scoreEntity.getDriveGrade()));
        setDriverByGradeIfNeed(nTitle,Integer.parseInt(scoreEntity.getDriveGrade()));//星级的时候说明驾驶水平的等级
        // The remaining entity values are written to their labels as returned, with no formatting.
        nMileage.setText(scoreEntity.getMileage());
        nAvgSpeed.setText(scoreEntity.getAverageSpeed());
        nDriveTime.setText(scoreEntity.getTotalTime());
        nrushSpeed.setText(scoreEntity.getRushUpNO());
        nbrake.setText(scoreEntity.getRushSlowNO());
        nswerve.setText(scoreEntity.getRushTurnNO());
        nSuggest.setText(scoreEntity.getDriveSkill());
    }

    /**
     * 无评分数据加载
     */
    private void nullDataUI(){
        // Hides the score panel and shows the placeholder panel. The suggestion label still gets
        // the default advice text from resources.
        scoreLayout.setVisibility(View.GONE);
        noScoreLayout.setVisibility(View.VISIBLE);
        nSuggest.setText(getResources().getString(R.string.sugment_content));
        alertTx.setText("开几公里试试吧~");
    }

    /**
     * 请求数据：获取最新评分数据接口
     */
    public void requestScoreData() {
        // The dialog is shown before the request starts, and it is dismissed in both onSuccess and
        // onFailure.
        startProgressDialog();
        HttpRequest http = new HttpRequest();
        http.request(this, Params.get_OBD_Driver_Score_All_Params(), CarbabyScoreEntity.class, this);
    }

    @Override
    public void onSuccess(EntityObject baseEntity, String responseString) {
        stopProgressDialog();
        // Code 0 means a score exists, 3000 leads to the no-score panel, and every other code is
        // reported as a busy system.
        if(baseEntity.getErrorCode() == 0){
            scoreEntity = (CarbabyScoreEntity) baseEntity;
            // DataUI is posted to the handler instead of being called directly, so it runs in a
            // later turn of the main thread's message queue.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DataUI();
                }
            });
        }else if(baseEntity.getErrorCode() == 3000){
            nullDataUI();
        }else {
            doToast("系统忙，请稍后再试~");
        }
    }

    @Override
    public void onFailure(int errorCode, String responseString) {
        // Any request failure gets the same busy toast as an unknown error code, whatever
        // errorCode holds.
        doToast("系统忙，请稍后再试~");
        stopProgressDialog();
    }

    private void startProgressDialog() {
        // An existing dialog is reused only while it is still alive. After stopProgressDialog, the
        // next call builds a new one.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("加载中...");
            // The dialog cannot be cancelled, so the user cannot dismiss the loading state until
            // the request finishes.
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Nulling the field makes a second stop call do nothing.
            progressDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The back arrow closes this screen, and the score-path label opens DrivingScoresActivity
        // on top of it. Other view ids are ignored.
        switch (v.getId()) {
            case R.id.new_back:
                finish();
                break;
            case R.id.new_score_path:
                Intent intent = new Intent(this, DrivingScoresActivity.class);
                startActivity(intent);
                break;
        }
    }
}

/*
 * Shows one shop product's details fetched by id, with a paged banner that scrolls by itself and a
 * buy button whose state depends on how the screen was opened. onCreate reads the intent extras,
 * and setUpViews wires the views and calls getData. The activity's own onSuccess stores the
 * response and runs initData, which fills the text, sets the button and builds the banner through
 * initAdViewPager. Buying runs showBuyPerformDialog, then doBuy with its own callback, then
 * closeDialogDelay, which closes the dialog and, after a success, opens the purchase history. The
 * banner timer in the field is cancelled by stopTimer; each purchase result gets its own one-shot
 * timer.
 */
package com.branefen.didicarbaby.ui.shop;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.adapter.ViewPagerAdapter;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.common.Tools;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.entity.ShopGoodsDetailEntity;
import com.branefen.didicarbaby.entity.ShopGoodsItemEntity;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseActivity;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 商品詳情
 */
public class ShopProductDetail extends BaseActivity implements View.OnClickListener,RequestResultCallBack{

    /**
     * Banner delay and period in milliseconds: the first page change comes 4 s after startScroll,
     * then one every 4 s.
     */
    private static final int TIME_DT = 4000;
    private int id;//商品id
    /**
     * Response of the detail request; only its first result is shown.
     */
    private ShopGoodsDetailEntity result;
    private DisplayImageOptions options;
    private ViewPager adViewPager;
    private Timer timer;
    /**
     * The "from" extra: 1 lets the user buy with points and 2 shows a read-only order status. Any
     * other value leaves the button as setUpViews left it.
     */
    private int dataFrom;
    /**
     * Read only when dataFrom is 2, and used by initData to pick the button text.
     */
    private int orderStatu;
    private Button btnBuy;
    /**
     * First result of the response. It stays null until initData sets it, and doBuy and
     * initAdViewPager both read it.
     */
    private ShopGoodsItemEntity item;
    private LinearLayout docContainer;
    /**
     * Banner pages and their indicator dots, filled together so a page and its dot share an index.
     */
    private List<View> adViewList;
    private List<ImageView> docList;
    /**
     * The latest buy dialog and its message view, written by showBuyPerformDialog and used by the
     * doBuy callbacks and closeBuyDialog.
     */
    private Dialog dialog;
    private TextView dialogMsg;
    private View view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same placeholder shows while loading, for an empty URL and on failure; images are
        // cached in memory and on disk, and the fade-in lasts 0 ms.
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.adver_loading)
        .showImageForEmptyUri(R.drawable.adver_loading)
        .showImageOnFail(R.drawable.adver_loading)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .displayer(new FadeInBitmapDisplayer(0))
        .build();
        // getExtras must not be null here; the "id" extra picks the product that getData requests.
        id = getIntent().getExtras().getInt("id");
        dataFrom = getIntent().getExtras().getInt("from");
        if(dataFrom == 2){
            orderStatu = getIntent().getExtras().getInt("statu");
        }
        setContentView(R.layout.activity_shop_product_detail);
    }

    @Override
    public void setUpViews() {
        ((TextView) findViewById(R.id.titleView)).setText(R.string.shop_pro_detail);
        findViewById(R.id.returnView).setOnClickListener(this);
        btnBuy = (Button)findViewById(R.id.btn_buy);
        // This is the starting button state, off until initData sets it once the detail arrives.
        btnBuy.setBackgroundResource(R.drawable.selector_btn_enalbel);
        btnBuy.setEnabled(false);
        adViewPager = (ViewPager)findViewById(R.id.ad_viewpager);
        docContainer = (LinearLayout)findViewById(R.id.doc_container);
        // Both swipes and the timer's setCurrentItem fire onPageSelected, so the dots follow
        // either kind of page change.
        adViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setCurrentSelectItem(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageScrollStateChanged(int arg0) {}
        });


        // The request starts only after the views are found, because the result handler writes
        // into them.
        getData();
    }


    private void getData(){
        // The loading dialog is closed in onSuccess or onFailure, since this activity is the
        // request callback.
        showLoadingDialog(null);
        RequestParams params = Params.getGoodsDetailParam(id);
        httpRequest(params, ShopGoodsDetailEntity.class, ShopProductDetail.this);
    }


    /**
     * 初始化
     */
    private void initAdViewPager(){
        // item is null when initData found no result; then no adapter is set and no timer starts.
        if(item != null){
            LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            adViewList = new ArrayList<View>();
            docList = new ArrayList<ImageView>();
            List<String> picList = item.getBannerImageList();
            // With a null list the pager gets an empty adapter, but the timer still starts below.
            if(picList != null){
                for(String url : picList){
                    View view = LayoutInflater.from(ShopProductDetail.this).inflate(R.layout.shop_ad_view, null, false);
                    ImageView image = (ImageView)view.findViewById(R.id.ad_image);
                    adViewList.add(view);
                    ImageLoader.getInstance().displayImage(url, image,options);

                    ImageView doc = new ImageView(ShopProductDetail.this);
                    doc.setImageResource(R.drawable.doc_u);
                    // One LayoutParams object is shared by every dot, so all dots get the same 5
                    // px margins.
                    par.setMargins(5, 5, 5, 5);
                    doc.setLayoutParams(par);
                    docList.add(doc);
                    docContainer.addView(doc);
                }
            }

            adViewPager.setAdapter(new ViewPagerAdapter(adViewList));
            startScroll();
        }

    }

    /**
     * 当前item
     * @param position
     */
    private void setCurrentSelectItem(int position){
        // Resets every dot to the unselected image, then marks the one at position; position must
        // be a valid index into docList.
        for(ImageView image : docList){
            image.setImageResource(R.drawable.doc_u);
        }
        docList.get(position).setImageResource(R.drawable.doc_s);
    }

    /**
     * 初始化 数据开始
     */
    private void initData(){

        TextView proCount = (TextView)findViewById(R.id.product_count);
        TextView proIntroduce = (TextView)findViewById(R.id.product_introduce);
        TextView proExchLimit = (TextView)findViewById(R.id.product_trade_terms);
        TextView proTimeLimit = (TextView)findViewById(R.id.product_time_limit);
        TextView goods_icon = (TextView)findViewById(R.id.goods_icon);
        TextView goods_price = (TextView)findViewById(R.id.goods_price);

        // With no response or an empty result list nothing is filled in, and the button keeps its
        // disabled state.
        if(result != null){
            if(result.getResults() != null && result.getResults().size() > 0){
                item = result.getResults().get(0);
                proCount.setText(item.getInvenCount()+"个");
                proIntroduce.setText(item.getProdDesc());
                proExchLimit.setText(item.getTradeTerms());
                // Open time and close time go on two lines, both in the given date pattern.
                proTimeLimit.setText(Tools.getDateByTime("yyyy-MM-dd HH:mm", item.getOpenTime())+"\n"+Tools.getDateByTime("yyyy-MM-dd HH:mm", item.getCloseTime()));
                // The points price is shown as a plain number; the cash price below it is struck
                // through.
                goods_icon.setText(String.valueOf(item.getSalesJifen()));
                goods_price.setText("￥"+item.getProdPrice());
                // Strikes through the cash price, keeping the paint's other flags.
                goods_price.getPaint().setFlags(goods_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);


                // Compares the points price with the local total from IntegralManager. For
                // example, a price of 500 against a total of 300 disables the button with the
                // not-enough-points text, while equal values enable it.
                if(dataFrom == 1){
                    //判断积分是否够
                    if(item.getSalesJifen() > IntegralManager.getInstance().getTotalIntegral()){
                        btnBuy.setEnabled(false);
                        btnBuy.setText(R.string.shop_no_point);
                        btnBuy.setBackgroundResource(R.drawable.selector_btn_enalbel);
                    }else{
                        btnBuy.setEnabled(true);
                        btnBuy.setText(R.string.shop_buy_right_now);
                        btnBuy.setBackgroundResource(R.drawable.selector_shop_bt_bg);
                    }
                }else if(dataFrom == 2){
                    //根据状态
                    btnBuy.setEnabled(false);
                    btnBuy.setBackgroundResource(R.drawable.selector_btn_enalbel);
                    // Statuses 1 to 3 each have their own text. Any other value, including the 0
                    // that getInt returns for a missing extra, uses the statu0 text.
                    if(orderStatu == 1){
                        btnBuy.setText(R.string.shop_pro_statu1);
                    }else if(orderStatu == 2){
                        btnBuy.setText(R.string.shop_pro_statu2);
                    }else if(orderStatu == 3){
                        btnBuy.setText(R.string.shop_pro_statu3);
                    }else{
                        btnBuy.setText(R.string.shop_pro_statu0);
                    }

                }
                //表头
                initAdViewPager();
            }
        }

    }


    /**
     * 商品详情回调
     */
    @Override
    public void onSuccess(EntityObject result, String json) {
        closeLoadingDialog();
        // A non-zero error code only closes the loading dialog; nothing is shown.
        if(result.getErrorCode() == 0){
            if(result instanceof ShopGoodsDetailEntity){
                this.result = (ShopGoodsDetailEntity)result;
                initData();
            }
        }
    }


    /**
     * 获取详情失败。。
     */
    @Override
    public void onFailure(int errorCode, String errorMsg) {
        closeLoadingDialog();
    }

    /**
     * 购买
     */
    public void doBuy(){

        // Relies on item, which initData sets; the buy button is enabled only on that path.
        RequestParams params = Params.getSubmitGoodsParam(item.getId(), item.getProdCode());
        httpRequest(params, EntityObject.class, new RequestResultCallBack() {

            @Override
            public void onSuccess(EntityObject result, String json) {
                // On success the local points total drops by the price without a new request, e.g.
                // 1200 - 500 = 700; closeDialogDelay(true) then leaves for the history.
                if(result.getErrorCode() == 0){
                    //兑换成功
                    dialogMsg.setText(R.string.shop_buy_sucess);
                    //修改本地化积分
                    IntegralManager mgr = IntegralManager.getInstance();
                    mgr.setTotalIntegral(mgr.getTotalIntegral() - item.getSalesJifen());
                    closeDialogDelay(true);
                }else{
                    // The server's message stays visible until the delayed close, and the user
                    // stays on this screen.
                    dialogMsg.setText(result.getMsg());
                    closeDialogDelay(false);
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                dialogMsg.setText(errorMsg);
                closeDialogDelay(false);
            }
        });
    }

    /**
     * 延迟关闭对话框
     */
    private void closeDialogDelay(final boolean ok){

        // A one-shot timer, separate from the auto-scroll timer field. After 1500 ms it moves to
        // the UI thread, because TimerTask runs on the timer's own thread, and ends that thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Cancelling inside the task lets this run finish and ends the timer's thread
                // after it.
                timer.cancel();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        closeBuyDialog();
                        // Only a successful purchase leaves this screen: it opens
                        // ShopBuyHistoryListActivity and finishes this activity.
                        if(ok){
                            startActivity(ShopBuyHistoryListActivity.class);
                            finish();
                        }

                    }
                });
            }
        }, 1500);
    }

    /**
     * 显示对话框即操作
     */
    public void showBuyPerformDialog(View v) {
        uploadEvent("event_exchange");

        // Each call builds a new Dialog, and the fields point to the newest one.
        dialog = new Dialog(this, R.style.Dialog_Style);
        view = LayoutInflater.from(this)
                .inflate(R.layout.common_dialog_layout, null);
        dialogMsg = (TextView) view.findViewById(R.id.dialog_msg);
        view.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogMsg.setText(R.string.shop_buying_msg);
                // The buttons are hidden (INVISIBLE keeps their space) so the request cannot be
                // sent twice or cancelled while it runs.
                view.findViewById(R.id.buttons).setVisibility(View.INVISIBLE);
                doBuy();
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.setContentView(view);
        // The back key cannot close the dialog; only cancel or closeDialogDelay dismisses it.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 关闭对话框
     */
    private void closeBuyDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnView:
                // Stops the banner timer before leaving; onDestroy calls stopTimer as well.
                this.stopTimer();
                finish();
                break;

            default:
                break;
        }

    }


    @Override
    protected void onDestroy() {
        this.stopTimer();
        super.onDestroy();
    }


    /**
     * 开启计时器
     */
    private void startScroll() {
        // The null check lets only one banner timer be made, even if initAdViewPager runs again.
        if(timer == null){
            timer = new Timer();
            timer.schedule(new TimerTask() {
                int currentIndex;
                @Override
                public void run() {
                    // Runs on the timer thread. It wraps from the last page to 0 and otherwise
                    // adds 1, so with 3 pages index 2 goes to 0. The page change itself is posted
                    // to the UI thread.
                    currentIndex = adViewPager.getCurrentItem();
                    if(currentIndex == adViewList.size() - 1){
                        currentIndex = 0;
                    }else{
                        currentIndex++;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adViewPager.setCurrentItem(currentIndex, true);
                        }
                    });
                }
            }, TIME_DT, TIME_DT);
        }
    }

    /**
     * 停止计时器
     */
    private void stopTimer() {
        // cancel stops later runs but leaves the field non-null, so startScroll will not create a
        // new timer afterwards.
        if (timer != null) {
            timer.cancel();
        }
    }


}

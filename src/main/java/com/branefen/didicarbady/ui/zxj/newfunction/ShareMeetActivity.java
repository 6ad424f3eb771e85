/*
 * Shows the car's last reported position on a map and, on request, shares a server-made link to
 * it. Both server calls use this activity as their callback, so onSuccess checks the error code
 * and then tells the replies apart by entity type. The position reply draws a single marker and
 * centres the camera on it; the share reply builds a plain-text send intent and opens a chooser.
 * The MapView is forwarded the activity's lifecycle calls so it can draw and save its state.
 */
package com.branefen.didicarbady.ui.zxj.newfunction;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.branefen.bst.R;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.CarbabyLocationEntity;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.entity.SharePositionEntity;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseActivity;

/**
 * 分享实时位置: shows where the car is and invites friends to follow it live. The server makes
 * the link friends open; it is sent through any app that shares text (SMS, QQ, WeChat...).
 */
public class ShareMeetActivity extends BaseActivity implements View.OnClickListener, RequestResultCallBack {
    private MapView mapView;
    private AMap amap;
    private TextView positionTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_meet);
        // mapView is assigned only in setUpViews, so the views must already be set up at this
        // point. The saved state is passed on so the map can restore itself.
        mapView.onCreate(savedInstanceState);
        amap = mapView.getMap();
        amap.getUiSettings().setZoomControlsEnabled(false);
        requestCarPosition();
    }

    @Override
    public void setUpViews() {
        findViewById(R.id.returnView).setOnClickListener(this);
        ((TextView) findViewById(R.id.titleView)).setText("分享实时位置");
        mapView = (MapView) findViewById(R.id.share_map);
        positionTime = (TextView) findViewById(R.id.tv_position_time);
        findViewById(R.id.btn_invite).setOnClickListener(this);
    }

    private void requestCarPosition() {
        showLoadingDialog(null);
        new HttpRequest().request(this, Params.getPoiParams(2), CarbabyLocationEntity.class, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnView:
                finish();
                break;
            case R.id.btn_invite:
                // Whichever callback answers closes this dialog.
                showLoadingDialog(null);
                new HttpRequest().request(this, Params.getSharePositionParam(), SharePositionEntity.class, this);
                break;
            default:
                break;
        }
    }

    /**
     * Both replies come here and are told apart by their type.
     */
    @Override
    public void onSuccess(EntityObject result, String json) {
        closeLoadingDialog();
        // An error code stops both reply types, so a failed reply shows neither the marker nor the
        // share sheet.
        if (result.getErrorCode() != 0) {
            doToast(result.getMsg());
        } else if (result instanceof CarbabyLocationEntity) {
            showCar(((CarbabyLocationEntity) result).getPoi());
        } else if (result instanceof SharePositionEntity) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, "我的爱车实时位置：" + ((SharePositionEntity) result).getShareUrl());
            // The chooser makes the user pick the target app each time instead of using a saved
            // default.
            startActivity(Intent.createChooser(send, "分享实时位置"));
        }
    }

    /** A position of 0,0 means the car has reported none. */
    private void showCar(CarbabyLocationEntity.Poi poi) {
        // A null poi is treated like 0,0: the placeholder text is shown and no marker is drawn.
        if (poi == null || (poi.getMaplat() == 0 && poi.getMaplon() == 0)) {
            positionTime.setText(R.string.obd_addr_null);
            return;
        }
        LatLng car = new LatLng(poi.getMaplat(), poi.getMaplon());
        // The marker icon is rendered from this inflated layout with the car image set on it.
        View markerView = LayoutInflater.from(this).inflate(R.layout.maker_view, null);
        ((ImageView) markerView.findViewById(R.id.marker_image)).setImageResource(R.drawable.ic_location_car);
        // Clearing first keeps a single car marker if the position is shown again.
        amap.clear();
        amap.addMarker(new MarkerOptions().position(car).icon(BitmapDescriptorFactory.fromView(markerView)));
        amap.moveCamera(CameraUpdateFactory.newLatLngZoom(car, 15));
        positionTime.setText(poi.getStorageTime());
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        closeLoadingDialog();
        doToast(errorMsg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The map view is torn down before the activity's own teardown, the reverse of the order
        // used in onCreate.
        mapView.onDestroy();
        super.onDestroy();
    }
}

/*
 * Lists the photos the car unit has taken and lets the user ask it for a new one. onCreate starts
 * a fetch; on success the shared photos list is replaced in place, PhotoAdapter redraws from it,
 * and a placeholder text shows when it is empty. Tapping the camera button disables it while the
 * photograph request runs and re-enables it on any reply. On an error code of 0 the list is
 * fetched again. Views are wired in setUpViews, which must have run before a reply is handled,
 * since the callbacks use adapter and noPhoto.
 */
package com.branefen.didicarbady.ui.zxj.newfunction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.CarPhotoEntity;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 远程看车: the photos the car unit has taken, newest first, and a button that asks it to take a
 * new one. Opened from an "edog" push (no extras), so it may be the root of its task.
 */
public class LookDistanceCarActivity extends BaseActivity implements View.OnClickListener {
    private ImageView photograph; // 拍照按钮
    private TextView noPhoto;
    /**
     * Backing list for PhotoAdapter. It is cleared and refilled rather than replaced, so the
     * adapter keeps reading the same object.
     */
    private List<CarPhotoEntity.Photo> photos = new ArrayList<CarPhotoEntity.Photo>();
    private PhotoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_distance_car);
        // The reply callbacks touch adapter and noPhoto, which only setUpViews assigns, so those
        // views must be set up before a reply can arrive.
        requestPhotos();
    }

    @Override
    public void setUpViews() {
        findViewById(R.id.returnView).setOnClickListener(this);
        ((TextView) findViewById(R.id.titleView)).setText("远程看车");
        photograph = (ImageView) findViewById(R.id.iv_photograph);
        photograph.setOnClickListener(this);
        noPhoto = (TextView) findViewById(R.id.tv_no_photo);
        adapter = new PhotoAdapter();
        ((ListView) findViewById(R.id.lv_car_photo)).setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnView:
                finish();
                break;
            case R.id.iv_photograph:
                requestPhotograph();
                break;
            default:
                break;
        }
    }

    private void requestPhotos() {
        // The loading dialog stays up until one of the two callbacks closes it.
        showLoadingDialog(null);
        new HttpRequest().request(this, Params.getRemoteCarPhotoParam(), CarPhotoEntity.class, new RequestResultCallBack() {
            @Override
            public void onSuccess(EntityObject result, String json) {
                closeLoadingDialog();
                // A non-zero error code leaves the current list and placeholder state untouched.
                if (result.getErrorCode() != 0) {
                    doToast(result.getMsg());
                    return;
                }
                List<CarPhotoEntity.Photo> list = ((CarPhotoEntity) result).getList();
                // Replacing rather than appending means a refetch after a new photograph shows no
                // duplicates. A null list from the server leaves it empty.
                photos.clear();
                if (list != null) {
                    photos.addAll(list);
                }
                adapter.notifyDataSetChanged();
                // Visible only when the reply held no photos, for example a null or empty list.
                noPhoto.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                closeLoadingDialog();
                doToast(errorMsg);
            }
        });
    }

    /**
     * The lit icon shows a request on its way, and further taps wait for it. Once the car unit has
     * the request, the list is fetched again.
     */
    private void requestPhotograph() {
        photograph.setEnabled(false);
        photograph.setImageResource(R.drawable.yuanche_photograph_icon_light);
        new HttpRequest().request(this, Params.getRequestPhotographParam(), EntityObject.class, new RequestResultCallBack() {
            @Override
            public void onSuccess(EntityObject result, String json) {
                // The button is re-enabled before the error code is checked, so it comes back even
                // when the server refuses the request.
                photographDone();
                if (result.getErrorCode() == 0) {
                    doToast("已通知车机拍照");
                    requestPhotos();
                } else {
                    doToast(result.getMsg());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                photographDone();
                doToast(errorMsg);
            }
        });
    }

    private void photographDone() {
        photograph.setEnabled(true);
        photograph.setImageResource(R.drawable.yuanche_photograph_icon);
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated once and then reused through convertView. Text and image are
                // set on every call so that a recycled row shows the current photo.
                convertView = LayoutInflater.from(LookDistanceCarActivity.this).inflate(R.layout.look_car_photo_item, parent, false);
            }
            CarPhotoEntity.Photo photo = photos.get(position);
            ((TextView) convertView.findViewById(R.id.tv_photo_time)).setText(photo.getTime());
            ImageLoader.getInstance().displayImage(photo.getUrl(), (ImageView) convertView.findViewById(R.id.iv_car_photo));
            return convertView;
        }
    }
}

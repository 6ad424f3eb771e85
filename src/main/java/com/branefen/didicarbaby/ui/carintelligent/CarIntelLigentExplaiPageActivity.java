/*
 * Shows an explanation image for the feature chosen by the "typeId" extra. Types "7" and "2" get a
 * title and picture with a working back button. Type "1" shows the OBD installation picture, hides
 * and disables the back button, blocks the hardware back key and offers a single start button,
 * whose target depends on the "entrance" extra. The decoded bitmap is kept in a field so that
 * onDestroy can recycle it.
 */
package com.branefen.didicarbaby.ui.carintelligent;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.ui.BaseActivity;
import com.branefen.didicarbaby.ui.MainActivity;

public class CarIntelLigentExplaiPageActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img, back;
    private TextView title;
    /**
     * Decoded in initUI and recycled in onDestroy. It stays null for a typeId other than 1, 2 or
     * 7, so the image view is then given null.
     */
    private Bitmap bmp;
    private String typeId, entrance;
    private TextView submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_intel_ligent_explai_page);
        // Both extras are read without null checks. typeId must be present because initUI compares
        // it with equals, and entrance must be present for type 1 once the start button is
        // pressed.
        typeId = getIntent().getExtras().getString("typeId");
        entrance = getIntent().getExtras().getString("entrance");
        initUI();
    }

    private void initUI() {
        back = (ImageView) findViewById(R.id.returnView);
        title = (TextView) findViewById(R.id.titleView);
        img = (ImageView) findViewById(R.id.imageView1);
        submit = (TextView) findViewById(R.id.textview1);
        back.setOnClickListener(this);
        if (typeId.equals("7")) {
            title.setText("智能钥匙");
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.a_key_explain);
        } else if (typeId.equals("2")) {
            title.setText("云导航");
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.a_nav_explain);
        } else if (typeId.equals("1")) {
            // For type 1 the back arrow is hidden and disabled, and onKeyDown swallows the back
            // key, so the start button is the only way out.
            back.setVisibility(View.INVISIBLE);
            back.setEnabled(false);
            title.setText("OBD安装说明");
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.a_obd_explain);
            submit.setText("开始体验");
            submit.setVisibility(View.VISIBLE);
            submit.setOnClickListener(this);
        }
        img.setImageBitmap(bmp);
    }

    @Override
    public void setUpViews() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.textview1:
            if (typeId.equals("1")) {

                // From the "main" entrance the screen just closes, returning to the screen below
                // it. Otherwise MainActivity is started first and then this screen finishes.
                if (entrance.equals("main"))
                    finish();
                else {
                    Intent mainIntent = new Intent(this, MainActivity.class);
                    startActivity(mainIntent);
                    finish();
                }
            } else if (typeId.equals("2")) {
            }
            break;
        case R.id.returnView:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key for type 1. Every other type and key gets the
            // default handling.
            if (typeId.equals("1")) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Recycling frees the bitmap's pixel memory, and the isRecycled check keeps it from being
        // recycled twice.
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
            bmp = null;
        }
        removeFromActivityManager();
        super.onDestroy();
    }
}

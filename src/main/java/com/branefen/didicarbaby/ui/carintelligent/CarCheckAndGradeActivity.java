/*
 * Hosts a single CarbabyFragment. onCreate inflates the layout. initFragment then creates the
 * fragment, adds it to the car_il_fragment container under the tag "TAG_SERVICE" and commits. Only
 * after that is the same tag selected as the current fragment.
 */
package com.branefen.didicarbaby.ui.carintelligent;

import android.os.Bundle;

import com.branefen.bst.R;
import com.branefen.didicarbaby.ui.BaseFragmentActivity;
import com.branefen.didicarbaby.ui.carbaby.CarbabyFragment;

public class CarCheckAndGradeActivity extends BaseFragmentActivity {

    private CarbabyFragment checkAndGrade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_check_and_grade);
        initFragment();
        // The tag must match the one used in initFragment. The add must come first so that the tag
        // already names a fragment.
        setCurrentFragmentByTag("TAG_SERVICE");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initFragment(){
        checkAndGrade = new CarbabyFragment();
        addFragment(R.id.car_il_fragment, checkAndGrade, "TAG_SERVICE");
        commit();
    }

    @Override
    public void setUpViews() {

    }
}

/*
 * A composite view that inflates a layout with five star images and a text line. setStarCount
 * lights the first count stars and picks a grade sentence for that count. setDriveGrade replaces
 * that sentence with any given text.
 */
package com.branefen.didicarbaby.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branefen.bst.R;

public class StarView extends LinearLayout {


    /**
     * Slots 0 to 4 hold iv_star_1 to iv_star_5, filled by setUpViews.
     */
    private final ImageView[] stars = new ImageView[5];

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation has to come before setUpViews, since the lookups search the newly added
        // children.
        inflate(context, R.layout.layout_starview, this);
        setUpViews();
    }

    public StarView(Context context) {
        this(context, null);
    }

    private TextView tv_star_info;
    private ImageView mIvStar1;
    private ImageView mIvStar2;
    private ImageView mIvStar3;
    private ImageView mIvStar4;
    private ImageView mIvStar5;
    private TextView mTvCarScore;
    private LinearLayout mLLScoreBg;
    private LinearLayout mLLScoreFlag;

    /**
     * The stars array is filled in id order so setStarCount can address star i as stars[i - 1].
     */
    private void setUpViews() {
        tv_star_info = (TextView) findViewById(R.id.tv_star_info);
        mIvStar1 = (ImageView) findViewById(R.id.iv_star_1);
        mIvStar2 = (ImageView) findViewById(R.id.iv_star_2);
        mIvStar3 = (ImageView) findViewById(R.id.iv_star_3);
        mIvStar4 = (ImageView) findViewById(R.id.iv_star_4);
        mIvStar5 = (ImageView) findViewById(R.id.iv_star_5);
        mLLScoreBg = (LinearLayout) findViewById(R.id.ll_look_score);
        mLLScoreFlag = (LinearLayout) findViewById(R.id.ll_score_flag);
        stars[0] = mIvStar1;
        stars[1] = mIvStar2;
        stars[2] = mIvStar3;
        stars[3] = mIvStar4;
        stars[4] = mIvStar5;
    }

    /**
     * Star i, for i from 1 to 5, is lit when i <= count. A count of 3 lights stars 1 to 3, a count
     * of 0 or less lights none, and a count above 5 lights all five.
     */
    public void setStarCount(int count) {
        for (int i = 1; i <= 5; i++) {
            if (i <= count) {
                stars[i - 1].setImageResource(R.drawable.ic_star_light);
            } else {
                stars[i - 1].setImageResource(R.drawable.ic_star_normal);
            }
        }
        setDriverByGradeIfNeed(count);
    }

    /**
     * Grades 1 to 5 each map to their own string; any other value, such as 0 or 6, falls back to
     * the first-grade text.
     */
    private void setDriverByGradeIfNeed(int grade) {
        int resId;
        switch (grade) {
            case 1: {
                resId = R.string.car_bady_first_stat_driver_txt;
                break;
            }
            case 2: {
                resId = R.string.car_bady_second_stat_driver_txt;
                break;
            }
            case 3: {
                resId = R.string.car_bady_third_stat_driver_txt;
                break;
            }
            case 4: {
                resId = R.string.car_bady_four_stat_driver_txt;
                break;
            }
            case 5: {
                resId = R.string.car_bady_five_stat_driver_txt;
                break;
            }
            default:
                resId = R.string.car_bady_first_stat_driver_txt;
                break;
        }
        tv_star_info.setText(resId);
    }

    /**
     * Overrides the grade text directly; a later setStarCount call replaces it again.
     */
    public void setDriveGrade(String gradeMes){
        tv_star_info.setText(gradeMes);
    }
}

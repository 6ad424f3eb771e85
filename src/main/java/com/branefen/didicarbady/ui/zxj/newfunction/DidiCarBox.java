/*
 * Same guide screen with its own title and three images. Only the two hook methods differ from the
 * parent.
 */
package com.branefen.didicarbady.ui.zxj.newfunction;

import com.branefen.bst.R;

/**
 * @des 驾宝盒子
 */
public class DidiCarBox extends BdXingCheJlActivity {

    @Override
    public void setTitle() {
        tvTitle.setText("驾宝盒子");
    }

    @Override
    public void setImgData() {
        imageResIDs = new int[]{R.drawable.jb_page_3, R.drawable.jb_page_1, R.drawable.jb_page_2};
    }
}

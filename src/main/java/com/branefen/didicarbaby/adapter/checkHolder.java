/*
 * Caches a row's image and three text views so they are looked up only once.
 */
package com.branefen.didicarbaby.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class checkHolder {
    ImageView carImgPro;
    TextView  carTextName;
    TextView  carCheckYC;
    TextView  carCheckYN;
}

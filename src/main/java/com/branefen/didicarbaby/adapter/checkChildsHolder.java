/*
 * Caches the single TextView of a child row for view recycling.
 */
package com.branefen.didicarbaby.adapter;

import android.widget.TextView;

class checkChildsHolder {
    TextView carCheckChild;
}

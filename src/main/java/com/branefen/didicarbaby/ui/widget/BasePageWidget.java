/*
 * Base for page widgets; getView returns null unless a subclass overrides it.
 */
package com.branefen.didicarbaby.ui.widget;

import android.view.View;

public abstract class BasePageWidget {
	public View getView() {
		return null;
	}

}

/* Stands in for the xUtils 2 enum BitmapLoadFrom: where a loaded bitmap came from. The stand-in keeps
   no cache, so every bitmap comes from its URI. */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	URI
}

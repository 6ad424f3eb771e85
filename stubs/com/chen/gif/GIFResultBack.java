/* Stands in for the GIFResultBack interface of the com.chen.gif view library: told when a GIF has
   played to its end. */
package com.chen.gif;

public interface GIFResultBack {

	void callbackResult();
}

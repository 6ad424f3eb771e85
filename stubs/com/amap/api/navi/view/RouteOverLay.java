/* Stands in for the AMap Navi SDK class RouteOverLay. The app only declares a field of this type,
   so no member is needed. */
package com.amap.api.navi.view;

public class RouteOverLay {
}

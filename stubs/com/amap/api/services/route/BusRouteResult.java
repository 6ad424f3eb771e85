/* Stands in for the AMap Search SDK class BusRouteResult. The app only receives it in an empty
   callback and never asks for a bus route, so no member is needed. */
package com.amap.api.services.route;

public class BusRouteResult {
}

/* Stands in for the AMap Search SDK class DriveRouteResult. The app only receives it in an empty
   callback and never asks for a drive route, so no member is needed. */
package com.amap.api.services.route;

public class DriveRouteResult {
}

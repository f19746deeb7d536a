/*
 * Plans a route for the web page in an installed map app. mapRoutePlan reads the origin and
 * destination coordinates, names and a travel mode from the JSON arguments and rejects missing
 * coordinates. It then builds a Baidu Map deep link with the input taken as bd09ll coordinates
 * and, if AMap is installed, an AMap link from points converted by baiduToGaoDe. Finally it shows
 * a chooser dialog whose selection launches the matching prebuilt URI. baiduToGaoDe returns (0,0)
 * on any failure, which mapRoutePlan treats as a failed conversion.
 */
package com.alvenex.zhangjinggao.jsapi;

import app.dialog.MapAppDialog;
import app.util.AppInstallChecker;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.alvenex.zhangjinggao.dsbridge.CompletionHandler;
import com.alvenex.zhangjinggao.dsbridge.DWebView;
import com.alvenex.zhangjinggao.view.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MapApi {
    private BaseActivity activity;
    private DWebView webView;

    public MapApi(BaseActivity activity, DWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Converts a Baidu coordinate to AMap's system with the AMap CoordinateConverter. Any
     * exception yields DPoint(0,0), so callers test for zero to detect failure, and a point with a
     * zero latitude or longitude looks the same as a failure.
     */
    public static DPoint baiduToGaoDe(BaseActivity activity, double lat, double lng) {
        try {
            CoordinateConverter converter = new CoordinateConverter(activity);
            converter.from(CoordinateConverter.CoordType.BAIDU);
            converter.coord(new DPoint(lat, lng));
            DPoint result = converter.convert();
            return result;// 转换后的高德经纬度
        } catch (Exception e) {
            Log.d("zzz", "baiduToGaoDe: 转换错误" + e.getMessage());
            e.printStackTrace();
            return new DPoint(0.0, 0.0);// 转换失败时返回默认坐标
        }
    }


    @JavascriptInterface
    public void mapRoutePlan(Object object, final CompletionHandler handler) {
        try {
            // Expects {"args":{...}} with origin_latitude, origin_longitude, origin_name,
            // destination_latitude, destination_longitude, destination_name and mode. Absent keys
            // keep 0 or "", and a non-numeric value throws JSONException.
            JSONObject argObj = (JSONObject) object;
            JSONObject argsObj = (JSONObject) argObj.get("args");
            double originLatitude = 0;
            double originLongitude = 0;
            String originName = "";
            String destinationName = "";
            double destinationLongitude = 0;
            double destinationLatitude = 0;
            int mode = 0;

            if (argsObj.has("origin_latitude")) {
                originLatitude = argsObj.getDouble("origin_latitude");
            }

            if (argsObj.has("origin_longitude")) {
                originLongitude = argsObj.getDouble("origin_longitude");
            }

            if (argsObj.has("origin_name")) {
                originName = argsObj.getString("origin_name");
            }
            if (argsObj.has("destination_name")) {
                destinationName = argsObj.getString("destination_name");
            }
            if (argsObj.has("destination_longitude")) {
                destinationLongitude = argsObj.getDouble("destination_longitude");
            }
            if (argsObj.has("destination_latitude")) {
                destinationLatitude = argsObj.getDouble("destination_latitude");
            }

            if (argsObj.has("mode")) {
                mode = argsObj.getInt("mode");
            }

            // A zero in either coordinate counts as missing. The origin is checked before the
            // destination, so at most one of the two errors is reported.
            if (originLongitude == 0 || originLatitude == 0) {
                activity.handleOriginLatLongMissCallBack(handler);
            } else {
                if (destinationLongitude == 0 || destinationLatitude == 0) {
                    activity.handleDestinationLatLongMissCallBack(handler);
                } else {
                    String origin = originLatitude + "," + originLongitude;
                    if (!originName.isEmpty()) {
                        // With a name, for example "Home" at 39.9,116.4, the origin becomes
                        // "name:Home|latlng:39.9,116.4"; without a name it is just "39.9,116.4".
                        origin = "name:" + Uri.encode(originName) + "|" + "latlng:" + originLatitude + "," + originLongitude;
                    }

                    String destination = destinationLatitude + "," + destinationLongitude;
                    if (!destinationName.isEmpty()) {
                        destination = "name:" + Uri.encode(destinationName) + "|" + "latlng:" + destinationLatitude + "," + destinationLongitude;
                    }

                    String baiduMapUri = "";
                    if (AppInstallChecker.isBaiduMapInstalled(activity)) {
                        String route_plan = "driving";
                        // Mode 1 maps to transit, 2 to walking and 3 to riding; 0 or any other
                        // value keeps driving.
                        switch (mode) {
                            case 1:
                                route_plan = "transit";
                                break;
                            case 2:
                                route_plan = "walking";
                                break;
                            case 3:
                                route_plan = "riding";
                                break;
                        }
                        baiduMapUri = "baidumap://map/direction?origin=" + origin + "&destination=" + destination + "&coord_type=bd09ll&mode=" + route_plan + "&index=0&target=1&src=andr.example.app";
                        Log.d("zzz", "mapRoutePlan: " + baiduMapUri);
                    }

                    String amapUri = "";
                    if (AppInstallChecker.isAmapInstalled(activity)) {
                        // Both points must convert. If either fails, the conversion-failure
                        // callback is sent and the method returns before the success callback and
                        // the dialog.
                        DPoint amapOrigin = baiduToGaoDe(activity, originLatitude, originLongitude);
                        if (amapOrigin.getLongitude() == 0 || amapOrigin.getLatitude() == 0) {
                            activity.handleCoordinateConvertFailCallBack(handler);
                            return;
                        }

                        DPoint amapDestination = baiduToGaoDe(activity, destinationLatitude, destinationLongitude);
                        if (amapDestination.getLongitude() == 0 || amapDestination.getLatitude() == 0) {
                            activity.handleCoordinateConvertFailCallBack(handler);
                            return;
                        }

                        // Unlike the Baidu link, the mode number is passed unchanged as t, and
                        // both names are URI-encoded even when they are empty.
                        amapUri = "amapuri://route/plan/?sid=&slat=" + amapOrigin.getLatitude() + "&slon=" + amapOrigin.getLongitude() + "&sname=" + Uri.encode(originName) + "&did=&dlat=" + amapDestination.getLatitude() + "&dlon=" + amapDestination.getLongitude() + "&dname=" + Uri.encode(destinationName) + "&dev=0&t=" + mode;
                        Log.d("zzz", "mapRoutePlan: " + amapUri);
                    }

                    // Copies into effectively final locals, because Java lets the chooser lambda
                    // capture only variables that are never reassigned.
                    String finalBaiduMapUri = baiduMapUri;
                    String finalAmapUri = amapUri;
                    // Success is reported before the user picks an app.
                    activity.handlerSuccessCallBack(handler);
                    // 100: 高德地图, 200: 百度地图
                    MapAppDialog.showMapChooser(activity, type -> {
                        // The dialog's callback type selects which prebuilt URI to launch; any
                        // other value launches nothing, and the second argument dismisses the
                        // dialog it is given.
                        switch (type) {
                            case 100:
                                Intent intent = new Intent();
                                intent.setData(Uri.parse(finalAmapUri));
                                activity.startActivity(intent);
                                break;
                            case 200:
                                Intent baiduIntent = new Intent();
                                baiduIntent.setData(Uri.parse(finalBaiduMapUri));
                                activity.startActivity(baiduIntent);
                                break;
                        }
                    }, DialogInterface::dismiss);
                }
            }

        } catch (
                JSONException e) {
            activity.handlerJsonException(handler, e);
            e.printStackTrace();
        }
    }
}

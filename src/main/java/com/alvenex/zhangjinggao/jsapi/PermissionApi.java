/*
 * Bridge methods that check or request a runtime permission group named by args.authType, with
 * PermissionChecker deciding which Android permissions that name maps to. Results are pushed to
 * the page by calling its JavaScript handler "isGranted", not through the CompletionHandler.
 * checkAuth uses the handler only for JSON errors. showAuthGuide answers true and success right
 * away when the permission is already granted. Otherwise it starts the request, plus the JPush
 * notification prompt for "NOTIFICATION", and this class does not report the result of that
 * request.
 */
package com.alvenex.zhangjinggao.jsapi;

import app.util.PermissionChecker;

import android.webkit.JavascriptInterface;

import cn.jpush.android.api.JPushInterface;

import com.alvenex.zhangjinggao.dsbridge.CompletionHandler;
import com.alvenex.zhangjinggao.dsbridge.DWebView;
import com.alvenex.zhangjinggao.dsbridge.OnReturnValue;
import com.alvenex.zhangjinggao.view.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PermissionApi
{
    
    private BaseActivity activity;
    private DWebView webView;
    public PermissionApi(BaseActivity activity , DWebView webView)
    {
        this. activity = activity;
        this. webView = webView;
        
    }

    @JavascriptInterface
    // 检查权限
    public void checkAuth(Object msg, final CompletionHandler<String> handler){
        PermissionChecker permissionChecker = new PermissionChecker(activity);
        String authType;
        try
        {
            JSONObject jsonObj = (JSONObject) ((JSONObject) msg).get("args");
            // Without an "authType" field, null is passed on to PermissionChecker unchanged.
            authType = null;
            if( jsonObj.has("authType")){
                authType = jsonObj.getString("authType");
            }
            boolean isGranted = permissionChecker.hasPermissions(activity,authType);
            // Sends the boolean as the single argument of the page's "isGranted" handler; the
            // page's return value is ignored.
            webView.callHandler("isGranted", new Object[]{isGranted}, new OnReturnValue<String>() {
                @Override
                public void onValue(String retValue) {

                }
            });;
        }
        catch (JSONException e)
        {
            activity.handlerJsonException(handler,e);
        }

    }
    @JavascriptInterface
    public  void showAuthGuide(Object msg, final CompletionHandler<String> handler)
    {
        String authType;
        PermissionChecker permissionChecker = new PermissionChecker(activity);
        try
        {
            JSONObject jsonObj = (JSONObject) ((JSONObject) msg).get("args");
            authType = null;
            if( jsonObj.has("authType")){
                authType = jsonObj.getString("authType");
            }
            boolean isGranted = permissionChecker.hasPermissions(activity,authType);
            int requestCode = 0X11111;
            if(isGranted){
                // Already granted: the page gets isGranted(true) and a success reply, and no
                // request is made.
                webView.callHandler("isGranted", new Object[]{true}, new OnReturnValue<String>() {
                    @Override
                    public void onValue(String retValue) {

                    }
                });
                activity.handlerSuccessCallBack(handler);
                return;
            } else{
                if(authType.equals("NOTIFICATION")){
                    // For notifications, JPush's own permission prompt is also triggered before
                    // the generic request.
                    JPushInterface.requestRequiredPermission(activity);
                }
                // Starts the system request; the grant result goes to the activity's permission
                // callback under this request code.
                permissionChecker.requestPermissions(activity, authType,requestCode);
            }
        }
        catch (JSONException e)
        {
            activity.handlerJsonException(handler,e);
        }

    }
    
}

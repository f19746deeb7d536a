/*
 * Bridge methods for user feedback (toast, loading dialog, confirmation dialog, vibration) and for
 * setting or deleting the JPush alias. Each JSON method reads optional fields from msg.args, falls
 * back to defaults, performs the action and answers success; JSON errors go to
 * handlerJsonException. The user's choice in the confirmation dialog is not returned through the
 * handler. Instead, the page's JavaScript handler "getSelectResult" is called with [1, right
 * button name] or [0, left button name]. Loading-dialog work is posted to the UI thread because
 * bridge calls arrive on another thread.
 */
package com.alvenex.zhangjinggao.jsapi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alvenex.zhangjinggao.dsbridge.CompletionHandler;
import com.alvenex.zhangjinggao.dsbridge.DWebView;
import com.alvenex.zhangjinggao.dsbridge.OnReturnValue;
import com.alvenex.zhangjinggao.view.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationApi {

    private BaseActivity activity;
    private DWebView webView;
    /**
     * Holds the confirmation dialog from the latest showDialog call; each call replaces it.
     */
    private AlertDialog alertDialog;
    public NotificationApi(BaseActivity activity , DWebView webView)
    {
        this. activity = activity;
        this. webView = webView;

    }

    @JavascriptInterface
    public  void deleteJPUSHAlias(Object msg, CompletionHandler<String> handler){
        // Time-based sequence as MMddHHmm, at most 12312359, so it always fits in an int.
        int sequence = Integer.parseInt(new SimpleDateFormat("MMddHHmm").format(new Date()));
        JPushInterface.deleteAlias(activity,sequence);//删除极光推送别名
    }
    @JavascriptInterface
    public  void dismissLoadingDialog(Object msg, final CompletionHandler<String> handler){
        activity.handlerSuccessCallBack(handler);
        activity.dismissDialog();
    }
    @JavascriptInterface
    public  void setJPUSHAlias(Object msg, final CompletionHandler<String> handler){
        try {
            JSONObject jsonObj= (JSONObject)((JSONObject) msg).get("args");
            // Without an "alias" field, the empty default is what gets passed to setAlias.
            String alias = "";
            if( jsonObj.has("alias"))
                alias= jsonObj.getString("alias");
            int sequence = Integer.parseInt(new SimpleDateFormat("MMddHHmm").format(new Date()));
            // Uses the application context so that JPush does not hold on to the activity.
            JPushInterface.setAlias(activity.getApplicationContext(),sequence,alias);
            activity.handlerSuccessCallBack(handler);
            Log.i("JPushInterface NNNNNNNN","---------alias------------:"+alias);
            Log.i("JPushInterface NNNNNNNN","---------regid------------:"+ JPushInterface.getRegistrationID(activity.getApplicationContext()));
        } catch (JSONException e) {
            Log.i("JPushInterface NNNNNNNN","setJPUSHAlias:"+e.getMessage());
            activity.handlerJsonException(handler,e);
            e.printStackTrace();
        }
    }
    @JavascriptInterface
    public  void  showLoadingDialog(Object msg, final CompletionHandler<String> handler){
        try {
            JSONObject jsonObj= (JSONObject)((JSONObject) msg).get("args");
            String content;
            if( jsonObj.has("content"))
                content= jsonObj.getString("content");
            else content="";
            // Delegates to the private overload, which posts to the UI thread. Success is answered
            // before the dialog actually appears.
            showLoadingDialog(content);
            activity.handlerSuccessCallBack(handler);
        } catch (JSONException e) {
            activity.handlerJsonException(handler,e);
            e.printStackTrace();
        }
    }
    @JavascriptInterface
    public  void showToast(Object msg, final CompletionHandler<String> handler)
    {
        try
        {
            JSONObject jsonObj= (JSONObject)((JSONObject) msg).get("args");
            String content;
            if( jsonObj.has("content"))
                content= jsonObj.getString("content");
            else content="";
            showToast(content);
            activity.handlerSuccessCallBack(handler);
            
        }
        catch (JSONException e)
        {
            activity.handlerJsonException(handler,e);
            e.printStackTrace();
        }
    }

    /**
     * 显示确认弹窗
     */
    @JavascriptInterface
    public void showSelectDialog(Object msg, final CompletionHandler<String> handler) {
        try {
            JSONObject jsonObj= (JSONObject)((JSONObject) msg).get("args");
            String title;
            String message;
            String rightButtonName;
            String leftButtonName;
            if( jsonObj.has("title"))
                title= jsonObj.getString("title");
            else title="";
            if( jsonObj.has("message"))
                message= jsonObj.getString("message");
            else message="";
            // Button labels default to 确认 on the right and 取消 on the left when not given.
            if( jsonObj.has( "rightButtonName"))
                rightButtonName= jsonObj.getString("rightButtonName");
            else rightButtonName=  "确认";
            if( jsonObj.has("leftButtonName"))
                leftButtonName= jsonObj.getString("leftButtonName");
            else leftButtonName= "取消";

            // Success only means the dialog was requested. The user's choice arrives later through
            // getSelectResult.
            showDialog( title,  message,  rightButtonName,  leftButtonName);
            activity.handlerSuccessCallBack(handler);
        } catch (JSONException e) {
            activity.handlerJsonException(handler,e);
            e.printStackTrace();
        }

    }
    @JavascriptInterface
    public void  vibrate(Object msg, final CompletionHandler<String> handler){
        activity.handlerSuccessCallBack(handler);
        // One fixed pulse of 1000 ms; the message carries no duration.
        vibrate();
    }
    public void  vibrate() {
        // 获取 Vibrator 对象
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        // 震动持续时间（毫秒）
        long milliseconds = 1000; // 1秒

        // This deprecated single-duration call still works. Vibrating needs the VIBRATE permission
        // in the manifest.
        vibrator.vibrate(milliseconds);
    }
    public void showDialog( final String title, final String message, final String rightButtonName, final String leftButtonName) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(rightButtonName, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The positive (right) button reports 1 together with its label.
                            webView.callHandler("getSelectResult", new Object[]{1,rightButtonName}, new OnReturnValue<String>() {
                                @Override
                                public void onValue(String retValue) {

                                }
                            });
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(leftButtonName, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The negative (left) button reports 0 together with its label.
                            webView.callHandler("getSelectResult", new Object[]{0,leftButtonName}, new OnReturnValue<String>() {
                                @Override
                                public void onValue(String retValue) {

                                }
                            });

                            dialog.dismiss();
                        }
                    });
            alertDialog = builder.create();
        // Back presses and outside taps cannot close the dialog, so it ends only through one of
        // the two buttons, each of which answers the page.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        // Skips showing a window for an activity that has already been destroyed.
        if (!activity.isDestroyed())
        alertDialog.show();
    }

    private void showLoadingDialog( final String content) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is created before showDialog uses it, and both run on the UI thread.
                activity.createLoadingDialog();
                activity.showDialog(content);
            }
        });
    }
    public  void showToast(String content)
    {
        // The concatenation with "" turns a null content into the text "null" rather than passing
        // null to makeText.
        Toast toast = Toast.makeText(activity.getApplicationContext(), ""+content,
                Toast.LENGTH_SHORT);
        toast.show();
    }

}

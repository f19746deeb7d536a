/*
 * Bridge methods that close the page, change the title, switch the bottom tab and end the user's
 * session. clear removes the stored and in-memory session, cookies, WebView history, form data and
 * cache, and two on-disk cache directories. goLoginPage and dologout both start with clear, then
 * delete the JPush alias and call UserSession.logout. Title and tab changes are not applied here
 * but posted as EventBus events for whichever components subscribe. logout asks for confirmation
 * through a dialog built once and reused on later calls.
 */
package com.alvenex.zhangjinggao.jsapi;

import app.session.UserSession;

import app.event.PageSwitchEvent;
import app.event.RefreshEvent;
import app.event.TitleChangeEvent;

import org.greenrobot.eventbus.EventBus;
import app.util.PreferenceStore;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;

import cn.jpush.android.api.JPushInterface;

import com.alvenex.zhangjinggao.dsbridge.CompletionHandler;
import com.alvenex.zhangjinggao.dsbridge.DWebView;
import com.alvenex.zhangjinggao.view.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigationApi
{
    
    private BaseActivity activity;
    private DWebView webView;

    public NavigationApi(BaseActivity activity , DWebView webView)
    {
        this. activity = activity;
        this. webView = webView;
        
    }


    public void clear() {
        //清除本地登录信息
        new PreferenceStore(activity).putValue("session", "");
        UserSession.getInstance().setSession("");
        
        CookieManager.getInstance().removeAllCookie();
        // WebView methods must run on its UI thread, while bridge calls arrive on another thread.
        // The cache deletion below therefore proceeds without waiting for this.
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                webView.clearHistory();
                webView.clearFormData();
                webView.clearCache(true);
            }
        });

        // The two directories removed are files/webcache and cache/webviewCache under the app's
        // private storage.
        File webcache = new File(activity.getFilesDir().getAbsolutePath() + "/webcache");
        File externalCacheDir = new File(activity.getCacheDir().getAbsolutePath() + "/" + "webviewCache");
        if (externalCacheDir.exists()) {
            deleteFile(externalCacheDir);
        }
        if (webcache.exists()) {
            deleteFile(webcache);
        }
    }

    //关闭当前界面
    @JavascriptInterface
    public  void closeCurrentPage(Object msg, CompletionHandler<String> handler) {
        // The page is answered before the activity finishes. The RefreshEvent then lets
        // subscribers, such as the page underneath, reload.
        activity.handlerSuccessCallBack(handler);
        activity.finish();
        EventBus.getDefault().post(new RefreshEvent());
    }
    
    //递归删除文件夹
    public void deleteFile(File file) {
        // Deletes depth-first, children before their directory. A path that does not exist is only
        // logged.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            // A directory can only be deleted once empty, so this runs after the loop. For a plain
            // file this second delete has nothing left to remove.
            file.delete();
        } else {
            Log.e("Webview", "delete file no exists " + file.getAbsolutePath());
        }
    }
    /**
     * Created on the first logout call and reused afterwards, so repeated calls show the same
     * dialog.
     */
    AlertDialog logoutDialog;
    public  void dologout() {
        clear();
        // JPush calls take an int sequence number. The time formatted as MMddHHmm is at most
        // 12312359, so it always fits in an int.
        int sequence = Integer.parseInt(new SimpleDateFormat("MMddHHmm").format(new Date()));
        JPushInterface.deleteAlias(activity,sequence);//删除极光推送别名
        UserSession.logout(activity);
        int sequencess = Integer.parseInt(new SimpleDateFormat("MMddHHmm").format(new Date()));
        JPushInterface.deleteAlias(activity,sequencess);//删除极光推送别名
    }
    
    //跳转到登录页

    /**
     * session无效 返回登录页
     */
    @JavascriptInterface
    public  void goLoginPage(Object msg, final CompletionHandler<String> handler)
    {
        /**
         * session信息为空表示session无效 无需再操作 直接返回
         */
        if(UserSession.getInstance().getSession().isEmpty()){
            // An empty session means the logout was already done, so the call is answered with
            // failure and nothing is cleared twice.
            activity.handlerFailCallBack(handler);
            return;
        }
        // The page is answered before the teardown, since clear and logout may move away from this
        // page.
        activity.handlerSuccessCallBack(handler);
        clear();

        int sequence = Integer.parseInt(new SimpleDateFormat("MMddHHmm").format(new Date()));
        JPushInterface.deleteAlias(activity,sequence);//删除极光推送别名
        UserSession.logout(activity);
        
    }

    /**
     * 退出登录
     */
    @JavascriptInterface
    public  void logout(Object msg, final CompletionHandler<String> handler)
    {
        // Success is reported as soon as the dialog is shown. The actual logout happens only if
        // the positive button is pressed.
        activity.handlerSuccessCallBack(handler);
        if (logoutDialog == null) {
            logoutDialog = new AlertDialog.Builder(activity)
                    .setMessage("是否确认退出登录?")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            dologout();
                        }
                        
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    })
                    .create();
        }
        logoutDialog.show();
    }

    /**
     * 动态修改页面标题
     */
    @JavascriptInterface
    public  void setPageTitle(Object msg, final CompletionHandler<String> handler) {
        
        JSONObject jsonObj = null;
        try
        {
            // Expects msg to be a JSONObject carrying an "args" object; a missing "args" throws
            // JSONException and is reported through handlerJsonException.
            jsonObj = (JSONObject) ((JSONObject) msg).get("args");
            if (!jsonObj.has("title"))
            {
                activity.handlerMissParameter(handler);
                return;
                
            }
            String title = jsonObj.getString("title");
            // The title is not set here; subscribers to TitleChangeEvent apply it.
            EventBus.getDefault().post(new TitleChangeEvent(title));
        }
        catch (JSONException e)
        {
           activity.handlerJsonException(handler,e);
            e.printStackTrace();


            return;
        }
    }
    
    //切换预置底部导航index
    @JavascriptInterface
    public  void switchBottomNavigation(Object msg, final CompletionHandler<String> handler) {
        activity.handlerSuccessCallBack(handler);
        JSONObject jsonObj = null;
        try
        {
            jsonObj = (JSONObject) ((JSONObject) msg).get("args");
            if (!jsonObj.has("index"))
            {
                activity.handlerMissParameter(handler);
                return;
                
            }
            // getInt also accepts a numeric string, so "2" and 2 both select index 2.
            int index = jsonObj.getInt("index");

            // Only indexes 1 to 3 are posted. For example, 2 posts PageSwitchEvent(2), while 0 or
            // 4 are answered through handleIndexOutCallBack.
            if (index>0&&index<=3){
                  EventBus.getDefault().post(new PageSwitchEvent(index));
            }else {
                activity.handleIndexOutCallBack(handler);
            }
        }
        catch (JSONException e)
        {
            
            activity.handlerJsonException(handler,e);
            e.printStackTrace();
            return;
        }
    }
    
}

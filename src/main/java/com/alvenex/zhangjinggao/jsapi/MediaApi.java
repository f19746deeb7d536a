/*
 * Exposes JavaScript-callable bridge methods that let the web page pick an image for cropping,
 * from the gallery or the camera, and download a file into the shared Downloads collection.
 * clipPicFromGalleyOrCamera stores the page's handler on the activity and shows an action sheet.
 * The chosen action goes to openGalleyToClip or takePhotoToClip, which launch system activities
 * under request codes that the activity handles. The camera path, and the gallery path below
 * Android 13, first check permissions through EasyPermissions and only request them if any are
 * missing. downloadFile parses its arguments on the calling thread, then copies the HTTP body on a
 * worker thread and answers with a JSON object holding code and data.
 */
package com.alvenex.zhangjinggao.jsapi;

import app.util.ActionSheetDialog;
import app.util.PermissionConstants;
import app.util.ToastUtils;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;

import androidx.core.content.FileProvider;

import com.alvenex.zhangjinggao.dsbridge.CompletionHandler;
import com.alvenex.zhangjinggao.dsbridge.DWebView;
import com.alvenex.zhangjinggao.view.BaseActivity;

import java.io.File;

import pub.devrel.easypermissions.EasyPermissions;

import org.json.JSONObject;

public class MediaApi
{
    
    private BaseActivity activity;
    private DWebView webView;
    
    public MediaApi(BaseActivity activity , DWebView webView)
    {
        this. activity = activity;
        this. webView = webView;
        
    }
    
    
    @JavascriptInterface
    public  void clipPicFromGalleyOrCamera(Object msg, final CompletionHandler<String>
            handler){
      // Kept on the activity so that the gallery branch below, and any activity code that reads
      // refuseHandler later, reply through this same handler.
      activity.refuseHandler=handler;
        ActionSheetDialog.OnActionSelectedListener listener = new ActionSheetDialog.OnActionSelectedListener(){
            @Override
            public void onActionSelected(int type) {
                // 100: 相册, 200: 拍照, 300: 取消
                switch (type) {
                    // The gallery branch reports success right after the picker is launched,
                    // before any image is chosen; the picked image comes back through the
                    // activity's result handling.
                    case 100:
                        openGalleyToClip();
                        activity.handlerSuccessCallBack(activity.refuseHandler);
                        break;
                    // The camera branch does not complete the handler here. The outcome depends on
                    // the permission request or the camera result.
                    case 200:
                        takePhotoToClip();
                        break;
                    // The cancel item answers a pending upload callback with null. Dismissing the
                    // sheet in another way (the cancel listener below) answers it with an empty
                    // array instead.
                    case 300:
                        if (activity.mUploadCallbackAboveL != null) {
                            activity.mUploadCallbackAboveL.onReceiveValue(null);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        DialogInterface.OnCancelListener dismissListener =  new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (activity.mUploadCallbackAboveL != null) {
                    activity.mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
                }
                dialog.dismiss();
            }
        };
        ActionSheetDialog.showActionDialog(activity,listener,dismissListener,false);
    }
    
    
    @JavascriptInterface
    public void downloadFile(Object msg, final CompletionHandler<String> handler) {
        
        try {
            // The message is parsed from its string form, so it may be a JSONObject or a JSON
            // string; the expected shape is {"args":{"url":...,"fileName":...}}. A missing "url"
            // throws here and is answered with code 400 by the outer catch.
            JSONObject json = new JSONObject(msg.toString());
            JSONObject args = json.getJSONObject("args");
            String url = args.getString("url");
            String fileName = args.optString("fileName", "downloaded_file");
            // Network I/O runs on its own thread so the bridge call returns at once. The handler
            // is completed later from this worker thread.
            new Thread(() -> {
                try {
                    java.net.URL downloadUrl = new java.net.URL(url);
                    java.net.HttpURLConnection connection = (java.net.HttpURLConnection) downloadUrl.openConnection();
                    // A connect or read stall longer than 15 seconds throws; the catch below
                    // reports it as code 500.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    connection.connect();
                    
                    // Any status other than 200 is passed back as the code. For example, a 404
                    // gives {"code":404,"data":"HTTP错误：Not Found"} and nothing is written.
                    if (connection.getResponseCode() != java.net.HttpURLConnection.HTTP_OK) {
                        JSONObject err = new JSONObject();
                        err.put("code", connection.getResponseCode());
                        err.put("data", "HTTP错误：" + connection.getResponseMessage());
                        handler.complete(err.toString());
                        return;
                    }
                    
                    java.io.InputStream input = connection.getInputStream();
                    Uri saveUri;
                    android.content.ContentValues values = new android.content.ContentValues();
                    // The new MediaStore row places the file under the shared Downloads folder,
                    // with the server-reported content type.
                    values.put(android.provider.MediaStore.Downloads.DISPLAY_NAME, fileName);
                    values.put(android.provider.MediaStore.Downloads.MIME_TYPE, connection.getContentType());
                    values.put(android.provider.MediaStore.Downloads.RELATIVE_PATH, android.os.Environment.DIRECTORY_DOWNLOADS);
                    android.content.ContentResolver resolver = activity.getContentResolver();
                    // insert returns the content URI of the new row, or null if no row could be
                    // created. That case is answered with 500.
                    saveUri = resolver.insert(android.provider.MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                    if (saveUri == null) {
                        JSONObject err = new JSONObject();
                        err.put("code", 500);
                        err.put("data", "无法创建下载文件");
                        handler.complete(err.toString());
                        return;
                    }
                    java.io.OutputStream output = resolver.openOutputStream(saveUri);
                    
                    // Copies in 4096-byte chunks until read returns -1 at end of stream, writing
                    // only the bytesRead bytes filled in each pass.
                    byte[] buffer = new byte[4096];
                    int bytesRead;
                    try {
                        while ((bytesRead = input.read(buffer)) != -1) {
                            output.write(buffer, 0, bytesRead);
                        }
                        output.flush();
                    } finally {
                        // closed also when the copy fails
                        output.close();
                        input.close();
                    }
                    
                    JSONObject ok = new JSONObject();
                    ok.put("code", 200);
                    ok.put("data", saveUri.toString());
                    handler.complete(ok.toString());
                    
                    // Toasts must be shown on the UI thread, and this code runs on the worker
                    // thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast("下载完成：" + fileName);
                        }
                    });
                    
                } catch (Throwable e) {
                    e.printStackTrace();
                    try {
                        JSONObject err = new JSONObject();
                        err.put("code", 500);
                        err.put("data", "下载异常：" + e.getMessage());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast("下载异常：" + e.getMessage());
                            }
                        });
                        handler.complete(err.toString());
                    } catch (org.json.JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                JSONObject err = new JSONObject();
                err.put("code", 400);
                err.put("data", "参数异常：" + e.getMessage());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("参数异常：" + e.getMessage());
                    }
                });
                handler.complete(err.toString());
            } catch (org.json.JSONException ex) {
                ex.printStackTrace();
            }
        }
    }
    public void goToCameraToClip() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Continues only if some app can handle the capture intent; otherwise nothing is launched
        // and no result arrives.
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            /* 创建保存图片的文件 */
            File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // The file name is the current time in milliseconds, for example 1234567890123.jpg, so
            // repeated captures get separate files.
            activity.photoFile  = new File(storageDir, System.currentTimeMillis()+ ".jpg");
            if (activity.photoFile != null) {
                activity.photoURI = Uri.fromFile(activity.photoFile);
                // FileProvider turns the file into a content URI that the camera app can write to.
                // The authority string must match a provider declared in the manifest.
                activity.photoURI = FileProvider.getUriForFile(activity, "com.alvenex.fz.provider", activity.photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, activity.photoURI);
                // The result arrives at the activity under this request code. photoFile and
                // photoURI, set above, are the state shared with that handler.
                activity.startActivityForResult(takePictureIntent, BaseActivity.REQUEST_CODE_CLIP_FROM_CAMERA);
            }
        }
    }
    public void openGalleyToClip(){
        // On Android 13 and later, the system content picker is used for a single image; it needs
        // no storage permission, so none is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            activity.startActivityForResult(intent, BaseActivity.REQUEST_CODE_CLIP_FROM_GALLEY);
        }else {
            // Without the gallery permissions, a tip is shown and a request is made with code 337.
            // The album is not opened in this call, and the outcome is reported to the activity
            // through EasyPermissions.
            if (!EasyPermissions.hasPermissions(activity, PermissionConstants.GALLERY_PERMISSIONS)) {
                activity.showPermissionsTips(activity.getString(2131820769));
                EasyPermissions.requestPermissions(activity,activity.getString(2131820769),
                        337, PermissionConstants.GALLERY_PERMISSIONS);
            } else{
                activity.chooseAlbumPicture();
            }
        }
    }
    public void takePhotoToClip(){
        // Same pattern as the gallery branch. Missing camera permissions lead to a request with
        // code 338 instead of opening the camera.
        if (!EasyPermissions.hasPermissions(activity, PermissionConstants.CAMERA_PERMISSIONS)) {
            activity.showPermissionsTips(activity.getString(2131820752));
            EasyPermissions.requestPermissions(activity,
                    activity.getString(2131820752),
                    338,
                    PermissionConstants.CAMERA_PERMISSIONS);
        }else {
            goToCameraToClip();
        }
    }
}

/*
 * Exposes picture, camera, video and ID-card functions to JavaScript running in a DWebView, each
 * JS-facing method taking the call's data and a CompletionHandler. Most entry points store the
 * handler in the activity's refuseHandler and then go through a permission check. When permission
 * is already held, the gallery picker, camera or video recorder is started for a result on the
 * activity; otherwise EasyPermissions is asked with request code 7007, 7008 or 7009. Photo file
 * and URI state is kept on the BaseActivity rather than here. The ID-card path instead pushes its
 * result back to the page through webView.callHandler.
 */
package com.alvenex.zhangjinggao.jsapi;

import app.util.ActionSheetDialog;
import app.util.BitmapBase64Util;
import app.util.PermissionConstants;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import com.alvenex.zhangjinggao.R;
import com.alvenex.zhangjinggao.dsbridge.CompletionHandler;
import com.alvenex.zhangjinggao.dsbridge.DWebView;
import com.alvenex.zhangjinggao.dsbridge.OnReturnValue;
import com.alvenex.zhangjinggao.media.MediaRecorderActivity;
import com.alvenex.zhangjinggao.photoloader.PhotoLoaderActivity;
import com.alvenex.zhangjinggao.view.BaseActivity;

import engine.ImageEngine;

import com.google.gson.Gson;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import idcard.IdCardRecognizer;
import model.IdCardInfo;
import callback.IdCardCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own beyond the two references given at construction; every shared value
 * lives on the activity.
 */
public class PictureApi {
    private BaseActivity activity;
    private DWebView webView;

    public PictureApi (BaseActivity activity, DWebView dWebView) {
        this.activity = activity;
        this.webView = dWebView;
    }

    @JavascriptInterface
    public void choosePicFromGalley(Object data, CompletionHandler handler) {
        // Stored before the permission check so the activity can answer this same JS call if
        // permission is refused.
        activity.refuseHandler = handler;
        requestPermissionsToOpenGalley();
        activity.handlerSuccessCallBack(handler);
    }

    @JavascriptInterface
    public void previewPic(Object data, CompletionHandler handler) {

        JSONArray urlsJson = null;
        try {

            // Expects a payload shaped like {"args": {"urls": [...], "position": n}}; the first
            // missing piece ends the call through the miss-parameter callback.
            JSONObject dataObj = (JSONObject) data;
            JSONObject params = (JSONObject) dataObj.get("args");

            ArrayList<String> urls = new ArrayList<>();
            if (!params.has("urls")) {
                activity.handlerMissParameter(handler);
                return;
            }
            else {
                urlsJson = params.getJSONArray("urls");
            }
            // Position defaults to the first image when the caller omits it.
            int position = 0;
            for (int i = 0; i < urlsJson.length(); i ++){
                // Each array entry is turned into its string form, so non-string entries are
                // passed on as text.
                urls.add(urlsJson.get(i).toString());
            }
            if (params.has("position")) {
                position = params.getInt("position");
            }

            Intent intent = new Intent(activity, PhotoLoaderActivity.class);
            intent.putStringArrayListExtra("url",urls);
            intent.putExtra("position", position);
            activity.startActivity(intent);
            activity.handlerSuccessCallBack(handler);
        } catch (JSONException e) {
            activity.handlerJsonException(handler, e);
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void selectPic(Object data, CompletionHandler handler) {
        /**
         * 100 为选择相册，200 为选择拍照，300 为取消；
         */
        activity.refuseHandler = handler;
        // Shows an action sheet whose chosen id picks gallery, camera or cancel; the last argument
        // is passed as false to the dialog helper.
        ActionSheetDialog.showActionDialog(
                activity,
                clickActionId -> {
                    switch (clickActionId) {
                        case 100:
                            // With permission held, chooseAlbumPicture also reports success on
                            // refuseHandler before the extra success call below.
                            requestPermissionsToOpenGalley();
                            activity.handlerSuccessCallBack(activity.refuseHandler);
                            break;
                        case 200:
                            // Success for the camera path is left to the activity's result
                            // handling, since nothing here completes the handler.
                            requestPermissionsToTakePhoto();
                            break;
                        case 300:
                            // Cancel from the sheet hands null to the pending upload callback,
                            // while dismissing the dialog hands an empty array instead.
                            if (activity.mUploadCallbackAboveL != null) {
                                activity.mUploadCallbackAboveL.onReceiveValue(null);
                            }
                            break;
                        default:
                            break;

                    }
                },
                dialog -> {
                    if (activity.mUploadCallbackAboveL != null) {
                        activity.mUploadCallbackAboveL.onReceiveValue(new Uri[0]);
                    }
                    dialog.dismiss();
                },
                false
        );
    }

    /**
     * Returns an empty string rather than throwing when the key is absent, after reporting the
     * miss, so callers keep reading the remaining keys.
     */
    private String handleMissParameter(JSONObject params, String parameter, CompletionHandler handler) throws JSONException {
        if (!params.has(parameter)) {
            activity.handlerMissParameter(handler);
            return "";
        }
        return params.getString(parameter);
    }

    /**
     * Decodes the input as Base64 and encodes the bytes again with the Java encoder, which writes
     * no line breaks.
     */
    @RequiresApi(api = 26)
    private static String StringToBase64(String str) {
        // 使用android.util.Base64
        final byte[] textByte = android.util.Base64.decode(str, android.util.Base64.DEFAULT);
        // 编码
        return java.util.Base64.getEncoder().encodeToString(textByte);
    }

    @JavascriptInterface
    public void compoundIdCardPic(Object data, CompletionHandler handler) {
        try {
            JSONObject dataObj = (JSONObject) data;
            JSONObject params = (JSONObject) dataObj.get("args");
            // Field names differ from the JSON keys: nation becomes race, idCardNo the number,
            // police the issuing office, expiryDate the expiry.
            String userName = handleMissParameter(params, "name",handler);
            String sex = handleMissParameter(params, "sex",handler);
            String race = handleMissParameter(params, "nation",handler);
            String birthday = handleMissParameter(params, "birthday",handler);
            String address = handleMissParameter(params, "address",handler);
            String idCardNumber = handleMissParameter(params, "idCardNo",handler);
            String office = handleMissParameter(params, "police",handler);
            String expire = handleMissParameter(params, "expiryDate",handler);

            String headImage = handleMissParameter(params, "headImage",handler);
            // headImage is read as a Base64 image and turned into the portrait bitmap for the
            // compound card.
            Bitmap bitmap = BitmapBase64Util.base64ToBitmap(headImage);
            IdCardInfo idCardInfo = new IdCardInfo(userName, sex, race, birthday, address, idCardNumber, office, expire, bitmap);

            IdCardRecognizer.with(activity)
                    .compound(idCardInfo, new IdCardCallback() {
                        @Override
                        public void onFailed(Throwable throwable) {
                            // Failures are only logged; the JS handler gets no failure response
                            // from this path.
                            Log.d("AUTO", "onFailed:"+ "错误: " + throwable.getMessage());
                        }

                        @Override
                        public void onStart() {
                            Log.d("AUTO", "onStart: ");

                        }
                        @Override
                        public void onSuccess(IdCardInfo idCardInfo) {
                            /*得到合成的身份证图片和信息*/
                            String picForntStr = idCardInfo.getFrontImage();
                            String picBackStr = idCardInfo.getBackImage();
                            HashMap<String, String> images = new HashMap<>();
                            // Line breaks are stripped so each Base64 image stays one string
                            // inside the JSON sent to the page.
                            images.put("frontImage", picForntStr.replaceAll("\n", ""));
                            images.put("backImage", picBackStr.replaceAll("\n", ""));
                            // Sends {"frontImage": ..., "backImage": ...} as a JSON string to the
                            // page's getIdCardPic handler; the page's return value is ignored.
                            webView.callHandler("getIdCardPic", new Object[]{ new Gson().toJson(images)}, new OnReturnValue<String>() {
                                @Override
                                public void onValue(String retValue){

                                }
                            });
                        }
                    });
        } catch (JSONException e) {
            Log.d("AUTO", "onFailed:"+ "错误: " + e.getMessage());
            // Only JSON parsing errors reach this branch.
            activity.handlerJsonException(handler, e);
            e.printStackTrace();
        }
    }


    /**
     * EasyPermissions calls this method again once request 7009 is fully granted, which then takes
     * the photo.
     */
    @AfterPermissionGranted(7009)
    public void requestPermissionsToTakePhoto() {
        if (EasyPermissions.hasPermissions(activity, PermissionConstants.CAMERA_PERMISSIONS)) {
            doTakePhoto();
        } else {
            // The tip and the system request use the same camera message string.
            activity.showPermissionsTips(activity.getString(R.string.dialog_message_camera_and_fs));
            EasyPermissions.requestPermissions(activity, activity.getString(R.string.dialog_message_camera_and_fs), 7009, PermissionConstants.CAMERA_PERMISSIONS);
        }
    }
    public void doTakePhoto() {
        Intent takePicIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can handle the capture intent, nothing happens and no result is sent.
        if (takePicIntent.resolveActivity(activity.getPackageManager()) != null){
            File picSaveDirection = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);   //设置照片的路径
            // The file is named by the current time in milliseconds, e.g. 1700000000000.jpg, in
            // the public Pictures directory, and kept on the activity for later use.
            activity.photoFile = new File(picSaveDirection, System.currentTimeMillis() + ".jpg");
            if (activity.photoFile != null) {
                activity.photoURI = Uri.fromFile(activity.photoFile);
                // The provider authority must match a FileProvider declared in the manifest, or
                // getUriForFile throws.
                activity.photoURI = FileProvider.getUriForFile(activity, "com.alvenex.fz.provider", activity.photoFile);
                takePicIntent.putExtra(MediaStore.EXTRA_OUTPUT, activity.photoURI);
                // The captured image is written to photoURI; the activity receives the outcome
                // under request code 101.
                activity.startActivityForResult(takePicIntent, 101);
            }
        }
    }

    @JavascriptInterface
    public void openCamera(Object data, CompletionHandler handler) {
        // Same camera flow as the action sheet, without the dialog.
        activity.refuseHandler = handler;
        requestPermissionsToTakePhoto();
    }

    /** 录像****/
    @JavascriptInterface
    public void goRecordVideo(Object data, CompletionHandler handler) {
        activity.refuseHandler = handler;
        requestPermissionsToRecordVideo();
    }

    /**
     * Re-invoked by EasyPermissions when request 7008 is fully granted, so the recorder starts
     * without a second JS call.
     */
    @AfterPermissionGranted(7008)
    public void requestPermissionsToRecordVideo() {
        if (EasyPermissions.hasPermissions(activity, PermissionConstants.VIDEO_PERMISSIONS)) {
            // The recorder's result reaches the activity under request code 123.
            MediaRecorderActivity.start(activity, 1280, 720, 600000, 123);
        } else {
            activity.showPermissionsTips(activity.getString(R.string.dialog_message_record_video));
            EasyPermissions.requestPermissions(activity, activity.getString(R.string.dialog_message_record_video), 7008, PermissionConstants.VIDEO_PERMISSIONS);
        }
    }

    /** 相册****/
    public void requestPermissionsToOpenGalley() {
        // The gallery always opens with a limit of one image and none already chosen.
        if (EasyPermissions.hasPermissions(activity, PermissionConstants.GALLERY_PERMISSIONS)) {
            chooseAlbumPicture(1, 0);
        } else {
            activity.showPermissionsTips(activity.getString(R.string.dialog_message_open_gallery));
            // The request uses code 7007.
            EasyPermissions.requestPermissions(activity, activity.getString(R.string.dialog_message_open_gallery), 7007, PermissionConstants.GALLERY_PERMISSIONS);
        }
    }
    /**
     * Reports success to refuseHandler first, so the JS call completes even if the limit check
     * below stops the picker.
     */
    public void chooseAlbumPicture(int leftCount, int existCount) {
        activity.handlerSuccessCallBack(activity.refuseHandler);
        // For example leftCount 9 and existCount 3 give 6 more images; leftCount 3 and existCount
        // 3 give 0, which only shows the limit toast.
        int finalCount = leftCount - existCount;
        if (finalCount <= 0) {
            Toast.makeText(activity, "当前已选择图片数量已达到限制", Toast.LENGTH_SHORT).show();
            return;
        }
        // Opens a counted image-only picker whose result reaches the activity under
        // REQUEST_CODE_CHOOSE; with existCount 0 the limit is leftCount, which then equals
        // finalCount.
        Matisse.from(activity)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(existCount!=0?finalCount:leftCount)
                .gridExpectedSize(activity.getResources().getDimensionPixelSize(R.dimen.zh_grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new ImageEngine())
                .forResult(BaseActivity.REQUEST_CODE_CHOOSE);
    }
}

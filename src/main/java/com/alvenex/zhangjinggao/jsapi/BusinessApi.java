/*
 * Exposes native features to the page hosted in the DWebView. Each @JavascriptInterface method
 * reads its arguments from the "args" object of the JSON the page sends, does the work through the
 * host activity and answers through the CompletionHandler. Many results are instead delivered
 * later by calling a named page handler through webView.callHandler. Work that needs a runtime
 * permission goes through EasyPermissions, so the values it needs are first parked on activity
 * fields or in the "jssdk" SharedPreferences, where the permission method can still reach them
 * when it runs again after a grant. Recording control reads and drives static state in
 * RecordingService, and uploads go either to an object storage bucket through the OSS client or to
 * a given URL through Retrofit, both showing progress in the activity's progress dialog.
 */
package com.alvenex.zhangjinggao.jsapi;

import app.session.UserSession;

import app.net.ApiCallback;
import net.ProgressRequestBody;
import app.net.ResponseCallback;
import app.net.RxSchedulerHelper;
import app.net.ServiceFactory;

import app.util.BitmapUtils;
import app.util.MediaFileStore;
import app.util.PermissionConstants;
import app.util.PreferenceStore;
import app.util.RsaUtils;
import app.util.DateUtils;
import app.util.ToastUtils;

import model.StaffInfo;

import app.event.StaffInfoEvent;
import org.greenrobot.eventbus.EventBus;

import datepicker.DatePickerBuilder;
import datepicker.OnDateSureListener;

import datetype.PickerType;

import share.ShareUtils;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.google.gson.Gson;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.OSSUtils;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.utils.HttpUtil;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.camera.CameraNativeHelper;
import com.alvenex.zhangjinggao.R;
import com.alvenex.zhangjinggao.aidangerident.AIDangerIdentActivity;
import com.alvenex.zhangjinggao.bean.LoginBean;
import com.alvenex.zhangjinggao.bean.ServerUploadBean;
import com.alvenex.zhangjinggao.dsbridge.CompletionHandler;
import com.alvenex.zhangjinggao.dsbridge.DWebView;
import com.alvenex.zhangjinggao.dsbridge.OnReturnValue;
import com.alvenex.zhangjinggao.face.FaceDetectExpActivity;
import com.alvenex.zhangjinggao.face.FaceLivenessExpActivity;
import com.alvenex.zhangjinggao.scan.ScanActivity;
import com.alvenex.zhangjinggao.service.RecordingService;
import com.alvenex.zhangjinggao.util.NumberProgressBar;
import com.alvenex.zhangjinggao.view.BaseActivity;
import com.alvenex.zhangjinggao.view.FaceCheckInActivity;
import com.alvenex.zhangjinggao.webview.FeiBoWebActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 存放业务相关方法
 */
public class BusinessApi {
    /**
     * Host activity: supplies the shared reply helpers (handlerSuccessCallBack,
     * handlerJsonException, handlerMissParameter), the progress dialog and the fields that carry
     * data across permission prompts.
     */
    private BaseActivity activity;
    /**
     * Bridge WebView used to push asynchronous results to named page handlers such as getCode,
     * getUploadResult, getDate and rsaResult.
     */
    private DWebView webView;
    private static final String TAG = "BusinessApi";

    /**
     * Every bridge method dereferences one of these two references, so both must be non-null.
     */
    public BusinessApi(BaseActivity activity, DWebView mWebView) {
        this.activity = activity;
        this.webView = mWebView;
    }

    /**
     * Reports success up front, because the contact editor opens later, possibly only after a
     * permission prompt, and the page is not kept waiting for it.
     */
    @JavascriptInterface
    public void saveToContacts(Object jsonData, final CompletionHandler compHandler) {
        activity.handlerSuccessCallBack(compHandler);
        try {
            //获取手机号和联系人
            JSONObject dataJson = (JSONObject) ((JSONObject) jsonData).get("args");
            // Name and number go onto activity fields rather than locals because
            // savePhoneNumberToContacts may run only after a grant re-invokes
            // requestPermissionsToOpenContacts, when this call has already returned. A missing key
            // leaves whatever the activity field held from an earlier call.
            if (dataJson.has("phoneNumber"))
                activity.phoneNumber = dataJson.getString("phoneNumber");
            if (dataJson.has("name"))
                activity.name = dataJson.getString("name");
            requestPermissionsToOpenContacts();
        } catch (JSONException e) {
            activity.handlerJsonException(compHandler, e);
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for an authorization code keyed by the page's appId (mode 1 of getCode). The
     * code itself reaches the page later through its getCode handler, while this handler only
     * acknowledges the request. A missing appId sends an empty string.
     */
    @JavascriptInterface
    public void getAuthoizationCode(Object jsonData, CompletionHandler compHandler) {
        try {
            JSONObject dataJson = (JSONObject) ((JSONObject) jsonData).get("args");
            String client = "";
            if (dataJson.has("appId")) {
                client = dataJson.getString("appId");
            }
            getCode(client, 1);
        } catch (JSONException e) {
            activity.handlerJsonException(compHandler, e);
            e.printStackTrace();
        }
        activity.handlerSuccessCallBack(compHandler);
    }

    /**
     * Same flow as getAuthoizationCode, but keyed by clientId and using mode 2, which makes
     * getCode call getAuthCodeByClientId.
     */
    @JavascriptInterface
    public void getAuthorizationCode(Object jsonData, CompletionHandler compHandler) {

        try {
            JSONObject dataJson = (JSONObject) ((JSONObject) jsonData).get("args");
            String client = "";
            if (dataJson.has("clientId")) {
                client = dataJson.getString("clientId");
            }
            getCode(client, 2);
        } catch (JSONException e) {
            activity.handlerJsonException(compHandler, e);
            e.printStackTrace();
        }
        activity.handlerSuccessCallBack(compHandler);
    }

    /**
     * Builds the failure reply by string concatenation, so the data value starts with a space
     * before the message: "busy" gives {"code":500,"data":" busy"}.
     */
    private void callFail(String errorMessage, CompletionHandler handler) {
        String resp = "{\"code\":500,\"data\":\" " + errorMessage + "\"}";
        handler.complete(resp);
    }

    /**
     * Starts the recording service once the audio permissions are held and acknowledges the page.
     * Otherwise it shows a tip and asks for them with request code 7012, which has to equal the
     * annotation value for EasyPermissions to route the grant back to this method.
     */
    @AfterPermissionGranted(7012)
    public void requestPermissionsToRecordAudio(final CompletionHandler compHandler) {

        String[] perms = PermissionConstants.RECORD_AUDIO_PERMISSIONS;
        if (EasyPermissions.hasPermissions(activity, perms)) {
            activity.handlerSuccessCallBack(compHandler);
            activity.startRecordingService();//拿到权限就开启录音服务
        } else {
            // The same string resource serves as the on-screen tip and as the rationale passed to
            // EasyPermissions.
            activity.showPermissionsTips(activity.getString(2131820767));
            EasyPermissions.requestPermissions(activity, activity.getString(2131820767), 7012, perms);
        }
    }

    //申请通讯录权限后保存联系人
    @AfterPermissionGranted(7011)
    public void requestPermissionsToOpenContacts() {

        // Re-entered by EasyPermissions after the contacts grant (code 7011). Without the
        // permission it only prompts, and the contact editor opens on the re-entry using the name
        // and number saved on the activity.
        String[] perms = PermissionConstants.CONTACTS_PERMISSIONS;
        if (EasyPermissions.hasPermissions(activity, perms)) {
            savePhoneNumberToContacts();
        } else {
            activity.showPermissionsTips(activity.getString(2131820755));
            EasyPermissions.requestPermissions(activity, activity.getString(2131820755), 7011, perms);
        }
    }

    /**
     * Opens the system insert-or-edit contact screen prefilled with the saved name and a work
     * phone number. The user confirms the save there, so this code writes nothing to the contacts
     * store itself.
     */
    private void savePhoneNumberToContacts() {

        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        // Each setType call replaces the previous MIME type, so the intent leaves with the
        // raw_contact item type only.
        intent.setType("vnd.android.cursor.item/person");
        intent.setType("vnd.android.cursor.item/contact");
        intent.setType("vnd.android.cursor.item/raw_contact");
        intent.putExtra(ContactsContract.Intents.Insert.NAME, activity.name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, activity.phoneNumber);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE,
                ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        activity.startActivity(intent);
    }

    //-------------------------------------------------------以下为网页调用APP的方法（JS交互）------------------------------------------------

    /*
     * @description: 开始录音
     * @param: [object arg0]
     * @return: void
     */
    @JavascriptInterface
    public void startRecordVoice(Object jsonData, final CompletionHandler refuseHandler) {
        // Only an idle recorder (state 0) may start; a recording or paused one is refused with a
        // code 500 reply. The recordBusinessId from the page is stored on the activity in
        // recordBusinessIdTemp before the permission step.
        try {
            if (0 == RecordingService.getRecordState()) {
                JSONObject dataJson = (JSONObject) ((JSONObject) jsonData).get("args");
                if (dataJson.has("recordBusinessId")) {
                    String recordBusinessId = dataJson.getString("recordBusinessId");
                    activity.recordBusinessIdTemp = recordBusinessId;
                    // The state is read a second time just before the handler is kept, and a
                    // non-idle state at that point also yields a 500 reply naming the ongoing
                    // recording.
                    if (0 != RecordingService.getRecordState()) {
                        String resp = "{\"code\":500,\"data\":\"当前正在录音中\"}";
                        refuseHandler.complete(resp);
                        return;
                    }
                    // The handler is stored on the activity as well as passed on, because the
                    // permission request may complete later, outside this call.
                    activity.refuseHandler = refuseHandler;
                    requestPermissionsToRecordAudio(refuseHandler);
                }
            } else {
                callFail("当前录音正在进行或暂停状态 无法再次开始录音", refuseHandler);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /*
    * @description: 停止录音，返回base64编码的录音文件
    * @param: [object arg0]
    * @return: void
    */
    @JavascriptInterface
    public void stopRecordVoiceCallback(final Object jsonData, final CompletionHandler handler) {
        // Only the stopped state is refused, so both a recording (1) and a paused (2) recorder can
        // be stopped.
        if (RecordingService.getRecordState() == 0) {
            callFail("在停止状态，无法执行停止录音", handler);
            return;
        }
        // The stop, the file read and the Base64 encoding run on a fresh thread so that encoding a
        // whole recording does not block the bridge call; the handler is completed from that
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int audioFileDuration = RecordingService.getRecordedSeconds();
                File audio = RecordingService.requestStopRecording();
                if (audio != null && audio.exists()) {
                    try {
                        byte[] fileBytes;
                        // The reply carries the whole file inline: for a 30,000-byte file, size is
                        // 30000 and data holds the prefix followed by 40,000 Base64 characters,
                        // since NO_WRAP emits 4 characters per 3 bytes with no line breaks.
                        fileBytes = Files.readAllBytes(audio.toPath());
                        String b64 = Base64.encodeToString(fileBytes, Base64.NO_WRAP);
                        JSONObject obj = new JSONObject();
                        obj.put("code", 200);
                        obj.put("data", "data:video/mp3;base64," + b64);
                        obj.put("size", fileBytes.length);
                        obj.put("duration", audioFileDuration);
                        handler.complete(obj.toString());
                    } catch (Exception e) {
                        callFail("读取录音文件失败：" + e.getMessage(), handler);
                    }
                } else {
                    String resp = "{\"code\":500,\"data\":\"录音文件不存在\"}";
                    handler.complete(resp);
                }
            }
        }).start();
    }

    /*
    * @description: 暂停录音
    * @param: [object arg0]
    */
    @JavascriptInterface
    public void pauseRecordVoice(Object jsonData, final CompletionHandler handler) {
        // Pausing is allowed only from the recording state (1); any other state gets a failure
        // reply and the service is not touched.
        if (1 == RecordingService.getRecordState()) {
            RecordingService.requestPauseRecording();
            activity.handlerSuccessCallBack(handler);
        } else {
            callFail("不在录音状态 无法执行暂停", handler);
        }
    }

    /*
     * @description: 暂停后继续录音
     * @param: [object arg0]
     */
    @JavascriptInterface
    public void resumeRecordVoice(Object jsonData, final CompletionHandler handler) {
        // Resuming is allowed only from the paused state (2); from any other state the service is
        // not touched.
        if (2 == RecordingService.getRecordState()) {
            RecordingService.requestResumeRecording();
            activity.handlerSuccessCallBack(handler);
        } else {
            callFail("不在暂停状态 无法继续录音", handler);
        }
    }

    //获取当前录音时长
    @JavascriptInterface
    public void getRecordingDuration(Object jsonData, final CompletionHandler handler) {

        // Reports the service's running seconds and the business id currently held by
        // RecordingService. Both are read without checking the state, so a stopped recorder
        // answers with whatever values the service holds at that moment.
        int duration = RecordingService.getRecordedSeconds();
        String recordBusinessId = RecordingService.recordBusinessId;
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", 200);
            obj.put("duration", duration);
            obj.put("recordBusinessId", recordBusinessId);
            handler.complete(obj.toString());
            Log.e("AAAAAA getRecordingDuration", obj.toString());
        } catch (JSONException e) {
            callFail("序列化失败", handler);
        }
    }


    //检测是否在录音中
    @JavascriptInterface
    public void isRecordingVoice(Object jsonData, final CompletionHandler handler) {
        // Reads the recordState field directly and returns it under the key reocrdStatus, spelled
        // as it stands, so the page has to use that exact spelling.
        int reocrdStatus = RecordingService.recordState;
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", 200);
            obj.put("reocrdStatus", reocrdStatus);
            handler.complete(obj.toString());
            Log.e("AAAAAA isRecordingVoice", obj.toString());
        } catch (JSONException e) {
            callFail("序列化错误", handler);
        }
    }

    //二维码扫描
    @JavascriptInterface
    public void scan(final Object jsonData, CompletionHandler compHandler) {
        // Acknowledged at once. The scan result comes back to the activity through
        // onActivityResult with request code 1002, not through this handler.
        activity.handlerSuccessCallBack(compHandler);
        requestPermissionsToScan();
    }

    //【通用】申请相机权限后打开扫码页面
    @AfterPermissionGranted(7013)
    public void requestPermissionsToScan() {

        // Opens ScanActivity when the scan permissions are held; otherwise prompts with code 7013,
        // and the annotation re-runs this method after a grant.
        String[] perms = PermissionConstants.SCAN_PERMISSIONS;
        if (EasyPermissions.hasPermissions(activity, perms)) {
            Intent intent = new Intent(activity, ScanActivity.class);
            activity.startActivityForResult(intent, 1002);
        } else {
            activity.showPermissionsTips(activity.getString(2131820768));
            EasyPermissions.requestPermissions(activity, activity.getString(2131820768), 7013, perms);
        }
    }

    //打开人脸签到页面
    @JavascriptInterface
    public void faceSign(final Object jsonData, final CompletionHandler compHandler) {

        // Acknowledges the call before opening the check-in screen, so the reply says nothing
        // about the check-in outcome.
        activity.handlerSuccessCallBack(compHandler);
        Intent intent = new Intent(activity, FaceCheckInActivity.class);
        activity.startActivity(intent);
    }

    //把岗位、部门和时间通过事件发送出去
    @JavascriptInterface
    public void faceSignReturnPersonInfo(Object jsonData, final CompletionHandler compHandler) {
        // Keys that are absent become empty strings. The three values are posted on the default
        // EventBus as a StaffInfoEvent, so only subscribers registered at that moment receive
        // them, since a plain post is not sticky.
        try {
            JSONObject dataJson = (JSONObject) ((JSONObject) jsonData).get("args");
            String postName = "";
            if (dataJson.has("postName"))
                postName = dataJson.getString("postName");
            String departmentName = "";
            if (dataJson.has("departmentName"))
                departmentName = dataJson.getString("departmentName");
            String time = "";
            if (dataJson.has("time"))
                time = dataJson.getString("time");
            StaffInfo personInfo = new StaffInfo();
            personInfo.setDepartmentName(departmentName);
            personInfo.setPostName(postName);
            personInfo.setTime(time);
            EventBus.getDefault().post(new StaffInfoEvent(personInfo));
        } catch (JSONException e) {
            activity.handlerJsonException(compHandler, e);
            e.printStackTrace();
        }
    }

    @AfterPermissionGranted(7014)
    public void requestCameraPermissionsToFaceSign() {

        // Camera permission gate for the liveness sign-in; code 7014 ties the grant back to this
        // method.
        String[] perms = PermissionConstants.CAMERA_PERMISSIONS;
        if (EasyPermissions.hasPermissions(activity, perms)) {
            baiduFaceSign();
        } else {
            activity.showPermissionsTips(activity.getString(2131820753));
            EasyPermissions.requestPermissions(activity, activity.getString(2131820753), 7014, perms);
        }
    }

    /*
     * @description: 相机进行人脸识别
     * @param: []
     * @return: void
     */
    private void baiduFaceSign() {
        // The liveness actions are written into the face SDK's singleton config before either
        // screen opens.
        setFaceConfig(); //人脸配置参数（活体等）
        SharedPreferences sharedPre = activity.getSharedPreferences("jssdk", Context.MODE_PRIVATE);
        // Defaults to "1", so liveness runs unless faceSignSingle stored exactly "0". A "0" opens
        // the plain detection screen in mode 0 instead.
        String isOpenLiveness = sharedPre.getString("isOpenLiveness", "1");
        if (isOpenLiveness.equals("0")) {
            Intent intent = new Intent(activity, FaceDetectExpActivity.class);
            intent.putExtra("mode", 0);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, FaceLivenessExpActivity.class);
            activity.startActivity(intent);
        }

    }

    //专门为工作考勤中所打卡提供相机权限
    @AfterPermissionGranted(7017)
    public void requestCameraPermissionsToWorkAttendance() {
        // Work attendance opens the detection screen in mode 3 without calling setFaceConfig. Its
        // parameters were written to "jssdk" by faceSignToWorkAttendance before this gate.
        String[] perms = PermissionConstants.CAMERA_PERMISSIONS;
        if (EasyPermissions.hasPermissions(activity, perms)) {
            Intent intent = new Intent(activity, FaceDetectExpActivity.class);
            intent.putExtra("mode", 3);
            activity.startActivity(intent);
        } else {
            activity.showPermissionsTips(activity.getString(2131820753));
            EasyPermissions.requestPermissions(activity, activity.getString(2131820753), 7017, perms);
        }
    }

    /*
     * @description: 设置人脸识别相关参数
     * @param: []
     * @return: void
     */
    private void setFaceConfig() {
        // Three actions are listed and the random count is also 3, so each check asks for all
        // three, with the order left random by setLivenessRandom.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        List<LivenessTypeEnum> livenessList = new ArrayList<>();
        //眨眼、张嘴、右转头
        livenessList.add(LivenessTypeEnum.Eye);
        livenessList.add(LivenessTypeEnum.Mouth);
        livenessList.add(LivenessTypeEnum.HeadRight);
        config.setLivenessTypeList(livenessList);
        // 设置活体动作是否随机
        config.setLivenessRandom(true);
        config.setLivenessRandomCount(3);//可随机的活体个数
        FaceSDKManager.getInstance().setFaceConfig(config);
    }

    /*
     * @description: 百度人体考勤-人脸签到
     * @param: jsonDate
     * @param: compHandler
     * @return: void
     */
    @JavascriptInterface
    public void faceSignToWorkAttendance(final Object jsonDate, final CompletionHandler compHandler) {
        // Stores only the keys present, so absent keys keep the values from an earlier call. The
        // edits are committed synchronously before the permission gate, so the detection screen
        // opened after the grant can read them.
        try {
            JSONObject dataJson = (JSONObject) ((JSONObject) jsonDate).get("args");
            SharedPreferences sharedPre = activity.getSharedPreferences("jssdk", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPre.edit();
            if (dataJson.has("workTeamId"))
                editor.putString("workTeamId", dataJson.getString("workTeamId"));
            if (dataJson.has("departmentId")) {
                String departmentId = dataJson.getString("departmentId");
                editor.putString("departmentId", departmentId);
            }
            if (dataJson.has("pashToken"))
                editor.putString("pashToken", dataJson.getString("pashToken"));
            if (dataJson.has("workAttendanceUrl"))
                editor.putString("workAttendanceUrl", dataJson.getString("workAttendanceUrl"));

            editor.commit();
            requestCameraPermissionsToWorkAttendance();
        } catch (JSONException e) {
            activity.handlerJsonException(compHandler, e);
            e.printStackTrace();
        }
    }

    /*
     * @description: 人脸签到（单次）
     * @param: jsonDate
     * @param: compHandler
     * @return: void
     */
    @JavascriptInterface
    public void faceSignSingle(Object jsonDate, final CompletionHandler compHandler) {
        // Success is reported before any check, so the page is answered even when the environment
        // check or the ID-card check below stops the flow.
        activity.handlerSuccessCallBack(compHandler);
        try {
            //判断当前应用是否在分身环境内运行
            PackageManager packageManager = activity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            String packageName = applicationInfo.packageName;
            String FilesDirExternal = activity.getFilesDir().getAbsolutePath();
            // The app's files directory must equal the path built from the package name under
            // /data/user/0. Any other location, such as a cloned app space or another user, shows
            // the warning dialog and returns without saving parameters or opening the camera.
            if (FilesDirExternal.equals("/data/user/0/" + packageName + "/files")) {

            } else {
                new AlertDialog.Builder(activity)
                        .setTitle("警告!")
                        .setMessage("当前功能不支持在双开应用、应用分身及手机分身环境运行！请使用手机默认空间的原始应用使用当前功能！当前环境路径为：" + FilesDirExternal)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            JSONObject dataJson = (JSONObject) ((JSONObject) jsonDate).get("args");
            SharedPreferences sharedPre = activity.getSharedPreferences("jssdk", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPre.edit();
            if (dataJson.has("group_id_list"))
                editor.putString("group_id_list", dataJson.getString("group_id_list"));
            if (dataJson.has("quality_control"))
                editor.putString("quality_control", dataJson.getString("quality_control"));
            if (dataJson.has("isOpenLiveness"))
                editor.putString("isOpenLiveness", dataJson.getString("isOpenLiveness"));
            if (dataJson.has("liveness_control"))
                editor.putString("liveness_control", dataJson.getString("liveness_control"));
            if (dataJson.has("match_threshold"))
                editor.putString("match_threshold", dataJson.getString("match_threshold"));
            // Unlike the other keys, idCardNo, isIdCardMatch and idCardImgUrl are reset to empty
            // when absent, so values from an earlier sign-in do not carry over into this one.
            if (dataJson.has("idCardNo")) {
                editor.putString("idCardNo", dataJson.getString("idCardNo"));
            } else {
                String idCardNo = "";
                editor.putString("idCardNo", idCardNo);
            }
            if (dataJson.has("accessToken"))
                editor.putString("accessToken", dataJson.getString("accessToken"));
            String isIdCardMatch = "";
            editor.putString("isIdCardMatch", "");
            if (dataJson.has("isIdCardMatch")) {
                isIdCardMatch = dataJson.getString("isIdCardMatch");
                editor.putString("isIdCardMatch", isIdCardMatch);
            }
            String idCardImgUrl = "";
            editor.putString("idCardImgUrl", "");
            if (dataJson.has("idCardImgUrl")) {
                idCardImgUrl = dataJson.getString("idCardImgUrl");
                editor.putString("idCardImgUrl", idCardImgUrl);
            }
            // When isIdCardMatch is "1", an empty image URL stops the flow with a toast. The
            // return comes before commit, so none of the edits made above are saved and the camera
            // is not requested.
            if ("1".equals(isIdCardMatch)) {
                //isIdCardMatch为1时校验身份证照片非空
                if (TextUtils.isEmpty(idCardImgUrl)) {
                    ToastUtils.showCustomToast(UserSession.getInstance().getApplicationContext(), "请补充身份证照片，完成实名认证进行打卡！", 0);
                    return;
                }
            }
            // commit writes synchronously, so the values are stored before the face screens read
            // "jssdk".
            editor.commit();

            requestCameraPermissionsToFaceSign();
        } catch (JSONException e) {
            activity.handlerJsonException(compHandler, e);
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void setDataToClipboard(Object jsonData, final CompletionHandler compHandler) {
        // The toast shows before the arguments are parsed; a missing text key copies an empty
        // string.
        Toast.makeText(activity, "复制文本到剪贴板", Toast.LENGTH_SHORT).show();
        try {
            JSONObject dataJson = (JSONObject) ((JSONObject) jsonData).get("args");
            String msg = "";
            if (dataJson.has("text")) {
                msg = dataJson.getString("text");
            }
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            ClipData mClipData = ClipData.newPlainText("Label", msg);
            cm.setPrimaryClip(mClipData);
            activity.handlerSuccessCallBack(compHandler);
        } catch (JSONException e) {
            activity.handlerJsonException(compHandler, e);
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void getDataFromClipboard(Object arg0, final CompletionHandler compHandler) {
        // Acknowledges first, then pushes the clipboard text to the page's getClipboardData
        // handler. An empty clipboard only shows a toast, and that handler is not called.
        activity.handlerSuccessCallBack(compHandler);
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String TRANS = "getClipboardData";
        if (cm != null && cm.hasPrimaryClip()) {
            ClipData clipData = cm.getPrimaryClip();
            // Only the first item of the clip is read.
            ClipData.Item item = clipData.getItemAt(0);

            // 获取文本内容 (a link or other item without text: its text form)
            String text = item.coerceToText(activity).toString();
            webView.callHandler(TRANS, new Object[]{text}, new OnReturnValue<String>() {
                @Override
                public void onValue(String retValue) {//接收js层的返回值
                }
            });
        } else {
            Toast.makeText(activity, "剪贴板为空", Toast.LENGTH_SHORT).show();
        }
    }

    @JavascriptInterface
    public void ocrIdCard(Object jsonData, final CompletionHandler compHandler) {
        // Refreshes the OCR access token on the activity, then initializes the camera's native
        // quality model. Init errors are only logged under ERRORPD; they neither stop the capture
        // nor reach the page.
        activity.initAccessToken();
        try {
            JSONObject dataJson = (JSONObject) ((JSONObject) jsonData).get("args");
            if (dataJson.has("isFront")) {
                boolean isFront = dataJson.getBoolean("isFront");
                HttpUtil.getInstance().init();
                CameraNativeHelper.init(activity, OCR.getInstance(activity).getLicense(),
                        new CameraNativeHelper.CameraNativeInitCallback() {
                            @Override
                            public void onError(int errorCode, Throwable e) {
                                String msg;
                                switch (errorCode) {
                                    case 10:
                                        msg = "加载so失败，请确保apk中存在ui部分的so";
                                        break;
                                    case 11:
                                        msg = "授权本地质量控制token获取失败";
                                        break;
                                    case 12:
                                        msg = "本地质量控制";
                                        break;
                                    default:
                                        msg = String.valueOf(errorCode);
                                }
                                Log.d("ERRORPD", "onError: " + msg);
                            }
                        });
                // Both sides return their image to the activity through onActivityResult with
                // request code 999, written to the path from BitmapUtils.getPicFile.
                if (isFront) {
                    setIdCardFront();
                } else {
                    setIdCardBack();
                }
                activity.handlerSuccessCallBack(compHandler);
            } else {
                // Without isFront nothing opens and the page is told a parameter is missing.
                activity.handlerMissParameter(compHandler);
            }
        } catch (JSONException e) {
            activity.handlerJsonException(compHandler, e);
            e.printStackTrace();
        }

    }

    /**
     * The front and back launchers differ only in the contentType extra; both request the native
     * quality model and manage it manually.
     */
    public void setIdCardFront() {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("outputFilePath",
                BitmapUtils.getPicFile(activity).getAbsolutePath());
        intent.putExtra("nativeEnable",
                true);
        // 设置nativeEnableManual之后CameraActivity中不再自动初始化和释放模型
        // 需手动使用CameraNativeHelper初始化和释放模型
        intent.putExtra("nativeEnableManual",
                true);
        intent.putExtra("contentType",
                "IDCardFront");
        activity.startActivityForResult(intent, 999);
    }

    public void setIdCardBack() {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("outputFilePath",
                BitmapUtils.getPicFile(activity).getAbsolutePath());
        intent.putExtra("nativeEnable",
                true);
        intent.putExtra("nativeEnableManual",
                true);
        intent.putExtra("contentType",
                "IDCardBack");
        activity.startActivityForResult(intent, 999);
    }

    @JavascriptInterface
    public void getVersionName(Object jsonData, final CompletionHandler compHandler) {
        // The version sent to the page's getAppVersion handler is a fixed literal, not read from
        // the PackageManager.
        activity.handlerSuccessCallBack(compHandler);
        String VERSIONNAME = "getAppVersion";
        webView.callHandler(VERSIONNAME, new Object[]{"1.3.3"}, new OnReturnValue<String>() {
            @Override
            public void onValue(String retValue) {
            }
        });
    }

    @JavascriptInterface
    public void getAppIdForUpdate(Object jsonData, final CompletionHandler compHandler) {
        // The id handed to the page's getAppId handler is a fixed literal, and the handler's
        // return value is ignored.
        activity.handlerSuccessCallBack(compHandler);
        String APPID = "getAppId";
        webView.callHandler(APPID, new Object[]{"YOUR_APP_ID"}, new OnReturnValue<String>() {
            @Override
            public void onValue(String retValue) {
            }
        });
    }

    /*
     * @description: 获取当前APP的Token
     * @param: jsonDate
     * @param: compHandler
     * @return: void
     */
    @JavascriptInterface
    public void getLoginToken(Object jsonVal, CompletionHandler completionHandler) {
        // Acknowledges, then sends the session token held by UserSession to the page's getToken
        // handler; the return value is ignored.
        activity.handlerSuccessCallBack(completionHandler);
        String TOKEN = "getToken";
        webView.callHandler(TOKEN, new Object[]{UserSession.getInstance().getToken()}, new OnReturnValue<String>() {
            @Override
            public void onValue(String retValue) {
            }
        });
    }


    /**
     * 上传文件到阿里云OSS
     */
    @JavascriptInterface
    public void uploadFileToOSS(Object jsonDate, final CompletionHandler refuseHandler) {
        try {
            // The handler is kept on the activity before validation. The media id must resolve
            // through MediaFileStore to a non-empty value, and endpoint, ossKey, ossSecret,
            // bucketName and objectKey must all be present; the first one missing ends the call
            // with handlerMissParameter. The upload result goes to the page's getUploadResult
            // handler, not to this handler.
            activity.refuseHandler = refuseHandler;
            JSONObject dataJson = (JSONObject) ((JSONObject) jsonDate).get("args");
            if (dataJson.has("mediaId")) {
                String file = MediaFileStore.getFileUrlById(dataJson.getString("mediaId"));
                if (file.isEmpty()) {
                    activity.handleFileNotExistCallBack(refuseHandler);
                    return;
                }
                String endpoint = "";
                if (dataJson.has("endpoint")) {
                    endpoint = dataJson.getString("endpoint");
                } else {
                    activity.handlerMissParameter(refuseHandler);
                    return;
                }
                String ossKey = "";
                if (dataJson.has("ossKey")) {
                    ossKey = dataJson.getString("ossKey");
                } else {
                    activity.handlerMissParameter(refuseHandler);
                    return;
                }
                String ossSecret = "";
                if (dataJson.has("ossSecret")) {
                    ossSecret = dataJson.getString("ossSecret");
                } else {
                    activity.handlerMissParameter(refuseHandler);
                    return;
                }
                String bucketName = "";
                if (dataJson.has("bucketName")) {
                    bucketName = dataJson.getString("bucketName");
                } else {
                    activity.handlerMissParameter(refuseHandler);
                    return;
                }
                String objectKey = "";
                if (dataJson.has("objectKey")) {
                    objectKey = dataJson.getString("objectKey");
                } else {
                    activity.handlerMissParameter(refuseHandler);
                    return;
                }
                // The stored value is treated as a URI string, not as a file path, and the put
                // request reads the file through it.
                Uri fileNeedUploadUri = Uri.parse(file);
                uploadVideoToOSS(fileNeedUploadUri, endpoint, ossKey, ossSecret, bucketName, objectKey);
            } else {
                activity.handlerMissParameter(refuseHandler);
            }
        } catch (JSONException e) {
            activity.handlerJsonException(refuseHandler, e);
            e.printStackTrace();
        }
    }

    /*
     * @description: 删除特定文件夹下所有文件以及子文件夹中的文件
     * @param: [file]
     * @return: void
     */
    private void deleteFolder(File file) {
        // Recurses into directories but deletes only files, so the directory tree itself stays in
        // place; deleteFile, by contrast, also removes each directory.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File childFile : files) {
                deleteFolder(childFile);
            }
        } else {
            file.delete();
        }
    }


    /**
     * Mode 1 looks the code up by app id and any other value by client id; both send the current
     * session token.
     */
    private void getCode(String appIds, int value) {
        (value == 1
                ? ServiceFactory.getCloudService().getAuthCodeByAppId(UserSession.getInstance().getToken(), appIds)
                : ServiceFactory.getCloudService().getAuthCodeByClientId(UserSession.getInstance().getToken(), appIds))
                .compose(RxSchedulerHelper.getActivityTransformer(activity, false, "获取中..."))
                .subscribe(new ApiCallback<LoginBean>() {
                    @Override
                    public void onSuccess(LoginBean loginBean) {
                        // Response codes: 401 sends the user to login, and 200 delivers data to
                        // the page's getCode handler. Anything else shows the server message in a
                        // dialog that cannot be cancelled, so the user has to press its button.
                        if (loginBean.getCode() == 401) {
                            activity.gotoLogin();
                            return;
                        }
                        if (loginBean.getCode() == 200) {
                            String code = loginBean.getData();
                            String type = "getCode";
                            webView.callHandler(type, new Object[]{code}, new OnReturnValue<String>() {
                                @Override
                                public void onValue(String retValue) {//接收js层的返回值

                                }
                            });
                        } else if (UserSession.getAccountList().size() > 1) {
                            //多用户，提示后关闭当前页面
                            Dialog dialog = new AlertDialog.Builder(activity)
                                    .setTitle("")
                                    .setMessage(loginBean.getMsg())
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // With more than one stored account, confirming only
                                            // closes this page and leaves the session intact.
                                            activity.finish();
                                        }
                                    }).create();
                            //设置对话框不可取消
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        } else {
                            Dialog dialog = new AlertDialog.Builder(activity)
                                    .setTitle("")
                                    .setMessage(loginBean.getMsg())
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // With a single account, confirming clears the stored
                                            // session, the in-memory token and all WebView
                                            // cookies, removes the push alias and logs out.
                                            new PreferenceStore(activity).putValue("session", "");
                                            UserSession.getInstance().setToken("");
                                            CookieManager.getInstance().removeAllCookie();
                                            // The push call's integer argument is the current time
                                            // formatted MMddHHmm and parsed as an int. It has at
                                            // most eight digits, so it fits in an int, and a
                                            // leading zero in the month is dropped.
                                            JPushInterface.deleteAlias(activity, Integer.parseInt((new SimpleDateFormat("MMddHHmm").format(new Date()))));//删除推送别名
                                            UserSession.logout(activity);
                                        }
                                    }).create();
                            //设置对话框不可取消
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                    }
                });
    }

    /*
     * @description: 上传文件
     * @param: [jsonData, compHandler]
     * @return: void
     */
    @JavascriptInterface
    public void uploadFileToServer(Object jsonDate, final CompletionHandler handler) {
        // Requires mediaId and url, and the media id must map to a stored URI. The optional params
        // and headers are JSON objects turned into maps by Gson, which reads numbers as Double, so
        // a param value 3 is later sent as "3.0".
        try {
            JSONObject dataJson = (JSONObject) ((JSONObject) jsonDate).get("args");
            //文件mediaID
            Log.d("ALSK", "uploadFileToServer: " + dataJson.toString());
            if (!dataJson.has("mediaId")) {
                activity.handlerMissParameter(handler);
                return;
            }
            String mediaId = dataJson.getString("mediaId");
            if (!dataJson.has("url")) {
                activity.handlerMissParameter(handler);
                return;
            }
            String url = dataJson.getString("url");
            String file = MediaFileStore.getFileUrlById(mediaId);
            if (file.isEmpty()) {
                activity.handleFileNotExistCallBack(handler);
                return;
            }
            Map<String, Object> map = new HashMap<>();
            if (dataJson.has("params")) {
                String params = dataJson.get("params").toString();
                map = (Map<String, Object>) new Gson().fromJson(params, Map.class);
            }
            Map<String, Object> headerMap = new HashMap<>();
            if (dataJson.has("headers")) {
                String headers = dataJson.get("headers").toString();
                headerMap = (Map<String, Object>) new Gson().fromJson(headers, Map.class);
            }

            File f = null;
            //文件MIME类型
            String mineType = "";
            mineType = MediaFileStore.getMimeTypeById(mediaId);
            // JPEG media are resolved with the "pic" kind, and every other or unknown MIME type
            // with "other", before getPicRealFilePath yields the path wrapped in a File.
            if (null != mineType && mineType.equals("image/jpeg")) {
                f = new File(activity.getPicRealFilePath(activity, "pic", Uri.parse(file)));
            } else {
                f = new File(activity.getPicRealFilePath(activity, "other", Uri.parse(file)));
            }
            // A resolved path that does not exist is reported through handleFileNotExistCallBack
            // before any dialog is shown.
            if (!f.exists()) {
                activity.handleFileNotExistCallBack(handler);
                return;
            }
            // showProgressDialog runs before the lookup because the bar is found inside
            // activity.progressDialog.
            activity.showProgressDialog();
            NumberProgressBar progressBar = activity.progressDialog.findViewById(R.id.number_progress_bar);
            uploadFile(f, progressBar, url, map, headerMap, handler);
        } catch (JSONException e) {
            activity.handlerJsonException(handler, e);
            e.printStackTrace();
        }
    }


    /**
     * Sends one multipart request: each params entry becomes a text part under its key, and the
     * file goes in a part named "file". Progress, success and failure all arrive through the one
     * ResponseCallback, which also wraps the file body.
     */
    private void uploadFile(File file, NumberProgressBar numberProgressBar, String url, Map<String, Object> params, Map<String, Object> headerMap, CompletionHandler handler) {
        Map<String, RequestBody> requestBodyMap = new HashMap<>();

        //遍历，添加到map中
        Iterator<Map.Entry<String, Object>> entries = params.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, Object> entry = entries.next();
            String value = entry.getValue().toString();
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), value);
            requestBodyMap.put(entry.getKey(), body);
        }
        ResponseCallback<ServerUploadBean> responseCallback = new ResponseCallback<ServerUploadBean>() {
            @Override
            public void onFailure(Call<ServerUploadBean> call, Throwable t) {
                // Transport failures only dismiss the dialog and show the message in a toast.
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                Toast.makeText(activity, t.getMessage() + "", Toast.LENGTH_SHORT).show();
                Log.d("UUUU", "onFailure: " + t.getMessage());
            }

            @Override
            public void onSuccess(Call<ServerUploadBean> call, retrofit2.Response<ServerUploadBean> response) {
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                ServerUploadBean bean = response.body();
                // A 200 body with a URL sends that URL to getUploadResult, and a 200 body missing
                // data or url goes back through handleReturnDataErrorCallBack. Any other code
                // sends the server's msg to the same getUploadResult handler, so the page has to
                // tell a URL from an error message by its content.
                if (bean.getCode() == 200) {
                    if (null != bean.getData()) {
                        if (null != bean.getData().getUrl()) {
                            String serverUrl = bean.getData().getUrl();
                            //前端处理serviceUrl
                            webView.callHandler("getUploadResult", new Object[]{serverUrl}, new OnReturnValue<String>() {
                                @Override
                                public void onValue(String retValue) {//接收js层的返回值
                                }
                            });
                        } else {
                            activity.handleReturnDataErrorCallBack(handler, "url返回null");
                        }
                    } else {
                        activity.handleReturnDataErrorCallBack(handler, "data返回null");
                    }
                } else {
                    //把错误信息返回给前端
                    webView.callHandler("getUploadResult", new Object[]{bean.getMsg()}, new OnReturnValue<String>() {
                        @Override
                        public void onValue(String retValue) {//接收js层的返回值
                        }
                    });
                }
            }

            @Override
            public void onLoading(long total, long progress) {
                // The percent is computed in long arithmetic before the int cast, so large files
                // do not overflow: 1,536 of 6,144 bytes gives 153,600 / 6,144 = 25.
                int value = (int) (progress * 100 / total);
                numberProgressBar.setProgress(value);
            }
        };
        //带进度回调的文件请求体
        ProgressRequestBody requestBody = new ProgressRequestBody(RequestBody.create(MediaType.parse("multipart/form-data"), file), responseCallback);
        // The part's filename is the file's full local path, not just its name.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getPath(), requestBody);
        // A service instance is built for each upload with an interceptor that copies every header
        // entry onto the request. builder.header replaces any header of the same name, and the
        // original method and body are kept.
        ServiceFactory.createCloudService(0, new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder builder = request.newBuilder();
                if (headerMap.size() != 0) {
                    Iterator<Map.Entry<String, Object>> entries = headerMap.entrySet().iterator();
                    while (entries.hasNext()) {
                        Map.Entry<String, Object> entry = entries.next();
                        String val = entry.getValue().toString();
                        builder.header(entry.getKey(), val);
                    }
                }
                builder.method(request.method(), request.body());
                return chain.proceed(builder.build());
            }
        }).upload(url, part, requestBodyMap).enqueue(responseCallback);
    }

    /*
     * @description: 上传采集到的文件
     * @param: [fileNeedUploadUri, endpoint 外网访问地址, ossKey oss accessKeyId,
     *               ossSecret oss accessKeySecret, bucketName, objectKey 文件地址]
     * @return: void
     */
    private void uploadVideoToOSS(Uri fileNeedUploadUri, final String endpoint, final String ossKey, final String ossSecret, final String bucketName, String objectKey) {
        // Signing happens on the device: each request's string to sign goes to OSSUtils.sign with
        // the key and secret the page supplied.
        OSSCustomSignerCredentialProvider credentialProvider = new OSSCustomSignerCredentialProvider() {
            @Override
            public String signContent(String content) {
                return OSSUtils.sign(ossKey, ossSecret, content);
            }
        };
        ClientConfiguration conf = new ClientConfiguration();
        // Connection and socket timeouts are 60 seconds each, at most 5 requests run at once, and
        // a failed request is retried up to twice.
        conf.setConnectionTimeout(60 * 1000);
        conf.setSocketTimeout(60 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        // A new client is built for every upload, bound to the application context rather than the
        // activity.
        final OSS oss = new OSSClient(activity.getApplicationContext(), endpoint, credentialProvider, conf);
        activity.showProgressDialog();
        // The dialog cannot be closed by tapping outside while the upload runs, and its bar is
        // reset to 0 for this upload.
        activity.progressDialog.setCanceledOnTouchOutside(false);
        final NumberProgressBar progressBar = activity.progressDialog.findViewById(R.id.number_progress_bar);
        progressBar.setProgress(0);
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, fileNeedUploadUri);
        //上传进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {

            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // The percent is rounded by DecimalFormat("#"), which uses half-even rounding: 1
                // of 3 bytes is 33.33 and shows 33, while 2 of 3 is 66.67 and shows 67.
                DecimalFormat df = new DecimalFormat("#");
                int value = Integer.parseInt(df.format((double) currentSize * 100 / totalSize));
                progressBar.setProgress(value);
            }
        });
        //回调函数
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                //上传成功请求调用
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                // After the put succeeds, a HEAD request fetches the stored size and content type
                // for the reply. The dialog is already closed, so this step shows no progress.
                HeadObjectRequest headObjectRequest = new HeadObjectRequest(bucketName, objectKey);
                //异步调用
                oss.asyncHeadObject(headObjectRequest, new OSSCompletedCallback<HeadObjectRequest, HeadObjectResult>() {
                    @Override
                    public void onSuccess(HeadObjectRequest headObjectRequest, HeadObjectResult headObjectResult) {
                        //返回大小
                        int fileSize = (int) (headObjectResult.getMetadata().getContentLength() / 1024);
                        //返回类型
                        String contentType = headObjectResult.getMetadata().getContentType();
                        //返回url
                        String fileUrl = oss.presignPublicObjectURL(bucketName, objectKey);
                        // fileSize is whole kilobytes by integer division: 1,500 bytes gives 1,
                        // and anything under 1,024 gives 0. The three values go to getUploadResult
                        // as one Gson-serialized JSON string.
                        String TRANS = "getUploadResult";
                        HashMap<String, Object> resultMap = new HashMap<>();
                        //大小 单位为k
                        resultMap.put("fileSize", fileSize);
                        //文件类型
                        resultMap.put("contentType", contentType);
                        //访问路径
                        resultMap.put("fileUrl", fileUrl);
                        webView.callHandler(TRANS, new Object[]{new Gson().toJson(resultMap)}, new OnReturnValue<String>() {
                            @Override
                            public void onValue(String retValue) {//接收js层的返回值
                            }
                        });
                    }

                    @Override
                    public void onFailure(HeadObjectRequest headObjectRequest, ClientException clientExcepion, ServiceException serviceException) {
                        //请求异常
                        Log.d("zzzzaa", "onFailure: " + (clientExcepion != null ? clientExcepion : serviceException).getMessage());
                        // If the HEAD request fails, the upload still counts: the page gets the
                        // object URL with fileSize 0 and no contentType.
                        String TRANS = "getUploadResult";
                        //返回url
                        String fileUrl = oss.presignPublicObjectURL(bucketName, objectKey);
                        webView.callHandler(TRANS, new Object[]{
                                "{\"fileUrl\":\"" + fileUrl + "\",\"fileSize\":0}"}, new OnReturnValue<String>() {
                            @Override
                            public void onValue(String retValue) {//接收js层的返回值
                            }
                        });

                    }

                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                // the SDK gives one of the two, the other is null; this runs on its thread, the toast on the UI thread
                String message = clientExcepion != null ? clientExcepion.getMessage() : serviceException.getMessage();
                Log.d("zzzzaa", "onFailure1: " + message);
                activity.runOnUiThread(() -> ToastUtils.showToast("上传异常:" + message));
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                // Client-side failures end after the stack trace, while server failures go on to
                // log the service's error code, request id, host id and raw message.
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    return;
                }
                // 服务异常
                Log.e("ErrorCode", serviceException.getErrorCode());
                Log.e("RequestId", serviceException.getRequestId());
                Log.e("HostId", serviceException.getHostId());
                Log.e("RawMessage", serviceException.getRawMessage());
            }
        });
    }

    //打开拨号界面
    @JavascriptInterface
    public void callPhone(final Object jsonData, final CompletionHandler compHandler) {
        // ACTION_DIAL only fills in the dialer, so no call permission is needed and the user still
        // places the call. A missing phoneNumber opens the dialer with an empty "tel:" URI.
        try {
            JSONObject dataJson = (JSONObject) ((JSONObject) jsonData).get("args");
            String phoneNumber = "";
            if (dataJson.has("phoneNumber")) {
                phoneNumber = dataJson.getString("phoneNumber");
            }
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            activity.startActivity(intent);
            activity.handlerSuccessCallBack(compHandler);
        } catch (JSONException e) {
            activity.handlerJsonException(compHandler, e);
            e.printStackTrace();
        }
    }

    //获取计算当前录音文件时长
    private long getAudioDuration(String mUri) {
        // Returns the duration metadata in milliseconds, or 0 when the source cannot be read or
        // the value is missing or not a number.
        long duration = 0;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(mUri);
            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            mmr.release();
            duration = Long.parseLong(durationStr);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return duration;
    }

    //app选择时间后返回
    @JavascriptInterface
    public void selectDate(final Object jsonData, final CompletionHandler compHandler) {
        // The format argument picks the picker type and the output pattern. Only the yyyy-MM-dd
        // HH:mm, HH:mm and yyyy-MM-dd branches read defaultDate. The chosen date goes to the
        // page's getDate handler.
        try {
            JSONObject dataJson = (JSONObject) ((JSONObject) jsonData).get("args");
            String title = "";
            if (dataJson.has("title"))
                title = dataJson.getString("title");
            String format = "yyyy-MM-dd";
            if (dataJson.has("format"))
                format = dataJson.getString("format");

            DatePickerBuilder datePickerBuilder = new DatePickerBuilder(activity);
            datePickerBuilder.setTextSize(60);
            switch (format) {
                // The yyyy-MM-dd E HH:mm and yyyy-MM-dd HH branches ignore defaultDate, so the
                // picker keeps its own initial date.
                case "yyyy-MM-dd E HH:mm":
                    datePickerBuilder.setType(PickerType.TYPE_ALL);//设置是显示时间 还是 日期

                    datePickerBuilder.setFormat("yyyy-MM-dd E HH:mm");
                    break;
                case "yyyy-MM-dd HH:mm":
                    datePickerBuilder.setType(PickerType.TYPE_YMDHM);
                    datePickerBuilder.setFormat("yyyy-MM-dd HH:mm");

                    if (dataJson.has("defaultDate")) {
                        String dateStr = dataJson.getString("defaultDate");
                        // The parse runs first and throws ParseException for text SimpleDateFormat
                        // cannot read, which ends the call through handlerJsonException. Each
                        // later check can only replace the parsed date with now, never restore it,
                        // so any one failing check wins.
                        datePickerBuilder.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateStr));
                        //判断传入日期的格式
                        if (dateStr.length() != 16)
                            datePickerBuilder.setDate(new Date());
                        // Separators must sit at fixed indexes, as in the yyyy-MM-dd HH:mm
                        // pattern: '-' at 4 and 7, a space at 10 and ':' at 13.
                        if (!dateStr.substring(4, 5).equals("-") || !dateStr.substring(7, 8).equals("-") || !dateStr.substring(10, 11).equals(" ") || !dateStr.substring(13, 14).equals(":")) {
                            datePickerBuilder.setDate(new Date());
                        }
                        // Each field must be all digits before the ranges are checked: year 1952
                        // to 2091, month 1 to 12, hour 0 to 23, minute 0 to 59. The bounds go to
                        // DateUtils.validateNumberRange together with the builder and the
                        // substring start and end, with -1 as the end for the final field.
                        if (Pattern.matches("\\d+$", dateStr.substring(0, 4)) && Pattern.matches("\\d+$", dateStr.substring(5, 7)) && Pattern.matches("\\d+$", dateStr.substring(8, 10)) && Pattern.matches("\\d+$", dateStr.substring(11, 13)) && Pattern.matches("\\d+$", dateStr.substring(14))) {
                            DateUtils.validateNumberRange(datePickerBuilder, dateStr, 0, 4, 1952, 2091);
                            DateUtils.validateNumberRange(datePickerBuilder, dateStr, 5, 7, 1, 12);
                            // The day is checked against getDaysInMonth for the parsed year and
                            // month: if that gives 28 for a February, day 30 fails, and day 00
                            // fails the lower bound, so the picker falls back to now.
                            int maxDay = DateUtils.getDaysInMonth(Integer.parseInt(dateStr.substring(0, 4)), Integer.parseInt(dateStr.substring(5, 7)));
                            int day = Integer.parseInt(dateStr.substring(8, 10));
                            if (day > maxDay || day < 1)
                                datePickerBuilder.setDate(new Date());
                            DateUtils.validateNumberRange(datePickerBuilder, dateStr, 11, 13, 0, 23);
                            DateUtils.validateNumberRange(datePickerBuilder, dateStr, 14, -1, 0, 59);
                        } else {
                            datePickerBuilder.setDate(new Date());
                        }
                    } else {
                        datePickerBuilder.setDate(new Date());
                    }

                    break;
                case "yyyy-MM-dd HH":
                    datePickerBuilder.setType(PickerType.TYPE_YMDH);
                    datePickerBuilder.setFormat("yyyy-MM-dd HH");
                    break;
                case "HH:mm":
                    datePickerBuilder.setType(PickerType.TYPE_HM);
                    datePickerBuilder.setFormat("HH:mm");
                    // Without defaultDate this branch sets no date, unlike the two date branches,
                    // which fall back to now.
                    if (dataJson.has("defaultDate")) {
                        String dateStr = dataJson.getString("defaultDate");
                        // The same order is used for HH:mm: parse, then length 5, a ':' at index
                        // 2, and digit-only hour and minute within 0 to 23 and 0 to 59.
                        datePickerBuilder.setDate(new SimpleDateFormat("HH:mm").parse(dateStr));
                        //判断传入日期的格式
                        if (dateStr.length() != 5)
                            datePickerBuilder.setDate(new Date());
                        if (!dateStr.substring(2, 3).equals(":")) {
                            datePickerBuilder.setDate(new Date());
                        }
                        if (Pattern.matches("\\d+$", dateStr.substring(0, 2)) && Pattern.matches("\\d+$", dateStr.substring(3))) {
                            DateUtils.validateNumberRange(datePickerBuilder, dateStr, 0, 2, 0, 23);
                            DateUtils.validateNumberRange(datePickerBuilder, dateStr, 3, -1, 0, 59);
                        } else {
                            datePickerBuilder.setDate(new Date());
                        }
                    }
                    break;
                // The default label shares this branch, so any unrecognized format uses the
                // yyyy-MM-dd picker.
                case "yyyy-MM-dd":
                default:
                    datePickerBuilder.setType(PickerType.TYPE_YMD);
                    datePickerBuilder.setFormat("yyyy-MM-dd");
                    if (dataJson.has("defaultDate")) {
                        String dateStr = dataJson.getString("defaultDate");
                        // The day-only variant checks length 10, '-' at 4 and 7, a year of 1952 to
                        // 2091, a month of 1 to 12 and a day within the month.
                        datePickerBuilder.setDate(new SimpleDateFormat("yyyy-MM-dd").parse(dateStr));
                        //判断传入日期的格式
                        if (dateStr.length() != 10)
                            datePickerBuilder.setDate(new Date());

                        if (!dateStr.substring(4, 5).equals("-") || !dateStr.substring(7, 8).equals("-")) {
                            datePickerBuilder.setDate(new Date());
                        }
                        if (Pattern.matches("\\d+$", dateStr.substring(0, 4)) && Pattern.matches("\\d+$", dateStr.substring(5, 7)) && Pattern.matches("\\d+$", dateStr.substring(8))) {
                            DateUtils.validateNumberRange(datePickerBuilder, dateStr, 0, 4, 1952, 2091);
                            DateUtils.validateNumberRange(datePickerBuilder, dateStr, 5, 7, 1, 12);
                            int maxDay = DateUtils.getDaysInMonth(Integer.parseInt(dateStr.substring(0, 4)), Integer.parseInt(dateStr.substring(5, 7)));
                            int day = Integer.parseInt(dateStr.substring(8));
                            if (day > maxDay || day < 1)
                                datePickerBuilder.setDate(new Date());
                        } else {
                            datePickerBuilder.setDate(new Date());
                        }
                    } else {
                        datePickerBuilder.setDate(new Date());
                    }
                    break;
            }
            datePickerBuilder.setTitle(null);
            // finalFormat keeps the page's own string, so the result is formatted with the page's
            // pattern even when the default branch set yyyy-MM-dd for the picker.
            String finalFormat = format;
            datePickerBuilder.setOnDateSureListener(new OnDateSureListener() {
                @Override
                public void onSure(Date date) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(finalFormat);
                    String result = simpleDateFormat.format(date);
                    webView.callHandler("getDate", new Object[]{result}, new OnReturnValue<String>() {
                        @Override
                        public void onValue(String retValue) {

                        }
                    });
                }
            });
            datePickerBuilder.show();
            // The success reply goes out as soon as the picker is shown, and the chosen date
            // arrives separately: getDate is called only from onSure.
            activity.handlerSuccessCallBack(compHandler);
        } catch (JSONException e) {
            activity.handlerJsonException(compHandler, e);
            e.printStackTrace();
        } catch (ParseException e) {
            activity.handlerJsonException(compHandler, e);
            e.printStackTrace();
        }
    }

    /*
     * @description: 分享功能
     * @param: jsonDate
     * @param: compHandler
     * @return: void
     */
    @JavascriptInterface
    public void share(Object jsonDate, final CompletionHandler compHandler) {
        // linkUrl is required; title, content and thumbnail default to empty strings before
        // ShareUtils.share runs.
        try {
            JSONObject dataJson = (JSONObject) ((JSONObject) jsonDate).get("args");
            if (dataJson.has("linkUrl")) {
                String linkUrl = dataJson.getString("linkUrl");
                String title = "";
                if (dataJson.has("title"))
                    title = dataJson.getString("title");
                String content = "";
                if (dataJson.has("content"))
                    content = dataJson.getString("content");
                String thumbnail = "";
                if (dataJson.has("thumbnail"))
                    thumbnail = dataJson.getString("thumbnail");
                ShareUtils.share(activity, linkUrl, title, content, thumbnail);

                activity.handlerSuccessCallBack(compHandler);
            } else {
                activity.handlerMissParameter(compHandler);
            }
        } catch (JSONException e) {
            activity.handlerJsonException(compHandler, e);
            e.printStackTrace();
        }
    }

    /**
     * @description: 跳转到其他页面
     * @param: jsonDate
     * @param: handler
     * @return: void
     */
    @JavascriptInterface
    public void linkToNewPage(final Object jsonDate, final CompletionHandler handler) {
        try {
            JSONObject dataJson = (JSONObject) ((JSONObject) jsonDate).get("args");
            String url = "";
            if (dataJson.has("url")) {
                url = dataJson.getString("url");
                Log.i("BusinessApi", "linkToNewPage 传入的url内容：" + url);
                // 检测是否为 fz://native 协议，如果是则进行解析并跳转原生页面
                if (url != null && url.startsWith("fz://native")) {
                    try {
                        parserNativePage(url);
                    } catch (Exception e){
                        Log.e("BusinessApi", "调用 parserNativePage 方法时发生异常：" + e.getMessage(), e);
                    }
                    return;
                }
            }
            // Every other url, including an empty one when the key is absent, opens
            // FeiBoWebActivity. The optional keys default to empty strings, pageMode 0 and
            // statusBarDarkFont false.
            String title = "";
            if (dataJson.has("title")) {
                title = dataJson.getString("title");
            }
            int pageMode = 0;
            if (dataJson.has("pageMode")) {
                pageMode = dataJson.getInt("pageMode");
            }
            boolean statusBarDarkFont = false;
            if (dataJson.has("statusBarDarkFont")) {
                statusBarDarkFont = dataJson.getBoolean("statusBarDarkFont");
            }
            String module = "";
            if (dataJson.has("module"))
                module = dataJson.getString("module");
            String appName = "";
            if (dataJson.has("appName"))
                appName = dataJson.getString("appName");
            String feedbackUrl = "";
            if (dataJson.has("feedbackUrl"))
                feedbackUrl = dataJson.getString("feedbackUrl");
            String appIconUrl = "";
            if (dataJson.has("appIconUrl"))
                appIconUrl = dataJson.getString("appIconUrl");


            //记录需要刷新的模块
            new PreferenceStore(activity).putValue("refresh_module", module);
            // The module name is saved under refresh_module before the page opens, replacing any
            // earlier value (empty when absent). The mode extra is an empty string.
            activity.startActivity(new Intent(activity, FeiBoWebActivity.class).putExtra("url", url).putExtra("pageMode",
                    pageMode).putExtra("appName",
                    appName).putExtra("feedbackUrl",
                    feedbackUrl).putExtra("appIconUrl", appIconUrl).putExtra("statusBarDarkFont", statusBarDarkFont).putExtra("mode",
                    "").putExtra("title", title));
            activity.handlerSuccessCallBack(handler);
        } catch (JSONException e) {
            activity.handlerJsonException(handler, e);
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public void clearCache(Object jsonData, final CompletionHandler compHandler) {
        // Acknowledged before deleting. The files-dir webcache and cache-dir webviewCache trees
        // are removed with deleteFile, then the WebView's own cache is cleared on the UI thread,
        // because WebView methods must run there while bridge calls arrive on another thread.
        activity.handlerSuccessCallBack(compHandler);
        File f = new File(activity.getFilesDir().getAbsolutePath() + "/webcache");
        File f2 = new File(activity.getCacheDir().getAbsolutePath() + "/webviewCache");
        if (f2.exists()) {
            deleteFile(f2);
        }
        if (f.exists()) {
            deleteFile(f);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.clearCache(true);
                ToastUtils.showToast("清理完毕");
            }
        });
    }

    /**
     * Empties the app cache directory of files through deleteFolder, leaving its subdirectories
     * and the directory itself in place.
     */
    public void clearCache(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir.isDirectory()) {
            deleteFolder(cacheDir);
        } else {
            cacheDir.delete();
        }
    }

    /**
     * 递归删除文件或文件夹
     *
     * @param filePath
     */
    public void deleteFile(File filePath) {
        // Removal is post-order, children first and then the directory, because File.delete fails
        // on a non-empty directory. A path that does not exist is only logged.
        if (filePath.exists()) {
            if (filePath.isFile()) {
                filePath.delete();
            } else if (filePath.isDirectory()) {
                File files[] = filePath.listFiles();
                for (int i = 0; i < files.length; i++) {
                    this.deleteFile(files[i]);
                }
            }
            filePath.delete();
        } else {
            Log.e("Webview", "delete file no exists " + filePath.getAbsolutePath());
        }
    }

    /**
     * Expects a 256-character key, non-empty text and an action of encrypt or decrypt. The result
     * string is sent to the page's rsaResult handler after the success reply, and errors thrown by
     * RsaUtils are reported through handlerJsonException.
     */
    @JavascriptInterface
    public void rsa(Object jsonData, final CompletionHandler compHandler) {
        String result = "";
        String key = "";
        try {
            JSONObject dataJson = (JSONObject) ((JSONObject) jsonData).get("args");
            if (dataJson.has("key")) {
                key = dataJson.getString("key");
            } else {
                activity.handlerMissParameter(compHandler);
            }
            if (TextUtils.isEmpty(key) || key.length() != 256)
                activity.handlerMissParameter(compHandler);
            String text = "";
            if (dataJson.has("text")) {
                text = dataJson.getString("text");
            } else {
                activity.handlerMissParameter(compHandler);
            }
            if (TextUtils.isEmpty(text))
                activity.handlerMissParameter(compHandler);
            String action = "";
            if (dataJson.has("action")) {
                action = dataJson.getString("action");
            } else {
                activity.handlerMissParameter(compHandler);
            }
            // Action matching is exact and case-sensitive, so "Encrypt" takes the last branch.
            if (action.equals("encrypt")) {
                result = RsaUtils.rsaEncrypt(text, key);
            } else if (action.equals("decrypt")) {
                result = RsaUtils.rsaDecrypt(text, key);
            } else {
                activity.handlerMissParameter(compHandler);
            }
            final String RSARESULT = "rsaResult";
            activity.handlerSuccessCallBack(compHandler);
            String finalResult = result;
            webView.callHandler(RSARESULT, new Object[]{finalResult}, new OnReturnValue<String>() {
                @Override
                public void onValue(String retValue) {//接收js层的返回值

                }
            });
        } catch (JSONException e) {
            activity.handlerJsonException(compHandler, e);
        } catch (Exception e) {
            activity.handlerJsonException(compHandler, e);
        }
    }

    /*
     * 解析并跳转原生页面的核心方法
     *
     */
    private void parserNativePage(String nativeLink) {
        //使用Uri进行解析
        try {
            Uri uri = Uri.parse(nativeLink);
            if (uri != null) {
                String scheme = uri.getScheme(); // 获取scheme，如：fz
                String host = uri.getHost(); // 获取host，如：native
                String path = uri.getPath(); // 获取路径，如：/dangeridentification
                String query = uri.getQuery(); // 获取查询参数
                Log.d("Scheme解析", "Scheme: " + scheme);
                Log.d("Scheme解析", "Host: " + host);
                Log.d("Scheme解析", "Path: " + path);

                if (path != null) {
                    if ("/dangeridentification".equals(path)) {
                        AIDangerIdentActivity.start(activity, nativeLink);
                    }
                }

            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}

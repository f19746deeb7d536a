/*
 * Common screen behaviour that subclasses inherit: a loading dialog, a permission-tip popup,
 * title-bar sizing under the status bar, duplicate-click filtering, photo picking and capture,
 * code scanning, a microphone check before the recording service starts, and helpers that answer a
 * CompletionHandler with a small JSON text of code and data. onCreate binds the version-update
 * service; the ServiceConnection stores the service and the isBound flag that onDestroy reads to
 * unbind. Scan results come back through onActivityResult and are posted on the default EventBus
 * rather than returned to the caller. showDialog and dismissDialog do nothing until
 * createLoadingDialog has run.
 */
package com.alvenex.zhangjinggao.view;

import app.session.UserSession;

import app.event.ScanResultEvent;

import app.util.LoadingDialog;
import app.util.CustomProgressDialog;
import app.util.PreferenceStore;
import app.util.ToastUtils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.LocationClient;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.alvenex.zhangjinggao.R;
import com.alvenex.zhangjinggao.dsbridge.CompletionHandler;
import com.alvenex.zhangjinggao.scan.ScanActivity;
import com.alvenex.zhangjinggao.service.RecordingService;
import com.alvenex.zhangjinggao.service.VersionUpdateService;
import com.alvenex.zhangjinggao.util.TitleView;
import com.gyf.immersionbar.ImmersionBar;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import engine.ImageEngine;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class BaseActivity extends RxAppCompatActivity implements View.OnClickListener {

    protected TitleView titleView;
    public VersionUpdateService versionUpdateService;
    //录音服务使用的业务id
    public String recordBusinessIdTemp;
    //OCR token
    public String  token="";
    /**
     * Set from bindService's return in onCreate and by the connection callbacks; onDestroy unbinds
     * only while it is true.
     */
    private boolean isBound = false;
    //版本更新服务绑定
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast relies on the service handing back its LocalBinder, whose getService gives
            // subclasses direct access to the running instance through the public field.
            VersionUpdateService.LocalBinder binder = (VersionUpdateService.LocalBinder) service;
            versionUpdateService = binder.getService();
            isBound = true;
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Runs when the service's connection is lost; clearing the flag makes onDestroy skip
            // unbindService.
            isBound = false;
        }
    };

    protected PopupWindow mPermissionPopup;
    public LocationClient locationClient;
    public NfcAdapter mNfcAdapter;


    public String phoneNumber="",name="";

    /**
     * Window in milliseconds: two clicks no more than 500 ms apart count as a repeat, whether or
     * not they hit the same view.
     */
    private static final long CLICK_REPEATTIME = 500;
    private long mLastClickTime = 0;
    /**
     * Zero marks that no click has been recorded yet.
     */
    private int mLastClickViewId = 0;

    /**
     * REQUEST_CODE_CHOOSE is the multi-image picker's code and REQUEST_CODE_CLIP_FROM_GALLEY the
     * single-image picker's; the camera and scan launches use the literal codes 101 and 1002
     * instead.
     */
    public static final int REQUEST_CODE_CHOOSE = 333; //照片
    public static final int REQUEST_CODE_SCAN = 335;
    public static final int REQUEST_CODE_CLIP_FROM_GALLEY = 337;
    public static final int REQUEST_CODE_CLIP_FROM_CAMERA = 338;

    /**
     * Set by doTakePhoto, so the picture's file and the URI given to the camera are still known
     * when the camera result arrives.
     */
    public  Uri photoURI;
    public  File photoFile;


    /**
     * chooseAlbumPicture() answers this handler with code 200 before opening the picker, so it has
     * to be set before that call.
     */
    public CompletionHandler  refuseHandler;


    private boolean isUseServiceRecord = false;

    //加载对话框
    private LoadingDialog mProgressDialog;

    //图片选择对话框回调
    public ValueCallback<Uri[]> mUploadCallbackAboveL;

    //等待对话框
    public CustomProgressDialog progressDialog;




    //创建等待提示框
    public void createLoadingDialog() {
        // Created once and reused; showDialog replaces the message on this same instance each
        // time.
        if(mProgressDialog==null){
            mProgressDialog = new LoadingDialog(this,"");
        }
    }

    //进入加载页面
    public void showDialog(final String message) {
        // Posted to the UI thread so it can be called from any thread; if createLoadingDialog has
        // not run, nothing is shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mProgressDialog!=null){
                    mProgressDialog.setMessage(message);
                    // show is skipped when the dialog is already up, but the message above still
                    // updates in place.
                    if (!mProgressDialog.isShowing()) {
                        mProgressDialog.show();
                    }
                }
            }
        });

    }

    //关闭加载页面
    public void dismissDialog() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back hides the loading dialog, then closes the activity as usual.
        dismissDialog();
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        // Filtered first, so a double tap on the back arrow within 500 ms finishes only once.
        if (isRepeatClick(v)){
            return;
        }
        switch (v.getId()){
            // Only the title bar's back arrow is handled here; a subclass that overrides onClick
            // keeps this only by calling super.
            case R.id.title_left_back:
                finish();
                break;
                default:
                    break;
        }
    }

    //阻止重复点击
    public boolean isRepeatClick(View view) {
        if (view == null) {
            return false;
        }
        // The very first click is recorded and let through.
        if (mLastClickViewId == 0) {
            mLastClickViewId = view.getId();
            mLastClickTime = System.currentTimeMillis();
            return false;
        }
        int viewId = view.getId();
        long actionTime = System.currentTimeMillis();
        boolean isRepeatClick = false;
        // Both branches measure the gap from the last click on any view and refresh the time, even
        // for a rejected click, so steady fast tapping keeps being rejected. Example: view A at
        // 1000 ms, then view B at 1300 ms gives a gap of 300, a repeat; B again at 1600 ms is also
        // a repeat, 300 after 1300.
        if (viewId == mLastClickViewId) {
            long actionInterval = actionTime - mLastClickTime;
            isRepeatClick = actionInterval <= CLICK_REPEATTIME;
            mLastClickTime = actionTime;
        } else {
            long actionInterval = actionTime - mLastClickTime;
            isRepeatClick = actionInterval <= CLICK_REPEATTIME;
            mLastClickTime = actionTime;
            mLastClickViewId = viewId;
        }
        return isRepeatClick;
    }

    //登录过期，需要重新登录状态
    public void gotoLogin(){
        // Clears the session in memory, in preferences and in WebView cookies before opening the
        // login page, so that page starts with no stored session.
        Toast.makeText(this,"登录过期，请重新登录",Toast.LENGTH_SHORT).show();
        UserSession.getInstance().setSessionId("");
        PreferenceStore store = new PreferenceStore(this);
        store.putValue("session","");
        CookieManager.getInstance().removeAllCookie();

        // The int argument is the current time formatted as MMddHHmm and parsed, so a leading zero
        // drops out and the largest possible value, 12312359, still fits in an int.
        JPushInterface.deleteAlias(this, Integer.parseInt(new SimpleDateFormat("MMddHHmm").format(new Date())));
        UserSession.toLoginPage(this);
    }




    public void showPermissionsTips(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The decor view is the window's root, so the popup is placed against the whole
                // screen.
                ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                showPopupWindow(BaseActivity.this, decorView, msg);
            }
        });
    }

    public void showPopupWindow(Activity activity, ViewGroup parent, String tips) {
        // Inflated and configured only the first time; later calls just swap the tip text and show
        // it again.
        if (mPermissionPopup == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.permission_popup_layout, parent, false);
            mPermissionPopup = new PopupWindow(activity);
            mPermissionPopup.setContentView(view);
            mPermissionPopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            mPermissionPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            mPermissionPopup.setAnimationStyle(android.R.style.Animation_Dialog);
            // A transparent background drawable lets outside touches dismiss the popup on platform
            // versions that need one, while the layout's own look shows through.
            ColorDrawable dw = new ColorDrawable(0x00000000);
            mPermissionPopup.setBackgroundDrawable(dw);
            mPermissionPopup.setTouchable(true);
            mPermissionPopup.setOutsideTouchable(true);
        }
        View contentView = mPermissionPopup.getContentView();
        TextView textView = contentView.findViewById(R.id.tips);
        textView.setText(tips);
        mPermissionPopup.showAtLocation(parent, Gravity.TOP, 0, 0);
    }

    public void dismissPopupWindow() {
        if (mPermissionPopup == null) {
            return;
        }
        // Does nothing when the popup was never created or is already hidden.
        if (mPermissionPopup.isShowing()) {
            mPermissionPopup.dismiss();
        }
    }


    //选择照片
    public void chooseAlbumPicture() {
        // The caller is answered with code 200 before the picker opens, so success here only means
        // the picker was launched; the chosen image comes back as an activity result with
        // REQUEST_CODE_CLIP_FROM_GALLEY.
        handlerSuccessCallBack(refuseHandler);
        Matisse.from(this)
                .choose(MimeType.ofImage())//图片设置
                .countable(true)//图片显示动画
                .maxSelectable(1)//图片最大选择数
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))//图片列表中间的间隔值
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//指定的图片主题资源
                .thumbnailScale(0.85f)//从相册中选择图片的缩略图
                .imageEngine(new ImageEngine())//图片加载引擎
                .forResult(REQUEST_CODE_CLIP_FROM_GALLEY);//requestcode
    }

    //调用拍照
    public void doTakePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app can handle the capture intent nothing happens and no callback is answered.
        if (intent.resolveActivity(getPackageManager()) != null) {
            File storageDir =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // Named after the current time in milliseconds, which keeps successive captures from
            // sharing a file.
            photoFile = new File(storageDir, System.currentTimeMillis() + ".jpg");
            photoURI = Uri.fromFile(photoFile);
            // The content URI from FileProvider under the given authority is what the camera
            // receives through EXTRA_OUTPUT; the authority has to match a provider declared for
            // the app.
            photoURI =
                    FileProvider.getUriForFile(this, "com.alvenex.fz.provider", photoFile);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            // The captured photo's result arrives with request code 101.
            startActivityForResult(intent, 101);
        }
    }

    //获取状态栏高度
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; 0 is returned when the
        // resource is not found.
        int resourceId = getResources().getIdentifier("status_bar_height","dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    public void initAccessToken() {
        // The token arrives asynchronously; it stays an empty string until onResult runs, and an
        // error leaves it unchanged.
        OCR.getInstance(getApplicationContext()).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                token = accessToken.getAccessToken();
                Log.d("tokenss", "onResult: access token received");
            }
            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
            }
        },getApplicationContext());

    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        //绑定版本更新服务
        Intent intent = new Intent(this, VersionUpdateService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; the return value records
        // whether the bind request was accepted.
        isBound = bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases what subclasses may have set up: the location client, the custom progress
        // dialog, then the service binding.
        if (locationClient != null) {
            locationClient.stop();
            locationClient = null;
        }
        if (progressDialog!=null){
            progressDialog.dismiss();
            progressDialog=null;
        }
        if (isBound) {
            unbindService(serviceConnection);
            isBound = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A permission-tip popup shown while asking is closed once the user answers.
        dismissPopupWindow();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the push badge count to zero each time the screen comes to the front.
        JPushInterface.setBadgeNumber(this.getApplicationContext(), 0);
    }

    public void initView(){
        initTitleView();
    }

    public void initTitleView(){
        // Once the title view has been found it is not processed again, so the status-bar height
        // is added to it only once.
        if (titleView != null) {
            return;
        }
        titleView = findViewById(R.id.titleview);
        if (titleView != null){
            // Height grows by the status-bar height and the same amount becomes top padding, so
            // the title content sits below the status bar. Example: a 144 px bar with a 72 px
            // status bar becomes 216 px with 72 px top padding. Other layout-param types keep
            // their height but still get the padding.
            ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
            if (layoutParams != null) {
                int statusBarHeight = getStatusBarHeight();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams rlayoutParams = (RelativeLayout.LayoutParams) layoutParams;
                    rlayoutParams.height = rlayoutParams.height + statusBarHeight;
                } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layoutParams;
                    linearParams.height = linearParams.height + statusBarHeight;
                }
                titleView.setLayoutParams(layoutParams);
            }
            // Bottom padding is forced to 0; left and right are kept.
            titleView.setPadding(titleView.getPaddingLeft(), getStatusBarHeight(), titleView.getPaddingRight(), 0);
            if (titleView.getLeftBackImageTv() != null) {
                titleView.getLeftBackImageTv().setOnClickListener(this);
            }

        }
    }

    //文件获取真实路径
    public String getPicRealFilePath(Context context, String type, Uri uri ) {
        // File and scheme-less URIs use their path; content URIs query the DATA column, the image
        // column for type "pic" and the generic media column otherwise. If that yields nothing, a
        // path is built from the URI's last segment. type must not be null, since equals is called
        // on it.
        if (uri == null) {
            return null;
        }

        String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            if (type.equals("pic")){
                Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            data = cursor.getString(index);
                        }
                    }
                    // The cursor is closed whether or not a row was found.
                    cursor.close();
                }
            }else {
                Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                        if (index > -1) {
                            data = cursor.getString(index);
                        }
                    }
                    cursor.close();
                }
            }
        }
        if (TextUtils.isEmpty(data)) {
            String fileName = uri.toString();
            fileName = fileName.substring(fileName.lastIndexOf("/"));
            File filePath ;
            // "pic" falls back to the public Pictures directory, any other type to the app's own
            // Downloads files directory.
            if (type.equals("pic")){
                filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            }else {
                filePath= this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            }
            File file = new File(filePath, fileName);
            // The path under that directory is returned whether or not the file exists.
            if (file.exists()) {
                data = file.getAbsolutePath();
            } else {
                data = new File(filePath, fileName).getAbsolutePath();
            }
        }

        return data;
    }

    //调用扫一扫
    public void beginToScan() {
        Intent nextIntent = new Intent(this, ScanActivity.class);
        // Request code 1002 ties the scan result to the check in onActivityResult.
        this.startActivityForResult(nextIntent, 1002);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan with data is forwarded; the codedContent text is posted on the
        // default EventBus, so any registered subscriber receives it. A cancelled scan posts
        // nothing.
        if (requestCode == 1002 && resultCode == RESULT_OK && data != null) {
            String codedContent = data
                    .getStringExtra("codedContent");
            ScanResultEvent event = new ScanResultEvent(codedContent);
            EventBus.getDefault().post(event);
        }
    }


    /**
     * 判断录音是否可用
     */
    public boolean isMicrophoneAvailable() {
        // Tries a real 44.1 kHz mono 16-bit recording; if the microphone is held elsewhere or
        // permission is missing, the recorder either throws or never reaches the recording state,
        // and false is returned.
        int bufferSize = AudioRecord.getMinBufferSize(
                44100,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT
        );
        AudioRecord audioRecord = new AudioRecord(
                MediaRecorder.AudioSource.MIC,
                44100,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                bufferSize
        );

        try {
            audioRecord.startRecording();
            //检查是否有权限启动录音
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                return false;
            }
            audioRecord.stop();
            audioRecord.release();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                audioRecord.release();
            } catch (Exception e) {
                // 忽略释放录音资源时的异常
            }
        }
        return true;
    }

    //开启录音服务
    public void startRecordingService() {
        // A long toast is shown instead of launching the service when the check fails; otherwise
        // recordBusinessIdTemp is passed as it stands, null if never set.
        if (!isMicrophoneAvailable()) {
            Toast.makeText(this, "麦克风正在被占用，无法开始录音", Toast.LENGTH_LONG).show();
            return;
        }
        RecordingService.launch(this, recordBusinessIdTemp);
    }

    /**
     * Each helper below answers the handler with a JSON text shaped as code plus data; 200 is
     * success and every other code names one failure.
     */
    public void handlerMissParameter(CompletionHandler handler) {
        handler.complete("{\"code\":502,\"data\":\"" + "必要参数缺失" + "\"}");
    }

    public void handlerNoSimCallBack(CompletionHandler handler) {
        //手机没有sim卡
        handler.complete("{\"code\":504,\"data\":\"" + "未检测到sim卡"  + "\"}");
    }

    public void handlerNoLocationPermissionCallBack(CompletionHandler handler) {
        handler.complete("{\"code\":505,\"data\":\"" + "未授予位置权限，请打开应用设置页设置"  + "\"}");

    }

    public void handleFileNotExistCallBack(CompletionHandler handler){
        //文件不存在
        handler.complete("{\"code\":503,\"data\":\"" + "文件不存在"  + "\"}");

    }

    public void handlerSuccessCallBack(CompletionHandler handler) {
        handler.complete("{\"code\":200,\"data\":\"\"}");
    }

    public void handlerFailCallBack(CompletionHandler handler) {
        handler.complete("{\"code\":201,\"data\":\"获取失败\"}");
    }

    public void handlerGoLoginPageErrorCallBack(CompletionHandler handler) {
        handler.complete("{\"code\":202,\"data\":\"页面已经跳转\"}");
    }

    /**
     * A null exception message appears as the text null inside the data field.
     */
    public void handlerJsonException(CompletionHandler handler,Exception e){
        handler.complete("{\"code\":500,\"data\":\"" + "json解析报错：" + e.getMessage()+"\"}");

    }

    public boolean isUseServiceRecord() {
        return isUseServiceRecord;
    }

    public void setUseServiceRecord(boolean useServiceRecord) {
        isUseServiceRecord = useServiceRecord;
    }


    /**
     * Shares code 511 with handleDestinationLatLongMissCallBack, so a caller can tell the two
     * apart only by the data text.
     */
    public void  handlerNotOpenLocationServiceCallBack(CompletionHandler handler){
        //位置服务没打开
        handler.complete("{\"code\":511,\"data\":\""+"未开启定位服务"+"\"}");
    }


    /**
     * errorStr is placed into the data field as given, with code 600.
     */
    public void handleReturnDataErrorCallBack(CompletionHandler handler,String errorStr){
        handler.complete("{\"code\":600,\"data\":\""+errorStr+"\"}");
    }

    public void handleDestinationLatLongMissCallBack(CompletionHandler  handler){
        //目标位置经纬度缺失
        handler.complete("{\"code\":511,\"data\":\""+"目标位置经纬度缺失"+"\"}");

    }

    //起始位置经纬度缺失
    public void  handleOriginLatLongMissCallBack(CompletionHandler handler){
        handler.complete("{\"code\":510,\"data\":\""+"起始位置经纬度缺失"+"\"}");
    }

    public  void handleCoordinateConvertFailCallBack(CompletionHandler handler){
        handler.complete("{\"code\":512,\"data\":\""+"坐标转换失败"+"\"}");
    }

    //下标超出
    public  void handleIndexOutCallBack(CompletionHandler handler){
        handler.complete("{\"code\":509,\"data\":\""+"下标超出"+"\"}");
    }


    public void handleGetAuthorizationError(CompletionHandler handler,String errorStr){
        handler.complete("{\"code\":601,\"data\":\""+errorStr+"\"}");
    }


   /*

    等待框

   */

    public void showProgressDialog() {
        // The loading view is inflated on each call but used only when the dialog is first
        // created; later calls reuse that dialog, which onDestroy dismisses and clears.
        View loadingView = View.inflate(this, R.layout.custom_loading_view, null);
        if (progressDialog==null){
            progressDialog = new CustomProgressDialog(this, loadingView, R.style.custom_dialog);
        }
        progressDialog.show();
    }


/*

图片选择框
 */
    public void chooseAlbumPicture(int maxItemCount,int totalSize) {
        // remainItemCount is how many more images may be added; at zero or below a toast is shown
        // and no picker opens. Example: a limit of 9 with 3 already chosen allows 6 more, and with
        // none chosen the full 9 are allowed. Results come back with REQUEST_CODE_CHOOSE.
        int remainItemCount = maxItemCount-totalSize;
        if (remainItemCount <= 0) {
            ToastUtils.showToast("当前已选择图片数量已达到限制");
            return;
        }
        Matisse.from(this)
                .choose(MimeType.ofImage())//图片设置
                .countable(true)//图片显示动画
                .maxSelectable(totalSize == 0?maxItemCount:remainItemCount)//图片最大选择数
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))//图片列表中间的间隔值
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//指定的图片主题资源
                .thumbnailScale(0.85f)//从相册中选择图片的缩略图
                .imageEngine(new ImageEngine())//图片加载引擎
                .forResult(REQUEST_CODE_CHOOSE);//requestcode
    }
}

/*
 * Runs a login screen that first verifies the device by its OAID with a remote license service,
 * then posts the username and password as JSON and opens a web home page on success. onCreate
 * restores saved fields and starts the device check and a version check side by side. Login clicks
 * are gated by a five-second throttle and by the deviceAuthorized flag that the check sets. When a
 * newer build with a download URL is reported, the flow goes through install permission, an update
 * dialog, a progress dialog fed by ApkDownloadListener, and InstallHandler, which launches the
 * package installer. Mutable fields carry state between these asynchronous callbacks, and static
 * helpers expose them.
 */
package com.alvenex.zhangjinggao.login;

import common.ApiUrls;
import app.session.UserSession;

import databinding.ActivityPersonAppLoginBinding;

import dialogs.CustomDialog;
import dialogs.DialogUtils;

import app.net.ApiCallback;
import app.net.DownloadListener2;
import app.net.RxSchedulerHelper;
import app.net.ServiceFactory;

import app.util.AppUpdateChecker;
import app.util.ClipboardUtils;
import app.util.CustomProgressDialog;
import app.util.OaidUtils;
import app.util.PermissionConstants;
import app.util.PrefsUtils;
import app.util.PreferenceStore;
import app.util.ToastUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.alvenex.zhangjinggao.R;
import com.alvenex.zhangjinggao.bean.DeviceOaidVerifyRequest;
import com.alvenex.zhangjinggao.bean.DeviceOaidVerifyResponse;
import com.alvenex.zhangjinggao.bean.LoginBean;
import com.alvenex.zhangjinggao.bean.NewVersionModel;
import com.alvenex.zhangjinggao.util.NumberProgressBar;
import com.alvenex.zhangjinggao.view.BaseActivity;
import com.alvenex.zhangjinggao.webview.FeiBoWebActivity;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so that permission results forwarded from
 * onRequestPermissionsResult reach onPermissionsGranted and onPermissionsDenied. Results with
 * request code 106 are handled directly and never reach these callbacks.
 */
public class PersonAppLoginActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    public ActivityPersonAppLoginBinding binding;
    public AlertDialog updateDialog;
    public AlertDialog installPermissionDialog;
    /**
     * Stays null until checkUpdate receives version data; showUpdateDialog returns early while it
     * is empty.
     */
    public String apkUrl = null;
    /**
     * Recomputed from EasyPermissions each time requestPermissions runs.
     */
    public boolean hasStoragePermission = true;
    /**
     * Starts true, so below API 26, where canRequestPackageInstalls is not queried,
     * requestPermissions goes straight to the update dialog.
     */
    public boolean installPermitted = true;
    public String updateContent;
    /**
     * A value of 0 lets the update dialog be dismissed; any other value locks it, and only 1 also
     * finishes the activity when Cancel is pressed.
     */
    public int forceInstall;
    /**
     * Makes UserSession.init run at most once per activity instance, on the first authorized
     * click.
     */
    public boolean loginInitDone = false;
    /**
     * Holds the last OAID sent for verification; openMainPage appends it to the home URL.
     */
    public String deviceCode;
    /**
     * Becomes true only after a 200 verification that carries data; until then a login click
     * reruns checkAuth instead of logging in.
     */
    public boolean deviceAuthorized = false;
    /**
     * Time of the last accepted click or device check, used by the five-second throttle; writing 0
     * lifts the throttle.
     */
    public long lastCheckTime = 0L;
    /**
     * projectId and orgId stay empty until a successful verification fills them, and openMainPage
     * appends both to the URL.
     */
    public String projectId = "";
    public String orgId = "";
    /**
     * Starts true and is set false by any non-200 verification; while it is false, a later
     * successful verification logs in without a click if both fields are filled.
     */
    public boolean autoLoginEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPersonAppLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.loginButton.setOnClickListener(v -> onLoginButtonClick());
        // The version label is a fixed string, not read from the package.
        binding.versionText.setText("版本号 product  v1.3.3");
        // Prefills both inputs from the preference store; after a login response the stored
        // password is empty, so usually only the username returns.
        PreferenceStore prefsStore = new PreferenceStore(this);
        String username = prefsStore.getValue("username", "").toString();
        String password = prefsStore.getValue("password", "").toString();
        binding.usernameInput.setText(username);
        binding.passwordInput.setText(password);
        // The device check and the version check run independently, and neither waits for the
        // other.
        checkAuth();
        checkUpdate();
    }

    public void onLoginButtonClick() {
        // Example: a click at t=3000 after one at t=0 returns early; a click at t=5000 passes.
        // checkAuth also stamps the time, so clicks in the first five seconds after a check starts
        // are ignored.
        long current = System.currentTimeMillis();
        // Ignore clicks within 5 seconds of the previous attempt
        if (current - lastCheckTime < 5000) return;
        lastCheckTime = current;
        // An unauthorized device reruns the check rather than sending credentials.
        if (!deviceAuthorized) {
            checkAuth();
            return;
        }
        if (!loginInitDone) {
            loginInitDone = true;
            UserSession.init();
        }
        login();
    }

    public final void checkAuth() {
        // Stamping here lets the throttle also block clicks while an OAID check is in flight.
        lastCheckTime = System.currentTimeMillis();
        // The OAID arrives asynchronously. Success forwards it to reqApiCheckOaid; failure only
        // shows a dialog and leaves deviceAuthorized false.
        OaidUtils.fetchOaid(getApplicationContext(), new OaidUtils.OaidCallback() {
            @Override
            public void onSuccess(String oaid) {
                reqApiCheckOaid(oaid);
            }
            @Override
            public void onFailure(int code, String msg) {
                CustomDialog d = new CustomDialog.Builder()
                        .setMessage("未检测到设备码，请确认设备是否授权")
                        .addTag("设备码", Color.parseColor("#2d5cf6"))
                        .setDescription("可联系项目经理协助确认")
                        .setConfirmText("确定")
                        .build();
                DialogUtils.show(PersonAppLoginActivity.this, d);
            }
        });
    }

    private void checkUpdate() {
        ServiceFactory.getCloudService().getLatestVersion("https://api.buildco.example/app-service/app/version/last/YOUR_APP_ID")
                .compose(RxSchedulerHelper.getActivityTransformer(this, false, ""))
                .subscribe(new ApiCallback<NewVersionModel>() {
                    @Override
                    public void onSuccess(NewVersionModel data) {
                        // Response codes are compared as strings. "401" goes to gotoLogin, and any
                        // code other than "200" or "401" is ignored.
                        if (data.getCode().equals("401")) {
                            gotoLogin();
                        } else if (data.getCode().equals("200") && data.getData() != null) {
                            // URL, force flag and content are stored before the availability
                            // check, so the permission callbacks can later rebuild the update
                            // dialog from them.
                            apkUrl = data.getData().getUrl();
                            forceInstall = data.getData().getForceInstall();
                            updateContent = data.getData().getContent();
                            // The flow continues only when the reported number is newer and a
                            // download URL is present.
                            if (AppUpdateChecker.isUpdateAvailable(data.getData().getNumber())) {
                                if (!TextUtils.isEmpty(apkUrl)) {
                                    requestPermissions();
                                }
                            }
                        }
                    }
                });
    }

    public void requestPermissions() {
        // On API 26 and above the PackageManager says whether this app may install packages. If
        // not, a request with code 106 is made, and its result handler shows the dialog.
        // requestInstallPermission does not change installPermitted, so each call takes only one
        // of the two branches.
        hasStoragePermission = EasyPermissions.hasPermissions(this, PermissionConstants.STORAGE_PERMISSIONS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            installPermitted = getPackageManager().canRequestPackageInstalls();
        }
        if (!installPermitted) {
            requestInstallPermission();
        }
        if (installPermitted) {
            showUpdateDialog(this, apkUrl, updateContent, forceInstall);
        }
    }

    private void requestInstallPermission() {
        String[] perms = PermissionConstants.INSTALL_PERMISSIONS;
        // Code 106 is shared with the settings screen opened by openUnknownSourcesSettings, so
        // both result paths lead back into the update flow.
        ActivityCompat.requestPermissions(this, perms, 106);
    }

    /**
     * Request code 7001 links the storage request, forwarded by onRequestPermissionsResult, to
     * EasyPermissions and to this annotated method.
     */
    @AfterPermissionGranted(7001)
    private void requestStoragePermission() {
        EasyPermissions.requestPermissions(this, getString(R.string.permission_rationale_storage),
                7001, PermissionConstants.STORAGE_PERMISSIONS);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A permanent denial can only be undone in system settings, so an AppSettingsDialog is
        // shown; any other denial just shows a short toast.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setRationale(R.string.permission_rationale_manifest)
                    .setPositiveButton(R.string.permission_settings)
                    .setNegativeButton(R.string.permission_cancel)
                    .build()
                    .show();
        } else {
            Toast.makeText(this, "必要的权限被拒绝", Toast.LENGTH_SHORT).show();
        }
    }

    public void showUpdateDialog(Context context, String url, String content, int forceInstall) {
        // An empty URL means there is nothing to download, so no dialog is shown.
        if (TextUtils.isEmpty(url)) return;
        // Clears every entry of the "apk" preferences with a synchronous commit each time the
        // dialog is about to appear.
        SharedPreferences.Editor apkEditor = PrefsUtils.getPrefsEditor(this, "apk");
        apkEditor.clear();
        apkEditor.commit();
        // The dialog is built once and reused. Its message, download URL and cancel behaviour keep
        // the values from the first call.
        if (updateDialog == null) {
            AlertDialog.Builder b = new AlertDialog.Builder(this)
                    .setTitle("发现新版本，是否更新版本？")
                    .setMessage("版本更新内容:\n\n" + content)
                    .setPositiveButton("好", (dialog, which) -> startApkDownload(url, dialog, which))
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // With force install set to 1, cancelling closes the login screen, so
                            // the user cannot go on without updating.
                            if (forceInstall == 1) {
                                finish();
                            }
                        }
                    });
            updateDialog = b.create();
            updateDialog.setCancelable(false);
            updateDialog.setCanceledOnTouchOutside(false);
        }
        // Cancelability is recomputed from the current argument on every show.
        if (forceInstall == 0) {
            updateDialog.setCancelable(true);
            updateDialog.setCanceledOnTouchOutside(true);
        } else {
            updateDialog.setCancelable(false);
            updateDialog.setCanceledOnTouchOutside(false);
        }
        updateDialog.show();
    }

    private void startApkDownload(String url, DialogInterface dialog, int which) {
        // Takes the Cancel button and the number bar from the inflated download layout so the
        // listener can update them.
        View view = View.inflate(PersonAppLoginActivity.this, R.layout.seekbar_progress_download, null);
        CustomProgressDialog pd = new CustomProgressDialog(PersonAppLoginActivity.this, view, R.style.MyProgressDialog);
        Button cancelBtn = pd.findViewById(R.id.btn_cancel_download);
        NumberProgressBar progressBar = pd.findViewById(R.id.number_bar);
        pd.show();
        // The progress dialog cannot be dismissed by the user. Only the failure path dismisses it.
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        // The download runs through versionUpdateService, and the listener reports progress,
        // success and failure.
        versionUpdateService.startDownload(url, new ApkDownloadListener(this, progressBar, cancelBtn, pd));
    }

    /**
     * Moves download callbacks onto the UI thread by wrapping each in a small Runnable. It keeps
     * strong references to the activity and the dialog views while the download runs.
     */
    public static class ApkDownloadListener implements DownloadListener2 {
        public final PersonAppLoginActivity activity;
        public final NumberProgressBar progressBar;
        public final Button button;
        public final CustomProgressDialog dialog;

        public ApkDownloadListener(PersonAppLoginActivity activity, NumberProgressBar progressBar, Button button, CustomProgressDialog dialog) {
            this.activity = activity;
            this.progressBar = progressBar;
            this.button = button;
            this.dialog = dialog;
        }

        @Override
        public void onDownloading(int progress) {
            // The progress value is passed to the bar unchanged.
            activity.runOnUiThread(new ProgressTask(this, progress));
        }

        @Override
        public void onDownloadSuccess(String url) {
            activity.runOnUiThread(new DownloadSuccessTask(this, url));
        }

        @Override
        public void onDownloadFailed(String error) {
            activity.runOnUiThread(new DownloadFailedTask(this, error));
        }

        public static class ProgressTask implements Runnable {
            public final ApkDownloadListener listener;
            public final int progress;

            public ProgressTask(ApkDownloadListener listener, int progress) {
                this.listener = listener;
                this.progress = progress;
            }

            @Override
            public void run() {
                listener.progressBar.setProgress(progress);
            }
        }

        public static class DownloadSuccessTask implements Runnable {
            public final ApkDownloadListener listener;
            public final String url;

            public DownloadSuccessTask(ApkDownloadListener listener, String url) {
                this.listener = listener;
                this.url = url;
            }

            @Override
            public void run() {
                // Sets the bar to 100 even if the last progress callback reported less.
                listener.progressBar.setProgress(100);
                // The download layout's Cancel button is made visible and given a new click
                // action.
                listener.button.setVisibility(View.VISIBLE);
                // The button hands the downloaded APK to the installer
                listener.button.setOnClickListener(v -> {
                    // A message with what 4098 and a "uri" string in its bundle is the only kind
                    // InstallHandler acts on. The URL string reported by the download is parsed
                    // there as a Uri.
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("uri", url);
                    msg.setData(data);
                    msg.what = 4098;
                    getInstallHandler(listener.activity).sendMessage(msg);
                });
            }
        }

        public static class DownloadFailedTask implements Runnable {
            public final ApkDownloadListener listener;
            public final String error;

            public DownloadFailedTask(ApkDownloadListener listener, String error) {
                this.listener = listener;
                this.error = error;
            }

            @Override
            public void run() {
                // The error text is appended to the toast. Dismissing the dialog returns the user
                // to the login screen.
                ToastUtils.showToast("下载失败,请检查网络然后关闭app重新打开。" + error);
                listener.dialog.dismiss();
            }
        }
    }

    public final void reqApiCheckOaid(String oaid) {
        // Stored before the request so the home URL has the code even while verification is
        // pending.
        this.deviceCode = oaid;
        DeviceOaidVerifyRequest request = new DeviceOaidVerifyRequest("OAID", oaid);
        ServiceFactory.getCloudService().verifyDevice("https://iot-dmp.buildco.example/api/sys/v1/deviceLicense/verify", request)
                .compose(RxSchedulerHelper.getActivityTransformer(this, false, ""))
                .subscribe(new ApiCallback<DeviceOaidVerifyResponse>() {
                    @Override
                    public void onSuccess(DeviceOaidVerifyResponse response) {
                        // A null response is ignored: no dialog is shown and no flag changes.
                        if (response == null) return;
                        if (response.getCode() == 200) {
                            // A 200 without data leaves deviceAuthorized false and
                            // autoLoginEnabled unchanged.
                            if (response.data != null) {
                                deviceAuthorized = true;
                                projectId = response.data.projectId;
                                orgId = response.data.orgId;
                                // Clearing the time lets the automatic onLoginButtonClick below
                                // pass the throttle. Example: a check started at t=1000 with a
                                // response at t=1800 would otherwise be blocked, since 800 < 5000.
                                lastCheckTime = 0;
                                String u = binding.usernameInput.getText().toString().trim();
                                String p = binding.passwordInput.getText().toString().trim();
                                // Retry login only after an earlier verification failed
                                if (!autoLoginEnabled && !TextUtils.isEmpty(u) && !TextUtils.isEmpty(p)) {
                                    onLoginButtonClick();
                                }
                            }
                        } else if (response.getCode() == 701) {
                            CustomDialog d = new CustomDialog.Builder()
                                    .setMessage("此设备暂未授权，请联系项目经理开通设备授权！")
                                    .addTag("暂未授权", Color.parseColor("#2d5cf6"))
                                    .addTag("项目经理", Color.parseColor("#2d5cf6"))
                                    .setDescription("设备码：" + oaid)
                                    .setConfirmText("复制")
                                    .setCallback(() -> ClipboardUtils.copyToClipboard(PersonAppLoginActivity.this, "label", "授权码：" + oaid))
                                    .build();
                            DialogUtils.show(PersonAppLoginActivity.this, d);
                        } else if (response.getCode() == 702) {
                            CustomDialog d = new CustomDialog.Builder()
                                    .setMessage("设备码已过期，请联系项目经理重新授权！")
                                    .addTag("已过期", Color.parseColor("#ED6A0C"))
                                    .addTag("重新授权", Color.parseColor("#2d5cf6"))
                                    .setDescription("设备码：" + oaid)
                                    .setConfirmText("确定")
                                    .build();
                            DialogUtils.show(PersonAppLoginActivity.this, d);
                        } else if (response.getCode() == 703) {
                            CustomDialog d = new CustomDialog.Builder()
                                    .setMessage("设备码已被禁止，请联系项目经理进行处理")
                                    .addTag("已被禁止", Color.parseColor("#EE0A24"))
                                    .addTag("进行处理", Color.parseColor("#2d5cf6"))
                                    .setDescription("设备码：" + oaid)
                                    .setConfirmText("确定")
                                    .build();
                            DialogUtils.show(PersonAppLoginActivity.this, d);
                        } else {
                            // Any other code shows the server's code, error and message in the
                            // description.
                            CustomDialog d = new CustomDialog.Builder()
                                    .setMessage("未知错误")
                                    .addTag("未知错误", Color.parseColor("#2d5cf6"))
                                    .setDescription("服务端返回："+response.getCode()+","+response.getError()+","+response.getMsg())
                                    .setConfirmText("确定")
                                    .build();
                            DialogUtils.show(PersonAppLoginActivity.this, d);
                        }
                        // Every non-200 code clears the flag, so a later successful check with
                        // filled fields logs in without a click.
                        if (response.getCode() != 200) {
                            autoLoginEnabled = false;
                        }
                    }
                });
    }

    /**
     * Static and holding the activity through a WeakReference, so queued messages do not keep the
     * activity itself reachable.
     */
    public static class InstallHandler extends Handler {
        public WeakReference activityRef;

        public InstallHandler(PersonAppLoginActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PersonAppLoginActivity activity = (PersonAppLoginActivity) this.activityRef.get();
            // Only messages with what 4098 are handled; others pass through super.
            if (msg.what == 4098) {
                String uriString = msg.getData().getString("uri");
                Uri uri = Uri.parse(uriString);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The new-task flag and read-URI grant let the installer open the URI. The MIME
                // type marks the file as an Android package.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Created during construction, which runs on the main thread, so the handler uses the main
     * looper.
     */
    public InstallHandler installHandler = new InstallHandler(this);

    /**
     * DownloadSuccessTask is a static nested class and reaches the activity's handler through this
     * accessor.
     */
    public static InstallHandler getInstallHandler(PersonAppLoginActivity activity) {
        return activity.installHandler;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After returning from the unknown-sources settings, requestPermissions reads
        // canRequestPackageInstalls again and either asks again or shows the update dialog.
        if (requestCode == 106) {
            requestPermissions();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("TAGA", "onResume: ");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] perms, int[] results) {
        super.onRequestPermissionsResult(requestCode, perms, results);
        // Code 106 is handled here; every other result is forwarded to EasyPermissions.
        if (requestCode == 106) {
            // Only the first result is checked for a grant.
            if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                installPermitted = true;
            } else {
                DialogInterface.OnClickListener listener = (dialog, which) -> openUnknownSourcesSettings(dialog, which);
                // The denial dialog is built once, and isShowing keeps it from being shown twice.
                // Its button leads to the unknown-sources settings.
                if (installPermissionDialog == null) {
                    installPermissionDialog = new AlertDialog.Builder(PersonAppLoginActivity.this)
                            .setTitle("提示")
                            .setMessage(getResources().getString(R.string.install_permission_denied_tip))
                            .setPositiveButton("确定", listener)
                            .create();
                }
                installPermissionDialog.setCancelable(false);
                installPermissionDialog.setCanceledOnTouchOutside(false);
                if (!installPermissionDialog.isShowing()) {
                    installPermissionDialog.show();
                }
            }
            // After a denial installPermitted stays false, so the update dialog waits until
            // settings grant it.
            if (installPermitted) {
                showUpdateDialog(this, apkUrl, updateContent, forceInstall);
            }
        } else {
            EasyPermissions.onRequestPermissionsResult(requestCode, perms, results, this);
        }
    }

    private void openUnknownSourcesSettings(DialogInterface dialog, int which) {
        dialog.cancel();
        // The package: URI opens this app's own entry on the unknown-sources settings screen.
        Uri packageUri = Uri.parse("package:" + this.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        // Code 106 routes the return from settings to onActivityResult.
        startActivityForResult(intent, 106);
    }

    private void openMainPage() {
        Intent intent = new Intent(this, FeiBoWebActivity.class);
        intent.putExtra("verify",true);
        intent.putExtra("checkVersion",true);
        intent.putExtra("showTitle",false);
        // Project, organisation and device code are concatenated into the query as they are.
        String url = "https://person.buildco.example/mobile/home-auth"
                +"?projectId="+projectId+"&orgId="+orgId+"&codeType=OAID&code="+deviceCode;
        intent.putExtra("url", url);
        Log.i("goMainPage","url："+intent.getStringExtra("url"));
        startActivity(intent);
        // Finishing after the start means Back from the home page does not return to login.
        finish();
        Log.d("LOADTIME", "JUMP END: ");
    }

    private void openWebPage(String title) {
        Intent intent = new Intent(this, FeiBoWebActivity.class);
        // Unlike openMainPage, this keeps the login screen open beneath the web page.
        intent.putExtra("url", ApiUrls.webUrl);
        intent.putExtra("pageMode", 0).putExtra("logic", true).putExtra("title", title);
        startActivity(intent);
    }

    private void login() {
        String username = binding.usernameInput.getText().toString().trim();
        String password = binding.passwordInput.getText().toString().trim();
        // Inputs are trimmed, and an empty field stops with a toast before any request is sent.
        if (username.isEmpty()) {
            ToastUtils.showToast("请输入用户名");
            return;
        }
        if (password.isEmpty()) {
            ToastUtils.showToast("请输入密码");
            return;
        }
        Map<String, String> params = new HashMap();
        params.put("username", username);
        params.put("password", password);
        // The body is a JSON object with the keys username and password, sent as UTF-8 JSON.
        RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(params));
        ServiceFactory.getCloudService().login(jsonBody)
                .compose(RxSchedulerHelper.getActivityTransformer(this, true, "登录中..."))
                .subscribe(new ApiCallback<LoginBean>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs when the request ends, on success or failure, so the loading dialog
                        // is closed in both cases.
                        dismissDialog();
                    }

                    @Override
                    public void onSuccess(LoginBean data) {
                        // Every response saves the username and overwrites the stored password
                        // with an empty string.
                        PreferenceStore prefsStore = new PreferenceStore(PersonAppLoginActivity.this);
                        prefsStore.putValue("username", username);
                        prefsStore.putValue("password", "");
                        // On code 200 the token in data goes to the session singleton and to the
                        // preferences before the home page opens.
                        if (data.getCode() == 200) {
                            String token = data.getData();
                            UserSession.getInstance().setSession(token);
                            prefsStore.putValue("session", token);
                            openMainPageFromActivity(PersonAppLoginActivity.this);
                        } else if (data.getCode() == 40001) {
                            AlertDialog alert = new AlertDialog.Builder(PersonAppLoginActivity.this)
                                    .setMessage(data.getMsg())
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface d, int i) {
                                            d.dismiss();
                                            openWebPageFor(PersonAppLoginActivity.this, "修改密码");
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface d, int i) {
                                            d.dismiss();
                                        }
                                    })
                                    .create();
                            alert.show();
                        } else {
                            ToastUtils.showToast(data.getMsg());
                        }
                    }
                });
    }

    /**
     * These static pass-throughs let callbacks and nested classes reach private methods and
     * fields. Each setter returns the value it stored.
     */
    public static void openMainPageFromActivity(PersonAppLoginActivity activity) {
        activity.openMainPage();
    }

    public static void verifyOaidFor(PersonAppLoginActivity activity, String oaid) {
        activity.reqApiCheckOaid(oaid);
    }

    public static void openWebPageFor(PersonAppLoginActivity activity, String title) {
        activity.openWebPage(title);
    }

    public static String getApkUrl(PersonAppLoginActivity activity) {
        return activity.apkUrl;
    }

    /**
     * Overwrites the download URL that checkUpdate stored and that showUpdateDialog reads.
     */
    public static String setApkUrl(PersonAppLoginActivity activity, String url) {
        activity.apkUrl = url;
        return activity.apkUrl;
    }

    public static boolean isAutoLoginEnabled(PersonAppLoginActivity activity) {
        return activity.autoLoginEnabled;
    }

    /**
     * Setting false makes the next successful verification log in without a click if both fields
     * are filled.
     */
    public static boolean setAutoLoginEnabled(PersonAppLoginActivity activity, boolean enabled) {
        activity.autoLoginEnabled = enabled;
        return activity.autoLoginEnabled;
    }

    public static String setProjectId(PersonAppLoginActivity activity, String id) {
        activity.projectId = id;
        return activity.projectId;
    }

    public static String setOrgId(PersonAppLoginActivity activity, String id) {
        activity.orgId = id;
        return activity.orgId;
    }

    /**
     * Passing 0 lifts the five-second click throttle at once.
     */
    public static long setLastCheckTime(PersonAppLoginActivity activity, long time) {
        activity.lastCheckTime = time;
        return activity.lastCheckTime;
    }

    public static ActivityPersonAppLoginBinding getBinding(PersonAppLoginActivity activity) {
        return activity.binding;
    }

    /**
     * Takes effect on the next showUpdateDialog call, which recomputes cancelability from it.
     */
    public static int setForceInstall(PersonAppLoginActivity activity, int val) {
        activity.forceInstall = val;
        return activity.forceInstall;
    }

    public static String setUpdateContent(PersonAppLoginActivity activity, String content) {
        activity.updateContent = content;
        return activity.updateContent;
    }
}

/*
 * Runs the login screen, where a user signs in either with a username and password or with a phone
 * number and SMS code. Each path posts to the cloud service from ServiceFactory, saves the
 * returned session in UserSession and in preferences, and then replaces this screen with the web
 * activity. When no session is stored at start, it asks for the latest app version. A newer
 * version with a download URL leads to storage and install permission checks, then an update
 * dialog, then an APK download under a progress dialog. The system installer is finally opened
 * through a Handler message. The fields downloadUrl, versionContent and forceInstall carry data
 * from checkUpdate to showUpdateDialog, so the update dialog only has content after checkUpdate
 * has succeeded.
 */
package com.alvenex.zhangjinggao.login;

import common.ApiUrls;

import app.session.UserSession;

import databinding.ActivityLoginBinding;

import app.net.ApiCallback;

import app.net.DownloadListener2;

import app.net.RxSchedulerHelper;

import app.net.ServiceFactory;

import app.util.AppUpdateChecker;

import app.util.CustomProgressDialog;

import app.util.PermissionConstants;

import app.util.PhoneNumberValidator;

import app.util.PrefsUtils;

import app.util.PreferenceStore;

import app.util.ToastUtils;

import okhttp3.MediaType;

import okhttp3.RequestBody;

import com.google.gson.Gson;

import pub.devrel.easypermissions.AfterPermissionGranted;

import pub.devrel.easypermissions.EasyPermissions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import cn.jpush.android.api.JPushInterface;

import com.alvenex.zhangjinggao.R;
import com.alvenex.zhangjinggao.bean.LoginBean;
import com.alvenex.zhangjinggao.bean.NewVersionModel;
import com.alvenex.zhangjinggao.bean.SimpleReturnData;
import com.alvenex.zhangjinggao.util.NumberProgressBar;
import com.alvenex.zhangjinggao.view.BaseActivity;
import com.alvenex.zhangjinggao.webview.FeiBoWebActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AppSettingsDialog;

/**
 * Implements EasyPermissions.PermissionCallbacks so that storage permission results can come back
 * here once onRequestPermissionsResult forwards every request code other than 106.
 */
public class LoginActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Inflated in onCreate; every view access goes through it, so no view-touching method may run
     * before onCreate.
     */
    public ActivityLoginBinding binding;
    /**
     * Set only by startCountDown and cleared both on SMS login success and in onDestroy, so a
     * running timer never keeps updating the button after the screen is left.
     */
    public CountDownTimer countDownTimer;
    /**
     * Filled from the version response in checkUpdate; showUpdateDialog returns early while it is
     * null or empty.
     */
    public String downloadUrl=null;
    public String versionContent;
    /**
     * Read by showUpdateDialog: 0 makes the dialog cancelable, and 1 makes Cancel also finish this
     * activity. Any other value, for example 2, gives a non-cancelable dialog whose Cancel only
     * closes the dialog.
     */
    public int forceInstall;
    /**
     * Created in the constructor so it exists before any download can finish; DownloadSuccessTask
     * posts the install message to it.
     */
    public LoginActivity.UpdateInstallHandler handler;
    /**
     * Starts true and is overwritten only on API 26 and above in requestPermissions. On older
     * devices it therefore stays true and the update dialog shows without any install request.
     */
    public boolean installPermissionGranted;
    /**
     * Built lazily on the first denial of the install permission and reused afterwards; the
     * isShowing check stops a second copy from being shown.
     */
    public AlertDialog permissionDialog;
    public boolean storagePermissionGranted;
    /**
     * Built once; later calls reuse it, so the url and content captured on the first call stay in
     * its buttons and message.
     */
    public android.app.AlertDialog updateDialog;

    public LoginActivity() {
        this.storagePermissionGranted = true;
        this.installPermissionGranted = true;
        this.handler = new LoginActivity.UpdateInstallHandler(this);
    }

    /**
     * Calling finish() after starting the web activity takes the login screen off the back stack,
     * so Back from the web screen does not return here.
     */
    private void jumpToWebActivity() {
        Intent intent = new Intent(this, FeiBoWebActivity.class);
        intent.putExtra("verify", true);
        intent.putExtra("checkVersion", true);
        intent.putExtra("showTitle", false);
        intent.putExtra("url", ApiUrls.HOME_URL);
        startActivity(intent);
        finish();
        Log.d("LOADTIME", "JUMP END: ");
    }

    /**
     * The username is checked before the password, so only one toast shows at a time; both values
     * are trimmed, so input made only of spaces counts as empty.
     */
    private void loginWithPassword() {
        final String username = this.binding.etAccount.getText().toString().trim();
        final String password = this.binding.etPassword.getText().toString().trim();
        if (username.isEmpty()) {
            ToastUtils.showToast("请输入用户名");
            return;
        } else if (password.isEmpty()) {
            ToastUtils.showToast("请输入密码");
            return;
        } else {
            // Produces a JSON body such as {"username":"a","password":"b"}, sent with a UTF-8 JSON
            // media type.
            Map map = new HashMap();
            map.put("username", username);
            map.put("password", password);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(map));

            // The transformer shows a loading dialog with the "logging in" text; onFinish below
            // dismisses it whether the call succeeds or fails.
            ServiceFactory.getCloudService().login(requestBody)
                    .compose(RxSchedulerHelper.getActivityTransformer(LoginActivity.this, true, "登录中..."))
                    .subscribe(new ApiCallback<LoginBean>() {
                        @Override
                        public void onFinish() {
                            super.onFinish();
                            LoginActivity.this.dismissDialog();
                        }

                        @Override
                        public void onSuccess(LoginBean loginBean) {
                            // Username and password are saved before the result code is checked,
                            // so even a failed login prefills the typed username next time. The
                            // password is stored as an empty string, so onCreate always prefills
                            // an empty password field.
                            PreferenceStore sharedPrefs = new PreferenceStore(LoginActivity.this);
                            sharedPrefs.putValue("username", username);
                            sharedPrefs.putValue("password", "");
                            // 判断登陆结果
                            if (loginBean.getCode() == 200) {
                                String sessionId = loginBean.getData();
                                UserSession.getInstance().saveSession(sessionId);
                                sharedPrefs.putValue("session", sessionId);
                                jumpToWebActivity();
                            } else if (loginBean.getCode() == 40001) {
                                new AlertDialog.Builder(LoginActivity.this).setMessage(loginBean.getMsg())
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                openWebPage("修改密码");
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        }).create().show();
                            }else {
                                ToastUtils.showToast(loginBean.getMsg());
                            }
                        }
                    });

        }
    }

    /**
     * Shared by the forgot-password link and the 40001 dialog. It does not call finish, so Back
     * from that page returns to this login screen.
     */
    private void openWebPage(String title) {
        Intent intent = new Intent(this, FeiBoWebActivity.class);
        intent.putExtra("url", ApiUrls.WEB_PAGE_URL);
        intent.putExtra("pageMode", 0).putExtra("logic", true).putExtra("title", title);
        startActivity(intent);
    }

    /**
     * Sends the trimmed account text as the phone number. The only caller, the get-code button,
     * has already checked that it is non-empty and passes PhoneNumberValidator.
     */
    private void requestSmsCode() {
        ServiceFactory.getCloudService().sendSmsCode(binding.etAccount.getText().toString().trim())
                .compose(RxSchedulerHelper.getActivityTransformer(LoginActivity.this, true, "正在获取验证码"))
                .subscribe(new ApiCallback<SimpleReturnData>() {
                    @Override
                    public void onFail(String msg) {
                        super.onFail(msg);
                        dismissDialog();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissDialog();
                    }

                    @Override
                    public void onSuccess(SimpleReturnData simpleReturnData) {
                        dismissDialog();
                        if (simpleReturnData.getCode() == 200) {
                            ToastUtils.showToast("短信已下发");
                            // Making the button unclickable blocks repeated requests until the
                            // countdown's onFinish makes it clickable again; a non-200 code leaves
                            // it clickable.
                            binding.btnGetCode.setClickable(false);
                            startCountDown();
                        } else {
                            ToastUtils.showToast(simpleReturnData.getMsg());
                        }
                    }
                });
    }

    /**
     * Counts down 60000 ms in 1000 ms ticks, showing whole seconds left. For example, 42500 ms
     * remaining shows "42 s", because the long division truncates.
     */
    private void startCountDown() {
        this.countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                binding.btnGetCode.setText((millisUntilFinished / 1000) + " s");
            }

            @Override
            public void onFinish() {
                // Relabels the button with the "get again" text and restores clicks once the 60
                // seconds are over.
                binding.btnGetCode.setText("再次获取");
                binding.btnGetCode.setClickable(true);
            }
        }.start();
    }

    /**
     * Only checks that both fields are non-empty; the phone format is checked earlier, when the
     * code is requested.
     */
    private void loginWithSmsCode() {
        String mobile = binding.etAccount.getText().toString().trim();
        String smsCode = binding.etSmsCode.getText().toString().trim();
        if (mobile.isEmpty()) {
            ToastUtils.showToast("请输入手机号码");
            return;
        }

        if (smsCode.isEmpty()) {
            ToastUtils.showToast("请输入验证码");
            return;
        }

        ServiceFactory.getCloudService().loginBySmsCode(binding.etAccount.getText().toString().trim(), binding.etSmsCode.getText().toString().trim())
                .compose(RxSchedulerHelper.getActivityTransformer(LoginActivity.this, true, "登录中..."))
                .subscribe(new ApiCallback<SimpleReturnData>() {
                    @Override
                    public void onSuccess(SimpleReturnData simpleReturnData) {
                        if (simpleReturnData.getCode() == 200) {
                            String sessionId = simpleReturnData.getData();
                            UserSession.getInstance().saveSession(sessionId);
                            // Cancels the resend countdown before leaving, so its callbacks stop
                            // touching the button.
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                            // Stores the same three keys as the password login, so either login
                            // mode leads to the same auto-login in onCreate.
                            PreferenceStore sharedPrefs = new PreferenceStore(LoginActivity.this);
                            sharedPrefs.putValue("username", binding.etAccount.getText().toString().trim());
                            sharedPrefs.putValue("password", "");
                            sharedPrefs.putValue("session", sessionId);
                            jumpToWebActivity();
                            // Runs after jumpToWebActivity has called finish. The views still
                            // exist at this point, so the button is reset to its "get code" state.
                            binding.btnGetCode.setText("获取验证码");
                            binding.btnGetCode.setClickable(true);
                        } else {
                            ToastUtils.showToast(simpleReturnData.getMsg());
                        }
                    }
                });
    }

    private void checkUpdate() {

        ServiceFactory.getCloudService().getLatestVersion("https://api.example/app-service/app/version/last/YOUR_APP_ID")
                .compose(RxSchedulerHelper.getActivityTransformer(LoginActivity.this, false, ""))
                .subscribe(new ApiCallback<NewVersionModel>() {
                    @Override
                    public void onSuccess(NewVersionModel versionModel) {

                        // Here the response code is compared as a String, unlike the int codes of
                        // the login responses; "401" hands off to gotoLogin from BaseActivity and
                        // stops.
                        if (versionModel.getCode().equals("401")) {
                            LoginActivity.this.gotoLogin();
                            return;
                        }
                        if (versionModel.getCode().equals("200")&&versionModel.getData() != null) {
                            downloadUrl = versionModel.getData().getUrl();
                            forceInstall = versionModel.getData().getForceInstall();
                            versionContent = versionModel.getData().getContent();

                            // The permission and update flow starts only when AppUpdateChecker
                            // judges the server's version number newer and a download URL is
                            // present.
                            if (AppUpdateChecker.isUpdateAvailable(versionModel.getData().getNumber()) &&
                                    !TextUtils.isEmpty(downloadUrl)) {
                                requestPermissions();
                            }
                        }
                    }
                });

    }

    /**
     * Uses request code 106, which onRequestPermissionsResult checks to route the result to the
     * install branch instead of EasyPermissions.
     */
    private void requestInstallPermission() {
        ActivityCompat.requestPermissions(this, PermissionConstants.INSTALL_PERMISSIONS, 106);
    }

    /**
     * After EasyPermissions reports that every permission under code 7001 is granted, it calls
     * this method again. By then hasPermissions is true, so that second call does nothing.
     */
    @AfterPermissionGranted(7001)
    private void requestStoragePermission() {
        if (!EasyPermissions.hasPermissions(this, PermissionConstants.STORAGE_PERMISSIONS)) {
            EasyPermissions.requestPermissions(this, getString(R.string.permissions_storage), 7001,
                    PermissionConstants.STORAGE_PERMISSIONS);
        }
    }

    /**
     * Shows a progress dialog that neither Back nor an outside touch can close, then starts the
     * download. Progress, success and failure all arrive through ApkDownloadCallback.
     */
    public final void startApkDownload(final String url, DialogInterface dialogInterface, int which) {
        View inflate = View.inflate(this, R.layout.view_download, null);
        final CustomProgressDialog progressDialog = new CustomProgressDialog(this, inflate,
                R.style.CustomProgressDialog);
        final Button button = progressDialog.findViewById(R.id.downloadBtn);
        final NumberProgressBar progressBar = progressDialog.findViewById(R.id.number_progress_bar);
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // The callback keeps the dialog, bar and button so it can update them; it posts each event
        // to the UI thread.
        versionUpdateService.startDownload(url, new LoginActivity.ApkDownloadCallback(this, progressBar, button, progressDialog));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 106 is the return from the unknown-sources settings screen. Rerunning
        // requestPermissions reads canRequestPackageInstalls again and shows the update dialog if
        // installs are now allowed.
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
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        binding = ActivityLoginBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        // Lets the JPush library request the permissions it needs when the screen opens.
        JPushInterface.requestRequiredPermission(this);

        PreferenceStore sharedPrefs = new PreferenceStore(this);
        // getValue returns an object, so toString turns the stored value back into text, with ""
        // as the default for a missing key.
        String username = sharedPrefs.getValue("username", "").toString();
        String password = sharedPrefs.getValue("password", "").toString();
        binding.etAccount.setText(username);
        binding.etPassword.setText(password);
        // Both branches give the same result, so the screen always starts in password mode.
        if (password.isEmpty()) {
            binding.layoutPassword.setVisibility(View.VISIBLE);
            binding.layoutSms.setVisibility(View.GONE);
            binding.tvSwitchLoginMode.setText("使用验证码登录");
        } else {
            binding.layoutPassword.setVisibility(View.VISIBLE);
            binding.layoutSms.setVisibility(View.GONE);
            binding.tvSwitchLoginMode.setText("使用验证码登录");
        }
        binding.btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Which layout is visible is the only record of the current login mode, so the
                // login button and the mode switch both decide by it.
                if (binding.layoutPassword.getVisibility() == View.VISIBLE) {
                    loginWithPassword();
                } else {
                    loginWithSmsCode();
                }
            }
        });
        binding.tvSwitchLoginMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to SMS mode changes the account hint to ask for a phone number;
                // switching back asks for a username. The typed text is kept in both directions.
                if (binding.layoutPassword.getVisibility() == View.VISIBLE) {
                    binding.layoutPassword.setVisibility(View.GONE);
                    binding.layoutSms.setVisibility(View.VISIBLE);
                    binding.tvSwitchLoginMode.setText("使用密码登录");
                    binding.etAccount.setHint("请输入手机号码");
                } else {
                    binding.etAccount.setHint("请输入用户名");
                    binding.layoutPassword.setVisibility(View.VISIBLE);
                    binding.layoutSms.setVisibility(View.GONE);
                    binding.tvSwitchLoginMode.setText("使用验证码登录");
                }
            }
        });
        binding.btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input and a number that fails PhoneNumberValidator get separate toasts,
                // and neither sends a request.
                if (binding.etAccount.getText().toString().trim().isEmpty()) {
                    ToastUtils.showToast("请输入手机号码");
                    return;
                }
                if (!PhoneNumberValidator.isPhoneNumber(binding.etAccount.getText().toString().trim())) {
                    ToastUtils.showToast("请输入正确手机号码");
                    return;
                }
                requestSmsCode();
            }
        });
        binding.tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebPage("忘记密码");
            }
        });
        binding.tvWelcome.setText("欢迎进入方舟平台 " + "" + "v" + "1.3.3");
        binding.layoutVersionHint.setVisibility(View.GONE);


        // A non-empty stored session skips the login form and the update check and goes straight
        // to the web activity. The version check therefore runs only when no session is stored.
        String session = sharedPrefs.getValue("session", "").toString();
        if (!session.isEmpty()) {
            UserSession.getInstance().saveSession(session);
            jumpToWebActivity();
        } else {

            checkUpdate();
        }
        binding.layoutExtra.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("TAGA", "onDestroy: ");
        // Cancelling here stops onTick from writing to the button of a destroyed activity.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // When any permission in the list is permanently denied, a dialog is shown that leads to
        // the app settings, because asking again would not show the system prompt; otherwise a
        // short "required permissions denied" toast appears.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            new AppSettingsDialog.Builder(this).setRationale(R.string.mandatory_permissions).setPositiveButton(R.string.rationale_request)
                    .setNegativeButton(R.string.alert_ok).build().show();
        } else {
            Toast.makeText(this, "必要的权限被拒绝", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 先通过requestCode判断是不是安装授权
        if (requestCode == 106) {
            // 需要判断grantResults包含参数不能越界
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                installPermissionGranted = true;
            } else { // 用户拒绝授权，需要弹出提示

                // The only button opens the unknown-sources settings, and the dialog cannot be
                // cancelled, so a denial leads the user to that settings screen.
                DialogInterface.OnClickListener positiveButtonListener = (dialog, which) -> {
                    goToUnknownSourcesSettings(dialog, which);
                };
                if (permissionDialog == null) {
                    permissionDialog = new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage(getResources().getString(R.string.tip_install_permission))
                            .setPositiveButton("确定", positiveButtonListener)
                            .create();
                }
                permissionDialog.setCancelable(false);
                permissionDialog.setCanceledOnTouchOutside(false);
                if (!permissionDialog.isShowing()) {
                    permissionDialog.show();
                }
            }
            // Reached after a grant. After a denial the flag keeps its earlier value, which
            // requestPermissions has already set to false on API 26 and above.
            if (installPermissionGranted) {
                showUpdateDialog(this, downloadUrl, versionContent, forceInstall);
            }
        } else {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("TAGA", "onResume: ");
    }

    /**
     * Reads both permission states first, then requests whatever is missing. The storage and
     * install requests can both start in the same call, and the update dialog depends only on the
     * install flag, not on the storage result.
     */
    public void requestPermissions() {


        int deviceVersionCode = Build.VERSION.SDK_INT;
        storagePermissionGranted = EasyPermissions.hasPermissions(this, PermissionConstants.STORAGE_PERMISSIONS);
        if (deviceVersionCode >= Build.VERSION_CODES.O) {
            installPermissionGranted = getPackageManager().canRequestPackageInstalls();
        }

        if (!storagePermissionGranted) {

            requestStoragePermission();
        }

        if (!installPermissionGranted) {

            requestInstallPermission();
        }
        // 已有安装权限，弹出更新对话框
        if (installPermissionGranted) {
            showUpdateDialog(this, downloadUrl, versionContent, forceInstall);
        }

    }

    public void showUpdateDialog(Context context, final String url, String content, final int forceInstall) {

        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Clears the "apk" preferences file and commits at once, before the dialog is shown.
        SharedPreferences.Editor prefsEditor = PrefsUtils.getPrefsEditor(this, "apk");
        prefsEditor.clear();
        prefsEditor.commit();
        // Built only when null, so both buttons keep the url and forceInstall values of the first
        // call.
        if (this.updateDialog == null) {
            this.updateDialog = new AlertDialog.Builder(this).setTitle("发现新版本，是否更新版本？").setMessage("版本更新内容:\n\n" + content).setPositiveButton("好", (dialogInterface, param) -> {
                        startApkDownload(url, dialogInterface, param);
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.cancel();

                            if (forceInstall == 1) {
                                finish();
                            }
                        }
                    }).create();
            updateDialog.setCancelable(false);
            updateDialog.setCanceledOnTouchOutside(false);
        }
        // Applied on every call, so the current forceInstall value decides whether Back or an
        // outside touch can close the reused dialog.
        if (forceInstall == 0) {
            updateDialog.setCancelable(true);
            updateDialog.setCanceledOnTouchOutside(true);
        } else {
            updateDialog.setCancelable(false);
            updateDialog.setCanceledOnTouchOutside(false);
        }
        updateDialog.show();
    }

    /**
     * Opens the unknown-sources page for this package, found through the "package:" URI. Starting
     * it for result with 106 brings the user back through onActivityResult to check the install
     * permission again.
     */
    private void goToUnknownSourcesSettings(DialogInterface dialog, int which) {
        dialog.cancel();
        Uri data = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, data);
        startActivityForResult(intent, 106);
    }


    // 收到下载完成的消息后打开系统安装界面
    public static class UpdateInstallHandler extends Handler {
        /**
         * A weak reference, so a message still waiting in the queue does not keep a finished
         * activity alive.
         */
        public WeakReference<LoginActivity> activityRef;

        public UpdateInstallHandler(LoginActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        /**
         * Only messages with what 4098 are handled; the "uri" string from the message bundle is
         * opened with the APK MIME type. FLAG_GRANT_READ_URI_PERMISSION lets the installer read a
         * content URI, and FLAG_ACTIVITY_NEW_TASK lets the start work from any context.
         */
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            Context context = this.activityRef.get();
            if (message.what == 4098) {
                Uri uri = Uri.parse(message.getData().getString("uri"));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                context.startActivity(intent);
            }
        }
    }

    /**
     * Turns each download event into a Runnable passed to runOnUiThread, so the view updates run
     * on the UI thread even when the listener is called from another thread.
     */
    private static final class ApkDownloadCallback implements DownloadListener2 {
        private final LoginActivity activity;
        private final NumberProgressBar progressBar;
        private final Button downloadButton;
        private final CustomProgressDialog dialog;

        ApkDownloadCallback(LoginActivity activity, NumberProgressBar progressBar, Button downloadButton, CustomProgressDialog dialog) {
            this.activity = activity;
            this.progressBar = progressBar;
            this.downloadButton = downloadButton;
            this.dialog = dialog;
        }

        @Override
        public void onDownloadFailed(String errorMessage) {
            activity.runOnUiThread(new ApkDownloadCallback.DownloadFailedTask(this, errorMessage));
        }

        @Override
        public void onDownloadSuccess(final String apkUri) {
            activity.runOnUiThread(new ApkDownloadCallback.DownloadSuccessTask(this, apkUri));
        }

        @Override
        public void onDownloading(int progress) {
            activity.runOnUiThread(new ApkDownloadCallback.DownloadProgressTask(this, progress));
        }

        /**
         * Shows the failure message with the error text appended and dismisses the progress
         * dialog, which the user cannot cancel alone.
         */
        private static final class DownloadFailedTask implements Runnable {
            private final ApkDownloadCallback callback;
            private final String errorMessage;

            DownloadFailedTask(ApkDownloadCallback callback, String errorMessage) {
                this.callback = callback;
                this.errorMessage = errorMessage;
            }

            @Override
            public void run() {
                ToastUtils.showToast("下载失败,请检查网络然后关闭app重新打开。" + this.errorMessage);
                this.callback.dialog.dismiss();
            }
        }

        /**
         * Passes the listener's progress value straight to the bar without scaling, so the
         * listener must report on the bar's own scale.
         */
        private static final class DownloadProgressTask implements Runnable {
            private final ApkDownloadCallback callback;
            private final int progress;

            DownloadProgressTask(ApkDownloadCallback callback, int progress) {
                this.callback = callback;
                this.progress = progress;
            }

            @Override
            public void run() {
                this.callback.progressBar.setProgress(this.progress);
            }
        }

        /**
         * Sets the bar to 100 and shows the button. The installer opens only when the user taps
         * it, and the progress dialog stays open.
         */
        private static final class DownloadSuccessTask implements Runnable {
            private final ApkDownloadCallback callback;
            private final String apkUri;

            DownloadSuccessTask(ApkDownloadCallback callback, final String apkUri) {
                this.callback = callback;
                this.apkUri = apkUri;
            }

            /**
             * Packs the URI under "uri" with what set to 4098, the exact key and value
             * UpdateInstallHandler checks, and sends the message to the activity's handler.
             */
            private final void openInstaller(String apkUri, View view) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("uri", apkUri);
                message.setData(bundle);
                message.what = 4098;
                this.callback.activity.handler.sendMessage(message);
            }

            @Override
            public void run() {
                this.callback.progressBar.setProgress(100);
                this.callback.downloadButton.setVisibility(View.VISIBLE);

                this.callback.downloadButton.setOnClickListener((view) -> {
                            openInstaller(apkUri, view);
                        }

                );
            }
        }
    }

}

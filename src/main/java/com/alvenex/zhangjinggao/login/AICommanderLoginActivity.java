/*
 * Runs the login screen, which can sign in with a password or with an SMS code, saves the returned
 * session and opens the web home page. On start, a stored session skips login and goes straight to
 * the web page; otherwise checkUpdate asks the server for the latest version. checkUpdate fills
 * updateUrl, updateContent and forceInstall, so it must run before requestPermissions or
 * showUpdateDialog can show anything. Install permission is checked next. When it is granted the
 * update dialog appears, downloadApk hands progress to DownloadCallback, and the finished file
 * reaches InstallHandler as a message that opens the package installer.
 */
package com.alvenex.zhangjinggao.login;

import common.ApiUrls;
import app.session.UserSession;

import databinding.ActivityLoginBinding;

import app.net.ApiCallback;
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
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alvenex.zhangjinggao.R;
import com.alvenex.zhangjinggao.bean.LoginBean;
import com.alvenex.zhangjinggao.bean.NewVersionModel;
import com.alvenex.zhangjinggao.bean.SimpleReturnData;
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
 * Implements EasyPermissions.PermissionCallbacks so that storage permission results forwarded from
 * onRequestPermissionsResult arrive in onPermissionsGranted and onPermissionsDenied.
 */
public class AICommanderLoginActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private ActivityLoginBinding binding;
    private CountDownTimer countDownTimer;
    /**
     * Stays null until checkUpdate reads a version from the server; showUpdateDialog returns early
     * while it is null or empty.
     */
    private String updateUrl = null;
    private AlertDialog updateDialog;

    /**
     * Read by showUpdateDialog. A value of 0 lets the user dismiss the dialog, any other value
     * blocks dismissal, and only 1 also closes the activity when Cancel is pressed.
     */
    private int forceInstall;
    private String updateContent;
    /**
     * Both flags start as true, so on devices below API 26, where canRequestPackageInstalls is
     * never queried, installing counts as allowed.
     */
    private boolean hasStoragePermission = true;
    private boolean canInstallPackages = true;
    private AlertDialog permissionDenyDialog;
    /**
     * Toggled by the agree icon; the login button refuses to proceed while it is false.
     */
    boolean privacyAgreed = false;
    /**
     * Ensures UserSession.init runs at most once per activity instance, on the first login tap
     * after agreement.
     */
    boolean sdkInitialized = false;
    /**
     * Created together with the activity; DownloadSuccessTask reaches it through getHandler to ask
     * for the install screen.
     */
    private AICommanderLoginActivity.InstallHandler handler = new AICommanderLoginActivity.InstallHandler(this);


    /**
     * Opens the web activity with fixed extras, then finishes so the login screen leaves the back
     * stack and Back does not return to it.
     */
    private void openWebHome() {
        Intent intent = new Intent(AICommanderLoginActivity.this, FeiBoWebActivity.class);
        intent.putExtra("verify", true);
        intent.putExtra("checkVersion", true);
        intent.putExtra("showTitle", false);
        intent.putExtra("url", "https://ai-chat.corp.example/mobile/index");
        startActivity(intent);
        finish();
        Log.d("LOADTIME", "JUMP END: ");
    }

    /**
     * Opens the link in whatever app handles ACTION_VIEW. Any exception, for example when no app
     * can open it, is printed and swallowed.
     */
    public static void openUrl(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-level access point so DownloadSuccessTask can post to this activity's handler.
     */
    static InstallHandler getHandler(AICommanderLoginActivity activity) {
        return activity.handler;
    }

    /**
     * Sends the user to the system page that allows this package to install apps. The result comes
     * back to onActivityResult under request code 106, which reruns requestPermissions to read the
     * new setting.
     */
    private void openInstallSettings(DialogInterface dialog, int which) {
        // 此方法需要API>=26才能使用
        // 引导至 未知应用授权页面
        dialog.cancel();
        Uri packageUri = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        startActivityForResult(intent, 106);
    }

    /**
     * Shows a progress dialog that cannot be dismissed by Back or by an outside touch, then starts
     * the download. The progress bar, cancel button and dialog are handed to DownloadCallback,
     * which updates them from the download's callbacks.
     */
    private void downloadApk(String url, DialogInterface dialogInterface, int which) {
        View v = View.inflate(AICommanderLoginActivity.this, R.layout.dialog_progress, null);
        final CustomProgressDialog dialog = new CustomProgressDialog(AICommanderLoginActivity.this, v, R.style.transparentFrameWindowStyle);
        Button button = dialog.findViewById(R.id.btn_cancel);
        NumberProgressBar progressBar = dialog.findViewById(R.id.pb_horizontal);

        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        versionUpdateService.startDownload(url, new DownloadCallback(this, progressBar, button, dialog));
    }

    /**
     * Validates the username first and the password second, stopping at the first empty field. It
     * then posts both as JSON and handles the reply in onSuccess.
     */
    private void loginWithPassword() {
        final String username = binding.etAccount.getText().toString().trim();
        final String password = binding.etPassword.getText().toString().trim();
        if (username.isEmpty()) {
            ToastUtils.showToast("请输入用户名");
            return;
        }

        if (password.isEmpty()) {
            ToastUtils.showToast("请输入密码");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("password", password);
        // Gson turns the map into one JSON object with "username" and "password" keys, sent with a
        // UTF-8 JSON media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(map));
        ServiceFactory.getCloudService().login(body)
                .compose(RxSchedulerHelper.getActivityTransformer(AICommanderLoginActivity.this, true, "登录中..."))
                .subscribe(new ApiCallback<LoginBean>() {

                    @Override
                    public void onSuccess(LoginBean model) {

                        // The username is saved whatever the reply code is, and the password key
                        // is overwritten with an empty string so the typed password is not kept in
                        // the store.
                        PreferenceStore store = new PreferenceStore(AICommanderLoginActivity.this);
                        store.putValue("username", username);
                        store.putValue("password", "");
                        // Code 200 is the only success. Its data string becomes the session, held
                        // both in memory and in the store, so the next onCreate can skip login.
                        if (model.getCode() == 200) {
                            String session = model.getData();
                            UserSession.getInstance().setSession(session);
                            store.putValue("session", session);
                            openWebHome();
                        } else if (model.getCode() == 40001) {
                            AlertDialog dialog = new AlertDialog.Builder(AICommanderLoginActivity.this)
                                    .setMessage(model.getMsg())
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            openWebPage("修改密码");
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .create();
                            dialog.show();
                        } else {
                            ToastUtils.showToast(model.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissDialog();
                    }
                });
    }

    /**
     * EasyPermissions calls this method again once every permission of request 7001 is granted.
     * Because it only requests while something is missing, that repeat call does nothing.
     */
    @AfterPermissionGranted(7001)
    private void requestStoragePermission() {
        if (!EasyPermissions.hasPermissions(this, PermissionConstants.STORAGE_PERMISSIONS)) {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_rationale_storage), 7001, PermissionConstants.STORAGE_PERMISSIONS);
        }
    }

    /**
     * Opens the account web page in the web activity with the given title. Unlike openWebHome, it
     * does not finish this screen, so Back returns here.
     */
    private void openWebPage(String title) {
        Intent intent = new Intent(AICommanderLoginActivity.this, FeiBoWebActivity.class);
        intent.putExtra("url", ApiUrls.ACCOUNT_WEB_URL)
                .putExtra("pageMode", 0)
                .putExtra("logic", true)
                .putExtra("title", title);
        startActivity(intent);
    }


    /**
     * Reached only after the click handler in onCreate has checked the number with
     * PhoneNumberValidator. On code 200 the button stops taking clicks and the countdown starts;
     * any other code shows the server message.
     */
    private void requestSmsCode() {

        ServiceFactory.getCloudService().sendSmsCode(binding.etAccount.getText().toString().trim())
                .compose(RxSchedulerHelper.getActivityTransformer(AICommanderLoginActivity.this, true, "正在获取验证码"))
                .subscribe(new ApiCallback<SimpleReturnData>() {
                    @Override
                    public void onSuccess(SimpleReturnData model) {
                        dismissDialog();
                        if (model.getCode() == 200) {
                            ToastUtils.showToast("短信已下发");
                            binding.btnGetCode.setClickable(false);
                            startCountdown();
                        } else {
                            ToastUtils.showToast(model.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String e) {
                        super.onFail(e);
                        dismissDialog();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissDialog();
                    }
                });
    }

    /**
     * Counts down 60 seconds in 1-second ticks. The field keeps the timer so a later login or
     * onDestroy can cancel it.
     */
    private void startCountdown() {
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the milliseconds: 42300 ms left shows "42 s".
                binding.btnGetCode.setText(millisUntilFinished / 1000 + " s");
            }

            @Override
            public void onFinish() {
                // When the countdown ends the button reads "再次获取" (get again) and takes clicks
                // again.
                binding.btnGetCode.setText("再次获取");
                binding.btnGetCode.setClickable(true);
            }
        };
        countDownTimer.start();
    }

    /**
     * Mode 0 shows the SMS layout and mode 1 the password layout; other values change nothing.
     * Which layout is visible also decides which login the login button runs.
     */
    private void switchLoginMode(int mode) {
        if (mode == 0) {
//            手机验证码登录 切换样式
            binding.layoutPassword.setVisibility(View.GONE);
            binding.layoutSms.setVisibility(View.VISIBLE);
            // Only the SMS mode switches the account field to digit input; the password mode
            // switches it back to text.
            binding.etAccount.setInputType(InputType.TYPE_CLASS_NUMBER);
            binding.etAccount.setHint("请输入手机号码");
            binding.ivAccountIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.label));
            binding.cardCodeLogin.setCardElevation(getResources().getDimension(R.dimen.def_card_elevation));
            binding.cardCodeLogin.setCardBackgroundColor(Color.parseColor("#FFFFFFFF"));
            binding.cardPasswordLogin.setCardElevation(0f);
            binding.cardPasswordLogin.setCardBackgroundColor(Color.parseColor("#00FFFFFF"));
            binding.ivCodeTabIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.label_selection));
            binding.ivPasswordTabIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.head_portrait));
            binding.tvPasswordTab.setTextColor(ContextCompat.getColor(this, R.color.gray));
            binding.tvCodeTab.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else if (mode == 1) {
//            密码登录 切换样式
            binding.etAccount.setInputType(InputType.TYPE_CLASS_TEXT);
            binding.etAccount.setHint("手机号/账户名");
            binding.layoutPassword.setVisibility(View.VISIBLE);
            binding.layoutSms.setVisibility(View.GONE);
            binding.ivAccountIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.head_portrait_select));
            binding.cardPasswordLogin.setCardElevation(getResources().getDimension(R.dimen.def_card_elevation));
            binding.cardPasswordLogin.setCardBackgroundColor(Color.parseColor("#FFFFFFFF"));
            binding.cardCodeLogin.setCardElevation(0f);
            binding.cardCodeLogin.setCardBackgroundColor(Color.parseColor("#00FFFFFF"));
            binding.ivCodeTabIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.label_select));
            binding.ivPasswordTabIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.head_portrait_2));
            binding.tvPasswordTab.setTextColor(ContextCompat.getColor(this, R.color.white));
            binding.tvCodeTab.setTextColor(ContextCompat.getColor(this, R.color.gray));

        }
    }

    /**
     * Checks that the phone number and the code are not empty, then sends both trimmed values. On
     * code 200 it stores the session the same way as the password login.
     */
    private void loginWithCode() {
        String phoneNumber = binding.etAccount.getText().toString().trim();
        String smsCode = binding.etSmsCode.getText().toString().trim();
        if (phoneNumber.isEmpty()) {
            ToastUtils.showToast("请输入手机号码");
            return;
        }
        if (smsCode.isEmpty()) {
            ToastUtils.showToast("请输入验证码");
            return;
        }
        ServiceFactory.getCloudService().loginBySmsCode(
                binding.etAccount.getText().toString().trim(),
                binding.etSmsCode.getText().toString().trim()
        ).compose(RxSchedulerHelper.getActivityTransformer(AICommanderLoginActivity.this, true, "登录中..."))
                .subscribe(new ApiCallback<SimpleReturnData>() {
                    @Override
                    public void onSuccess(SimpleReturnData model) {
                        if (model.getCode() == 200) {
                            String session = model.getData();
                            UserSession.getInstance().setSession(session);
                            // Cancelled first so the running timer cannot later rewrite the button
                            // text or make it clickable.
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                            PreferenceStore store = new PreferenceStore(AICommanderLoginActivity.this);
                            store.putValue("username", binding.etAccount.getText().toString().trim());
                            store.putValue("password", "");
                            store.putValue("session", session);
                            openWebHome();
                            // finish() inside openWebHome does not destroy the activity at once,
                            // so these button resets still run on the live views.
                            binding.btnGetCode.setText("获取验证码");
                            binding.btnGetCode.setClickable(true);
                        } else {
                            ToastUtils.showToast(model.getMsg());
                        }
                    }
                });
    }

    // 1. 动态权限申请，以及动态权限请求结果处理

    public void requestPermissions() {
        // Rechecks both permissions each time it runs. The storage request is asynchronous and
        // does not hold back the update dialog. The dialog is shown here only if installing is
        // already allowed; otherwise it waits for the result of the install request.
        int sdkApi = Build.VERSION.SDK_INT;
        hasStoragePermission = EasyPermissions.hasPermissions(AICommanderLoginActivity.this, PermissionConstants.STORAGE_PERMISSIONS);
        // canRequestPackageInstalls exists from API 26 (O). Below that, the field keeps its
        // earlier value.
        if (sdkApi >= Build.VERSION_CODES.O) {
            canInstallPackages = getPackageManager().canRequestPackageInstalls();
        }
        if (!hasStoragePermission) {
            requestStoragePermission();
        }
        if (!canInstallPackages) {
            requestInstallPermission();
        }
        if (canInstallPackages) {
            showUpdateDialog(AICommanderLoginActivity.this, updateUrl, updateContent, forceInstall);
        }
    }

    public void showUpdateDialog(Context context, String url, String content, int forceInstall) {
        if (TextUtils.isEmpty(url)) return;
        // Empties the "apk" preferences each time an update is offered, before the dialog appears.
        SharedPreferences.Editor prefsEditor = PrefsUtils.getPrefsEditor(this, "apk");
        prefsEditor.clear();
        prefsEditor.commit();
        // The dialog is built only once, so its message and button actions keep the url, content
        // and forceInstall from the first call. Later calls only change whether it can be
        // dismissed.
        if (updateDialog == null) {
            updateDialog = new AlertDialog.Builder(AICommanderLoginActivity.this).setTitle("发现新版本，是否更新版本？")
                    .setMessage("版本更新内容:\n\n" + content)
                    .setPositiveButton("好", (dialog, which) -> downloadApk(url, dialog, which))
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // The activity closes only when forceInstall is exactly 1.
                            if (forceInstall == 1) finish();
                        }
                    }).create();
            updateDialog.setCancelable(false);
            updateDialog.setCanceledOnTouchOutside(false);
        }
        // Example: with forceInstall 0, Back or an outside tap closes the dialog; with 1 or 2, it
        // stays open.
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
     * The reply code is compared as a string. "401" sends the user to gotoLogin. "200" with data
     * stores the update fields, and permissions are requested only when AppUpdateChecker reports a
     * newer version number and the url is not empty.
     */
    public void checkUpdate() {
        ServiceFactory.getCloudService().getLatestVersion("https://api.corp.example/app-service/app/version/last/YOUR_APP_ID")
                .compose(RxSchedulerHelper.getActivityTransformer(AICommanderLoginActivity.this, false, ""))
                .subscribe(new ApiCallback<NewVersionModel>() {
                    @Override
                    public void onSuccess(NewVersionModel model) {

                        if (model.getCode().equals("401")) {
                            gotoLogin();
                            return;
                        }
                        if (model.getCode().equals("200") && model.getData() != null) {
                            updateUrl = model.getData().getUrl();
                            forceInstall = model.getData().getForceInstall();
                            updateContent = model.getData().getContent();
                            if (AppUpdateChecker.isUpdateAvailable(model.getData().getNumber())) {
                                if (!TextUtils.isEmpty(updateUrl))
                                    requestPermissions();
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 106) {
            requestPermissions();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Uses ActivityCompat directly with code 106, so the result goes to the 106 branch of
     * onRequestPermissionsResult and not to EasyPermissions.
     */
    public void requestInstallPermission() {
        ActivityCompat.requestPermissions(this, PermissionConstants.INSTALL_PERMISSIONS, 106);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 106) {
            // An empty result array counts as a denial, just like a first result that is not
            // granted.
            if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
//                没有允许权限
                DialogInterface.OnClickListener listener = (dialog, which) -> openInstallSettings(dialog, which);
                // One dialog is built and reused, and it is shown only when not already visible,
                // so repeated denials do not stack dialogs.
                if (permissionDenyDialog == null) {
                    permissionDenyDialog = new AlertDialog.Builder(AICommanderLoginActivity.this)
                            .setTitle("提示")
                            .setMessage(getResources().getString(R.string.permission_rationale_install))
                            .setPositiveButton("确定", listener).create();
                }
                permissionDenyDialog.setCancelable(false);
                permissionDenyDialog.setCanceledOnTouchOutside(false);
                if (!permissionDenyDialog.isShowing())
                    permissionDenyDialog.show();
            } else {
                canInstallPackages = true;
            }
            // After a denial canInstallPackages is still false, so the update dialog waits until
            // returning from settings triggers onActivityResult.
            if (canInstallPackages) {
                showUpdateDialog(AICommanderLoginActivity.this, updateUrl, updateContent, forceInstall);
            }
        } else {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        PreferenceStore store = new PreferenceStore(AICommanderLoginActivity.this);
        binding.btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//             未同意不能登录
                if (!privacyAgreed) {
                    ToastUtils.showToast("请先同意隐私协议");
                    return;
                }

                // The first permitted tap initialises UserSession before any login request is
                // sent.
                if (!sdkInitialized) {
                    sdkInitialized = true;
                    UserSession.init();
                }

                // The password layout's visibility, set by switchLoginMode, decides the login
                // path; every other state runs the SMS code login.
                if (binding.layoutPassword.getVisibility() == View.VISIBLE) {
                    loginWithPassword();
                } else {
                    loginWithCode();
                }

            }
        });

        binding.tabCodeLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchLoginMode(0);
            }
        });
        binding.tabPasswordLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchLoginMode(1);
            }
        });
        binding.btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty number and an invalid number get different messages, and the code
                // request is sent only after both checks pass.
                if (binding.etAccount.getText().toString().trim().isEmpty()) {
                    ToastUtils.showToast("请输入手机号码");
                } else {
                    if (!PhoneNumberValidator.isPhoneNumber(binding.etAccount.getText().toString().trim())) {
                        ToastUtils.showToast("请输入正确手机号码");
                        return;
                    }
                    requestSmsCode();
                }
            }
        });
        binding.tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebPage("忘记密码");
            }
        });

        // Opens the privacy policy link through openUrl in an external viewer.
        binding.tvPrivacyPolicy.setOnClickListener(v -> openUrl(AICommanderLoginActivity.this, "https://www.corp.example/app/privacy-policy.html"));

        // Each tap flips privacyAgreed and swaps the icon to match.
        binding.ivPrivacyAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!privacyAgreed) {
                    privacyAgreed = true;
                    binding.ivPrivacyAgree.setImageDrawable(ContextCompat.getDrawable(AICommanderLoginActivity.this, R.drawable.agree_privacy_policy));
                } else {
                    privacyAgreed = false;
                    binding.ivPrivacyAgree.setImageDrawable(ContextCompat.getDrawable(AICommanderLoginActivity.this, R.drawable.not_agree_privacy_policy));
                }
            }
        });

        //检测session
        String session = store.getValue("session", "").toString();
        // With a stored session the update check is skipped entirely, because checkUpdate runs
        // only in the else branch.
        if (!session.isEmpty()) {
            UserSession.getInstance().setSession(session);

            //直接跳转
            openWebHome();
        } else {
//            检测更新
            checkUpdate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("TAGA", "onDestroy: ");

        // Cancelling here stops onTick and onFinish from touching the binding after the activity
        // is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("TAGA", "onResume: ");
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> granted) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> denied) {
        // A permanent denial leads to a dialog that sends the user to app settings; any other
        // denial only shows a short toast.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, denied)) {
            new AppSettingsDialog.Builder(this).setRationale(R.string.permission_message).setPositiveButton(R.string.setting).setNegativeButton(R.string.no).build().show();
        } else {
            Toast.makeText(this, "必要的权限被拒绝", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns message 4098 into an install intent. It reads the "uri" string from the message bundle
     * and opens it as an APK in a new task with read access granted.
     */
    public static class InstallHandler extends Handler {
        /**
         * Held weakly so that pending messages do not keep a finished activity in memory.
         */
        WeakReference activityRef;

        InstallHandler(AICommanderLoginActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // 4098 must match the what value set in DownloadSuccessTask, or the install screen
            // never opens.
            if (msg.what == 4098) {
                Uri downUri = Uri.parse(msg.getData().getString("uri"));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The read grant lets the installer open the content URI of the downloaded file.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(downUri, "application/vnd.android.package-archive");
                ((AICommanderLoginActivity) activityRef.get()).startActivity(intent);
            }
        }
    }

}

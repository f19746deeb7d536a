/*
 * Handles login and the app-update prompt. It puts the saved username and password into the form.
 * If a saved session token exists it goes straight to the web home page; otherwise it checks for a
 * newer version. Login encrypts the password with an embedded RSA public key and posts it as JSON.
 * The update path keeps its details in fields for the permission callbacks to reuse. The download
 * reports progress on the UI thread, and its install button posts a message to InstallHandler,
 * which opens the package installer.
 */
package com.alvenex.zhangjinggao.login;

import com.alvenex.zhangjinggao.R;

import databinding.ShsLoginBinding;

import app.net.ApiCallback;
import app.net.DownloadListener2;
import app.net.RxSchedulerHelper;
import app.net.ServiceFactory;

import app.util.AppUpdateChecker;
import app.util.CustomProgressDialog;
import app.util.PermissionConstants;
import app.util.PrefsUtils;
import app.util.PreferenceStore;
import app.util.ToastUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import common.ApiUrls;
import app.session.UserSession;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.alvenex.zhangjinggao.bean.NewVersionModel;
import com.alvenex.zhangjinggao.bean.ShsLoginBean;
import com.alvenex.zhangjinggao.util.NumberProgressBar;
import com.alvenex.zhangjinggao.view.BaseActivity;
import com.alvenex.zhangjinggao.webview.FeiBoWebActivity;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import pub.devrel.easypermissions.AppSettingsDialog;

/**
 * 登陆
 */
public class ShsLoginActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * These update details are copied from the version response. They are kept in fields because
     * showUpdateDialog is called again from the permission and activity-result callbacks. A
     * forceInstall of 1 makes the update dialog undismissable and makes its cancel button close
     * the activity.
     */
    public String downloadUrl = null;
    public int forceInstall;
    public String updateContent;
    /**
     * Both flags start true. Below API O, canRequestPackageInstalls is never queried, so install
     * permission counts as granted there.
     */
    public boolean storagePermissionGranted = true;
    public boolean installPermissionGranted = true;
    /**
     * Created with the activity. It receives the install message posted by ShowInstallLinkTask.
     */
    public InstallHandler installHandler = new InstallHandler(this);
    /**
     * Each of these dialogs is built on first use and reused on later calls.
     */
    public AlertDialog permissionDialog;
    public AlertDialog updateDialog;

    public ShsLoginBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("TAGA", "onCreate: ");
        binding = ShsLoginBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());


        // Asks for the picture-saving permissions at startup, whatever the login or update state.
        requestPermissionsToSavePic();

        PreferenceStore globleConfig = new PreferenceStore(this);
        String username = globleConfig.getValue("username", "").toString();
        String password = globleConfig.getValue("password", "").toString();


        binding.usernameInput.setText(username);
        binding.passwordInput.setText(password);

        binding.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doLogin();
            }
        });

        binding.forgetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebPage("忘记密码");
            }
        });

        // A stored token means an earlier login returned code 200. The token goes back into
        // UserSession and the form is skipped, so no update check runs on this path.
        String session = globleConfig.getValue("session", "").toString();
        if (!session.isEmpty()) {
            UserSession.getInstance().setToken(session);
            jumpToWebHome();
        } else {
            checkUpdate();
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A 401 response sends the user to gotoLogin, and the update fields are stored only for code
     * 200 with non-null data. The permission and dialog chain starts only when AppUpdateChecker
     * reports a newer number and the download URL is non-empty.
     */
    private void checkUpdate() {
        ServiceFactory.getCloudService()
                .getLatestVersion("https://api.vendor.example/app-service/app/version/last/YOUR_APP_ID")
                .compose(RxSchedulerHelper.getActivityTransformer(this, false, ""))
                .subscribe(new ApiCallback<NewVersionModel>() {
                    @Override
                    public void onSuccess(NewVersionModel data) {
                        if (data.getCode().equals("401")) {
                            gotoLogin();
                            return;
                        }
                        if (data.getCode().equals("200")) {
                            if (data.getData() != null) {
                                downloadUrl = data.getData().getUrl();
                                forceInstall = data.getData().getForceInstall();
                                updateContent = data.getData().getContent();
                                if (AppUpdateChecker.isUpdateAvailable(data.getData().getNumber())) {
                                    //去下载更新
                                    if (!TextUtils.isEmpty(downloadUrl)) {
                                        requestPermissions();
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Re-reads both permissions on every call, because it also runs when the settings screen
     * returns under request 106. One call may fire both the storage and the install requests. The
     * update dialog shows only once install permission is held, whatever the storage result.
     */
    public void requestPermissions() {
        int sdkVersion = Build.VERSION.SDK_INT;
        storagePermissionGranted = EasyPermissions.hasPermissions(this, PermissionConstants.STORAGE_PERMISSIONS);
        if (sdkVersion >= Build.VERSION_CODES.O) {
            installPermissionGranted = getPackageManager().canRequestPackageInstalls();
        }
        if (!storagePermissionGranted) {
            requestStoragePermission();
        }
        if (!installPermissionGranted) {
            requestInstallPermission();
        }
        if (installPermissionGranted) {
            showUpdateDialog(this, downloadUrl, updateContent, forceInstall);
        }
    }

    /**
     * After all storage permissions are granted, EasyPermissions calls this again under code 7001;
     * the hasPermissions check then makes it do nothing.
     */
    @AfterPermissionGranted(7001)
    private void requestStoragePermission() {
        if (!EasyPermissions.hasPermissions(this, PermissionConstants.STORAGE_PERMISSIONS)) {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.permission_request_tip), 7001,
                    PermissionConstants.STORAGE_PERMISSIONS);
        }
    }

    /**
     * The result arrives in onRequestPermissionsResult under request code 106.
     */
    private void requestInstallPermission() {
        ActivityCompat.requestPermissions(this, PermissionConstants.INSTALL_PERMISSIONS, 106);
    }

    /**
     * Opens the web home with verify and checkVersion set. It then finishes this activity so that
     * Back does not return to the login form.
     */
    private void jumpToWebHome() {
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
     * Opens the system screen that allows installs from this package. Request code 106 sends the
     * return through onActivityResult back into requestPermissions.
     */
    private void openUnknownSourceSettings(DialogInterface dialog, int which) {
        dialog.cancel();

        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, 106);
    }

    /**
     * Returns without a dialog when the URL is empty, and clears the "apk" preferences before
     * showing. The dialog is built once, so its message and buttons keep the content, URL and
     * forceInstall from the first call. Only cancelability is reset on each call: forceInstall 0
     * lets the dialog be dismissed, any other value locks it.
     */
    public void showUpdateDialog(Context ctx, final String
            downloadUrl, String content, final int forceInstall) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        SharedPreferences.Editor editor = PrefsUtils.getPrefsEditor(this, "apk");
        editor.clear();
        editor.commit();

        if (updateDialog == null) {
            updateDialog = new AlertDialog.Builder(this).setTitle("发现新版本，是否更新版本？")
                    .setMessage("版本更新内容:\n\n" + content)
                    .setPositiveButton("好", (dialog, which) -> startApkDownload(downloadUrl, dialog, which))
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            if (forceInstall == 1) {
                                finish();
                            }
                        }
                    })
                    .create();
            updateDialog.setCancelable(false);
            updateDialog.setCanceledOnTouchOutside(false);
        }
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
     * Shows a non-cancelable progress dialog holding the install button and the progress bar. It
     * then starts the download through versionUpdateService with a listener bound to those views.
     */
    private void startApkDownload(final String
                                          downloadUrl, DialogInterface dialog, int which) {
        View inflate = View.inflate(this, R.layout.custom_dialog_progress, null);
        CustomProgressDialog progress = new CustomProgressDialog(this, inflate, R.style.dialog_custom);
        Button btn_install = progress.findViewById(R.id.btn_install);
        NumberProgressBar progressBar = progress.findViewById(R.id.number_progress_bar);

        progress.show();
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        versionUpdateService.startDownload(downloadUrl, new ApkDownloadListener(this, btn_install, progressBar, progress));
    }

    /**
     * The username is checked first, then the password, each with its own toast. The username is
     * sent in plain text. The password is RSA-encrypted with PKCS#1 v1.5 padding under the
     * embedded X.509 key. Any exception from parsing the key, encrypting or building the request
     * lands in the catch block and shows the encryption-failure toast.
     */
    private void doLogin() {

        try {
            final String username = binding.usernameInput.getText().toString().trim();
            final String password = binding.passwordInput.getText().toString().trim();

            if (username.isEmpty()) {
                ToastUtils.showToast("请输入用户名");
                return;
            }

            if (password.isEmpty()) {
                ToastUtils.showToast("请输入密码");
                return;
            }

            Map<String, String> loginParams = new HashMap<>();
            loginParams.put("username", username);


            // RSA加密
            String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDZRb9aQhqxugiLGTgxzlOCbHBAHd6GYD5kEnhS72anKNQ9YG/eZfqA0YbqCwmx1AeRXXf2kRyIYldQRLjhcjBhaNn+NFWjvo0OrGW6/qoO0t3QrK12oF1uvrtmw0NYH1Is8jRVWsSubTdzeit7e4slcexZ1PAiJJJkILD3FXOl2QIDAQAB";
            byte[] publicKeyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPublicKey rsaPublicKey = (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(publicKeyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey);
            byte[] encryptedBytes = cipher.doFinal(password.getBytes("UTF-8"));
            // Base64.DEFAULT wraps the output with line breaks, so the encrypted value sent in the
            // JSON contains newline characters.
            String encryptedString = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
            loginParams.put("password", encryptedString);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(loginParams));


//            登陆请求
            ServiceFactory.getCloudService().loginEncrypted(requestBody).compose(RxSchedulerHelper
                            .getActivityTransformer(this, true, "登录中..."))
                    .subscribe(new ApiCallback<ShsLoginBean>() {
//                        成功回调
            @Override
            public void onSuccess(ShsLoginBean data) {
                // Runs on every response, success or not. The username is kept for the form and
                // the stored password is set to empty.
                PreferenceStore globleConfig = new PreferenceStore(ShsLoginActivity.this);
                globleConfig.putValue("username",username);
                globleConfig.putValue("password","");

                // Code 200 stores the token both in memory and as "session", which onCreate uses
                // on the next launch to skip the form. Code 40001 shows the server message with an
                // option to open the change-password page. Any other code shows the message as a
                // toast.
                if (data.getCode() == 200) {
                    String token = data.getData().getToken();
                    Log.d("zzz","token received");
                    UserSession.getInstance().setToken(token);

                    globleConfig.putValue("session",token);


                    jumpToWebHome();
                }else if(data.getCode() == 40001){
                    new AlertDialog.Builder(ShsLoginActivity.this)
                            .setMessage(data.getMsg())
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
                            }).create().show();

                }else {
                    ToastUtils.showToast(data.getMsg());
                }


            }
        });



        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "加密失败!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Opens WEB_URL in FeiBoWebActivity under the given title. Both forgot-password and
     * change-password use it and differ only in the title.
     */
    private void openWebPage(String title) {
        Intent intent = new Intent(this, FeiBoWebActivity.class);

        intent.putExtra("url", ApiUrls.WEB_URL);
        intent.putExtra("pageMode", 0)
                .putExtra("logic", true)
                .putExtra("title", title);
        startActivity(intent);
    }


    /**
     * Only request 106, the return from the unknown-sources settings screen, is handled. It runs
     * the permission check again, which shows the update dialog if install is now allowed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 106:
                requestPermissions();
                break;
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 106) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                installPermissionGranted = true;
            } else {
                DialogInterface.OnClickListener listener = (dialog, which) -> openUnknownSourceSettings(dialog, which);
                // 未获得安装权限, 提示用户到设置中手动授予
                if (permissionDialog == null) {
                    permissionDialog = new AlertDialog.Builder(this).setTitle("提示")
                            .setMessage(getResources().getString(R.string.install_remain_texts))
                            .setPositiveButton("确定", listener)
                            .create();
                }
                permissionDialog.setCancelable(false);
                permissionDialog.setCanceledOnTouchOutside(false);
                if (!permissionDialog.isShowing()) {
                    permissionDialog.show();
                }
            }
            if (installPermissionGranted) {
                showUpdateDialog(this, downloadUrl, updateContent, forceInstall);
            }
        } else {
            // forward results to EasyPermission
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * If any permission is permanently denied, only the app-settings dialog can bring it back;
     * otherwise a short toast reports the denial.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setRationale(R.string.rationale_ask_again)
                    .setPositiveButton(R.string.setting_texts)
                    .setNegativeButton(R.string.cancel)
                    .build()
                    .show();
        } else {
            Toast.makeText(this, "必要的权限被拒绝", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * After a grant, EasyPermissions calls this again under code 7010; the check then passes and
     * nothing is requested.
     */
    @AfterPermissionGranted(7010)
    public void requestPermissionsToSavePic() {
        String[] perms = PermissionConstants.SAVE_PIC_PERMISSIONS;
        if (!EasyPermissions.hasPermissions(this, perms)) {
            // 没有权限
            EasyPermissions.requestPermissions(this, getString(R.string.permission_request_tip), 7010, perms);
        }
    }

    /**
     * Each download callback is wrapped in a Runnable and passed to runOnUiThread, because it
     * touches the views captured here.
     */
    private static class ApkDownloadListener implements DownloadListener2 {
        private final ShsLoginActivity activity;
        private final Button button;
        private final NumberProgressBar progressBar;
        private final CustomProgressDialog dialog;
        public ApkDownloadListener(ShsLoginActivity activity, Button button,
                                   NumberProgressBar progressBar, CustomProgressDialog dialog)
        {
            this.activity = activity;
            this.button = button;
            this.progressBar = progressBar;
            this.dialog = dialog;
        }

        @Override
        public void onDownloadFailed(String errorMessage) {
            activity.runOnUiThread(new DownloadFailureNotifier(this, errorMessage));
        }

        @Override
        public void onDownloading(int progress) {
            activity.runOnUiThread(new ProgressUpdater(this, progress));
        }

        @Override
        public void onDownloadSuccess(String uri) {
            activity.runOnUiThread(new ShowInstallLinkTask(this, uri));
        }

        public static class ProgressUpdater implements Runnable {
            private final ApkDownloadListener listener;
            private final int progress;
            public ProgressUpdater(ApkDownloadListener listener, int progress) {
                this.listener = listener;
                this.progress = progress;
            }
            @Override
            public void run() {
                // The progress value is passed to the bar unchanged.
                listener.progressBar.setProgress(progress);
            }
        }
        public static class DownloadFailureNotifier implements Runnable {
            private final ApkDownloadListener listener;
            private final String message;
            public DownloadFailureNotifier(ApkDownloadListener listener, String message) {
                this.listener = listener;
                this.message = message;
            }
            @Override
            public void run() {
                // Adds the listener's message to the toast and dismisses the progress dialog. The
                // install button stays hidden after a failure.
                ToastUtils.showToast("下载失败,请检查网络然后关闭app重新打开。" + message);
                listener.dialog.dismiss();
            }
        }
        public static class ShowInstallLinkTask implements Runnable {
            private final ApkDownloadListener listener;
            private final String uri;
            public ShowInstallLinkTask(ApkDownloadListener listener, String uri) {
                this.listener = listener;
                this.uri = uri;
            }
            @Override
            public void run() {
                // Shows the install button. Each click posts a new message, so install can be
                // tried again.
                listener.button.setVisibility(View.VISIBLE);
                listener.button.setOnClickListener(view -> sendInstallMessage(uri, view));
            }
            private void sendInstallMessage(String uri, View view) {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("uri", uri);
                msg.setData(bundle);
                // 0x1002 is the only code InstallHandler acts on. The URI is passed as a string
                // under the key "uri".
                msg.what = 0x1002;
                listener.activity.installHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Holds the activity through a WeakReference so that a pending message does not keep it alive.
     */
    public static class InstallHandler extends Handler {
        public WeakReference activityRef;
        public InstallHandler(ShsLoginActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ShsLoginActivity ctx = (ShsLoginActivity) activityRef.get();
            Intent intent;
            switch (msg.what) {
                case 0x1002:
                    // Launches the package installer for the downloaded file in a new task,
                    // granting read access on the URI to the receiving app.
                    Uri uri = Uri.parse(msg.getData().getString("uri"));
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    ctx.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }
}

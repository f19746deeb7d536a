package com.alvenex.zhangjinggao.webview;

import app.dialog.WebViewFragment;
import app.event.TitleChangeEvent;
import app.session.UserSession;
import app.util.Base64Files;
import app.util.BitmapUtils;
import app.util.MediaFileStore;
import app.util.ToastUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

import com.alvenex.zhangjinggao.R;
import com.alvenex.zhangjinggao.dsbridge.CompletionHandler;
import com.alvenex.zhangjinggao.dsbridge.DWebView;
import com.alvenex.zhangjinggao.view.BaseActivity;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.zhihu.matisse.Matisse;

import databinding.ActivityFeiboWebBinding;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's web screen: the page of the "url" extra in a WebViewFragment, under an optional title
 * bar. The screen itself is the page's "native" object. Extras: url; verify (the login's token goes
 * along as the cookie "token"); showTitle (default true) and title; statusBarDarkFont.
 */
public class FeiBoWebActivity extends BaseActivity {

    public ActivityFeiboWebBinding binding;
    /** The web view of the hosted WebViewFragment. */
    public DWebView fzWeb;
    public WebViewFragment webViewFragment;

    private UsbDeviceHandler usbDeviceHandler;

    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
                usbDeviceHandler.attached(device);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
                usbDeviceHandler.detached(device);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout's WebViewFragment is made for this screen's URL, so its web view exists as
        // soon as the layout is inflated.
        getSupportFragmentManager().setFragmentFactory(new FragmentFactory() {
            @NonNull
            @Override
            public Fragment instantiate(@NonNull ClassLoader classLoader, @NonNull String className) {
                if (className.equals(WebViewFragment.class.getName())) {
                    return WebViewFragment.newInstance(getIntent().getStringExtra("url"));
                }
                return super.instantiate(classLoader, className);
            }
        });
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        if (intent.getBooleanExtra("verify", false) && url != null) {
            CookieManager.getInstance().setCookie(url, "token=" + UserSession.getInstance().getToken());
        }

        binding = ActivityFeiboWebBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        webViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.web_fragment);
        fzWeb = webViewFragment.binding.webView;

        ((TextView) binding.layTitlebar.findViewById(R.id.title_text)).setText(intent.getStringExtra("title"));
        binding.layTitlebar.getLeftBackImageTv().setOnClickListener(this);
        if (intent.getBooleanExtra("showTitle", true)) {
            binding.layTitlebar.setVisibility(View.VISIBLE);
        }
        if (intent.hasExtra("statusBarDarkFont")) {
            ImmersionBar.with(this).statusBarDarkFont(intent.getBooleanExtra("statusBarDarkFont", false)).init();
        }

        usbDeviceHandler = new UsbDeviceHandler(this);
        IntentFilter usbFilter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        ContextCompat.registerReceiver(this, usbReceiver, usbFilter, ContextCompat.RECEIVER_EXPORTED);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(usbReceiver);
        super.onDestroy();
    }

    public void loadUrl(String url) {
        fzWeb.loadUrl(url);
    }

    /** navigation.setPageTitle of the page in front. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTitleChange(TitleChangeEvent event) {
        ((TextView) binding.layTitlebar.findViewById(R.id.title_text)).setText(event.getTitle());
    }

    /** native.setStatusBarColorAndFontColor: args isDarkFont and statusBarColor ("#AARRGGBB"). */
    @JavascriptInterface
    public void setStatusBarColorAndFontColor(Object msg, CompletionHandler handler) {
        try {
            JSONObject args = ((JSONObject) msg).getJSONObject("args");
            final boolean isDarkFont = args.optBoolean("isDarkFont", true);
            final String statusBarColor = args.optString("statusBarColor", "#00FFFFFF");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImmersionBar.with(FeiBoWebActivity.this)
                            .statusBarDarkFont(isDarkFont)
                            .statusBarColor(statusBarColor)
                            .init();
                }
            });
            handlerSuccessCallBack(handler);
        } catch (Exception e) {
            handlerJsonException(handler, e);
        }
    }

    /**
     * The files the page asked for: a gallery pick (333, 337), a camera shot (101, 338) or a
     * recorded video (123). Each is kept as a media file, whose id goes to the page's handler
     * "getMediaIdResult" as {"mediaId","mimeType"}, and the page's file input, when it asked, gets
     * the file; a cancel or a failure gives it null. The OCR camera's shot (999) of the card side
     * asked for goes to the page's handler "getOcrIdCardResult".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // business.ocrIdCard: the OCR camera's shot of the card side asked for, to the page
        if (requestCode == 999 && resultCode == RESULT_OK && data != null) {
            fzWeb.callHandler("getOcrIdCardResult", new Object[]{data.getStringExtra("contentType"),
                    Base64Files.readFileBase64(BitmapUtils.getPicFile(this))}, null);
        }
        boolean gallery = requestCode == REQUEST_CODE_CHOOSE || requestCode == REQUEST_CODE_CLIP_FROM_GALLEY;
        boolean camera = requestCode == 101 || requestCode == REQUEST_CODE_CLIP_FROM_CAMERA;
        if (!gallery && !camera && requestCode != 123) {
            return;
        }
        List<Uri> picked = gallery ? Matisse.obtainResult(data) : null;
        if (resultCode != RESULT_OK || data == null && !camera || gallery && picked == null) {
            giveFile(null, null);
        } else if (requestCode == 123) {
            giveFile(new File(data.getStringExtra("path")), "video/mp4");
        } else {
            Luban.with(this).load(gallery ? picked.get(0) : photoURI).setCompressListener(new OnCompressListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(File file) {
                    giveFile(file, "image/jpeg");
                }

                @Override
                public void onError(Throwable e) {
                    ToastUtils.showToast("照片保存失败");
                    giveFile(null, null);
                }
            }).launch();
        }
    }

    /** The file (null: none) to the page's file input, and its media id to the page. */
    private void giveFile(File file, String mimeType) {
        Uri[] files = null;
        if (file != null) {
            Map<String, String> media = new HashMap<>();
            media.put("mediaId", MediaFileStore.saveMediaFile(Uri.fromFile(file).toString(), mimeType));
            media.put("mimeType", mimeType);
            fzWeb.callHandler("getMediaIdResult", new Object[]{new Gson().toJson(media)}, null);
            files = new Uri[]{FileProvider.getUriForFile(this, "com.alvenex.fz.provider", file)};
        }
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(files);
            mUploadCallbackAboveL = null;
        }
    }
}

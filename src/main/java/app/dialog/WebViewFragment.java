/*
 * Hosts a bridge-enabled WebView that loads one url, exposes native API objects to the page's
 * JavaScript, and forwards EventBus events to named page handlers. The fragment registers with
 * EventBus in onCreate and unregisters in onDestroy. The binding only exists from onCreateView
 * until onDestroyView, so events can arrive while it is null, and most handlers check for that
 * first. The WebViewClient reloads a failed page once, sends weixin links out to another app, and
 * loads every other link in place. The WebChromeClient handles file inputs, full-screen video
 * shown in the hosting FeiBoWebActivity's container, pop-up windows, and permission requests from
 * the page's own origin.
 */
package app.dialog;

import app.databinding.FragmentWebBinding;

import app.event.FaceImageEvent;
import app.event.FaceMatchEvent;
import app.event.ScanResultEvent;
import app.event.RefreshEvent;
import app.event.TodoRefreshEvent;

import app.util.ActionSheetDialog;
import app.util.AppInstallChecker;
import app.util.PreferenceStore;
import app.util.ToastUtils;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvenex.zhangjinggao.R;
import com.alvenex.zhangjinggao.dsbridge.OnReturnValue;
import com.alvenex.zhangjinggao.jsapi.BusinessApi;
import com.alvenex.zhangjinggao.jsapi.DeviceApi;
import com.alvenex.zhangjinggao.jsapi.MapApi;
import com.alvenex.zhangjinggao.jsapi.MediaApi;
import com.alvenex.zhangjinggao.jsapi.NavigationApi;
import com.alvenex.zhangjinggao.jsapi.NotificationApi;
import com.alvenex.zhangjinggao.jsapi.PermissionApi;
import com.alvenex.zhangjinggao.jsapi.PictureApi;
import com.alvenex.zhangjinggao.view.BaseActivity;
import com.alvenex.zhangjinggao.webview.FeiBoWebActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class WebViewFragment extends BaseFragment {

    /**
     * Non-null only between onCreateView and onDestroyView; every use outside view setup has to
     * allow for null.
     */
    public FragmentWebBinding binding;
    /**
     * This is the page loaded in onViewCreated, and also the reference origin for
     * onPermissionRequest.
     */
    public String url;
    /**
     * Set when a full-screen view is shown and told in onHideCustomView that the view was hidden;
     * cleared in onDestroy.
     */
    public WebChromeClient.CustomViewCallback customViewCallback;

    public String logTag = "MEMORY_OUT";
    /** The page that failed and was loaded once more; a second failure of it is shown, not retried. */
    private String retriedUrl;

    public WebViewFragment(String url) {
        this.url = url;
    }

    public static WebViewFragment newInstance(String url) {
        return new WebViewFragment(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, which comes after onDestroyView, so subscribers can
        // run after the binding is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // The fragment attaches the view itself, so it is inflated without being attached to the
        // container.
        binding = FragmentWebBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        customViewCallback = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(logTag, "onDestroyView: ");
        // Blanking the page and detaching the WebView from its parent come before destroy, because
        // destroy is meant for a WebView that is no longer in the view hierarchy.
        binding.webView.loadUrl("about:blank");
        ((ViewGroup) binding.webView.getParent()).removeView(binding.webView);
        binding.webView.stopLoading();
        binding.webView.getSettings().setJavaScriptEnabled(false);
        binding.webView.clearHistory();
        binding.webView.removeAllViewsInLayout();
        binding.webView.removeAllViews();
        binding.webView.destroy();
        // Nulling the binding is what the event handlers' null checks depend on.
        binding = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent refreshEvent) {

        // The module to refresh is read from the stored "refresh_module" value; an empty value
        // means nothing is sent. For example, a stored value m calls the page's
        // refreshPageCallBack with the single argument m.
        String module = new PreferenceStore(getActivity()).getValue("refresh_module", "").toString();
        if (!module.isEmpty() && binding != null) {
            binding.webView.callHandler("refreshPageCallBack", new Object[]{module}, (OnReturnValue<String>) WebViewFragment::onRefreshCallback);
        }
    }

    /**
     * Receives the page's reply to refreshPageCallBack and ignores it.
     */
    public static void onRefreshCallback(String data) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts here, before the clients, settings and JavaScript objects below are
        // attached.
        binding.webView.loadUrl(url);

        binding.webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The retry is keyed on the URL. If page A fails, retriedUrl becomes A and A is
                // loaded again. If A fails a second time, the URLs match, so the error stays. If
                // page B fails in between, retriedUrl becomes B, and A may be retried again later.
                view.clearCache(true);
                if (!failingUrl.equals(retriedUrl)) {
                    retriedUrl = failingUrl;
                    view.loadUrl(failingUrl);
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                // 如果 URL 的协议是 "weixin"
                if (scheme.equals("weixin")) {
                    if (!AppInstallChecker.isWeChatInstalled(getActivity())) {
                        ToastUtils.showToastRes(R.string.tips_01);
                        return true;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } else {
                    // Any other link is loaded explicitly in this WebView; returning true stops
                    // the WebView from loading it a second time on its own.
                    binding.webView.loadUrl(url);
                }
                return true;
            }

        });


        binding.webView.setWebChromeClient(new WebChromeClient() {

            /** The page's file input: a video is recorded, else the album or the camera is chosen;
             *  the files come back through the activity's onActivityResult. */
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // The host must be a BaseActivity. The callback is parked on the activity so that
                // its result handling can answer the page later.
                BaseActivity activity = (BaseActivity) getActivity();
                activity.mUploadCallbackAboveL = callback;
                PictureApi picture = new PictureApi(activity, binding.webView);
                if (params.getAcceptTypes().length > 0 && params.getAcceptTypes()[0].contains("video")) {
                    picture.requestPermissionsToRecordVideo();
                    return true;
                }
                ActionSheetDialog.showActionDialog(activity, position -> {
                    // Sheet position 100 opens the album and 200 takes a photo. Any other position
                    // clears the parked callback and answers it with null, so the page's file
                    // input is released.
                    if (position == 100) {
                        activity.chooseAlbumPicture(1, 0);
                    } else if (position == 200) {
                        picture.requestPermissionsToTakePhoto();
                    } else {
                        activity.mUploadCallbackAboveL = null;
                        callback.onReceiveValue(null);
                    }
                }, dialog -> {
                    activity.mUploadCallbackAboveL = null;
                    callback.onReceiveValue(new Uri[0]);
                    dialog.dismiss();
                }, false);
                // Returning true tells the WebView that this code owns the chooser and will answer
                // the callback.
                return true;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Entering full screen flips the orientation. The WebView is hidden while the
                // video view fills the activity's customViewContainer, so the host must be a
                // FeiBoWebActivity.
                toggleOrientation();
                binding.webView.setVisibility(View.GONE);
                ((FeiBoWebActivity) getActivity()).binding.customViewContainer.setVisibility(View.VISIBLE);
                ((FeiBoWebActivity) getActivity()).binding.customViewContainer.addView(view);
                customViewCallback = callback;
                super.onShowCustomView(view, callback);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // A pop-up from window.open or target=_blank gets a throwaway WebView. Its first
                // navigation is redirected into the main WebView, so the pop-up's page opens in
                // place.
                WebView webview = new WebView(view.getContext());
                webview.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        binding.webView.loadUrl(url);
                        return true;
                    }
                });
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(webview);
                // The new WebView is handed back through the transport message, and returning true
                // confirms that the window was created.
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public void onHideCustomView() {
                // Orientation flips back, the page is told the custom view is gone, and the
                // container is emptied and hidden again.
                toggleOrientation();
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                }
                binding.webView.setVisibility(View.VISIBLE);
                ((FeiBoWebActivity) getActivity()).binding.customViewContainer.removeAllViews();
                ((FeiBoWebActivity) getActivity()).binding.customViewContainer.setVisibility(View.GONE);
                super.onHideCustomView();
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                if (isPageOrigin(url, request.getOrigin())) {
                    request.grant(request.getResources());
                } else {
                    super.onPermissionRequest(request);
                }
            }
        });

        WebSettings webSettings = binding.webView.getSettings();
        String userAgent = webSettings.getUserAgentString();
        // The suffix is appended to the existing user agent, so servers and page scripts can tell
        // that they are running inside this app.
        userAgent += " fzpt/1.3.3";
        webSettings.setUserAgentString(userAgent);
        binding.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null); // 设置Layer为硬件加速
        // No cache means every load goes to the network.
        binding.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 设置缓存模式
        binding.webView.getSettings().setJavaScriptEnabled(true); // 设置支持JavaScript
        // The host activity itself is exposed under "native", so the host must be a
        // FeiBoWebActivity. The objects below each get the activity and this WebView.
        binding.webView.addJavascriptObject((FeiBoWebActivity) getActivity(), "native");  // 添加供JS调用的Java对象
        binding.webView.addJavascriptObject(new BusinessApi((BaseActivity) getActivity(), binding.webView), "business");  // 添加供JS调用的Java对象

        binding.webView.addJavascriptObject(new MapApi((BaseActivity) getActivity(), binding.webView), "map");  // 添加供JS调用的Java对象
        binding.webView.addJavascriptObject(new DeviceApi((BaseActivity) getActivity(), binding.webView), "device");  // 添加供JS调用的Java对象
        binding.webView.addJavascriptObject(new NotificationApi((BaseActivity) getActivity(), binding.webView), "notification");  // 添加供JS调用的Java对象
        binding.webView.addJavascriptObject(new PictureApi((BaseActivity) getActivity(), binding.webView), "picture");  // 添加供JS调用的Java对象
        binding.webView.addJavascriptObject(new NavigationApi((BaseActivity) getActivity(), binding.webView), "navigation");  // 添加供JS调用的Java对象
        binding.webView.addJavascriptObject(new MediaApi((BaseActivity) getActivity(), binding.webView), "media");  // 添加供JS调用的Java对象
        binding.webView.addJavascriptObject(new PermissionApi((BaseActivity) getActivity(), binding.webView), "permission");  // 添加供JS调用的Java对象


        binding.webView.setVerticalScrollBarEnabled(false);
        binding.webView.setHorizontalScrollBarEnabled(false);

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ScanResultEvent event) {
        // The event is dropped if the view has already been torn down.
        if (binding == null) {
            return;
        }
        Object[] args = new Object[]{event.getData()};
        // The page's reply to getCodePath is cast to String and passed to handleCodePath, which
        // does nothing with it.
        binding.webView.callHandler("getCodePath", args, new OnReturnValue() {
            public void handleCodePath(String data) {
            }

            @Override
            public void onValue(Object retValue) {
                handleCodePath((String) retValue);
            }
        });
    }

    /** The face that the face sign screen (business.faceSign) captured, to the page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FaceImageEvent event) {
        if (binding == null) {
            return;
        }
        // A null reply handler means any value the page returns is ignored.
        binding.webView.callHandler("getFaceSignResult", new Object[]{event.getData()}, null);
    }

    /** The image that the single face sign's screen (business.faceSignSingle) chose, to the page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FaceMatchEvent event) {
        if (binding == null) {
            return;
        }
        binding.webView.callHandler("getFaceSignSingleResult", new Object[]{event.getData()}, null);
    }

    /** Whether origin is the page url's own origin (scheme, host and port). */
    public static boolean isPageOrigin(String url, Uri origin) {
        // A missing origin or url never counts as a match.
        if (origin == null || url == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(origin.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(origin.getHost())
                && page.getPort() == origin.getPort();
    }

    public final void toggleOrientation() {
        // The target orientation is chosen from the current configuration, so calling this twice
        // returns the screen to where it started.
        Configuration cfg = getResources().getConfiguration();
        if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 如果当前是竖屏，则将其变为横屏
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            // 如果当前是横屏，则将其变为竖屏
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TodoRefreshEvent event) {
        // Unlike the other handlers, this one has no binding check. Any exception, including one
        // from a null binding, is caught and logged.
        try {
            // 调用JavaScript函数

            binding.webView.loadUrl("javascript:window.refreshTodoModule()");
        }catch (Exception e){
            e.printStackTrace();
            Log.d("llask","调用异常: " + e.getMessage());
        }

    }

}

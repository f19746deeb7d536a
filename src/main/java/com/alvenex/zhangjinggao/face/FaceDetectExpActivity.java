/*
 * Extends the face-detection screen so that, when a capture completes, the best face crop is
 * either handed back through EventBus or submitted as a clock-in request. Which of the two happens
 * depends on the mode read from the launching intent. On completion, the crop map is sorted by the
 * score held in each key, and the first non-empty base64 image is chosen. onPause runs before that
 * image is handed off. On a detection timeout, a non-cancelable dialog appears; its retry callback
 * hides the background and calls onResume again, and its cancel callback closes the screen.
 */
package com.alvenex.zhangjinggao.face;

import app.event.FaceMatchEvent;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import app.net.ApiCallback;
import app.net.RxSchedulerHelper;
import app.net.ServiceFactory;

import io.reactivex.Observable;

import app.ui.LoadingDialog;

import app.util.ToastUtils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.FaceDetectActivity;
import com.alvenex.zhangjinggao.bean.SignInBean;

import java.util.HashMap;
import java.util.Map;

public class FaceDetectExpActivity extends FaceDetectActivity implements LoadingDialog.Callback {

    /**
     * Created anew on each timeout by showLoadingDialog. It stays null until the first timeout, so
     * both dialog callbacks check it before dismissing.
     */
    public LoadingDialog loadingDialog;

    //0代表人脸识别 1代表打卡
    public int mode = 0;


    /**
     * Dismisses the dialog and hides the timeout background. It then calls onResume directly so
     * the parent's resume logic runs again without a real lifecycle change.
     */
    @Override
    public void onRetry() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (mViewBg != null) {
            mViewBg.setVisibility(View.GONE);
        }
        onResume();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onCancel() {
        // Dismisses the dialog before closing. This path posts no event and submits nothing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        finish();
    }

    /**
     * 从 HashMap Key 中提取 score 值
     *
     * @param key HashMap 的 key
     * @return score 值，解析失败则返回 0.0f
     */
    public final float parseScoreFromKey(String key) {
        // Keys are read as underscore-separated fields with the score third: a_b_0.92 splits into
        // three parts and yields 0.92. A key with fewer parts, a null key or a non-numeric third
        // part returns 0.0.
        try {
            String[] parts = key.split("_");
            if (parts.length >= 3) {
                // parts[2] = score
                return Float.parseFloat(parts[2]);
            }
        } catch (Exception e) {
            Log.e("FACELIVE Activity", "解析图片 key 出错：" + key, e);
        }
        return 0.0f;
    }

    /**
     * 提交打卡
     *
     * @param resultBase64 人脸图片 base64
     */
    public final void submitCheckIn(String resultBase64, int clockInType) {
        // Team, department, token and base URL come from the jssdk preferences, and a missing
        // entry becomes an empty string.
        SharedPreferences sharedPreferences = getSharedPreferences("jssdk", Context.MODE_PRIVATE);
        String teamId = sharedPreferences.getString("workTeamId", "");
        String departmentId = sharedPreferences.getString("departmentId", "");
        String token = sharedPreferences.getString("pashToken", "");
        String workAttendanceUrl = sharedPreferences.getString("workAttendanceUrl", "");

        Map<String, String> params = new HashMap<>();
        params.put("image", resultBase64);
        params.put("teamId", teamId);

        Observable<SignInBean> signInBeanCall = null;

        // 2 使用 api/v1 打卡接口，其余使用 wageFaceClock 打卡接口
        if (clockInType == 2) {
            // Type 2 sends only the image and teamId. Its base URL is everything before the first
            // api/v1, so a stored value of base/api/v1/x gives base/.
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(params));

            signInBeanCall = ServiceFactory.createServiceWithUrl(workAttendanceUrl.split("api/v1")[0]).clockInV2(token, body);
        } else {
            // Other types add the department code and a fixed checkIn business type. They cut the
            // stored URL before the full wageFaceClock path instead.
            params.put("departmentCode", departmentId);
            params.put("businessType", "checkIn");
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(params));
            signInBeanCall = ServiceFactory.createServiceWithUrl(workAttendanceUrl.split("api/v1/checkIn/wageFaceClock")[0]).clockInWage(token, body);
        }


        signInBeanCall.compose(RxSchedulerHelper.getActivityTransformer(this, true, "正在打卡..."))
                .subscribe(new ApiCallback<SignInBean>() {
                    @Override
                    public void onFail(String s) {
                        super.onFail(s);
                    }

                    @Override
                    public void onSuccess(SignInBean signInBean) {
                        if (signInBean == null) {
                            ToastUtils.showToast("网络异常，请检查网络或后台");
                        } else {
                            // A 403 code or a not-logged-in message is treated as an expired
                            // login: the user is told to reopen the app, and the screen closes
                            // without the result toast.
                            if (signInBean.getCode().equals("403") || signInBean.getMessage().contains("未登录")) {
                                ToastUtils.showToast("登录状态过期，请关闭应用重新进入");
                                finish();
                                return;
                            }
                            // Any code other than 200 shows the server's message text as it is.
                            if (signInBean.getCode().equals("200")) {
                                ToastUtils.showToast("打卡成功");
                            } else {
                                ToastUtils.showToast(signInBean.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // In clock-in mode the screen stays open, and onResume is called again
                        // once the request's finish callback runs.
                        FaceDetectExpActivity.this.onResume();
                    }
                });
    }


    /**
     * 完成采集，包括上传相关数据操作
     *
     * @param imageMap 人脸抠图集合
     */
    public final void finishCollection(HashMap<String, ImageInfo> imageMap) {
        // 根据 key 中的 score 值排序，取分数最高的图片
        String bestBase64 = null;

        // Entries are copied into a list because a HashMap keeps no order. Sorting puts the
        // highest score first, so keys scored 0.7, 0.9 and unparseable come out as 0.9, 0.7, 0.0.
        if (imageMap != null && imageMap.size() > 0) {
            java.util.List<java.util.Map.Entry<String, ImageInfo>> entries =
                    new java.util.ArrayList<>(imageMap.entrySet());

            // 按 score 从高到低排序
            entries.sort((e1, e2) -> {
                float score1 = parseScoreFromKey(e1.getKey());
                float score2 = parseScoreFromKey(e2.getKey());
                return Float.compare(score2, score1); // 降序
            });

            // entries.get(0) 是分数最高的图片
            for (java.util.Map.Entry<String, ImageInfo> entry : entries) {
                // Walks from the top score down and stops at the first entry with non-null,
                // non-empty base64. A best-scoring entry without data falls back to the next one,
                // and if none qualifies, bestBase64 stays null.
                ImageInfo imageInfo = entry.getValue();
                if (imageInfo != null) {
                    String candidate = imageInfo.getBase64();
                    if (candidate != null && !candidate.isEmpty()) {
                        bestBase64 = candidate;
                        Log.i("FACELIVE Activity", "使用得分图：" + entry.getKey());
                        break;
                    }
                }
            }
        }
        // Pauses before the result is handed off, whichever mode is active.
        onPause();

        // Mode 0 returns the image, possibly null, in a FaceMatchEvent and closes. Any other mode
        // submits a type-3 clock-in, which takes the wageFaceClock route and keeps the screen
        // open.
        if (mode == 0) {
            EventBus.getDefault().post(new FaceMatchEvent(bestBase64));
            Log.i("FACELIVE Activity", "结束采集 FaceDetectExpActivity页面");
            finish();
        } else {
            // 打卡模式
            submitCheckIn(bestBase64, 3);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Mode comes from the intent's mode extra; without it, the screen returns its image
        // through EventBus.
        mode = intent.getIntExtra("mode", 0);
    }


    @Override
    public void onDetectCompletion(FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> base64ImageCropMap,
                                   HashMap<String, ImageInfo> base64ImageSrcMap) {
        // The parent's handling runs first. A result is taken only when the status is OK and
        // mIsCompletion is set, so an OK status without the flag is ignored.
        super.onDetectCompletion(status, message, base64ImageCropMap, base64ImageSrcMap);
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            finishCollection(base64ImageCropMap);
        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            // 检测超时，显示提示弹框
            if (mViewBg != null) {
                mViewBg.setVisibility(View.VISIBLE);
            }
            // A timeout shows the background view and the prompt dialog; other statuses do nothing
            // here.
            showLoadingDialog();
        }
    }

    /**
     * 显示未检测到人脸提示弹框
     */
    public final void showLoadingDialog() {
        // Neither outside touches nor the back key dismiss the dialog, so it can be left only
        // through onRetry or onCancel.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCallback(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        // Detection stays paused while the dialog is up, until onRetry calls onResume.
        onPause();
    }
}

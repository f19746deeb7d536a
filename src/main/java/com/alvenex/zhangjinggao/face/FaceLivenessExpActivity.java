/*
 * Extends the liveness screen so that a completed check returns the highest-scoring face crop in a
 * FaceMatchEvent and then closes. A timeout instead shows a blocking dialog whose callbacks either
 * retry or close the screen. Unlike the detection screen, there is no mode and no network call.
 * Each completed OK result posts an event, with a null image when the crop map is empty or holds
 * no usable base64, and then finishes.
 */
package com.alvenex.zhangjinggao.face;

import app.event.FaceMatchEvent;

import org.greenrobot.eventbus.EventBus;

import app.ui.LoadingDialog;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;

import java.util.HashMap;

public class FaceLivenessExpActivity extends FaceLivenessActivity implements LoadingDialog.Callback {

    /**
     * Set only by showLoadingDialog, so the dialog callbacks guard against null.
     */
    public LoadingDialog loadingDialog;

    @Override
    public void onRetry() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (mViewBg != null) {
            mViewBg.setVisibility(View.GONE);
        }
        // Calls onResume directly after hiding the timeout background so the parent's resume logic
        // runs again.
        onResume();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onCancel() {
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
    private float parseScoreFromKey(String key) {
        // The third underscore field is the score: a_b_0.8 gives 0.8. Fewer fields, a null key or
        // a non-numeric score give 0.0.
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
     * 完成采集，发送得分最高的图片并关闭页面
     *
     * @param base64ImageCropMap 人脸抠图集合
     */
    private void finishWithBestImage(HashMap<String, ImageInfo> base64ImageCropMap) {
        // 根据 key 中的 score 值排序，取分数最高的图片
        String bestBase64 = null;

        // Entries are sorted by descending score, so the loop below picks the highest-scoring
        // entry whose base64 is present and non-empty.
        if (base64ImageCropMap != null && !base64ImageCropMap.isEmpty()) {
            java.util.List<java.util.Map.Entry<String, ImageInfo>> entries =
                    new java.util.ArrayList<>(base64ImageCropMap.entrySet());

            // 按 score 从高到低排序
            entries.sort((e1, e2) -> {
                float score1 = parseScoreFromKey(e1.getKey());
                float score2 = parseScoreFromKey(e2.getKey());
                return Float.compare(score2, score1); // 降序
            });

            // entries.get(0) 是分数最高的图片
            for (java.util.Map.Entry<String, ImageInfo> entry : entries) {
                ImageInfo imageInfo = entry.getValue();
                if (imageInfo == null) {
                    continue;
                }
                String candidate = imageInfo.getBase64();
                if (candidate != null && !candidate.isEmpty()) {
                    bestBase64 = candidate;
                    Log.i("FACELIVE Activity", "使用得分图：" + entry.getKey());
                    break;
                }
            }

            // An event is posted even when no usable image was found, so the listener gets a reply
            // on every path of this method, with null meaning no image.
            if (bestBase64 == null) {
                Log.w("FACELIVE Activity", "未找到任何有效 base64 图像");
            }
            EventBus.getDefault().post(new FaceMatchEvent(bestBase64));
            finish();
        } else {
            Log.w("FACELIVE Activity", "抠图集合为空，无法获取最优图片");
            // A null or empty map takes the same exit as a failed search: a null image is posted,
            // then the screen finishes.
            EventBus.getDefault().post(new FaceMatchEvent(null));
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, ImageInfo> base64ImageCropMap,
                                     HashMap<String, ImageInfo> base64ImageSrcMap, int currentLiveness) {
        super.onLivenessCompletion(status, message, base64ImageCropMap, base64ImageSrcMap, currentLiveness);
        // Acts only when the status is OK and mIsCompletion is set; a timeout instead raises the
        // blocking dialog.
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            finishWithBestImage(base64ImageCropMap);
        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            // 活体超时，显示提示弹框
            if (mViewBg != null) {
                mViewBg.setVisibility(View.VISIBLE);
            }
            showLoadingDialog();
        }
    }

    /**
     * 显示未检测到人脸提示弹框
     */
    private void showLoadingDialog() {
        // Neither outside touches nor the back key dismiss the dialog, leaving onRetry and
        // onCancel as its only exits. onPause then keeps the parent paused until onRetry calls
        // onResume.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCallback(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        onPause();
    }
}

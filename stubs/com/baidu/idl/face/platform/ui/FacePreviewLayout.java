// Stand-in for the Baidu offline face SDK (com.baidu.idl.face.platform, not served): the plain
// screen of the detect and liveness stand-ins (dark preview, face circle, tip, shade).
package com.baidu.idl.face.platform.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

final class FacePreviewLayout {
    static final int ID_BG = 0x0f0f0001;

    static View create(Context context, String tip) {
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.rgb(24, 24, 24));

        float density = context.getResources().getDisplayMetrics().density;
        View circle = new View(context);
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setStroke((int) (3 * density), Color.rgb(21, 158, 252));
        circle.setBackground(ring);
        int size = (int) (240 * density);
        root.addView(circle, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));

        TextView tipView = new TextView(context);
        tipView.setText(tip);
        tipView.setTextColor(Color.WHITE);
        tipView.setTextSize(18);
        FrameLayout.LayoutParams tipParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        tipParams.topMargin = (int) (80 * density);
        root.addView(tipView, tipParams);

        View bg = new View(context);
        bg.setId(ID_BG);
        bg.setBackgroundColor(Color.argb(153, 0, 0, 0));
        bg.setVisibility(View.GONE);
        root.addView(bg, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return root;
    }

    private FacePreviewLayout() {
    }
}

/*
 * Inflates the pad web layout and exposes its DWebView as a field. The root is a FrameLayout; a
 * parent, if passed, is used as described at the inflate call.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alvenex.zhangjinggao.R;
import com.alvenex.zhangjinggao.dsbridge.DWebView;

/** View binding of layout/pad_web.xml. */
public final class PadWebBinding {
    private final FrameLayout rootView;
    public final DWebView webContent;

    private PadWebBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.webContent = rootView.findViewById(R.id.web_content);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static PadWebBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PadWebBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated against the parent without attaching, so its layout params apply; the next step
        // attaches only on request and needs a non-null parent then.
        View root = inflater.inflate(R.layout.pad_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new PadWebBinding((FrameLayout) root);
    }
}

/*
 * Inflates the fragment_web layout, whose root must be a FrameLayout, and holds that root and its
 * DWebView; inflate is the way to build a binding, and getRoot returns the root view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alvenex.zhangjinggao.R;
import com.alvenex.zhangjinggao.dsbridge.DWebView;

/** View binding of layout/fragment_web.xml. */
public final class FragmentWebBinding {
    private final FrameLayout rootView;
    public final DWebView webView;

    private FragmentWebBinding(FrameLayout rootView) {
        this.rootView = rootView;
        // Null if the inflated layout has no view with the id web_view.
        this.webView = rootView.findViewById(R.id.web_view);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentWebBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates unattached so the cast and lookup work the same either way; with attachToParent
        // the root is added afterwards, and parent must then be non-null.
        View root = inflater.inflate(R.layout.fragment_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentWebBinding((FrameLayout) root);
    }
}

/*
 * Inflates the scan layout with no parent and looks up its close button and content container as
 * fields, with the FrameLayout root from getRoot().
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alvenex.zhangjinggao.R;

/** View binding of layout/activity_scan.xml. */
public final class ActivityScanBinding {
    private final FrameLayout rootView;
    public final ImageView closeButton;
    public final FrameLayout container;

    private ActivityScanBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.closeButton = rootView.findViewById(R.id.closeButton);
        this.container = rootView.findViewById(R.id.container);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityScanBinding inflate(LayoutInflater inflater) {
        // The cast requires a FrameLayout at the top of the layout.
        return new ActivityScanBinding((FrameLayout) inflater.inflate(R.layout.activity_scan, null, false));
    }
}

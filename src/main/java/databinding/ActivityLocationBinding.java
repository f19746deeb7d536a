/*
 * Inflates the location layout with no parent and exposes its scan button as a field; getRoot()
 * returns the view to put on screen.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alvenex.zhangjinggao.R;

/** View binding for res/layout/activity_location.xml. */
public final class ActivityLocationBinding {
    private final LinearLayout rootView;
    public final Button scanButton;

    private ActivityLocationBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // Null if the layout has no scan_button id.
        this.scanButton = rootView.findViewById(R.id.scan_button);
    }

    public static ActivityLocationBinding inflate(LayoutInflater inflater) {
        return new ActivityLocationBinding(
                (LinearLayout) inflater.inflate(R.layout.activity_location, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}

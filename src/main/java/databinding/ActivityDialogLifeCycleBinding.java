/*
 * Inflates the dialog life-cycle layout with no parent and looks up its progress bar and status
 * text once, so callers reach them as fields and put getRoot() on screen.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvenex.zhangjinggao.R;

/** View binding for res/layout/activity_dialog_life_cycle.xml. */
public final class ActivityDialogLifeCycleBinding {
    private final LinearLayout rootView;
    public final ProgressBar loadingView;
    public final TextView statusText;

    private ActivityDialogLifeCycleBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // findViewById returns null for an id the layout lacks, so a missing id shows up later as
        // a null field rather than an error here.
        this.loadingView = rootView.findViewById(R.id.loading_view);
        this.statusText = rootView.findViewById(R.id.status_text);
    }

    public static ActivityDialogLifeCycleBinding inflate(LayoutInflater inflater) {
        // The cast requires the layout's root to be a LinearLayout.
        return new ActivityDialogLifeCycleBinding(
                (LinearLayout) inflater.inflate(R.layout.activity_dialog_life_cycle, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}

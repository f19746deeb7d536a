/*
 * Inflates the feibo web layout and looks up its title bar and the container for custom views. The
 * two inflate entry points differ only in the parent they use.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alvenex.zhangjinggao.R;
import com.alvenex.zhangjinggao.util.TitleView;

/** View binding of layout/activity_feibo_web.xml. */
public final class ActivityFeiboWebBinding {
    private final LinearLayout rootView;
    public final TitleView layTitlebar;
    public final FrameLayout customViewContainer;

    private ActivityFeiboWebBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.layTitlebar = rootView.findViewById(R.id.lay_titlebar);
        this.customViewContainer = rootView.findViewById(R.id.custom_view_container);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityFeiboWebBinding inflate(LayoutInflater inflater) {
        // Same as inflating with no parent and no attach.
        return inflate(inflater, null, false);
    }

    public static ActivityFeiboWebBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing the parent with false applies the parent's layout params to the root without
        // attaching it; attaching is done by hand below, which needs a non-null parent whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_feibo_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ActivityFeiboWebBinding((LinearLayout) root);
    }
}

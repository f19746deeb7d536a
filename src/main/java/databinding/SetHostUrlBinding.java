/*
 * Inflates the host URL setting layout and looks up its two URL inputs and the confirm button
 * once. The root is a LinearLayout that getRoot() returns.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alvenex.zhangjinggao.R;

/** Views of layout set_host_url.xml (hand-written view binding). */
public final class SetHostUrlBinding {

    private final LinearLayout rootView;
    public final EditText hostUrlInput;
    public final EditText jumpUrlInput;
    public final Button confirmButton;

    private SetHostUrlBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.hostUrlInput = rootView.findViewById(R.id.host_url_input);
        this.jumpUrlInput = rootView.findViewById(R.id.jump_url_input);
        this.confirmButton = rootView.findViewById(R.id.confirm_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static SetHostUrlBinding inflate(LayoutInflater inflater) {
        // No parent, so the root gets no parent layout params and is not attached.
        return inflate(inflater, null, false);
    }

    public static SetHostUrlBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent, if any, only supplies layout params here; attaching happens below and needs
        // a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.set_host_url, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new SetHostUrlBinding((LinearLayout) root);
    }
}

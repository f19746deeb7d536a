/*
 * Inflates the face check-in layout with no parent and resolves, once, its web view, the face info
 * panel and the three text views, so a screen reads them as fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvenex.zhangjinggao.R;

/** View binding of layout/activity_face_check_in.xml. */
public final class ActivityFaceCheckInBinding {
    private final FrameLayout rootView;
    public final WebView webView;
    public final LinearLayout faceInfoPanel;
    public final TextView postNameText;
    public final TextView departmentNameText;
    public final TextView timeText;

    private ActivityFaceCheckInBinding(FrameLayout rootView) {
        // Each lookup searches from the root; an id absent from the layout leaves its field null.
        this.rootView = rootView;
        this.webView = rootView.findViewById(R.id.web_view);
        this.faceInfoPanel = rootView.findViewById(R.id.face_info_panel);
        this.postNameText = rootView.findViewById(R.id.post_name_text);
        this.departmentNameText = rootView.findViewById(R.id.department_name_text);
        this.timeText = rootView.findViewById(R.id.time_text);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityFaceCheckInBinding inflate(LayoutInflater inflater) {
        // With no parent the root gets no parent layout params; the cast throws ClassCastException
        // unless the layout's root is a FrameLayout.
        return new ActivityFaceCheckInBinding((FrameLayout) inflater.inflate(R.layout.activity_face_check_in, null, false));
    }
}

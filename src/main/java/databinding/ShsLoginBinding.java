/*
 * Inflates the shs login layout and looks up its two inputs, login button and forget password text
 * once, so the screen reads them as fields. The root is a LinearLayout from getRoot().
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvenex.zhangjinggao.R;

/** Views of layout shs_login.xml (hand-written view binding). */
public final class ShsLoginBinding {

    private final LinearLayout rootView;
    public final EditText usernameInput;
    public final EditText passwordInput;
    public final Button loginButton;
    public final TextView forgetPasswordButton;

    private ShsLoginBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // An id missing from the layout leaves its field null.
        this.usernameInput = rootView.findViewById(R.id.username_input);
        this.passwordInput = rootView.findViewById(R.id.password_input);
        this.loginButton = rootView.findViewById(R.id.login_button);
        this.forgetPasswordButton = rootView.findViewById(R.id.forget_password_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ShsLoginBinding inflate(LayoutInflater inflater) {
        // No parent, so no parent layout params and no attach.
        return inflate(inflater, null, false);
    }

    public static ShsLoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated against the parent without attaching it, so the root's XML layout params are
        // built from that parent.
        View root = inflater.inflate(R.layout.shs_login, parent, false);
        // Attached by hand only on request, which needs a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return new ShsLoginBinding((LinearLayout) root);
    }
}

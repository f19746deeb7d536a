/*
 * Inflates the login layout and resolves, once, the inputs, buttons, tab controls and privacy
 * views the login screen uses, so the screen reads them as fields instead of searching the view
 * tree again. The two inflate entry points differ only in the parent, and getRoot() gives the
 * ScrollView to set as content.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.cardview.widget.CardView;

import com.alvenex.zhangjinggao.R;

/** Views of layout activity_login.xml (hand-written view binding). */
public final class ActivityLoginBinding {

    /**
     * The root is a ScrollView, so the layout's top tag must be one or the cast in inflate fails.
     */
    private final ScrollView rootView;
    public final EditText etAccount;
    public final EditText etPassword;
    public final EditText etSmsCode;
    public final Button btnGetCode;
    public final Button btnLogin;
    public final LinearLayout layoutPassword;
    public final LinearLayout layoutSms;
    public final LinearLayout layoutExtra;
    public final LinearLayout layoutVersionHint;
    public final TextView tvSwitchLoginMode;
    public final TextView tvForgotPassword;
    public final TextView tvWelcome;
    public final ImageView ivAccountIcon;
    public final CardView cardCodeLogin;
    public final CardView cardPasswordLogin;
    public final ImageView ivCodeTabIcon;
    public final ImageView ivPasswordTabIcon;
    public final TextView tvPasswordTab;
    public final TextView tvCodeTab;
    public final LinearLayout tabCodeLogin;
    public final LinearLayout tabPasswordLogin;
    public final TextView tvPrivacyPolicy;
    public final ImageView ivPrivacyAgree;

    /**
     * Every lookup runs from the root; any id missing from the layout leaves its field null rather
     * than failing here, and the failure only shows when the screen uses that field.
     */
    private ActivityLoginBinding(ScrollView rootView) {
        this.rootView = rootView;
        this.etAccount = rootView.findViewById(R.id.et_account);
        this.etPassword = rootView.findViewById(R.id.et_password);
        this.etSmsCode = rootView.findViewById(R.id.et_sms_code);
        this.btnGetCode = rootView.findViewById(R.id.btn_get_code);
        this.btnLogin = rootView.findViewById(R.id.btn_login);
        this.layoutPassword = rootView.findViewById(R.id.layout_password);
        this.layoutSms = rootView.findViewById(R.id.layout_sms);
        this.layoutExtra = rootView.findViewById(R.id.layout_extra);
        this.layoutVersionHint = rootView.findViewById(R.id.layout_version_hint);
        this.tvSwitchLoginMode = rootView.findViewById(R.id.tv_switch_login_mode);
        this.tvForgotPassword = rootView.findViewById(R.id.tv_forgot_password);
        this.tvWelcome = rootView.findViewById(R.id.tv_welcome);
        this.ivAccountIcon = rootView.findViewById(R.id.iv_account_icon);
        this.cardCodeLogin = rootView.findViewById(R.id.card_code_login);
        this.cardPasswordLogin = rootView.findViewById(R.id.card_password_login);
        this.ivCodeTabIcon = rootView.findViewById(R.id.iv_code_tab_icon);
        this.ivPasswordTabIcon = rootView.findViewById(R.id.iv_password_tab_icon);
        this.tvPasswordTab = rootView.findViewById(R.id.tv_password_tab);
        this.tvCodeTab = rootView.findViewById(R.id.tv_code_tab);
        this.tabCodeLogin = rootView.findViewById(R.id.tab_code_login);
        this.tabPasswordLogin = rootView.findViewById(R.id.tab_password_login);
        this.tvPrivacyPolicy = rootView.findViewById(R.id.tv_privacy_policy);
        this.ivPrivacyAgree = rootView.findViewById(R.id.iv_privacy_agree);
    }

    /**
     * Returns the same ScrollView every time; the screen attaches it, and this binding never adds
     * it anywhere unless inflate was asked to attach.
     */
    public ScrollView getRoot() {
        return rootView;
    }

    public static ActivityLoginBinding inflate(LayoutInflater inflater) {
        // Delegates with no parent and no attach, so the root gets no layout params from a parent.
        return inflate(inflater, null, false);
    }

    public static ActivityLoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing the parent with false lets the parent build the root's layout params from the
        // XML without adding the view, so a caller can attach it later or not at all.
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            // Attaching is done by hand here; attachToParent true needs a non-null parent.
            parent.addView(root);
        }
        return new ActivityLoginBinding((ScrollView) root);
    }
}

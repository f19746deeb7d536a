/*
 * Builds a notice dialog from the values gathered by the nested Builder. create inflates the
 * custom layout, colours every occurrence of each tag in the message, hides the description line
 * when it is empty, and wires the confirm button to run the callback and then dismiss. Tags and
 * their colours sit in two lists filled together by addTag, so index i of one belongs to index i
 * of the other. Each create call makes a new Dialog, so one built instance can be shown more than
 * once.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvenex.zhangjinggao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A notice dialog: a message whose tags (words of the message) are shown in their colours, a
 * description line under it, and one confirm button that runs the callback and closes the dialog.
 */
public class CustomDialog {

    public interface Callback {
        void onConfirm();
    }

    private final String message;
    private final List<String> tags;
    private final List<Integer> tagColors;
    private final String description;
    private final String confirmText;
    private final Callback callback;

    private CustomDialog(Builder builder) {
        this.message = builder.message;
        this.tags = builder.tags;
        this.tagColors = builder.tagColors;
        this.description = builder.description;
        this.confirmText = builder.confirmText;
        this.callback = builder.callback;
    }

    public Dialog create(Context context) {
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        dialog.setContentView(R.layout.view_custom_dialog);
        TextView messageView = dialog.findViewById(R.id.custom_dialog_message);
        TextView descriptionView = dialog.findViewById(R.id.custom_dialog_description);
        Button confirmButton = dialog.findViewById(R.id.custom_dialog_confirm);

        // A null message becomes empty text, so the tag loop below finds nothing to colour.
        SpannableString text = new SpannableString(message == null ? "" : message);
        for (int i = 0; i < tags.size(); i++) {
            String tag = tags.get(i);
            int start = text.toString().indexOf(tag);
            // The empty check matters because indexOf of an empty tag returns 0 and the search
            // would then advance by a length of 0 and never end.
            while (!TextUtils.isEmpty(tag) && start >= 0) {
                text.setSpan(new ForegroundColorSpan(tagColors.get(i)), start, start + tag.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes after the match, so matches do not overlap: tag "5" in "pay 5
                // now, 5 later" colours index 4 and then index 11, and tag "aa" in "aaaa" colours
                // 0–2 and 2–4.
                start = text.toString().indexOf(tag, start + tag.length());
            }
        }
        messageView.setText(text);
        descriptionView.setText(description);
        // GONE rather than INVISIBLE, so a null or empty description takes no room in the layout.
        descriptionView.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
        confirmButton.setText(confirmText);
        // The callback runs before the dismiss; with no callback, the button only closes the
        // dialog.
        confirmButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.onConfirm();
            }
            dialog.dismiss();
        });
        return dialog;
    }

    public static class Builder {
        private String message;
        private final List<String> tags = new ArrayList<>();
        private final List<Integer> tagColors = new ArrayList<>();
        private String description;
        private String confirmText;
        private Callback callback;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The tag and its colour are added in one call, which keeps the two lists the same length
         * for the loop in create.
         */
        public Builder addTag(String tag, int color) {
            tags.add(tag);
            tagColors.add(color);
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public CustomDialog build() {
            return new CustomDialog(this);
        }
    }
}

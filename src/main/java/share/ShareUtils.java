package share;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/** Shares a web link through the system share sheet. */
public abstract class ShareUtils {

    /**
     * Sends title as the subject and "content\nlinkUrl" as the text. The system sheet shows no
     * remote picture, so thumbnail (an image URL) is not sent.
     */
    public static void share(Context context, String linkUrl, String title, String content, String thumbnail) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TITLE, title);
        send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(content) ? linkUrl : content + "\n" + linkUrl);
        Intent chooser = Intent.createChooser(send, TextUtils.isEmpty(title) ? "分享" : title);
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}

/*
 * Puts the text on the clipboard as a plain-text clip under the given label and tells the user by
 * toast whether it worked. The failure toast appears only when the clipboard service is
 * unavailable.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public abstract class ClipboardUtils {
    public static void copyToClipboard(Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (null != clipboard) {
            ClipData clip = ClipData.newPlainText(label, text);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, "内容已复制到剪贴板", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "复制失败：无法访问剪贴板", Toast.LENGTH_SHORT).show();
        }
    }
}

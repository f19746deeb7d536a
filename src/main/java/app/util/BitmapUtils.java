/*
 * JPEG-encodes a bitmap and lowers the quality in steps of 10 until the output fits a byte limit.
 * Also names a fixed file in the app's private files directory.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;

public abstract class BitmapUtils {

    public static byte[] compressToSize(Bitmap bitmap, int maxSize) {
        //把位图的大小存放在ByteArrayOutputStream中
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Inside the loop, compress uses the current quality before it is lowered. The passes
        // therefore run at 100, 100, 90 and so on down to 20, and the loop stops when options
        // reaches 10. If the output is still over maxSize at that point, it is returned as it is.
        int options = 100;
        //把压缩后数据存放到baos中(100表示不压缩,0表示压缩到最小)
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, os);
        //循环判断如果压缩后图片是否大于maxSize,大于继续压缩
        while (os.toByteArray().length > maxSize && options != 10) {
            //清空baos
            os.reset();
            //这里压缩options%，把压缩后的数据放到baos中
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, os);
            //每次都减少10
            options -= 10;
        }

        return os.toByteArray();
    }

    public static File getPicFile(Context context) {
        // Always the same pic.jpg under getFilesDir; this only builds the path and does not create
        // the file.
        return new File(context.getFilesDir(), "pic.jpg");
    }
}

/*
 * Compresses a Bitmap to JPEG in memory at the given quality and returns those bytes as a Base64
 * string; the result is null when the bitmap is null or an IOException is raised.
 */
package image.encode;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 *  将bitmap压缩并编码为Base64字符串
 */
public abstract class BitmapEncoder {

    /**
     * 设置图片压缩率
     *
     * @param mBitmap 待压缩的bitmap
     * @param quality 压缩率(0-100);0:高压缩（质量动荡）,100低压缩(耗费资源)
     * @return 返回压缩后的bitmap的字符串
     */
    public static String encodeToBase64(Bitmap mBitmap, int quality) {
        ByteArrayOutputStream baos = null;
        // Stays null unless the bitmap is non-null and encoding completes, so callers must handle
        // a null result.
        String bitmapString = null;
        try {
            if (mBitmap != null) {
                baos = new ByteArrayOutputStream();
                /**
                 * 压缩只对保存有效果bitmap还是原来的大小
                 */
                mBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                // 把压缩后的数据存放到baos中
                baos.flush();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray below still
                // returns every compressed byte; Base64.DEFAULT wraps the encoded text with line
                // breaks.
                baos.close();
                // 转换为字符串
                bitmapString = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmapString;
    }

}

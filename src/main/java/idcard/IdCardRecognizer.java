/*
 * Draws both sides of a resident ID card onto bitmaps and stores them on the IdCardInfo as Base64
 * JPEG text. compound calls onStart on the caller's thread. A worker thread then draws and encodes
 * the front, then the back, and posts onSuccess or onFailed to the main looper. The drawing
 * helpers share one base panel from newCard and the paint factory, and each bitmap is recycled
 * once it is encoded.
 */
package idcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

import callback.IdCardCallback;
import model.IdCardInfo;

/**
 * Composes the front and back pictures of a resident ID card (856 x 540 px, the card's 85.6 x 54
 * mm) from its text and head photo. The work runs on its own thread; the callback hears the result
 * on the main thread.
 */
public class IdCardRecognizer {
    private static final int WIDTH = 856;
    private static final int HEIGHT = 540;
    private static final int LABEL_COLOR = Color.rgb(0x3C, 0x7C, 0xB4);
    private static final int TEXT_COLOR = Color.BLACK;

    private final Context context;
    /**
     * Bound to the main looper, so the callback results arrive on the UI thread whichever thread
     * called compound.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private IdCardRecognizer(Context context) {
        // The application context is kept rather than the caller's, so the worker thread does not
        // hold an activity alive.
        this.context = context.getApplicationContext();
    }

    public static IdCardRecognizer with(Context context) {
        return new IdCardRecognizer(context);
    }

    public void compound(final IdCardInfo info, final IdCardCallback callback) {
        callback.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The front is stored before the back is drawn, so a failure while drawing the
                    // back leaves the front image set on info even though the callback hears
                    // onFailed.
                    info.setFrontImage(toBase64(drawFront(info)));
                    info.setBackImage(toBase64(drawBack(info)));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(info);
                        }
                    });
                } catch (final Throwable e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(e);
                        }
                    });
                }
            }
        }, "IdCardCompound").start();
    }

    private static Bitmap newCard() {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
        background.setColor(Color.rgb(0xEE, 0xF3, 0xF6));
        // The panel is inset 4 px with 28 px corners, which leaves a thin white border around it.
        canvas.drawRoundRect(new RectF(4, 4, WIDTH - 4, HEIGHT - 4), 28, 28, background);
        return bitmap;
    }

    private static TextPaint paint(int color, float size, boolean bold) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(size);
        if (bold) {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return paint;
    }

    private Bitmap drawFront(IdCardInfo info) {
        Bitmap bitmap = newCard();
        Canvas canvas = new Canvas(bitmap);
        TextPaint label = paint(LABEL_COLOR, 26, false);
        TextPaint text = paint(TEXT_COLOR, 30, false);

        // drawText places text by its baseline, so rows are 65 px apart: 90, 155, 220 and 285.
        canvas.drawText("姓 名", 60, 90, label);
        canvas.drawText(info.getName(), 160, 90, paint(TEXT_COLOR, 34, true));
        canvas.drawText("性 别", 60, 155, label);
        canvas.drawText(info.getSex(), 160, 155, text);
        canvas.drawText("民 族", 280, 155, label);
        canvas.drawText(info.getNation(), 370, 155, text);
        canvas.drawText("出 生", 60, 220, label);
        canvas.drawText(info.getBirthday(), 160, 220, text);
        canvas.drawText("住 址", 60, 285, label);
        // The address wraps at 380 px starting from x = 160, so it ends at 540, left of the photo
        // box at 580.
        StaticLayout address = new StaticLayout(info.getAddress(), text, 380,
                Layout.Alignment.ALIGN_NORMAL, 1.1f, 0f, false);
        // StaticLayout draws from its own top-left corner, hence the translate. save and restore
        // undo that shift, so later text keeps absolute coordinates.
        canvas.save();
        canvas.translate(160, 258);
        address.draw(canvas);
        canvas.restore();
        canvas.drawText("公民身份号码", 60, 470, label);
        canvas.drawText(info.getIdCardNumber(), 260, 470, paint(TEXT_COLOR, 36, true));

        // The photo box is 220 x 270 px. A null source rect scales the whole head image into it,
        // stretching it if the aspect ratio differs. A missing head leaves that area as bare
        // panel.
        Rect photo = new Rect(580, 60, 800, 330);
        Bitmap head = info.getHeadImage();
        if (head != null) {
            canvas.drawBitmap(head, null, photo, new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return bitmap;
    }

    private Bitmap drawBack(IdCardInfo info) {
        Bitmap bitmap = newCard();
        Canvas canvas = new Canvas(bitmap);
        TextPaint title = paint(TEXT_COLOR, 46, true);
        TextPaint label = paint(TEXT_COLOR, 26, false);
        TextPaint text = paint(TEXT_COLOR, 28, false);

        canvas.drawText("中华人民共和国", 300, 130, title);
        canvas.drawText("居民身份证", 330, 230, paint(TEXT_COLOR, 56, true));
        canvas.drawText("签发机关", 150, 400, label);
        canvas.drawText(info.getOffice(), 290, 400, text);
        canvas.drawText("有效期限", 150, 470, label);
        canvas.drawText(info.getExpire(), 290, 470, text);
        return bitmap;
    }

    private static String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        // The bitmap is freed right after compressing at JPEG quality 90. Base64.DEFAULT breaks
        // the text into lines.
        bitmap.recycle();
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }
}

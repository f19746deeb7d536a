/*
 * Resizes the activity's root content view as the soft keyboard opens and closes. attach registers
 * a global layout listener on the first child of android.R.id.content. On the first callback, the
 * listener records that view's height and the heights of its first and second-to-last children. On
 * every callback, refreshLayout compares the window's visible height with the last one seen. When
 * it has changed, the content height is set to the visible area if the keyboard looks open, or
 * back to the recorded normal height otherwise, and both children are reset to their recorded
 * heights.
 */
package app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftInputLayoutHelper {
    public Activity activity;

    public View contentView;//最外层布局
    public int lastVisibleHeight;//上一次 最外层布局可见部分的高度
    public int normalHeight;//初始正常状态下 最外层布局可见部分的高度
    public FrameLayout.LayoutParams contentParams;//最外层布局
    public boolean needsLayout = true;//是否需要布局

    public View firstChild;//布局的第一个子view
    public int topHeight;//第一个子view 的高度
    public View bottomChild;//布局的 倒数第二个子view
    public int bottomHeight;//倒数第二个子view 的高度

    /**
     * The new instance stays reachable only through the listener it registers; nothing else keeps
     * a reference to it.
     */
    public static void attach(Activity activity) {
        new SoftInputLayoutHelper(activity);
    }

    public final int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

    public SoftInputLayoutHelper(Activity activity) {
        this.activity = activity;

        FrameLayout content = activity.findViewById(android.R.id.content);

        // This view is later cast to ViewGroup, and its first and second-to-last children are
        // read, so it needs at least two children.
        this.contentView = content.getChildAt(0);

        /*在这个布局添加布局监听器*/
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (needsLayout) {
                    normalHeight = contentView.getHeight();// 初始正常状态下 最外层布局可见部分的高度
                    needsLayout = false;
                    firstChild = ((ViewGroup) contentView).getChildAt(0);
                    topHeight = firstChild.getHeight();//第一个子view 的高度
                    bottomChild = ((ViewGroup) contentView).getChildAt(((ViewGroup) contentView).getChildCount() - 2);//布局的 倒数第二个子view
                    bottomHeight = bottomChild.getHeight();//倒数第二个子view 的高度
                }
                refreshLayout();
            }
        });
        // The cast relies on android.R.id.content being a FrameLayout; refreshLayout writes the
        // height through these params.
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public final void refreshLayout() {
        int visibleHeight = getVisibleHeight();
        // lastVisibleHeight starts at 0, so the first callback always enters this branch and
        // applies a height.
        if (visibleHeight != lastVisibleHeight) {//键盘状态改变

            int rootViewHeight = contentView.getRootView().getHeight();//跟布局切换所有状态时的高度
            int keyBoardHeight = rootViewHeight - visibleHeight;
            // The keyboard counts as open when the hidden part exceeds a quarter of the root
            // height. Example: root 2000 and visible 1200 give 800 > 500, so the height becomes
            // 1200; visible 1900 gives 100, so the height goes back to normalHeight.
            if (keyBoardHeight > (rootViewHeight / 4)) {//键盘显示
                contentParams.height = rootViewHeight - keyBoardHeight;
            } else {//键盘隐藏
                contentParams.height = normalHeight;
            }
            // On every change, both children are forced back to the heights measured on the first
            // callback.
            firstChild.getLayoutParams().height = topHeight;
            bottomChild.getLayoutParams().height = bottomHeight;
            contentView.requestLayout();

            lastVisibleHeight = visibleHeight;
        }

    }

}

/*
 * Builds platform accessibility TouchDelegateInfo objects through one static call that passes the
 * caller's raw map straight to the constructor.
 */
package access.touch;

import android.view.accessibility.AccessibilityNodeInfo;

import java.util.Map;

public abstract class TouchDelegateFactory {
    public static AccessibilityNodeInfo.TouchDelegateInfo createTouchDelegateInfo(Map map) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(map);
    }
}

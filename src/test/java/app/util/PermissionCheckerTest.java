/*
 * Reads permission groups by name through PermissionChecker, checks that a group counts as granted
 * only when all its members are, and checks that requests ask for the whole group under the given
 * code.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckerTest {

    @Test
    public void groupsComeFromTheAssetAndAreCheckedAndRequestedWhole() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The checker is built from the activity, and the test name says its groups are read from
        // an asset file.
        PermissionChecker checker = new PermissionChecker(activity);
        assertEquals(List.of(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                checker.getPermissionList("LOCATION"));
        // An unknown group name gives an empty list rather than null or an exception.
        assertTrue(checker.getPermissionList("NO_SUCH_GROUP").isEmpty());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With only fine location granted, the two-member group is still not held.
        assertFalse(checker.hasPermissions(activity, "LOCATION"));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertTrue(checker.hasPermissions(activity, "LOCATION"));
        // An unknown group has no members, so it counts as fully granted.
        assertTrue(checker.hasPermissions(activity, "NO_SUCH_GROUP"));

        checker.requestPermissions(activity, "NO_SUCH_GROUP", 1);
        // Requesting an empty group sends no permission request at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        checker.requestPermissions(activity, "CAMERA", 2);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        // The request carries exactly the CAMERA group's one permission and the code that was
        // passed in.
        assertEquals(List.of(Manifest.permission.CAMERA), List.of(request.requestedPermissions));
    }
}

/*
 * Maps screen names to lists of runtime permissions read from the permissions.json asset, then
 * checks or requests those permissions. The constructor parses the whole asset into
 * permissionsJson once. getPermissionList looks up the JSON array stored under a name, and both
 * hasPermissions and requestPermissions work from that list.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionChecker {
    public JSONObject permissionsJson;

    /**
     * Reads the asset with a single read sized by available(). An I/O or JSON error is printed and
     * leaves permissionsJson null.
     */
    public PermissionChecker(Context context) {
        try {
            InputStream is = context.getAssets().open("permissions.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            String json = new String(buffer, "UTF-8");
            permissionsJson = new JSONObject(json);
        } catch (IOException | JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * True when every listed permission is granted. A name that is absent from the JSON gives an
     * empty list and therefore true.
     */
    public boolean hasPermissions(Context context, String activityName) {
        List<String> permissionList = getPermissionList(activityName);

        for (String permission : permissionList) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a raw List of strings. A missing key, or a value that is not an array, makes
     * getJSONArray throw; the exception is printed and the list is returned empty.
     */
    public List getPermissionList(String activityName) {
        List<String> permissionList = new ArrayList<>();
        try {
            JSONArray permissions = permissionsJson.getJSONArray(activityName);

            for (int i = 0; i < permissions.length(); i++) {
                permissionList.add(permissions.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return permissionList;
    }

    /**
     * An empty list makes no request at all, so no permission prompt appears and no result comes
     * back for this requestCode.
     */
    public void requestPermissions(Activity activity, String activityName, int requestCode) {
        List<String> permissionList = getPermissionList(activityName);

        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]), requestCode);
        }
    }
}

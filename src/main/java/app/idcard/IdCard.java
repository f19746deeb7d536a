/*
 * Parses a JSON blob into an info object and Base64-decoded packed photo bytes. unpackImage
 * unpacks those bytes through the native library and caches the result. decodeImage builds a
 * Bitmap from the unpacked bytes. A JSON error is only printed, which leaves the fields that were
 * not reached null.
 */
package app.idcard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.lorvevia.sdk.EidJni;

import org.json.JSONException;
import org.json.JSONObject;

public class IdCard {
    public JSONObject info;
    public byte[] imageBytes;
    public byte[] unpackedImage;

    public IdCard(String blob) {
        try {
            JSONObject blobJson = new JSONObject(blob);
            info = blobJson.getJSONObject("info");
            String imgBase64 = blobJson.getString("img");
            imageBytes = Base64.decode(imgBase64, Base64.DEFAULT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Bitmap decodeImage() {
        byte[] bytes = unpackImage();
        // Null or empty unpacked data returns null without attempting a decode.
        if (bytes != null && bytes.length != 0) {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }

        return null;
    }

    public byte[] unpackImage() {
        // The guard checks info, not imageBytes: if "img" was missing, info is already set while
        // imageBytes stays null.
        if (info == null) {
            return null;
        }

        // The cache means native unpacking runs once, unless it returned null, in which case it is
        // retried on the next call.
        if (unpackedImage == null) {
            unpackedImage = EidJni.getInst().wltUnpack(imageBytes);
        }

        return unpackedImage;
    }

    public JSONObject getInfo() {
        return info;
    }

    @Override
    public String toString() {
        if (info == null) {
            return "";
        }

        return info.toString();
    }
}

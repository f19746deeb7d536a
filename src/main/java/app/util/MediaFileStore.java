/*
 * Stores media file records through LitePal under a generated 10-character id and looks up their
 * MIME type and URL by that id. The id returned by saveMediaFile is the key for both lookups.
 */
package app.util;

import com.alvenex.zhangjinggao.db.MediaFileMO;

import java.util.List;
import java.util.Random;

import org.litepal.LitePal;

public abstract class MediaFileStore {
    public static String randomId(){
        String base = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuilder sb = new StringBuilder();
        // Each of the 10 characters is picked at random from 36 symbols, giving ids such as
        // "7K2Q0ZB9XA".
        for (int i = 0; i < 10; i++) {
            int number = new Random().nextInt(base.length());
            sb.append(base.toCharArray()[number]);
        }
        return sb.toString();
    }

    public static String getMimeTypeById(String mediaId){
        List<MediaFileMO> mos = LitePal.where("mediaId = ?", mediaId).find(MediaFileMO.class);
        // Only the first matching row is used, and an unknown id gives an empty string rather than
        // null.
        if(mos.size() > 0){
            MediaFileMO mo = mos.get(0);
            return mo.getMimeType();
        }else {
            return "";
        }
    }

    public static String getFileUrlById(String mediaId){
        List<MediaFileMO> mos = LitePal.where("mediaId = ?", mediaId).find(MediaFileMO.class);
        if(mos.size() > 0){
            MediaFileMO mo = mos.get(0);
            return mo.getFileURL();
        }else {
            return "";
        }
    }

    public static String saveMediaFile(String fileURL, String mimeType){
        MediaFileMO mo = new MediaFileMO();
        String mediaId = randomId();
        mo.setMediaId(mediaId);
        mo.setFileURL(fileURL);
        mo.setMimeType(mimeType);
        // The id is returned only after save() has run, so callers can look the record up at once.
        mo.save();
        return mediaId;
    }
}

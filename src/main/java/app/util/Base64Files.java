/*
 * Reads a whole file into memory and returns its contents as Base64 text with line breaks, or null
 * if opening or reading fails.
 */
package app.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class Base64Files {

    public static String readFileBase64(File file){
        String result = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized by available(), and a single read fills it; len limits the
            // encoding to the bytes actually read.
            byte[] buffer = new byte[in.available()];
            int len = in.read(buffer);
            result = Base64.encodeToString(buffer,0,len,Base64.DEFAULT);
        } catch (FileNotFoundException e){
            e.printStackTrace();
        } catch (IOException e1){
            e1.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException io) {
                    io.printStackTrace();
                }
            }
        }
        return result;
    }
}

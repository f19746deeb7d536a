// Stand-in for the WLT photo decoder library (sdses.id2piclib), which is not served. The ID card
// photo is stored in the card's own compressed WLT format and only that library can decode it,
// so this stand-in decodes nothing: it answers with a failure code and leaves the buffer as given.
package sdses.id2piclib;

public class wltToBmpInterface {

    /**
     * Decodes the WLT photo into 102 x 126 pixels of 24-bit colour in bmp; returns 1 when it did.
     * Here there is no decoder: -1, and bmp stays as it was.
     */
    public static int wltToBmp(String pkgName, byte[] wlt, byte[] bmp) {
        return -1;
    }
}

/*
 * Turns hex text into bytes, extracts a length-prefixed payload from the bytes, and converts a WLT
 * image through the native library into a complete bitmap file in a buffer the caller provides.
 */
package app.util;

import sdses.id2piclib.wltToBmpInterface;

public class WltConverter {

    public static byte hex(char s) {
        return (byte) "0123456789ABCDEF".indexOf(s);
    }

    /**
     * Input is uppercased before lookup, so lowercase digits work, and a trailing odd character is
     * dropped. For example, "1a" gives high 0x10 and low 0x0A, which makes 0x1A.
     */
    public static byte[] hexStringToBytes(String str) {
        if (str == null || str.equals("")) {
            return null;
        }
        String newStr = str.toUpperCase();
        int newByteLength = newStr.length() / 2;
        char[] charStr = newStr.toCharArray();
        byte[] byteArrayResult = new byte[newByteLength];

        for (int i = 0; i < byteArrayResult.length; ++i) {
            byte high = (byte) (hex(charStr[2 * i]) << 4);
            byte low = (byte) (hex(charStr[2 * i + 1]));
            byteArrayResult[i] = (byte) (high | low);
        }

        return byteArrayResult;
    }

    public static byte[] hexAsciiToBytes(String hexStr){
        byte[] result = null;
        if(hexStr == null || "".equals(hexStr)){
            return result;
        }
        // Each pair of characters is parsed in base 16, and the result is cast to a byte, so "FF"
        // gives -1.
        byte[] ascii = hexStr.getBytes();
        int newByteLength = ascii.length/2;
        result = new byte[newByteLength];
        for(int i =0; i<ascii.length;i+=2){
            String target = new String(ascii,i,2);
            byte value = (byte) Integer.parseInt(target,16);
            result[i/2] = value;
        }
        return result;
    }

    public static byte[] extractPayload(byte[] stripped){
        try {
            int headBegin = 15;
            // Two big-endian 16-bit lengths start at offset 15, and the payload begins after the
            // header. For example, bytes 00 04 00 10 at offsets 15 to 18 give a 16-byte payload
            // copied from index 23. Null input or data that is too short gives null.
            int headLength = ((stripped[headBegin] & 0xFF) << 8) + (stripped[headBegin+1] & 0xFF);
            int payLoadLength = ((stripped[headBegin + 2] & 0xFF) << 8) + (stripped[headBegin + 3] & 0xFF);
            byte[] payload = new byte[payLoadLength];
            for(int i = 0; i < payLoadLength; i++){
                payload[i] = stripped[i + headBegin + 4 + headLength];
            }
            return payload;
        }catch (Exception ce){
            return null;
        }
    }

    public int convertWlt(String pkgName,byte[] wlt, byte[] bmp){
        byte[] buffer = new byte[38862];
        byte[] buffer2 = new byte[38862];
        byte[] bmpHeader = hexStringToBytes("424DCE970000000000003600000028000000660000007E00000001001800000000000000000000000000000000000000000000000000");
        // If the first call does not return 1 it is tried once more, and the second result is
        // returned. The conversion below runs either way.
        int errhead=wltToBmpInterface.wltToBmp(pkgName,wlt,buffer);
        if (errhead != 1) {
            errhead = wltToBmpInterface.wltToBmp(pkgName,wlt,buffer);

        }
        int i;
        // bmp must hold at least 54 + 126 × 308 = 38862 bytes.
        System.arraycopy(bmpHeader, 0, bmp, 0, 54);
        // swap the red and blue channels of every pixel
        for (i = 0; i < 12954; i++) {
            buffer2[i * 3] = buffer[i * 3 + 2];
            buffer2[i * 3 + 1] = buffer[i * 3 + 1];
            buffer2[i * 3 + 2] = buffer[i * 3];
        }
        // copy 306-byte rows into 308-byte rows padded with two zero bytes
        for (i = 0; i < 126; i++) {
            // For example, row 0 copies to bmp[54..359], and bmp[360] and bmp[361] are zeroed.
            System.arraycopy(buffer2, 306 * i, bmp, 308 * i + 54, 306);
            bmp[364 + 308 * i - 4] = 0x00;
            bmp[364 + 308 * i - 3] = 0x00;
        }
        return errhead;
    }

    public int convertWltDefault(byte[] wlt, byte[] bmp){
       return convertWlt("com.testjar",wlt,bmp);
    }

    public byte[] decodeHexPayload(String payload){
        // Null or empty text gives null from the hex step, and extractPayload then returns null as
        // well.
        byte[] strip = hexAsciiToBytes(payload);
        byte[] bytes = extractPayload(strip);
        return bytes;
    }
}

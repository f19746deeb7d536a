package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The eID reader's hex reply: 15 bytes, head length and payload length (two bytes each, high first), head, payload. */
public class WltConverterTest {

    @Test
    public void payloadFoundAfterHeadByTwoByteLengths() {
        StringBuilder hex = new StringBuilder("00".repeat(15)).append("0102").append("0104");
        hex.append("AB".repeat(0x102));
        byte[] payload = new byte[0x104];
        for (int i = 0; i < payload.length; i++) {
            payload[i] = (byte) (0x80 + i);
            hex.append(String.format("%02X", payload[i] & 0xFF));
        }
        assertArrayEquals(payload, new WltConverter().decodeHexPayload(hex.toString()));
        // A payload length past the data given is no payload.
        assertNull(new WltConverter().decodeHexPayload(hex.substring(0, hex.length() - 2)));
    }
}

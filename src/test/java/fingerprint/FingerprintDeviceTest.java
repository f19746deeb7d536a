package fingerprint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/** The module's packets: EF01 | address | PID | LEN | content | SUM (PID + LEN + content). */
public class FingerprintDeviceTest {
    // No USB device here: the transport stays null; packets are built and parsed all the same.
    private final FingerprintDevice device = new FingerprintDevice(null, null) {
    };

    @Test
    public void commandPacketWithLongBodyAndHighBytes() {
        // A data packet of 300 content bytes of 0xF0, as sendCommand builds it.
        byte[] body = new byte[302];
        Arrays.fill(body, 0, 300, (byte) 0xF0);
        byte[] frame = new byte[350];
        assertEquals(305, device.buildFrame(frame, 2, 300, body));
        int length = device.getPacketLength(frame);
        assertEquals(305, length);
        byte[] packet = new byte[370];
        int[] packetLen = new int[1];
        assertEquals(0, device.buildPacket(0xFFFFFFFF, frame, length, packet, packetLen));
        assertEquals(311, packetLen[0]);
        assertArrayEquals(new byte[]{(byte) 0xEF, 0x01, -1, -1, -1, -1, 0x02, 0x01, 0x2E, (byte) 0xF0},
                Arrays.copyOf(packet, 10));
        int sum = 0x02 + 0x01 + 0x2E + 300 * 0xF0;
        assertArrayEquals(new byte[]{(byte) (sum >> 8), (byte) sum}, Arrays.copyOfRange(packet, 309, 311));
    }

    @Test
    public void replyParsedToItsConfirmationCode() {
        byte[] reply = {(byte) 0xEF, 0x01, -1, -1, -1, -1, 0x07, 0x00, 0x03, 0x02, 0x00, 0x0C};
        byte[] payload = new byte[350];
        int[] payloadLen = new int[1];
        assertEquals(0, device.extractPayload(reply, reply.length, payload, payloadLen));
        assertEquals(4, payloadLen[0]);
        assertEquals(2, device.checkResponse((byte) 0x07, payload));
        assertEquals(-0xC9, device.checkResponse((byte) 0x01, payload));
    }

    @Test
    public void commandsWithoutTheDeviceFailAsAFailedSend() {
        assertEquals(-1, device.enrollTemplate(1));
        assertEquals(-56, device.captureImage(1, new byte[73728]));
    }
}

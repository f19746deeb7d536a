package idcard;

import errors.ProtocolException;
import java.io.ByteArrayOutputStream;

/**
 * Frames of the ID card SAM, which the DK reader passes through on its data channel:
 * <pre>
 * request: AA AA AA 96 69 | LEN_H LEN_L | CMD PARA | CHK
 * reply:   AA AA AA 96 69 | LEN_H LEN_L | SW1 SW2 SW3 | DATA ... | CHK
 * </pre>
 * LEN counts the bytes after it, CHK is the XOR of LEN_H up to the byte before it. SW3 is 0x90
 * for done (0x9F for a card found). The read of the base data answers with DATA =
 * text length (2) | photo length (2) | text | photo.
 * A reply may come in several pieces; they are gathered here, once for the process, until a whole
 * frame is in. reset() drops what was gathered.
 */
public final class Protocol {
    public static final int FIND_CARD = 0x2001;
    public static final int SELECT_CARD = 0x2002;
    public static final int READ_BASE = 0x3001;

    private static final byte[] PREAMBLE = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69};
    private static final ByteArrayOutputStream received = new ByteArrayOutputStream();

    private Protocol() {
    }

    public static byte[] request(int command) {
        byte[] frame = new byte[PREAMBLE.length + 5];
        System.arraycopy(PREAMBLE, 0, frame, 0, PREAMBLE.length);
        frame[5] = 0x00;
        frame[6] = 0x03;
        frame[7] = (byte) (command >> 8);
        frame[8] = (byte) command;
        frame[9] = checksum(frame, 5, 9);
        return frame;
    }

    /**
     * Adds bytes from the SAM; returns the reply's SW1 SW2 SW3 and DATA once a whole frame with a
     * good checksum is in, null while one is still missing. Bytes that are no frame are skipped.
     */
    public static synchronized byte[] feed(byte[] data) {
        if (data != null) {
            received.write(data, 0, data.length);
        }
        byte[] buffer = received.toByteArray();
        int start = 0;
        byte[] reply = null;
        while (reply == null) {
            start = indexOfPreamble(buffer, start);
            if (start < 0) {
                // Keep a tail that may be the beginning of a preamble.
                start = Math.max(0, buffer.length - (PREAMBLE.length - 1));
                break;
            }
            if (buffer.length - start < PREAMBLE.length + 2) {
                break;
            }
            int length = ((buffer[start + 5] & 0xFF) << 8) | (buffer[start + 6] & 0xFF);
            int end = start + PREAMBLE.length + 2 + length;
            if (end > buffer.length) {
                break;
            }
            if (length < 4 || checksum(buffer, start + 5, end - 1) != buffer[end - 1]) {
                start++;
                continue;
            }
            reply = new byte[length - 1];
            System.arraycopy(buffer, start + PREAMBLE.length + 2, reply, 0, length - 1);
            start = end;
        }
        received.reset();
        received.write(buffer, start, buffer.length - start);
        return reply;
    }

    public static synchronized void reset() {
        received.reset();
    }

    /** Whether the SAM did the command: SW3 0x9F for a found card, 0x90 for the others. */
    public static boolean isSuccess(int command, byte[] reply) {
        int sw3 = reply[2] & 0xFF;
        return command == FIND_CARD ? sw3 == 0x9F : sw3 == 0x90;
    }

    /** The text shown when the command fails. */
    public static String failure(int command) {
        switch (command) {
            case FIND_CARD:
                return "\u5bfb\u5361\u5931\u8d25";
            case SELECT_CARD:
                return "\u9009\u5361\u5931\u8d25";
            default:
                return "\u8bfb\u5361\u5931\u8d25";
        }
    }

    /** The card in a reply to READ_BASE. */
    public static IdCardData parse(byte[] reply) throws ProtocolException {
        if (reply.length < 7) {
            throw new ProtocolException("\u8eab\u4efd\u8bc1\u6570\u636e\u4e0d\u5b8c\u6574");
        }
        int textLength = ((reply[3] & 0xFF) << 8) | (reply[4] & 0xFF);
        int photoLength = ((reply[5] & 0xFF) << 8) | (reply[6] & 0xFF);
        if (7 + textLength + photoLength > reply.length) {
            throw new ProtocolException("\u8eab\u4efd\u8bc1\u6570\u636e\u4e0d\u5b8c\u6574");
        }
        byte[] text = null;
        if (textLength > 0) {
            text = new byte[textLength];
            System.arraycopy(reply, 7, text, 0, textLength);
        }
        byte[] photo = null;
        if (photoLength > 0) {
            photo = new byte[photoLength];
            System.arraycopy(reply, 7 + textLength, photo, 0, photoLength);
        }
        return new IdCardData(text, photo);
    }

    private static int indexOfPreamble(byte[] buffer, int from) {
        for (int i = from; i + PREAMBLE.length <= buffer.length; i++) {
            boolean match = true;
            for (int j = 0; j < PREAMBLE.length && match; j++) {
                match = buffer[i + j] == PREAMBLE[j];
            }
            if (match) {
                return i;
            }
        }
        return -1;
    }

    private static byte checksum(byte[] bytes, int from, int to) {
        byte chk = 0;
        for (int i = from; i < to; i++) {
            chk ^= bytes[i];
        }
        return chk;
    }
}

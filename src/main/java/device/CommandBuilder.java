package device;

import java.io.ByteArrayOutputStream;

/**
 * Frames of the DK reader's serial line, both ways:
 * <pre>
 * STX(0x02) | LEN_H LEN_L | TYPE | BODY ... | BCC | ETX(0x03)
 * </pre>
 * LEN counts TYPE and BODY; BCC is the XOR of LEN_H to the last BODY byte. A reply carries the
 * type of the command it answers (or of the report it is), and its BODY starts with a status byte:
 * 0x00 done, 0x01 the reader's timeout ran out, anything else a failure. The build methods return
 * request frames; process assembles replies from the bytes read, in whatever pieces they come,
 * and hands each one to the frame handler.
 */
public class CommandBuilder {
    static final byte STX = 0x02;
    static final byte ETX = 0x03;
    static final byte STATUS_OK = 0x00;
    static final byte STATUS_TIMEOUT = 0x01;

    static final byte TYPE_CLOSE = 0x6F;
    static final byte TYPE_APDU = 0x70;
    static final byte TYPE_BYTE = 0x72;
    static final byte TYPE_ACK = 0x73;
    static final byte TYPE_BPDU = 0x33;
    static final byte TYPE_DATA = 0x34;
    static final byte TYPE_RAW = 0x35;
    static final byte TYPE_FRAME = (byte) 0xE1;
    static final byte TYPE_TRANSFER = (byte) 0xE2;
    static final byte TYPE_MODE = (byte) 0xE3;
    static final byte TYPE_STATUS = (byte) 0xE4;

    private final FrameHandler handler;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private volatile int type;
    private volatile int status = -1;

    public CommandBuilder(FrameHandler handler) {
        this.handler = handler;
    }

    /** Type of the reply being handled (of the last one assembled). */
    public int currentType() {
        return type;
    }

    /** Whether the reply being handled has the status "done". */
    public boolean isSuccess() {
        return status == STATUS_OK;
    }

    /** Takes the bytes read from the port; every complete reply among them goes to the handler. */
    public synchronized void process(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return;
        }
        received.write(bytes, 0, bytes.length);
        byte[] buffer = received.toByteArray();
        int start = 0;
        while (true) {
            while (start < buffer.length && buffer[start] != STX) {
                start++;
            }
            if (buffer.length - start < 3) {
                break;
            }
            int length = ((buffer[start + 1] & 0xFF) << 8) | (buffer[start + 2] & 0xFF);
            int end = start + 3 + length + 2;
            if (end > buffer.length) {
                break;
            }
            if (length < 1 || buffer[end - 1] != ETX || bcc(buffer, start + 1, start + 3 + length) != buffer[end - 2]) {
                // Not a frame: look for the next STX.
                start++;
                continue;
            }
            type = buffer[start + 3] & 0xFF;
            byte[] data;
            if (length >= 2) {
                status = buffer[start + 4] & 0xFF;
                data = new byte[length - 2];
                System.arraycopy(buffer, start + 5, data, 0, length - 2);
            } else {
                status = -1;
                data = new byte[0];
            }
            start = end;
            handler.handleFrame(status == STATUS_TIMEOUT, data);
        }
        received.reset();
        received.write(buffer, start, buffer.length - start);
    }

    /** Sets the line: mode, baud rate and the reader's answer time in ms. */
    public byte[] buildAck(int mode, int baudRate, int time) {
        return frame(TYPE_ACK, new byte[]{(byte) mode,
                (byte) (baudRate >> 24), (byte) (baudRate >> 16), (byte) (baudRate >> 8), (byte) baudRate,
                (byte) (time >> 8), (byte) time});
    }

    /** Switches the RF field off. */
    public byte[] buildClose() {
        return frame(TYPE_CLOSE, new byte[0]);
    }

    /** Sends data to the card and waits up to timeout for the expected number of bytes back. */
    public byte[] buildTransfer(byte[] data, byte timeout, byte expected) {
        return frame(TYPE_TRANSFER, concat(new byte[]{timeout, expected}, data));
    }

    /** Sends a raw RF frame to the card, waiting up to timeout. */
    public byte[] buildFrame(byte[] data, byte timeout) {
        return frame(TYPE_FRAME, concat(new byte[]{timeout}, data));
    }

    public byte[] buildStatus(byte[] data, byte frequency, byte timeout, byte[] parameter) {
        return frame(TYPE_STATUS, concat(new byte[]{frequency, timeout, (byte) length(data)}, concat(data, parameter)));
    }

    public byte[] buildMode(byte[] data, byte timeout, byte[] parameter) {
        return frame(TYPE_MODE, concat(new byte[]{timeout, (byte) length(data)}, concat(data, parameter)));
    }

    /** An APDU for the card in the field. */
    public byte[] buildApdu(byte[] data) {
        return frame(TYPE_APDU, data);
    }

    /** Data for the reader's SAM. */
    public byte[] buildData(byte[] data) {
        return frame(TYPE_DATA, data);
    }

    public byte[] buildBpdu() {
        return frame(TYPE_BPDU, new byte[0]);
    }

    public byte[] buildRaw(byte[] data) {
        return frame(TYPE_RAW, data);
    }

    /** Asks the reader for its one-byte answer (the reply's single data byte). */
    public byte[] buildByteRequest() {
        return frame(TYPE_BYTE, new byte[0]);
    }

    static byte[] frame(byte type, byte[] body) {
        int length = 1 + length(body);
        byte[] frame = new byte[length + 5];
        frame[0] = STX;
        frame[1] = (byte) (length >> 8);
        frame[2] = (byte) length;
        frame[3] = type;
        if (body != null) {
            System.arraycopy(body, 0, frame, 4, body.length);
        }
        frame[frame.length - 2] = bcc(frame, 1, frame.length - 2);
        frame[frame.length - 1] = ETX;
        return frame;
    }

    static byte bcc(byte[] bytes, int from, int to) {
        byte bcc = 0;
        for (int i = from; i < to; i++) {
            bcc ^= bytes[i];
        }
        return bcc;
    }

    static int length(byte[] bytes) {
        return bytes == null ? 0 : bytes.length;
    }

    static byte[] concat(byte[] first, byte[] second) {
        byte[] result = new byte[length(first) + length(second)];
        if (first != null) {
            System.arraycopy(first, 0, result, 0, first.length);
        }
        if (second != null) {
            System.arraycopy(second, 0, result, length(first), second.length);
        }
        return result;
    }
}

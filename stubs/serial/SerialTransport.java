// Stand-in for the serial port SDK's transport (the cw serial port SDK, com.cw.serialportsdk),
// which is not served. There is no serial port on this host: the
// stand-in is the DK reader at the other end of the line. From its own thread, as a port would, it
// answers each request frame (STX | LEN_H LEN_L | TYPE | BODY | BCC | ETX) with a frame of the same
// type whose body starts with a status byte (0x00 done, 0x02 failed): the one-byte request with the
// reader's version, the ack (beep) with done, close RF with done (the card in the field then answers
// no more APDUs), an APDU with the answer of the card placed on it (status word included), and data
// for the ID card SAM with the SAM's answer (find, select, read of the ID card's text and photo).
// Other requests fail. A card placed on it (placeCard, placeIdCard: what a test or example does) is
// reported as the card-found frame (type 0x63). It computes nothing it is not given.
package serial;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class SerialTransport {
    /** The stand-in reader's firmware version, its answer to the one-byte request. */
    public static final byte VERSION = 0x01;
    static final byte STX = 0x02, ETX = 0x03, DONE = 0x00, FAILED = 0x02;
    static final byte[] SAM_PREAMBLE = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69};

    /** Receives the bytes read from the port, as they come. */
    public interface DataCallback {
        void onData(byte[] bytes);
    }

    /** Receives the port's connection changes. */
    public interface StatusCallback {
        void onStatus(boolean connected);
    }

    private DataCallback dataListener;
    private StatusCallback statusListener;
    private volatile boolean closed;
    private final ExecutorService line = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "serial-reader");
        thread.setDaemon(true);
        return thread;
    });
    // The card on the reader, touched on the line's thread only.
    private Function<byte[], byte[]> card;
    private byte[] idText;
    private byte[] idPhoto;

    public SerialTransport(Context context) {
    }

    public void setDataListener(DataCallback listener) {
        this.dataListener = listener;
    }

    public void setStatusListener(StatusCallback listener) {
        this.statusListener = listener;
    }

    /** The reader takes the request; its answer comes later from the line's thread. */
    public void send(byte[] data) {
        if (!closed) {
            line.execute(() -> answer(data));
        }
    }

    public void close() {
        closed = true;
    }

    public void stop() {
        line.shutdown();
    }

    /**
     * A card put on the reader: found is what the reader reports of it (card type, then header and
     * the rest), apdu how it answers an APDU (with its status word; null when it answers none).
     */
    public void placeCard(byte[] found, Function<byte[], byte[]> apdu) {
        place(found, apdu, null, null);
    }

    /** A resident ID card put on the reader (card type 2): the SAM reads its text and WLT photo. */
    public void placeIdCard(byte[] text, byte[] photo) {
        place(new byte[]{2}, null, text, photo);
    }

    private void place(byte[] found, Function<byte[], byte[]> apdu, byte[] text, byte[] photo) {
        line.execute(() -> {
            card = apdu;
            idText = text;
            idPhoto = photo;
            reply((byte) 0x63, DONE, found);
        });
    }

    private void answer(byte[] frame) {
        int length = frame.length < 6 ? -1 : ((frame[1] & 0xFF) << 8) | (frame[2] & 0xFF);
        if (length + 5 != frame.length || frame[0] != STX || frame[frame.length - 1] != ETX
                || bcc(frame, 1, frame.length - 2) != frame[frame.length - 2]) {
            return;
        }
        byte type = frame[3];
        byte[] body = Arrays.copyOfRange(frame, 4, frame.length - 2);
        switch (type) {
            case 0x72:
                reply(type, DONE, new byte[]{VERSION});
                break;
            case 0x73:
                reply(type, DONE, null);
                break;
            case 0x6F:
                card = null;
                reply(type, DONE, null);
                break;
            case 0x70:
                byte[] response = card == null ? null : card.apply(body);
                reply(type, response == null ? FAILED : DONE, response);
                break;
            case 0x34:
                byte[] sam = sam(body);
                reply(type, sam == null ? FAILED : DONE, sam);
                break;
            default:
                reply(type, FAILED, null);
        }
    }

    /** The SAM's reply frame to a SAM request (AA AA AA 96 69 | 00 03 | CMD PARA | CHK). */
    private byte[] sam(byte[] request) {
        if (request.length != 10 || !Arrays.equals(Arrays.copyOf(request, 5), SAM_PREAMBLE)
                || bcc(request, 5, 9) != request[9]) {
            return null;
        }
        int command = ((request[7] & 0xFF) << 8) | (request[8] & 0xFF);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int sw3 = 0x80; // no ID card, or a command the SAM does not know
        if (idText != null && command == 0x2001) {
            sw3 = 0x9F;
        } else if (idText != null && command == 0x2002) {
            sw3 = 0x90;
        } else if (idText != null && command == 0x3001) {
            sw3 = 0x90;
            int photoLength = idPhoto == null ? 0 : idPhoto.length;
            data.write(new byte[]{(byte) (idText.length >> 8), (byte) idText.length,
                    (byte) (photoLength >> 8), (byte) photoLength}, 0, 4);
            data.write(idText, 0, idText.length);
            data.write(idPhoto == null ? new byte[0] : idPhoto, 0, photoLength);
        }
        int length = 3 + data.size() + 1;
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write(SAM_PREAMBLE, 0, 5);
        reply.write(new byte[]{(byte) (length >> 8), (byte) length, 0, 0, (byte) sw3}, 0, 5);
        reply.write(data.toByteArray(), 0, data.size());
        reply.write(0);
        byte[] frame = reply.toByteArray();
        frame[frame.length - 1] = bcc(frame, 5, frame.length - 1);
        return frame;
    }

    /** Writes the reply frame to the line in pieces of up to 64 bytes, as a port reads them. */
    private void reply(byte type, byte status, byte[] data) {
        int dataLength = data == null ? 0 : data.length;
        byte[] frame = new byte[dataLength + 7];
        frame[0] = STX;
        frame[1] = (byte) ((dataLength + 2) >> 8);
        frame[2] = (byte) (dataLength + 2);
        frame[3] = type;
        frame[4] = status;
        if (data != null) {
            System.arraycopy(data, 0, frame, 5, dataLength);
        }
        frame[frame.length - 2] = bcc(frame, 1, frame.length - 2);
        frame[frame.length - 1] = ETX;
        for (int i = 0; i < frame.length && dataListener != null && !closed; i += 64) {
            dataListener.onData(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 64)));
        }
    }

    private static byte bcc(byte[] bytes, int from, int to) {
        byte bcc = 0;
        for (int i = from; i < to; i++) {
            bcc ^= bytes[i];
        }
        return bcc;
    }
}

/*
 * Drives the reader classes under Robolectric and prints each result. The DK reader session gets a
 * SamListener proxy that prints every callback and records it in heard. The method then polls
 * heard to wait for the card-found and ID-card callbacks, before sending an APDU and before
 * disconnecting. The fingerprint part builds a command packet and parses a fixed reply without any
 * transport. The eID part asks the native SDK for its version and decodes a hand-built WLT hex
 * string.
 */
package start;

import app.idcard.EidSdkBase;
import app.util.WltConverter;
import device.DeviceManager;
import device.DeviceSession;
import device.SamListener;
import fingerprint.FingerprintDevice;
import idcard.IdCardData;
import util.HexStringUtils;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Calls the reader hardware's public parts as a caller would, for the README's reader command (not
 * a test: kept out of the test run as StartApp is), and prints what comes back: the DK card reader
 * on the serial stand-in (version, beep, a card placed and found, an APDU answered, RF closed, an
 * ID card placed, found and read through the SAM), a fingerprint command packet built and a reply
 * parsed, the eID reader's native library loading, and a WLT header read. No USB device is opened
 * and nothing is written under /sys.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderExample {
    /** The samListener's calls, as printed. */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());

    @Test
    public void run() throws Exception {
        dkReader();
        fingerprint();
        eid();
    }

    private void dkReader() throws Exception {
        DeviceSession session = new DeviceSession(RuntimeEnvironment.getApplication());
        // One dynamic proxy answers every SamListener method, so listener methods added later are
        // printed too; each returns null.
        session.setSamListener((SamListener) Proxy.newProxyInstance(SamListener.class.getClassLoader(),
                new Class<?>[]{SamListener.class}, (proxy, method, args) -> {
                    // Proxy handlers get null args for a method with no parameters, hence the
                    // empty array below.
                    List<String> shown = new ArrayList<>();
                    for (Object arg : args == null ? new Object[0] : args) {
                        shown.add(show(arg));
                    }
                    String call = method.getName() + "(" + String.join(", ", shown) + ")";
                    System.out.println("  samListener." + call);
                    // Recorded after printing; await and the ID-card loop below poll this list
                    // from the test thread.
                    heard.add(call);
                    return null;
                }));
        System.out.println("DK reader: version (readByte) = 0x" + HexStringUtils.toHexString(new byte[]{session.readByte()}));
        System.out.println("DK reader: beep (sendAckAndWait) timed out = " + session.sendAckAndWait(1, 115200, 100));

        System.out.println("DK reader: a CPU card (type 1, UID 1A2B3C4D) placed on it");
        // The answer function replies to a SELECT (INS byte 0xA4) with an FCI ending 9000, and to
        // any other APDU with 6D00.
        session.transport.placeCard(WltConverter.hexStringToBytes("011A2B3C4D7880"),
                apdu -> WltConverter.hexStringToBytes(apdu[1] == (byte) 0xA4 ? "6F0A8407A00000000310109000" : "6D00"));
        // The APDU is sent only after the card-found callback, or after five seconds without it.
        await("onReceiveRfnSearchCard");
        byte[] select = WltConverter.hexStringToBytes("00A4040007A000000003101000");
        Semaphore done = new Semaphore(0);
        session.sendApduCommand(select, new DeviceManager.ApduCallback() {
            @Override
            public void onApdu(boolean isTimeout, byte[] response) {
                System.out.println("DK reader: APDU " + HexStringUtils.toHexString(select) + " -> timed out = "
                        + isTimeout + ", answer " + HexStringUtils.toHexString(response));
                done.release();
            }
        });
        // The wait result is ignored: after three seconds without a callback the run goes on to
        // close RF.
        done.tryAcquire(3, TimeUnit.SECONDS);
        System.out.println("DK reader: close RF (isDeviceResponding) = " + session.isDeviceResponding());

        System.out.println("DK reader: an ID card placed on it");
        // Fixed-width fields of 15, 1, 2, 8, 35, 18, 15, 8, 8 and 18 characters make 128
        // characters, so 256 bytes in UTF-16LE.
        byte[] text = String.format("%-15s%-1s%-2s%-8s%-35s%-18s%-15s%-8s%-8s%-18s", "\u5f20\u4e09", "1", "01",
                "19900101", "\u6c5f\u82cf\u7701\u5357\u901a\u5e02", "320600199001010011", "\u5357\u901a\u5e02\u516c\u5b89\u5c40",
                "20200101", "20400101", "").getBytes(StandardCharsets.UTF_16LE);
        // A 1024-byte photo: only its first byte is set, the rest stay zero.
        byte[] photo = new byte[1024];
        photo[0] = 0x57;
        session.transport.placeIdCard(text, photo);
        // Waits up to ten seconds for either the card data or the SAM error callback, whichever
        // comes first.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && heard.stream().noneMatch(
                call -> call.startsWith("onReceiveIDCardData") || call.startsWith("onReceiveSamVIdException"))) {
            Thread.sleep(20);
        }
        session.disconnect();
    }

    /**
     * Returns quietly on timeout; a caller cannot tell whether the call was heard.
     */
    private void await(String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && heard.stream().noneMatch(call -> call.startsWith(name))) {
            Thread.sleep(20);
        }
    }

    /**
     * Turns a listener argument into printable text: byte arrays as hex, card data as its fields,
     * anything else through String.valueOf.
     */
    private static String show(Object arg) {
        if (arg instanceof byte[]) {
            return HexStringUtils.toHexString((byte[]) arg);
        }
        if (arg instanceof IdCardData) {
            IdCardData card = (IdCardData) arg;
            String text = new String(card.plainText, StandardCharsets.UTF_16LE);
            List<String> fields = new ArrayList<>();
            int at = 0;
            for (int width : new int[]{15, 1, 2, 8, 35, 18, 15, 8, 8}) {
                // at advances inside the call: the first field is characters 0 to 15, the second
                // 15 to 16. The text needs at least 110 characters, or substring throws.
                fields.add(text.substring(at, at += width).trim());
            }
            return "text \"" + String.join("|", fields) + "\", photo " + (card.photo == null ? 0 : card.photo.length) + " bytes (WLT decoder stand-in: "
                    + new WltConverter().convertWltDefault(card.photo, new byte[38862]) + ")";
        }
        return String.valueOf(arg);
    }

    private void fingerprint() {
        // No USB device: the transport stays null, and the packet is built as sendCommand does.
        FingerprintDevice device = new FingerprintDevice(null, null) {
        };
        byte[] frame = new byte[350];
        byte[] params = new byte[10];
        params[0] = 0x01;
        device.buildFrame(frame, 1, 1, params);
        byte[] packet = new byte[370];
        int[] packetLen = new int[1];
        // The packet length comes back through the one-element array, and only that many bytes are
        // printed.
        device.buildPacket(0xFFFFFFFF, frame, device.getPacketLength(frame), packet, packetLen);
        System.out.println("Fingerprint: command packet (0x01, as enrollTemplate sends it) "
                + HexStringUtils.toHexString(Arrays.copyOf(packet, packetLen[0])));
        byte[] reply = WltConverter.hexStringToBytes("EF01FFFFFFFF07000302000C");
        byte[] payload = new byte[350];
        int[] payloadLen = new int[1];
        // payloadLen is filled the same way as packetLen, but only payload is passed on to
        // checkResponse.
        device.extractPayload(reply, reply.length, payload, payloadLen);
        System.out.println("Fingerprint: reply " + HexStringUtils.toHexString(reply) + " -> confirmation code "
                + device.checkResponse((byte) 0x07, payload));
    }

    private void eid() {
        // Throwable is caught, not just Exception, so a native library that fails to load is
        // printed instead of ending the run.
        try {
            System.out.println("eID reader: SDK version " + EidSdkBase.getSdkVersion());
        } catch (Throwable e) {
            System.out.println("eID reader: native library not loaded: " + e
                    + (e.getCause() == null ? "" : " caused by " + e.getCause()));
        }
        // A 19-byte header of 15 zero bytes and the lengths 0x0010 and 0x0400, then 16 bytes of
        // 0x11 and 1024 bytes starting 0x57, matching those lengths.
        StringBuilder hex = new StringBuilder("00".repeat(15)).append("0010").append("0400");
        hex.append("11".repeat(0x10)).append("57").append("00".repeat(0x3FF));
        byte[] wlt = new WltConverter().decodeHexPayload(hex.toString());
        System.out.println("WLT: header lengths 0x0010 and 0x0400 -> payload of " + wlt.length
                + " bytes starting " + HexStringUtils.toHexString(Arrays.copyOf(wlt, 4)));
    }
}

/*
 * Drives a DeviceSession against the reader behind session.transport and checks what the session
 * reports to its SAM listener. A dynamic proxy records each listener call into a synchronized list
 * as an array of the method name followed by its arguments. awaitCall polls that list until a call
 * with the given name appears. The tests place cards on the transport and wait for the callbacks
 * that follow: an RF card found and an APDU exchanged, an identity card read through the SAM, a
 * read while the shared command permit is taken, and an unknown card type.
 */
package device;

import static com.alvenex.zhangjinggao.login.LoginTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import card.ExchangeCommand;
import idcard.IdCardData;
import idcard.Protocol;
import serial.SerialTransport;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The DK reader's session against the serial stand-in, which answers as the reader does. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSessionTest {
    /** The samListener's calls: method name, then its arguments. */
    private final List<Object[]> heard = Collections.synchronizedList(new ArrayList<>());
    /**
     * Created fresh in open for each test and disconnected in close, so no test sees another's
     * session.
     */
    private DeviceSession session;

    @Before
    public void open() {
        session = new DeviceSession(RuntimeEnvironment.getApplication());
        // The listener is built reflectively, so every listener method is recorded without a stub
        // for each one; returning null only suits void methods, because a primitive return type
        // would fail to unbox null.
        session.setSamListener((SamListener) Proxy.newProxyInstance(SamListener.class.getClassLoader(),
                new Class<?>[]{SamListener.class}, (proxy, method, args) -> {
                    // List.of is immutable, so it is copied into an ArrayList before the arguments
                    // are appended.
                    List<Object> call = new ArrayList<>(List.of(method.getName()));
                    // Proxy passes null rather than an empty array for a method that takes no
                    // arguments.
                    if (args != null) {
                        Collections.addAll(call, args);
                    }
                    // Stored as an array, call[0] is the method name and call[1] is the first
                    // argument, which is why the tests index from 1.
                    heard.add(call.toArray());
                    return null;
                }));
    }

    @After
    public void close() {
        session.disconnect();
    }

    /**
     * Streaming a synchronizedList is not itself synchronized, and the listener may add calls from
     * another thread while this filter runs.
     */
    private List<Object[]> calls(String name) {
        synchronized (heard) {
            return heard.stream().filter(call -> call[0].equals(name)).collect(Collectors.toList());
        }
    }

    /**
     * Returns the earliest recorded call of that name, even if several have arrived.
     */
    private Object[] awaitCall(String name) throws InterruptedException {
        waitUntil(() -> !calls(name).isEmpty());
        return calls(name).get(0);
    }

    @Test
    public void versionBeepCardFoundApduAndClose() throws Exception {
        // The first byte the session reads is the reader's version.
        assertEquals(SerialTransport.VERSION, session.readByte());
        assertFalse(session.sendAckAndWait(1, 115200, 100));

        // The card reply is the type (1, seen as found[2]), the four uid bytes, then 0x7E, which
        // is passed on as found[4].
        byte[] uid = {0x0A, 0x0B, (byte) 0xC0, 0x0D};
        // The responder answers an APDU whose instruction byte is 0xA4 with 6F 01 90 00, and any
        // other APDU with 6D 00.
        session.transport.placeCard(new byte[]{1, 0x0A, 0x0B, (byte) 0xC0, 0x0D, 0x7E},
                apdu -> apdu[1] == (byte) 0xA4 ? new byte[]{0x6F, 0x01, (byte) 0x90, 0x00} : new byte[]{0x6D, 0x00});
        Object[] found = awaitCall("onReceiveRfnSearchCard");
        assertEquals(true, found[1]);
        assertEquals(1, found[2]);
        assertArrayEquals(uid, (byte[]) found[3]);
        assertArrayEquals(new byte[]{0x7E}, (byte[]) found[4]);
        // The session keeps the found uid as the header of its ExchangeCommand result.
        assertArrayEquals(uid, ((ExchangeCommand) session.getResult()).header);

        // A one-element array lets the callback lambda store the response; the semaphore blocks
        // the test until the callback thread has released it, for at most two seconds.
        byte[][] answer = new byte[1][];
        Semaphore done = new Semaphore(0);
        session.sendApduCommand(new byte[]{0x00, (byte) 0xA4, 0x04, 0x00, 0x00}, (isTimeout, response) -> {
            answer[0] = response;
            done.release();
        });
        assertTrue(done.tryAcquire(2, TimeUnit.SECONDS));
        assertArrayEquals(new byte[]{0x6F, 0x01, (byte) 0x90, 0x00}, answer[0]);

        // The reader answers close RF, so it is responding (told onClose(true), as every answer
        // was, the session would report false: the close callback gets the frame's timeout flag).
        assertTrue(session.isDeviceResponding());
        assertEquals(true, awaitCall("onReceiveRfmClose")[1]);
    }

    @Test
    public void idCardPlacedIsFoundAndReadThroughTheSam() throws Exception {
        // A type-2 card the SAM cannot find: five tries, then the failure.
        session.transport.placeCard(new byte[]{2}, null);
        // A type-2 card with no other bytes makes the SAM search fail, and only the exception
        // message is checked.
        assertEquals("\u5bfb\u5361\u5931\u8d25", awaitCall("onReceiveSamVIdException")[1]);
        // Cleared so that the lookups below only see calls from the second read.
        heard.clear();

        // Padding to 128 characters in UTF-16LE gives 256 bytes of text.
        byte[] text = String.format("%-128s", "\u5f20\u4e09 1 01 19900101").getBytes(StandardCharsets.UTF_16LE);
        // Distinct first and last bytes show whether the photo arrives shifted or cut short.
        byte[] photo = new byte[1024];
        photo[0] = 0x57;
        photo[1023] = (byte) 0x9C;
        session.transport.placeIdCard(text, photo);
        assertNull(awaitCall("onReceiveSamVIdStart")[1]);
        IdCardData card = (IdCardData) awaitCall("onReceiveIDCardData")[1];
        assertArrayEquals(text, card.plainText);
        assertArrayEquals(photo, card.photo);
        // Progress is reported as 33, then 66, then 100, in that order.
        assertEquals(List.of(33, 66, 100), calls("onReceiveSamVIdSchedule").stream().map(call -> call[1]).collect(Collectors.toList()));
    }

    @Test
    public void idCardReadWhileThePermitIsHeldGivesNoPermitBack() throws Exception {
        // Another read holds the shared permit: this one waits its second, reads, and at its end
        // must not give back a permit it never took (the disconnect after the test gives it back).
        DeviceManager.getCommandPermit().drainPermits();
        session.transport.placeIdCard(new byte[256], null);
        awaitCall("onReceiveIDCardData");
        // After the read the count is still zero: waiting half a second finds no permit.
        assertFalse(DeviceManager.getCommandPermit().tryAcquire(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void unknownCardTypeIsReportedOnceAsNotFound() throws Exception {
        session.transport.placeCard(new byte[]{9, 0x0A, 0x0B, 0x0C, 0x0D}, null);
        assertEquals(false, awaitCall("onReceiveRfnSearchCard")[1]);
        // readByte blocks for the reader's next reply, so any second search callback would already
        // be recorded.
        session.readByte(); // the reader's next reply: the search result has been handled
        assertEquals(1, calls("onReceiveRfnSearchCard").size());
    }

    @Test
    public void connectionReplyMarksTheReaderConnected() {
        // The 0x64 reply frame is fed to the command builder directly, without the transport.
        session.commandBuilder.process(CommandBuilder.frame((byte) 0x64, new byte[]{0x00}));
        assertTrue(session.connected);
    }

    @Test
    public void samReplyIsGatheredAfterStrayBytes() {
        // Protocol keeps its buffer in static state, so bytes left by earlier tests are cleared
        // first.
        Protocol.reset();
        assertNull(Protocol.feed(new byte[]{0x01, 0x02}));
        // The frame is AA AA AA 96 69, the length 00 04, then 00 00 90 and 0x94; 0x94 is the XOR
        // of 00, 04, 00, 00 and 90.
        byte[] reply = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x04, 0x00, 0x00, (byte) 0x90, (byte) 0x94};
        // The first six bytes end inside the length field, so feed has to keep them and return
        // null.
        assertNull(Protocol.feed(Arrays.copyOf(reply, 6)));
        // The last five bytes complete the frame, and feed returns the three bytes after the
        // length, without the final byte.
        assertArrayEquals(new byte[]{0x00, 0x00, (byte) 0x90}, Protocol.feed(Arrays.copyOfRange(reply, 6, 11)));
    }
}

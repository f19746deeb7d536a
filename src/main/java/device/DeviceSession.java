/*
 * Turns DeviceManager's callback commands into blocking calls that return the reply or throw
 * DeviceTimeoutException. Each one sends with a callback that signals a fresh zero-permit
 * semaphore and waits at most 500 ms for it.
 */
package device;

import android.content.Context;

import errors.DeviceTimeoutException;
import idcard.Protocol;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class DeviceSession extends DeviceManager {

    public DeviceSession(Context context) {
        super(context);
    }

    /**
     * A close command serves as the probe, and a reply that didn't time out makes this return
     * true. Sending it also replaces closeListener and fires the SAM listener's close notice.
     */
    public boolean isDeviceResponding() throws DeviceTimeoutException {
        // The one-element array lets the anonymous callback hand its result back to this method.
        // The semaphore starts at 0, so the callback's release is the only thing that wakes the
        // wait below.
        final boolean[] result = {false};
        final Semaphore done = new Semaphore(0);
        sendCloseCommand(new CloseCallback() {
            @Override
            public void onClose(boolean isTimeout) {
                if (isTimeout) {
                    result[0] = true;
                } else {
                    result[0] = false;
                }

                done.release();
            }
        });

        try {
            // No callback within 500 ms, or an interrupted wait, means the device is treated as
            // silent.
            if (!done.tryAcquire(500, TimeUnit.MILLISECONDS)) {
                throw new DeviceTimeoutException("\u8bbe\u5907\u65e0\u54cd\u5e94");
            }
        } catch (InterruptedException ex) {
            throw new DeviceTimeoutException("\u8bbe\u5907\u65e0\u54cd\u5e94");
        }

        // The stored flag is inverted: onClose(false) stores false, and this returns true.
        return !result[0];
    }

    /**
     * Closes the transport, resets Protocol, then stops the transport. At the end it returns one
     * permit to the shared semaphore whether or not this session took one.
     */
    public void disconnect() {
        transport.close();
        Protocol.reset();
        transport.stop();
        releasePermit();
    }

    /**
     * Gives 0 both for a zero byte and for a reply that wasn't exactly one byte, since the frame
     * handler maps the latter to 0.
     */
    public byte readByte() throws DeviceTimeoutException {
        final byte[] buffer = new byte[1];
        final Semaphore done = new Semaphore(0);
        requestByte(new ByteCallback() {
            @Override
            public void onByte(byte value) {
                buffer[0] = value;
                done.release();
            }
        });

        try {
            if (!done.tryAcquire(500, TimeUnit.MILLISECONDS)) {
                throw new DeviceTimeoutException("\u8bbe\u5907\u65e0\u54cd\u5e94");
            }
        } catch (InterruptedException ex) {
            throw new DeviceTimeoutException("");
        }

        return buffer[0];
    }

    /**
     * Unlike isDeviceResponding, the flag comes back as is, so true means the acknowledgement
     * reply timed out.
     */
    public boolean sendAckAndWait(int mode, int baudRate, int time) throws DeviceTimeoutException {
        final boolean[] result = {false};
        final Semaphore done = new Semaphore(0);
        sendAckCommand(mode, baudRate, time, new AckCallback() {
            @Override
            public void onAck(boolean isTimeout) {
                if (isTimeout) {
                    result[0] = true;
                } else {
                    result[0] = false;
                }
                done.release();
            }
        });

        try {
            if (!done.tryAcquire(500, TimeUnit.MILLISECONDS)) {
                throw new DeviceTimeoutException("\u8bbe\u5907\u65e0\u54cd\u5e94");
            }
        } catch (InterruptedException ex) {
            throw new DeviceTimeoutException("\u8bbe\u5907\u65e0\u54cd\u5e94");
        }

        return result[0];
    }
}

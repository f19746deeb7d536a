package card;

import device.DeviceManager;
import errors.ProtocolException;
import idcard.IdCardData;
import idcard.Protocol;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Talks to the ID card SAM through the reader's data channel: sends one SAM command, gathers the
 * SAM's reply frame from the data replies, and decodes the card from the read reply.
 */
public class FrameDecoder {
    /** How long one SAM command may take, reading the card included. */
    static final long REPLY_WAIT_MS = 3000;

    public final DeviceManager manager;

    public FrameDecoder(DeviceManager manager) {
        this.manager = manager;
    }

    /** Finds, selects and reads the card, one try each. */
    public IdCardData read() throws ProtocolException {
        int[] commands = {Protocol.FIND_CARD, Protocol.SELECT_CARD, Protocol.READ_BASE};
        byte[] reply = null;
        for (int command : commands) {
            reply = exchange(command);
            if (!Protocol.isSuccess(command, reply)) {
                throw new ProtocolException(Protocol.failure(command));
            }
        }
        return decode(reply);
    }

    /**
     * Sends a SAM command and waits for its reply; returns the reply's SW1 SW2 SW3 and data.
     * The reader's timeout status, a failure status, or no reply in time are ProtocolExceptions.
     */
    public byte[] exchange(int command) throws ProtocolException {
        final byte[][] reply = new byte[1][];
        final String[] error = new String[1];
        final Semaphore done = new Semaphore(0);
        manager.sendDataCommand(Protocol.request(command), new DeviceManager.DataCallback() {
            @Override
            public void onData(boolean isTimeout, byte[] response) {
                if (isTimeout) {
                    error[0] = "\u8bfb\u5361\u8d85\u65f6";
                } else if (!manager.commandBuilder.isSuccess()) {
                    error[0] = Protocol.failure(command);
                } else {
                    reply[0] = Protocol.feed(response);
                    if (reply[0] == null) {
                        // Part of the reply: the rest comes in further data replies.
                        return;
                    }
                }
                done.release();
            }
        });
        try {
            if (!done.tryAcquire(REPLY_WAIT_MS, TimeUnit.MILLISECONDS)) {
                throw new ProtocolException("\u8bbe\u5907\u65e0\u54cd\u5e94");
            }
        } catch (InterruptedException e) {
            throw new ProtocolException("\u8bbe\u5907\u65e0\u54cd\u5e94");
        }
        if (error[0] != null) {
            throw new ProtocolException(error[0]);
        }
        return reply[0];
    }

    /** The card in the reply to the read command. */
    public IdCardData decode(byte[] reply) throws ProtocolException {
        return Protocol.parse(reply);
    }
}

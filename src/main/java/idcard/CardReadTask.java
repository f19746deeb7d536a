package idcard;

import card.FrameDecoder;
import errors.CommandException;
import errors.ProtocolException;

/**
 * Reads an ID card step by step (find, select, read), trying each step up to a number of times
 * while the SAM answers it with a failure, and telling the progress after every step.
 */
public class CardReadTask {
    private static final int[] STEPS = {Protocol.FIND_CARD, Protocol.SELECT_CARD, Protocol.READ_BASE};

    public final FrameDecoder decoder;

    public CardReadTask(FrameDecoder decoder) {
        this.decoder = decoder;
    }

    /** Progress of the read, 0 to 100. */
    public interface ScheduleCallback {
        void onProgress(int value);
    }

    /**
     * Sends the steps through reader; a step the SAM still refuses after attempts tries is a
     * CommandException, a reply that does not come or does not parse a ProtocolException.
     */
    public IdCardData read(FrameDecoder reader, int attempts, ScheduleCallback callback)
            throws CommandException, ProtocolException {
        byte[] reply = null;
        for (int step = 0; step < STEPS.length; step++) {
            int command = STEPS[step];
            boolean done = false;
            for (int attempt = 0; attempt < attempts && !done; attempt++) {
                reply = reader.exchange(command);
                done = Protocol.isSuccess(command, reply);
            }
            if (!done) {
                throw new CommandException(Protocol.failure(command));
            }
            if (callback != null) {
                callback.onProgress((step + 1) * 100 / STEPS.length);
            }
        }
        return decoder.decode(reply);
    }
}

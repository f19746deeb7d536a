package device;

import android.util.Log;

import util.HexStringUtils;

/**
 * Receives each reply frame that CommandBuilder assembles: isTimeout tells that the reader gave
 * up on the command (its timeout status), data is the frame's data after the status byte. The
 * frame's type and status stay readable on the builder while the handler runs.
 */
public class FrameHandler {

    public void handleFrame(boolean isTimeout, byte[] data) {
        Log.d("FrameHandler", "frame timeout=" + isTimeout + " data=" + HexStringUtils.toHexString(data));
    }
}

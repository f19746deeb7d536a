// Stand-in for the serial port SDK's transport (the cw serial port SDK; its resource table is
// com.cw.serialportsdk.R$string), which is not served. There is no serial port and no reader on
// this host: what is sent goes nowhere and no byte ever comes back, so the DK reader's commands
// end in their own timeouts, as they do when no reader is attached.
package serial;

import android.content.Context;

public class SerialTransport {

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

    public SerialTransport(Context context) {
    }

    public void setDataListener(DataCallback listener) {
        this.dataListener = listener;
    }

    public void setStatusListener(StatusCallback listener) {
        this.statusListener = listener;
    }

    /** No port here: the bytes are dropped. */
    public void send(byte[] data) {
    }

    public void close() {
    }

    public void stop() {
    }
}

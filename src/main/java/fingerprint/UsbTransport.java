package fingerprint;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.IOException;

/**
 * The fingerprint reader's USB link: its first interface's bulk endpoints, through Android's USB
 * host API. Transfers return 0 when every byte went, a negative code otherwise.
 */
public class UsbTransport {
    static final int TIMEOUT_MS = 3000;
    static final int ERROR_WRITE = -10;
    static final int ERROR_READ = -11;
    static final int ERROR_STATUS = -12;

    public final UsbDeviceConnection connection;
    public final UsbInterface usbInterface;
    public final UsbEndpoint endpointIn;
    public final UsbEndpoint endpointOut;

    /** Opens the device and claims its interface; throws when that cannot be done. */
    public UsbTransport(UsbManager manager, UsbDevice device) throws IOException {
        if (manager == null || device == null || device.getInterfaceCount() == 0) {
            throw new IOException("no fingerprint device");
        }
        usbInterface = device.getInterface(0);
        UsbEndpoint in = null, out = null;
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                continue;
            }
            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                in = endpoint;
            } else {
                out = endpoint;
            }
        }
        if (in == null || out == null) {
            throw new IOException("no bulk endpoints");
        }
        endpointIn = in;
        endpointOut = out;
        connection = manager.openDevice(device);
        if (connection == null) {
            throw new IOException("cannot open the device");
        }
        if (!connection.claimInterface(usbInterface, true)) {
            connection.close();
            throw new IOException("cannot claim the interface");
        }
    }

    /** Sends the first length bytes of data. */
    public int write(byte[] data, int length) {
        int sent = connection.bulkTransfer(endpointOut, data, length, TIMEOUT_MS);
        return sent == length ? 0 : ERROR_WRITE;
    }

    /** Reads up to length[0] bytes into buffer; length[0] becomes the count read. */
    public int read(byte[] buffer, int[] length) {
        int count = connection.bulkTransfer(endpointIn, buffer, length[0], TIMEOUT_MS);
        if (count < 0) {
            return ERROR_READ;
        }
        length[0] = count;
        return 0;
    }

    /** Reads exactly length bytes into buffer from offset on, in as many transfers as it takes. */
    public int readBulk(byte[] buffer, int length, int offset) {
        int done = 0;
        while (done < length) {
            int count = connection.bulkTransfer(endpointIn, buffer, offset + done, length - done, TIMEOUT_MS);
            if (count <= 0) {
                return ERROR_READ;
            }
            done += count;
        }
        return 0;
    }

    /** The device's standard GET_STATUS: 0 when it answers. */
    public int checkStatus() {
        byte[] status = new byte[2];
        int count = connection.controlTransfer(UsbConstants.USB_DIR_IN, 0x00, 0, 0, status, status.length, TIMEOUT_MS);
        return count == status.length ? 0 : ERROR_STATUS;
    }
}

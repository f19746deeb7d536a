package card;

import device.DeviceManager;

/**
 * A card found by a search of the DK reader: the manager that found it (and through which it is
 * talked to), the card's header from the search reply (its identifier bytes) and the rest of the
 * reply.
 */
public abstract class CardCommand {
    public final DeviceManager manager;
    public final byte[] header;
    public final byte[] payload;

    protected CardCommand(DeviceManager manager, byte[] header, byte[] payload) {
        this.manager = manager;
        this.header = header;
        this.payload = payload;
    }
}

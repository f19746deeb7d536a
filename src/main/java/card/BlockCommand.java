package card;

import device.DeviceManager;

/**
 * Search result of card type 5: 8-byte header and a one-byte payload.
 */
public class BlockCommand extends CardCommand {
    public BlockCommand(DeviceManager manager, byte[] header, byte[] payload) {
        super(manager, header, payload);
    }
}

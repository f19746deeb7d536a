package card;

import device.DeviceManager;

/**
 * Search result of card type 4: 4-byte header, the rest of the reply as payload.
 */
public class SectorCommand extends CardCommand {
    public SectorCommand(DeviceManager manager, byte[] header, byte[] payload) {
        super(manager, header, payload);
    }
}

package card;

import device.DeviceManager;

/**
 * Search result of card type 10: 4-byte header, the rest of the reply as payload.
 */
public class ValueCommand extends CardCommand {
    public ValueCommand(DeviceManager manager, byte[] header, byte[] payload) {
        super(manager, header, payload);
    }
}

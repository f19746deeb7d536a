package card;

import device.DeviceManager;

/**
 * Search result of card type 7: 7-byte header, the rest of the reply as payload.
 */
public class BasicCommand extends CardCommand {
    public BasicCommand(DeviceManager manager, byte[] header, byte[] payload) {
        super(manager, header, payload);
    }
}

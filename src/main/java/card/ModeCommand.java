package card;

import device.DeviceManager;

/**
 * Search result of card type 3: 8-byte header, the rest of the reply as payload.
 */
public class ModeCommand extends CardCommand {
    public ModeCommand(DeviceManager manager, byte[] header, byte[] payload) {
        super(manager, header, payload);
    }
}

package card;

import device.DeviceManager;

/**
 * Search result of card type 2, the ID card: the reply after the type byte as payload (the header stays empty); the card itself is read through the SAM.
 */
public class KeyCommand extends CardCommand {
    public KeyCommand(DeviceManager manager, byte[] header, byte[] payload) {
        super(manager, header, payload);
    }
}

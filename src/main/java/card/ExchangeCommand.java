package card;

import device.DeviceManager;

/**
 * Search result of card type 1: 4-byte header, the rest of the reply as payload.
 */
public class ExchangeCommand extends CardCommand {
    public ExchangeCommand(DeviceManager manager, byte[] header, byte[] payload) {
        super(manager, header, payload);
    }
}

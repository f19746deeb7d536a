package card;

import device.DeviceManager;

/**
 * Search result of card type 6 (with WriteCommand on the same arrays): 7-byte header, the rest of the reply as payload.
 */
public class CounterCommand extends CardCommand {
    public CounterCommand(DeviceManager manager, byte[] header, byte[] payload) {
        super(manager, header, payload);
    }
}

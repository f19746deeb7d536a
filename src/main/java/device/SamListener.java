package device;

import idcard.IdCardData;

/**
 * Receives the DK reader's replies and reports: RF module replies, card searches, the ID card
 * read through the SAM (start, progress, data or failure), button presses and the connection.
 */
public interface SamListener {
    void onReceiveConnectionStatus(boolean connected);

    void onReceiveRfmClose(boolean closed);

    void onReceiveRfmSentApduCmd(byte[] response);

    void onReceiveRfmSentBpduCmd(byte[] response);

    void onReceiveRfmUltralightCmd(byte[] response);

    void onReceiveRfmSuicaBalance(boolean isTimeout, byte[] response);

    void onReceiveRfmFelicaRead(boolean isTimeout, byte[] response);

    void onReceiveOtaMode();

    void onReceiveButtonEnter(byte keyCode);

    /** Card search result: the card type, its header (UID and the like) and the rest of the frame. */
    void onReceiveRfnSearchCard(boolean found, int cardType, byte[] header, byte[] payload);

    void onReceiveSamVIdStart(byte[] cardId);

    /** Progress of an ID card read, 0 to 100. */
    void onReceiveSamVIdSchedule(int progress);

    void onReceiveSamVIdException(String message);

    void onReceiveIDCardData(IdCardData idCardData);
}

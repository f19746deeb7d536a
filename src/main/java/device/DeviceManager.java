/*
 * Sends commands to a reader over a SerialTransport and turns its reply frames into callbacks.
 * Each send method stores the caller's callback in a one-slot field, builds the bytes with the
 * CommandBuilder and writes them to the transport. Bytes coming back from the transport go into
 * that builder, which is constructed with frameHandler. frameHandler picks a listener from the
 * builder's current command type. A card-search reply is split into a header and a payload and
 * wrapped in a typed command object that getResult hands out afterwards. An identity-card result
 * instead starts a background read guarded by a process-wide one-permit semaphore.
 */
package device;

import android.content.Context;

import card.BasicCommand;
import card.BlockCommand;
import card.CounterCommand;
import card.ExchangeCommand;
import card.FrameDecoder;
import card.KeyCommand;
import card.ModeCommand;
import card.SectorCommand;
import card.ValueCommand;
import card.WriteCommand;
import errors.CommandException;
import errors.ProtocolException;
import idcard.CardReadTask;
import idcard.IdCardData;
import idcard.Protocol;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import logging.Logger;
import serial.SerialTransport;

public abstract class DeviceManager {
    /**
     * Static, so one permit is shared by every DeviceManager in the process; it starts with one,
     * so only one holder at a time unless releases outnumber acquires.
     */
    public static final Semaphore commandPermit = new Semaphore(1);
    /**
     * Card type byte from the last card-search reply that passed the success check; getResult uses
     * it to pick which wrapper field to return.
     */
    public int commandType;
    /**
     * These nine wrapper fields hold what the last card-search reply built. All are set to null
     * when a new search reply arrives, and then only the ones for its card type are set again.
     */
    public ExchangeCommand exchangeCommand;
    public KeyCommand keyCommand;
    public BasicCommand basicCommand;
    public BlockCommand blockCommand;
    public SectorCommand sectorCommand;
    public CounterCommand counterCommand;
    public WriteCommand writeCommand;
    public ModeCommand modeCommand;
    public ValueCommand valueCommand;
    public Context context;
    /**
     * Receives the card-level events; unlike the one-slot callbacks below, no send method sets it,
     * only setSamListener.
     */
    public SamListener samListener = null;
    /**
     * Each one-slot callback is set by its send method and kept after it fires, so a reply of that
     * kind reaches the last callback stored. A second send before the first reply replaces the
     * first caller's callback.
     */
    public ByteCallback byteListener;
    public AckCallback ackListener;
    public CloseCallback closeListener;
    public TransferCallback transferListener;
    public FrameCallback frameListener;
    public StatusCallback statusListener;
    public ModeCallback modeListener;
    public ApduCallback apduListener;
    public DataCallback dataListener;
    public BpduCallback bpduListener;
    public RawCallback rawListener;
    public SerialTransport transport = null;
    public CommandBuilder commandBuilder;
    /**
     * When 1, an identity-card search result is read with FrameDecoder.read directly; any other
     * value sends the read through readIdCard.
     */
    public int samMode = 0;
    /**
     * Set only by the frame handler, from one reply type: false when that reply timed out, true
     * otherwise.
     */
    public boolean connected = false;


    /**
     * Field initialisers run before the constructor body, so this is already set when it is passed
     * to the CommandBuilder.
     */
    public FrameHandler frameHandler = new FrameHandler() {
        @Override
        public void handleFrame(boolean isTimeout, byte[] data) {
            // Base handling runs first; the dispatch below then reads the builder's current type.
            super.handleFrame(isTimeout, data);

            // The switch tests the type minus one in byte arithmetic. A current type of 99 gives
            // 98 and takes the card-search case, and 0xD1 becomes byte -47 and then -48.
            byte cmd = (byte) (commandBuilder.currentType() & 0xFF);
            switch ((byte) (cmd - 1)) {
                case 110: {
                    // A close reply goes to both the SAM listener and closeListener; the SAM
                    // listener is passed true whatever isTimeout is.
                    if (samListener != null) {
                        samListener.onReceiveRfmClose(true);
                    }
                    if (closeListener != null) {
                        closeListener.onClose(isTimeout);
                    }
                    break;
                }
                case 111: {
                    if (samListener != null) {
                        samListener.onReceiveRfmSentApduCmd(data);
                    }
                    if (apduListener != null) {
                        apduListener.onApdu(isTimeout, data);
                    }
                    break;
                }
                case 113: {
                    if (byteListener != null) {
                        // Anything but a one-byte reply, including null, is passed on as 0, so the
                        // callback can't tell a zero byte from a missing one.
                        if (data != null && data.length == 1) {
                            byteListener.onByte(data[0]);
                        } else {
                            byteListener.onByte((byte) 0);
                        }
                    }
                    break;
                }
                case 114: {
                    if (ackListener != null) {
                        ackListener.onAck(isTimeout);
                    }
                    break;
                }
                case 127: {
                    if (samListener != null) {
                        samListener.onReceiveRfmSentBpduCmd(data);
                    }
                    break;
                }
                case 1: {
                    // OTA mode is reported only for a reply of exactly one byte equal to 67;
                    // anything else is ignored.
                    if (data != null && data.length == 1 && data[0] == 67
                            && samListener != null) {
                        samListener.onReceiveOtaMode();
                    }
                    break;
                }
                case 98: {
                    // Card search result: the first byte selects the card type
                    byte[] header = null;
                    // Clearing every wrapper first means a failed, short or unknown reply leaves
                    // getResult returning null rather than an object from an earlier search.
                    exchangeCommand = null;
                    sectorCommand = null;
                    blockCommand = null;
                    keyCommand = null;
                    modeCommand = null;
                    counterCommand = null;
                    writeCommand = null;
                    basicCommand = null;
                    valueCommand = null;
                    // A failed status, null data or empty data skips all parsing and ends in the
                    // failure report with type 0 below.
                    if (commandBuilder.isSuccess() && data != null && data.length > 0) {
                        byte cardType = data[0];
                        // Recorded before the type checks, so a short or unknown reply still
                        // changes commandType, while its field stays null.
                        commandType = cardType;
                        byte[] payload;
                        if (cardType == 1) {
                            // Types 1, 4 and 10 share one layout: byte 0 is the type, bytes 1-4
                            // the header, the rest the payload. With 12 bytes of data the payload
                            // is bytes 5-11, seven bytes. With fewer than 5 bytes no wrapper is
                            // made, yet success is still reported below with a null header.
                            if (data.length >= 5) {
                                header = new byte[4];
                                System.arraycopy(data, 1, header, 0, 4);
                                payload = new byte[data.length - 5];
                                System.arraycopy(data, 5, payload, 0, data.length - 5);
                                exchangeCommand = new ExchangeCommand(DeviceManager.this, header, payload);
                            } else {
                                payload = null;
                            }
                        } else if (cardType == 4) {
                            if (data.length >= 5) {
                                header = new byte[4];
                                System.arraycopy(data, 1, header, 0, 4);
                                payload = new byte[data.length - 5];
                                System.arraycopy(data, 5, payload, 0, data.length - 5);
                                sectorCommand = new SectorCommand(DeviceManager.this, header, payload);
                            } else {
                                payload = null;
                            }
                        } else if (cardType == 10) {
                            if (data.length >= 5) {
                                header = new byte[4];
                                System.arraycopy(data, 1, header, 0, 4);
                                payload = new byte[data.length - 5];
                                System.arraycopy(data, 5, payload, 0, data.length - 5);
                                valueCommand = new ValueCommand(DeviceManager.this, header, payload);
                            } else {
                                payload = null;
                            }
                        } else if (cardType == 5) {
                            // Type 5 copies an eight-byte header from bytes 1-8. Its payload is a
                            // new one-byte array holding zero, and nothing after byte 8 is copied.
                            if (data.length >= 9) {
                                header = new byte[8];
                                payload = new byte[1];
                                System.arraycopy(data, 1, header, 0, 8);
                                blockCommand = new BlockCommand(DeviceManager.this, header, payload);
                            } else {
                                payload = null;
                            }
                        } else if (cardType == 6) {
                            // Types 6 and 7 use a seven-byte header at bytes 1-7 and a payload
                            // from byte 8 on, so 10 bytes of data give a payload of bytes 8-9.
                            // Type 6 builds both a write and a counter wrapper over the same
                            // arrays, and getResult returns the counter one.
                            if (data.length >= 8) {
                                header = new byte[7];
                                System.arraycopy(data, 1, header, 0, 7);
                                payload = new byte[data.length - 8];
                                System.arraycopy(data, 8, payload, 0, data.length - 8);
                                writeCommand = new WriteCommand(DeviceManager.this, header, payload);
                                counterCommand = new CounterCommand(DeviceManager.this, header, payload);
                            } else {
                                payload = null;
                            }
                        } else if (cardType == 7) {
                            if (data.length >= 8) {
                                header = new byte[7];
                                System.arraycopy(data, 1, header, 0, 7);
                                payload = new byte[data.length - 8];
                                System.arraycopy(data, 8, payload, 0, data.length - 8);
                                basicCommand = new BasicCommand(DeviceManager.this, header, payload);
                            } else {
                                payload = null;
                            }
                        } else if (cardType == 2) {
                            // Type 2 puts everything after the type byte into the payload; a
                            // one-byte reply gives an empty payload. The four-byte header is new
                            // and is not filled from the data.
                            byte[] keyHeader = new byte[4];
                            byte[] keyPayload = new byte[data.length - 1];
                            System.arraycopy(data, 1, keyPayload, 0, data.length - 1);
                            keyCommand = new KeyCommand(DeviceManager.this, keyHeader, keyPayload);
                            // Only the readIdCard path below uses this decoder; the samMode 1
                            // thread creates its own.
                            final FrameDecoder decoder = new FrameDecoder(DeviceManager.this);
                            final boolean[] acquired = {false};
                            try {
                                // Waits up to 1000 ms for the shared permit. If it is not
                                // obtained, or the wait is interrupted, Protocol is reset and the
                                // read goes ahead anyway, and gives back no permit at its end.
                                acquired[0] = getCommandPermit().tryAcquire(1000L, TimeUnit.MILLISECONDS);
                                if (!acquired[0]) {
                                    Protocol.reset();
                                }
                            } catch (InterruptedException e) {
                                Logger.error("DeviceManager", e.getMessage());
                                Logger.trace("DeviceManager", e.getStackTrace());
                                Protocol.reset();
                            }
                            // The start notice goes out before either read thread starts, and this
                            // type never gets an onReceiveRfnSearchCard call.
                            if (samListener != null) {
                                samListener.onReceiveSamVIdStart(null);
                            }
                            if (samMode == 1) {
                                // The read runs on its own thread so this handler returns without
                                // waiting for the card. The thread gives the permit back, if it
                                // took it, when it finishes.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        FrameDecoder reader = new FrameDecoder(DeviceManager.this);
                                        try {
                                            // A null result reports nothing. A result without
                                            // plain text is reported as an exception with a fixed
                                            // message; otherwise the card data is delivered.
                                            IdCardData idCard = reader.read();
                                            if (idCard != null && samListener != null) {
                                                if (idCard.plainText == null) {
                                                    samListener.onReceiveSamVIdException("\u660e\u6587\u6570\u636e\u5f02\u5e38");
                                                } else {
                                                    samListener.onReceiveIDCardData(idCard);
                                                }
                                            }
                                        } catch (ProtocolException e) {
                                            Logger.error("DeviceManager", e.getMessage());
                                            Logger.trace("DeviceManager", e.getStackTrace());
                                            if (samListener != null) {
                                                samListener.onReceiveSamVIdException(e.getMessage());
                                            }
                                        }
                                        // Placed after the try/catch, so the permit goes back once
                                        // read returns or throws ProtocolException.
                                        if (acquired[0]) {
                                            getCommandPermit().release();
                                        }
                                    }
                                }).start();
                                return;
                            }
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The call goes through the synchronized readIdCard, so
                                        // two such reads on one manager run one after the other.
                                        // Its CommandException and ProtocolException are reported
                                        // inside it and give null here; anything else lands in the
                                        // catch below.
                                        IdCardData idCard = DeviceManager.this.readIdCard(decoder);
                                        if (idCard != null && samListener != null) {
                                            if (idCard.plainText == null) {
                                                samListener.onReceiveSamVIdException("\u660e\u6587\u6570\u636e\u5f02\u5e38");
                                            } else {
                                                samListener.onReceiveIDCardData(idCard);
                                            }
                                        }
                                    } catch (Exception e) {
                                        Logger.error("DeviceManager", e.getMessage());
                                        Logger.trace("DeviceManager", e.getStackTrace());
                                        if (samListener != null) {
                                            samListener.onReceiveSamVIdException(e.getMessage());
                                        }
                                    }
                                    if (acquired[0]) {
                                        getCommandPermit().release();
                                    }
                                }
                            }).start();
                            // Returning here skips the shared success report at the end of the
                            // card-search case.
                            return;
                        } else if (cardType == 3) {
                            if (data.length >= 9) {
                                header = new byte[8];
                                payload = new byte[data.length - 9];
                                System.arraycopy(data, 1, header, 0, 8);
                                System.arraycopy(data, 9, payload, 0, data.length - 9);
                                modeCommand = new ModeCommand(DeviceManager.this, header, payload);
                            } else {
                                payload = null;
                            }
                        } else if (cardType == 11) {
                            // Type 11 only takes a five-byte header from bytes 1-5 and never has a
                            // payload. No wrapper exists for it, so getResult returns null after
                            // it.
                            if (data.length >= 6) {
                                header = new byte[5];
                                System.arraycopy(data, 1, header, 0, 5);
                            }
                            payload = null;
                        } else {
                            // An unrecognised type is reported as a failure carrying that type,
                            // and commandType keeps the unknown value.
                            if (samListener != null) {
                                samListener.onReceiveRfnSearchCard(false, cardType, null, null);
                            }
                            payload = null;
                            return;
                        }
                        // Every type handled above except 2 ends here. Success is reported even
                        // when the reply was too short and the header and payload are null.
                        if (samListener != null) {
                            samListener.onReceiveRfnSearchCard(true, cardType, header, payload);
                        }
                        return;
                    }
                    if (samListener != null) {
                        samListener.onReceiveRfnSearchCard(false, 0, null, null);
                    }
                    break;
                }
                case 99: {
                    // Link state comes from this one reply: a timeout marks the device
                    // disconnected.
                    connected = !isTimeout;
                    break;
                }
                case 117: {
                    if (samListener != null && data != null && data.length > 0) {
                        samListener.onReceiveButtonEnter(data[0]);
                    }
                    break;
                }
                case -48: {
                    if (samListener != null) {
                        samListener.onReceiveRfmUltralightCmd(data);
                    }
                    break;
                }
                case -32: {
                    if (frameListener != null) {
                        frameListener.onFrame(isTimeout, data);
                    }
                    break;
                }
                case -31: {
                    if (transferListener != null) {
                        transferListener.onTransfer(isTimeout, data);
                    }
                    break;
                }
                case -30: {
                    if (modeListener != null) {
                        modeListener.onMode(isTimeout);
                    }
                    break;
                }
                case -29: {
                    if (statusListener != null) {
                        statusListener.onStatus(isTimeout);
                    }
                    break;
                }
                case -16: {
                    if (samListener != null) {
                        samListener.onReceiveRfmSuicaBalance(isTimeout, data);
                    }
                    break;
                }
                case -15: {
                    if (samListener != null) {
                        samListener.onReceiveRfmFelicaRead(isTimeout, data);
                    }
                    break;
                }
                case 50: {
                    if (bpduListener != null) {
                        bpduListener.onBpdu(isTimeout, data);
                    }
                    break;
                }
                case 51: {
                    if (dataListener != null) {
                        dataListener.onData(isTimeout, data);
                    }
                    break;
                }
                case 52: {
                    if (rawListener != null) {
                        rawListener.onRaw(isTimeout, data);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public DeviceManager(Context context) {
        this.context = context;
        // The builder gets frameHandler here; bytes from the transport are fed to that builder by
        // the data listener below.
        commandBuilder = new CommandBuilder(frameHandler);
        transport = new SerialTransport(context);
        transport.setDataListener(new SerialTransport.DataCallback() {
            @Override
            public void onData(byte[] bytes) {
                commandBuilder.process(bytes);
            }
        });
        // Connection changes reach the SAM listener only if one is set when they happen; otherwise
        // they are dropped.
        transport.setStatusListener(new SerialTransport.StatusCallback() {
            @Override
            public void onStatus(boolean connected) {
                if (samListener != null) {
                    samListener.onReceiveConnectionStatus(connected);
                }
            }
        });
    }

    public static Semaphore getCommandPermit() {
        return commandPermit;
    }

    /**
     * Maps commandType to the wrapper from the last search. After a type 6 reply it returns
     * counterCommand. Type 11, unknown types and any reply too short to parse give null.
     */
    public Object getResult() {
        switch (commandType) {
            case 1:
                return exchangeCommand;
            case 2:
                return keyCommand;
            case 3:
                return modeCommand;
            case 4:
                return sectorCommand;
            case 5:
                return blockCommand;
            case 6:
                return counterCommand;
            case 7:
                return basicCommand;
            case 10:
                return valueCommand;
            default:
                return null;
        }
    }

    /**
     * Gives one permit back to the shared semaphore without checking that this object took one.
     */
    public void releasePermit() {
        commandPermit.release();
    }

    /**
     * Every send method follows the same order: store the callback, build the bytes, send. With
     * the callback stored first it is already in place when the reply is handled.
     */
    public void sendAckCommand(int mode, int baudRate, int time, AckCallback callback) {
        ackListener = callback;
        byte[] command = commandBuilder.buildAck(mode, baudRate, time);
        transport.send(command);
    }

    public void sendCloseCommand(CloseCallback callback) {
        closeListener = callback;
        byte[] command = commandBuilder.buildClose();
        transport.send(command);
    }

    public void sendTransferCommand(byte[] data, byte timeout, byte expected, TransferCallback callback) {
        transferListener = callback;
        byte[] command = commandBuilder.buildTransfer(data, timeout, expected);
        transport.send(command);
    }

    public void sendFrameCommand(byte[] data, byte timeout, FrameCallback callback) {
        frameListener = callback;
        byte[] command = commandBuilder.buildFrame(data, timeout);
        transport.send(command);
    }

    public void sendStatusCommand(byte[] data, byte frequency, byte timeout, byte[] parameter, StatusCallback callback) {
        statusListener = callback;
        byte[] command = commandBuilder.buildStatus(data, frequency, timeout, parameter);
        transport.send(command);
    }

    public void sendModeCommand(byte[] data, byte timeout, byte[] parameter, ModeCallback callback) {
        modeListener = callback;
        byte[] command = commandBuilder.buildMode(data, timeout, parameter);
        transport.send(command);
    }

    public void sendApduCommand(byte[] data, ApduCallback callback) {
        apduListener = callback;
        byte[] command = commandBuilder.buildApdu(data);
        transport.send(command);
    }

    public void sendDataCommand(byte[] data, DataCallback callback) {
        dataListener = callback;
        byte[] command = commandBuilder.buildData(data);
        transport.send(command);
    }

    public void sendBpduCommand(BpduCallback callback) {
        bpduListener = callback;
        byte[] command = commandBuilder.buildBpdu();
        transport.send(command);
    }

    public void sendRawCommand(byte[] data, RawCallback callback) {
        rawListener = callback;
        byte[] command = commandBuilder.buildRaw(data);
        transport.send(command);
    }

    public void requestByte(ByteCallback callback) {
        byteListener = callback;
        byte[] command = commandBuilder.buildByteRequest();
        transport.send(command);
    }

    public void setSamListener(SamListener listener) {
        samListener = listener;
    }

    public interface AckCallback {
        public void onAck(boolean isTimeout);
    }

    public interface CloseCallback {
        public void onClose(boolean isTimeout);
    }

    public interface TransferCallback {
        public void onTransfer(boolean isTimeout, byte[] response);
    }

    public interface FrameCallback {
        public void onFrame(boolean isTimeout, byte[] response);
    }

    public interface StatusCallback {
        public void onStatus(boolean isTimeout);
    }

    public interface ModeCallback {
        public void onMode(boolean isTimeout);
    }

    public interface ByteCallback {
        public void onByte(byte value);
    }

    public interface ApduCallback {
        public void onApdu(boolean isTimeout, byte[] response);
    }

    public interface DataCallback {
        public void onData(boolean isTimeout, byte[] response);
    }

    public interface BpduCallback {
        public void onBpdu(boolean isTimeout, byte[] response);
    }

    public interface RawCallback {
        public void onRaw(boolean isTimeout, byte[] response);
    }

    /**
     * Synchronized on this manager, so reads through it don't overlap. A null reader is logged and
     * reported with a fixed message, and the method returns null without using the device.
     */
    public final synchronized IdCardData readIdCard(FrameDecoder reader) {
        try {
            if (reader == null) {
                Logger.error("DeviceManager", "\u672a\u627e\u5230\u8eab\u4efd\u8bc1");
                if (samListener != null) {
                    samListener.onReceiveSamVIdException("\u672a\u627e\u5230\u8eab\u4efd\u8bc1");
                }
                return null;
            }
            // The task gets its own decoder over this manager, while the given reader goes into
            // read together with 5 and the progress callback.
            CardReadTask task = new CardReadTask(new FrameDecoder(this));
            CardReadTask.ScheduleCallback callback = new CardReadTask.ScheduleCallback() {
                @Override
                public void onProgress(int value) {
                    // Progress values are passed to the SAM listener unchanged.
                    if (samListener != null) {
                        samListener.onReceiveSamVIdSchedule(value);
                    }
                }
            };

            return task.read(reader, 5, callback);
        } catch (CommandException e) {
            if (samListener != null) {
                samListener.onReceiveSamVIdException(e.getMessage());
            }
        } catch (ProtocolException e) {
            if (samListener != null) {
                samListener.onReceiveSamVIdException(e.getMessage());
            }
        }
        return null;
    }
}

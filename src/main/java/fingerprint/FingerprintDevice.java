/*
 * Drives a USB fingerprint reader through UsbTransport using status-code returns instead of
 * exceptions. A command's parameters are wrapped by buildFrame as type byte, two-byte length and
 * body, then sendCommand hands the frame to buildPacket. That adds a 0xEF01 header, a four-byte
 * sender address and a summed checksum before the transport writes it. readResponse reads a reply
 * and extractPayload copies out its body, then checkResponse matches the packet ID and returns the
 * status byte. captureImage instead follows its command with two bulk reads that make up a 256 by
 * 288 image, which saveBitmap can store as a greyscale bitmap. getUserIds reads four user blocks
 * and turns each set bit into a user ID.
 */
package fingerprint;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class FingerprintDevice {

    // Attributes
    public UsbTransport transport;
    public boolean opened;
    public byte[] responseBuffer;
    public byte[] lengthBytes;

    //==============================================================================================
    // Constructor
    public FingerprintDevice (UsbManager manager, UsbDevice device) {
        try {
            // If UsbTransport throws, transport stays null, and every command fails as a failed
            // send does (sendCommand returns -10).
            transport = null;
            transport = new UsbTransport(manager, device);
        } catch (Exception e) {}

        opened          = false;
        responseBuffer  = new byte[128];
        lengthBytes = new byte[2];
    }

    //==============================================================================================
    // Methods
    public int extractPayload(byte[] packet, int packetLen, byte[] payload, int[] payloadLen)
    {
        int    offset     = 6;
        int    bodyLength = 0;

        // The offset terms cancel, so the length is big-endian in bytes 7 and 8, plus one.
        // Example: 0x00, 0x05 gives 6 bytes copied from packet[6..11]. The bounds test keeps the
        // copy inside both arrays.
        bodyLength = ((packet[7+offset-6]&0xFF)<<8)
                     + (packet[8+offset-6]&0xFF) + 1;

        if (bodyLength > payload.length || bodyLength > packet.length - offset)
            return -1;

        for(int i = 0; i < bodyLength; i++)
            payload[i] = packet[offset+i];

        payloadLen[0] = bodyLength;

        return 0;
    }

    public int buildPacket(int senderAddr, byte[] payload, int payloadLen, byte[] packet, int[] packetLen) {
        int     checksum = 0;
        short   packetLength = 0;

        // A payload over 350 is refused before anything is written.
        if (payloadLen > 350) {
            return -1;
        }

        packet[0] = (byte)0xEF;
        packet[1] = 0x01;		// packet header (0xEF01)
        // Address goes big-endian. Example: -1, as getUserIds passes, becomes four 0xFF bytes.
        packet[2] = (byte)((senderAddr>>24)&0xFF);
        packet[3] = (byte)((senderAddr>>16)&0xFF);
        packet[4] = (byte)((senderAddr>>8)&0xFF);
        packet[5] = (byte)(senderAddr&0xFF);
        // sender address

        packetLength = (short)(payloadLen+2);

        checksum = 0;
        // Example: a one-parameter frame has payloadLen 6. Bytes payload[0..3] go to packet[6..9]
        // and are summed, the checksum lands in packet[10] and packet[11] just after them, and
        // packetLen becomes 12.
        for(int i = 0; i < payloadLen-2; i++) {
            packet[i+6] = payload[i];
            checksum += payload[i] & 0xFF;	// payload
        }

        packet[4+payloadLen] = (byte)(checksum>>8&0xFF);
        packet[4+payloadLen+1] = (byte)(checksum&0xFF);		// checksum

        packetLen[0] = packetLength+4;

        return 0;
    }

    public int downloadImage(byte[] buffer, int bufferLen) {
        int result;

        // Two reads of 36864 bytes at offsets 0 and 36864 fill 73728 = 256 × 288 bytes, the size
        // saveBitmap copies. The first nonzero result stops the download.
        for(int j = 0; j < 2; j++) {
            result = transport.readBulk(buffer, 36864, j * 36864);
            if(result != 0)
                return result;
        }

        return 0;
    }

    public int getPacketLength(byte[] frame) {
        int len = 0;

        // The big-endian length in bytes 1 and 2 plus the three header bytes. Example: 0x00, 0x03
        // gives 6.
        len = (frame[1]&0xFF)*256 + (frame[2]&0xFF)+3;

        return len;
    }

    public int readResponse(byte[] payload) {
        int    response, result;
        int[]  payloadLen = new int[1], readLength = new int[1];
        byte[] buffer = new byte[1024];
        int[]  packetLen = new int[1];

        // Asks for up to 64 bytes. Whatever readLength holds after the read is used as the packet
        // length.
        readLength[0] = 64;

        result = transport.read(buffer, readLength);

        if(result != 0)
            return result;

        packetLen[0] = readLength[0];

        response = extractPayload(buffer, packetLen[0], payload, payloadLen);
        if(response != 0)
            return response;

        return 0;
    }

    //==============================================================================================
    // FingerPrint Commands
    public int enrollTemplate(int senderAddr) {
        byte[] params = new byte[10], packetBody = new byte[350];
        int    response;
        byte[] receivedData = new byte[350];

        params[0] = 0x01;
        buildFrame(packetBody, 1, 1, params);

        response = sendCommand(senderAddr, packetBody);
        if(response != 0)
            return -1;

        response = readResponse(receivedData);
        if(response != 0)
            return -2;

        response = checkResponse((byte)0x07, receivedData);

        return response;
    }

    public int readUserBlock(int senderAddr, int blockNum, byte[] blockData) {
        int offset = 4;
        byte[] params = new byte[10], packetBody = new byte[350];
        int response;
        byte[] receivedData = new byte[350];

        params[0] = 0x1f;
        params[1] = (byte)blockNum;
        buildFrame(packetBody, 1, 2, params);

        response = sendCommand(senderAddr, packetBody);
        if(response != 0)
            return -1;

        response = readResponse(receivedData);
        if(response != 0)
            return -2;

        response = checkResponse((byte)0x07, receivedData);
        if(response != 0)
            return response;

        // Body data starts 4 bytes in. The 346 cap is 350 minus that offset, so the copy stays
        // inside receivedData.
        System.arraycopy(receivedData, offset, blockData, 0, (blockData.length < 346) ? blockData.length : 346);
        return response;
    }

    public int captureImage(int senderAddr, byte[] imageBuffer) {
        byte[] params = new byte[10], packetBody = new byte[350];
        int    response;

        params[0] = 0x0A;
        buildFrame(packetBody, 1, 1, params);

        // No reply packet is read here. The image bulk reads follow the command directly, and a
        // send failure returns -56.
        response   = sendCommand(senderAddr, packetBody);
        if(response != 0)
            return -56;

        response = downloadImage(imageBuffer, 73728);

        return response;
    }

    //==============================================================================================
    // Aux Functions
    public int sendCommand(int senderAddr, byte[] packetBody) {
        int    packetLen = 0;
        int[]  retVal    = new int[1];
        byte[] packet = new byte[370];

        packetLen = getPacketLength(packetBody);
        // The frame length is checked both before and after wrapping. -4, -5 and -6 tell apart
        // which step failed.
        if(packetLen > 350)
            return -4;

        if(buildPacket(senderAddr, packetBody, packetLen, packet, retVal) != 0)
            return -5;

        packetLen = retVal[0];
        if(packetLen > 350)
            return -6;

        if(transport == null)
            return UsbTransport.ERROR_WRITE;

        int response = transport.write(packet, packetLen);

        if(response != 0) {
            return response;
        }

        return 0;
    }

    public int getDeviceStatus() {
        int result = 0;

        try {
            result = transport.checkStatus();
        }
        catch(Exception ex) {
            result = 0x20000001;
        }

        // Every nonzero status or thrown exception collapses to 0x20000001. Only a checkStatus
        // result of 0 passes through as 0.
        if(result != 0)
            result = 0x20000001;

        return result;
    }

    public int checkResponse(byte packetID, byte[] packet) {
        int    packetLen, responseCode;

        if(packet[0] != packetID)
            return -0xC9;

        packetLen = getPacketLength(packet);

        responseCode = 0;

        if(packetID == 0x07)
            responseCode = packet[3];

        return responseCode;
    }

    public int saveBitmap(Context context, byte[] imageBuffer) {
        FileOutputStream fos;

        try {
            // Returns -100 if the file cannot be opened, -101 if writing fails and -102 if closing
            // fails.
            fos = context.openFileOutput("finger.bmp", Context.MODE_PRIVATE);
        } catch (FileNotFoundException e) {
            return -100;
        }

        int ImageWidth = 256;
        int ImageHeight = 288;

        byte[] bmp = {0x42, 0x4D, 0, 0, 0, 0, 0, 0, 0, 0, 0x36, 0x04, 0, 0, 0x28, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0x08, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

        // file header, info header and grey palette
        byte[] newbmp = new byte[1078];
        byte[] fileData = new byte[1078 + ImageWidth * ImageHeight];

        // Only the first 0x36 (54) template bytes are used. The rest of newbmp is written by the
        // steps below.
        System.arraycopy(bmp, 0, newbmp, 0, 0x36);

        // Width and height go in as four little-endian bytes each, at 0x12 and 0x16. Example: 256
        // becomes 0x00, 0x01, 0x00, 0x00.
        newbmp[0x12] = (byte) ImageWidth;
        newbmp[0x13] = (byte) (ImageWidth >> 8);
        newbmp[0x14] = (byte) (ImageWidth >> 16);
        newbmp[0x15] = (byte) (ImageWidth >> 24);

        newbmp[0x16] = (byte) ImageHeight;
        newbmp[0x17] = (byte) (ImageHeight >> 8);
        newbmp[0x18] = (byte) (ImageHeight >> 16);
        newbmp[0x19] = (byte) (ImageHeight >> 24);

        // 256 four-byte entries fill 0x36 to 0x435. Entry j is (j, j, j, 0), so pixel value j
        // shows as that grey level.
        for ( int i = 0x36, j = 0;  i < 0x436; i += 4, j++)
        {
            newbmp[i] = newbmp[i+1] = newbmp[i+2] = (byte)j;
            newbmp[i+3] = 0;
        }

        System.arraycopy(newbmp, 0, fileData, 0, 1078);
        // imageBuffer must hold at least 73728 bytes, or arraycopy throws.
        System.arraycopy(imageBuffer, 0, fileData, 1078, 256 * 288);

        try {
            fos.write(fileData);
        } catch (IOException e) {
            try {
                // Closing on the write-failure path too, so the stream is not left open.
                fos.close();
            } catch (IOException ignored) {}
            return -101;
        }

        try {
            fos.close();
        } catch (IOException e) {
            return -102;
        }

        return 0;
    }

    /**
     * Frame layout is the type byte, then the length (body plus 2) big-endian, then the body from
     * index 3. The method returns the total frame length or a negative code. It copies bodyLen + 2
     * bytes, so packetBody must be at least that long.
     */
    public int buildFrame(byte[] frame, int packetType, int packetBodyLen, byte[] packetBody) {
        final int minPacketLen          = 0, maxPacketLen        = 350;
        final int headerSize            = 3, checkSumSize        = 2;
        final int packetIdentifyCmd     = 1, packetIdentifyData  = 2, packetIdentifyFinal = 8;

        int packetSize;

        if(frame.length <= minPacketLen) {
            return -801;
        }

        if(packetBodyLen <= minPacketLen || packetBodyLen > maxPacketLen) {
            return -802;
        }

        if(packetType != packetIdentifyCmd && packetType != packetIdentifyData && packetType != packetIdentifyFinal) {
            return -803;
        }

        packetSize = checkSumSize + packetBodyLen;

        frame[0] = (byte)packetType;
        frame[1] = (byte)((packetSize>>8)&0xFF);
        frame[2] = (byte)(packetSize&0xFF);

        System.arraycopy(packetBody, 0, frame, headerSize, packetSize);

        return packetSize+headerSize;
    }

    public int getUserIds(int[] numOfUsers, int[] usersID, int[] lenIDArray) {
        int offset = 0, retval;
        int[] usersTemp = new int[1024];
        byte[] userContent = new byte[32], userContentTotal = new byte[128];

        // Add each page content into one array
        retval = readUserBlock(-1, 0, userContent);
        if (retval != 0) {
            return -1;
        }

        Log.e("cwJRA_API", "UserContent: " + Integer.toString(userContent.length));

        System.arraycopy(userContent, 0, userContentTotal, 0*32, userContent.length);

        retval = readUserBlock(-1, 1, userContent);
        if (retval != 0) {
            return -1;
        }

        System.arraycopy(userContent, 0, userContentTotal, 1*32, userContent.length);

        retval = readUserBlock(-1, 2, userContent);
        if (retval != 0) {
           return -1;
        }

        System.arraycopy(userContent, 0, userContentTotal, 2*32, userContent.length);

        retval = readUserBlock(-1, 3, userContent);
        if (retval != 0) {
            return -1;
        }

        System.arraycopy(userContent, 0, userContentTotal, 3*32, userContent.length);

        // Iterate over user content to find the users
        byte b, m;
        int id = 0, maxID = 0;

        // Bit k of byte i stands for ID i*8 + k. Example: byte 5 = 0x05 yields IDs 40 and 42. At k
        // = 7, m is 0x80 and negative, but the sign-extended AND still tests only bit 7 of b.
        for (int i = 0; i < 128; i++) {
            m    = 1;
            b    = userContentTotal[i];
            id   = i * 8;

            if (b != 0) {
                for (int k = 0; k < 8; k++) {
                    if ((b & m) != 0) {
                        usersTemp[offset] = id + k;
                        offset++;

                        if ((id+k) > maxID) {
                            maxID = id + k;
                        }
                    }

                    m <<= 1;
                }
            }
        }

        // numOfUsers receives the highest ID found, and lenIDArray receives the count. No users
        // and a lone ID 0 both give 0 here, and usersID must have room for the count.
        numOfUsers[0] = maxID;
        lenIDArray[0] = offset;

        for (int j = 0; j < offset; j++) {
            Log.e("cwJRA_API", "len: " + Integer.toString(lenIDArray[0]) + " id: " + Integer.toString(usersTemp[j]));
            usersID[j] = usersTemp[j];
        }

        return 0;
    }

}

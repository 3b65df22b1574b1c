package com.jalbelor.footmarkssdk;

import java.util.Arrays;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Provides capabilities to prepare firmware transmission.
 */
class FMFirmware {
    /**
     * Offset into encryptedData of the next block; reset to 0 only after a successful encryption.
     */
    private int currentIndex = 0;
    /**
     * Counts raw firmware bytes still to send, not the padded encrypted length; it stays 0 until
     * encryptFWDataWithKey runs, so an earlier call gets only the 0xFF end packet.
     */
    private int transferLeft = 0;
    private int lengthRawData;
    private boolean transferComplete = false;
    private byte[] rawData;
    private byte[] encryptedData;

    /**
     * Initializes the class with the passed in firmware byte array.
     *
     * @param dataBuffer The firmware as byte array.
     */
    public FMFirmware(byte[] dataBuffer) {
        this.rawData = dataBuffer.clone();
        this.encryptedData = null;
    }

    /**
     * Encrypts the firmware data.
     *
     * @param ccmKey The cipher key; not used, encryption is done by FMBLEDataFormatter.
     */
    public void encryptFWDataWithKey(byte[] ccmKey){
        // The transfer counters are reset here, so calling this again restarts the transfer from
        // the first block.
        lengthRawData = rawData.length;
        transferLeft = lengthRawData;
        byte[] sourceData = rawData.clone();
        ByteArrayBuffer byteBuffer = new ByteArrayBuffer(lengthRawData);
        byteBuffer.append(sourceData, 0, lengthRawData);
        /*
		 * Pad the firmware with zero bytes to a multiple of 16 for the encryption
		 */
        if (lengthRawData % 16 != 0) {
            // Example: 40 raw bytes give 40 % 16 = 8, so 8 zero bytes are added and 48 bytes are
            // encrypted.
            int numberOfNullBytes = 16 - (lengthRawData % 16);
            byte[] nullData = new byte[numberOfNullBytes];
            Arrays.fill(nullData, (byte) 0x00);
            byteBuffer.append(nullData, 0, numberOfNullBytes);
        }
        try {
            byte[] intermediateData = FMBLEDataFormatter.crypt(byteBuffer.toByteArray());
            encryptedData = intermediateData;
            currentIndex = 0;

        } catch (Exception e) {
            encryptedData = null;
        }
    }

    /**
     * Prepares firmware for transmission.
     * @return null if firmware is fully transferred.
     */
    public byte[] returnPreparedCharacteristicPacket(){
        // After the 0xFF end packet has been returned once, every later call returns null.
        if(transferComplete){
            return null;
        }

        /*
         * Each packet holds up to 20 bytes
         */
        ByteArrayBuffer bab = new ByteArrayBuffer(20);
        byte[] packetContent = new byte[20];
        Arrays.fill(packetContent, (byte) 0x00);

        // Packet sequence for 40 raw bytes: 16, 16, then 8 (first byte holds the count), then one
        // 20-byte packet starting with 0xFF, then null.
        if(transferLeft == 0){
            packetContent[0] = (byte)0xFF;
            transferComplete = true;
        } else if(transferLeft < 16){
            packetContent[0] = (byte)transferLeft;
            bab.append(packetContent, 0, 1);
            byte[] currentBlock = Arrays.copyOfRange(encryptedData, currentIndex, encryptedData.length);
            bab.append(currentBlock, 0, transferLeft);
            transferLeft = 0;
            currentIndex = currentIndex + transferLeft; //current index should not matter anymore anyway...
            packetContent = bab.toByteArray();
        } else {
            // A full packet is one count byte plus up to 16 data bytes, so 17 of the 20 bytes are
            // used.
            packetContent[0] = 16;
            bab.append(packetContent, 0, 1);
            byte[] currentBlock = Arrays.copyOfRange(encryptedData, currentIndex, encryptedData.length);
            bab.append(currentBlock, 0, 16);
            transferLeft = transferLeft - 16;
            currentIndex = currentIndex + 16;
            packetContent = bab.toByteArray();
        }

        return packetContent.clone();
    }

}

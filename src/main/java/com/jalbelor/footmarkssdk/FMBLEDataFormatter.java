/*
 * Prepares values for beacon configuration. It rewrites MAC strings into colon-separated form,
 * wraps short attribute values into a 20-byte block with an AES-encrypted part, and maps broadcast
 * power levels to index numbers. returnPreparedData relies on crypt for the encryption and on
 * copyBytesToByteArray, which fills its target array in place.
 */
package com.jalbelor.footmarkssdk;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class FMBLEDataFormatter {
    
    private static int MAX_CHAR_BYTES = 4;
    private static int MAC_BYTES_IN_FORMAT_STRING = 17;
    protected static final byte[] AES_KEY = new byte[] {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    private static final byte BYTE_CC = (byte)0xCC;
    private static final byte BYTE_BB = (byte)0xBB;
    private static final byte BYTE_PRE_CHAR = (byte)0xAA;
    
    /**
     * Expects at least 12 characters without separators, and every third output position becomes a
     * colon, so "a1b2c3d4e5f6" becomes "A1:B2:C3:D4:E5:F6". Shorter input throws
     * ArrayIndexOutOfBoundsException, and characters past the twelfth are ignored.
     */
    public static String convertMacToProperFormat(String mac) {
        mac = mac.toUpperCase();
        char[] macChar = mac.toCharArray();
        char[] formattedChar = new char[MAC_BYTES_IN_FORMAT_STRING];
        int arrayCounter = 0;
        int colonCounter = 0;
        
        for (int i = 0; i < MAC_BYTES_IN_FORMAT_STRING; i++) {
            colonCounter++;
            
            if (colonCounter == 3) {
                formattedChar[i] = ':';
                colonCounter = 0;
            }
            else {
                formattedChar[i] = macChar[arrayCounter];
                arrayCounter++;
            }
        }
        
        return new String(formattedChar);
    }
        
    /**
     * Uses the bytes of the account's fmAesKey when it is set and non-empty, and AES_KEY
     * otherwise. With NoPadding the input length must be a multiple of 16, and the key must be 16,
     * 24 or 32 bytes long, or the cipher calls throw.
     */
    public static byte[] crypt(byte[] charArrayToMix) throws Exception {
        SecretKeySpec skeySpec;
        
        if (JalbelorAccount.getInstance().fmAesKey != null && JalbelorAccount.getInstance().fmAesKey.length() > 0 ) {
            skeySpec = new SecretKeySpec(JalbelorAccount.getInstance().fmAesKey.getBytes(), "AES");
        }
        else {
            skeySpec = new SecretKeySpec(AES_KEY, "AES");
        }
        
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(charArrayToMix);
        
        return encrypted;
    }
    
    /**
     * Only inputs of at most MAX_CHAR_BYTES bytes are transformed, and longer arrays come back
     * unchanged. The output holds BYTE_PRE_CHAR and the four data bytes, zero-padded, followed by
     * the first 15 bytes of the encrypted block.
     */
    public static byte[] returnPreparedData(byte[] attrData) throws Exception {

        int attrDateLen = attrData.length;
        if (attrDateLen <= MAX_CHAR_BYTES) {
            byte[] prepChar = new byte[20];
            byte[] dataChar = new byte[5];
            byte[] charArr = new byte[16];
            dataChar[0] = BYTE_PRE_CHAR;
            copyBytesToByteArray(dataChar, attrData, attrDateLen, 1);
            // Repeats the four data bytes four times to fill one 16-byte AES block. For example,
            // input {1, 2} gives dataChar {BYTE_PRE_CHAR, 1, 2, 0, 0} and a block of 1, 2, 0, 0
            // repeated four times.
            for (int i = 0; i < 16; i++) {
                if (i % 4 == 0) {
                    charArr[i] = dataChar[1];
                }
                else if (i % 4 == 1) {
                    charArr[i] = dataChar[2];
                }
                else if (i % 4 == 2) {
                    charArr[i] = dataChar[3];
                }
                else if (i % 4 == 3) {
                    charArr[i] = dataChar[4];
                }
            }
            
            byte[] encryptedMajorMinorSeq = crypt(charArr);
            
            // The return values are ignored because copyBytesToByteArray writes into prepChar
            // directly; 5 plus 15 bytes fill its 20 slots exactly.
            copyBytesToByteArray(prepChar, dataChar, 5, 0);
            copyBytesToByteArray(prepChar, encryptedMajorMinorSeq, 15, 5);
            attrData = prepChar;
        }
        return attrData;
    }
    
    /**
     * Copies the first numOfBytesToCopy bytes of fromArr into intoArr starting at whereFromStart
     * and returns intoArr. When they would not fit, it copies nothing and returns fromArr. fromArr
     * must hold at least numOfBytesToCopy bytes.
     */
    public static byte[] copyBytesToByteArray(byte[] intoArr, byte[] fromArr, int numOfBytesToCopy, int whereFromStart) {
        int intoArrLen = intoArr.length;
        if (intoArrLen >= (numOfBytesToCopy + whereFromStart)) {
            int whereInIntoArr = 0;
            for (int i = whereFromStart; i < (whereFromStart + numOfBytesToCopy); i++) {
                intoArr[i] = fromArr[whereInIntoArr];
                whereInIntoArr++;
            }
        }
        else {
            return fromArr;
        }
        return intoArr;
    }
    
    /**
     * Maps power levels in steps of 4 from -20 up to 4 onto indexes 1 to 7, so -8 gives 4. Any
     * other value gives 0, and null throws NullPointerException when unboxed.
     */
    public static Integer convertBroadcastPowerToIndex(Integer broadcastPower) {
        Integer broadcastIndex;
        
        if (broadcastPower == 4) {
            broadcastIndex = new Integer(7);
        }
        else if (broadcastPower == 0) {
            broadcastIndex = new Integer(6);
        }
        else if (broadcastPower == -4) {
            broadcastIndex = new Integer(5);
        }
        else if (broadcastPower == -8) {
            broadcastIndex = new Integer(4);
        }
        else if (broadcastPower == -12) {
            broadcastIndex = new Integer(3);
        }
        else if (broadcastPower == -16) {
            broadcastIndex = new Integer(2);
        }
        else if (broadcastPower == -20) {
            broadcastIndex = new Integer(1);
        }
        else {
            broadcastIndex = new Integer(0);
        }
        
        return broadcastIndex;
    }
    
}

package com.lanterel.fastcall.faceunity;

import java.security.MessageDigest;

public class HashKeyBuilder {

    public static int sha1Checksum(byte[] bytes) {
        int res = 0;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            byte[] digestValue = digest.digest(bytes);
            // The first four digest bytes are packed big-endian into one int.
            res = ((digestValue[0] & 0xff) << 24) + ((digestValue[1] & 0xff) << 16)
                    + ((digestValue[2] & 0xff) << 8) + ((digestValue[3] & 0xff) << 0);

        } catch (Exception e) {
        }
        // Any exception leaves the result 0.
        return res;
    }

    public static byte[] buildKeyTable() {
        byte[] sBytesKeyTable = new byte[1115];
        // License certificate data: for each position, the first value of the search range
        // and the value just past its end, plus the expected checksum once it is set.
        int[] rangeStart = new int[]{/* LICENSE_RANGE_START_PLACEHOLDER */};
        int[] rangeEnd = new int[]{/* LICENSE_RANGE_END_PLACEHOLDER */};
        int[] tList = new int[]{/* LICENSE_CHECKSUM_PLACEHOLDER */};
        // Each byte is found by trying its range until the SHA-1 checksum of the whole
        // table matches the expected value for that position.
        for (int index = 0; index < tList.length; index++) {
            // If nothing matches, the byte keeps the last value tried.
            for (int i = rangeStart[index]; i < rangeEnd[index]; i++) {
                sBytesKeyTable[index] = (byte) i;
                // Later positions are still zero here, so each position's checksum covers only the
                // bytes solved so far, and positions must be solved in order.
                if (HashKeyBuilder.sha1Checksum(sBytesKeyTable) == tList[index]) {
                    break;
                }
            }
        }
        return sBytesKeyTable;
    }
}

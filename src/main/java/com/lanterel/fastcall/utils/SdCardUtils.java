/*
 * Writes a byte array to a file in a named folder under the external storage root, using a mounted
 * check to decide whether that root path is returned. An existing file of the same name is left as
 * it is.
 */
package com.lanterel.fastcall.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SdCardUtils {

    // SD card available
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    // Save file to SD card
    public static void saveFile(byte[] bytes, String dirName, String fileName) throws IOException {
        // The directory is the storage root plus "/" and dirName; getSdCardPath returns null when
        // storage is not mounted.
        String filePath = getSdCardPath() + "/" + dirName;
        Log.i("test", "SDcard路径是 =》" + filePath + fileName);
        File dirFile = new File(filePath);
        boolean bFile = dirFile.exists();
        if (!bFile) {
            // mkdir creates only the last path level, and its result is not checked.
            dirFile.mkdir();
        }
        Log.i("test", filePath);
        filePath += "/" + fileName;
        File videoFile = new File(filePath);
        // The bytes are written only when the file does not already exist; an existing file is
        // never overwritten or appended to.
        if (!videoFile.exists()) {
            videoFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(videoFile);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            // Closing the buffered stream also closes the underlying file stream; the later
            // fos.close() comes after that.
            bos.write(bytes);
            bos.flush();
            bos.close();
            fos.close();
        }
    }

    // Get SDcard path
    public static String getSdCardPath() {
        boolean flag = isSdCardMounted();
        if (flag)
            return Environment.getExternalStorageDirectory().toString();
        else
            return null;
    }
}

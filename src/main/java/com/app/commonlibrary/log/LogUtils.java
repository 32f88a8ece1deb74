/*
 * Splits long log text into chunks of at most 3500 characters after removing newlines; a static
 * flag shared by all callers gates the work, and any exception is swallowed.
 */
package com.app.commonlibrary.log;

import java.util.ArrayList;
import java.util.List;

public class LogUtils {

    private static final String tag = "ayb";
    /**
     * Static, so calling setEnabled on any instance changes it for every caller.
     */
    private static boolean enabled = true;

    public void setEnabled(boolean enabled) {
        LogUtils.enabled = enabled;
    }

    public static void logLongMessage(String message) {
        boolean enabled = LogUtils.enabled;
        try {
            if (enabled) {
                List<String> d = splitIntoChunks(message, 3500);
                if (d.size() != 1) {
                    for (int i = 0; i < d.size(); i++) {
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    private static List<String> splitIntoChunks(String message, int chunkSize) {
        List<String> chunkList = new ArrayList<>();

        if (chunkSize <= 0) {
            chunkSize = 0;
        }

        if (message == null) {
            chunkList.add("null");
        } else if (message.length() == 0) {
            chunkList.add("[empty string,length 0]");
        } else {
            int offset = 0;
            String dataRemoveBr = message.replaceAll("\n", "");

            // The loop runs while offset + chunkSize fits in the length. With 8000 characters and
            // chunks of 3500, pieces start at 0 and 3500, then a 1000-character remainder follows;
            // with 7000 the remainder is empty and is not added.
            while (offset + chunkSize - dataRemoveBr.length() <= 0) {
                chunkList.add(dataRemoveBr.substring(offset, offset + chunkSize));
                offset = offset + chunkSize;
            }

            String lastLog = dataRemoveBr.substring(offset, dataRemoveBr.length());
            if (lastLog.length() > 0) {
                chunkList.add(lastLog);
            }
        }
        return chunkList;
    }
}

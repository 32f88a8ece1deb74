// Stand-in for Qiniu PLDroidShortVideo (vendor jar + native libraries, not served), kept under the obfuscated names
// its one caller (activity/UserAuthRecordActivity) uses: ah = PLVideoEncodeSetting, ah.b_2 =
// its VIDEO_ENCODING_SIZE_LEVEL.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

public class ah {

    public enum b_2 {
        VIDEO_ENCODING_SIZE_LEVEL_480P_1
    }

    private b_2 sizeLevel;
    private int bitrate;

    public ah(Context context) {
    }

    /** setEncodingSizeLevel */
    public ah a(b_2 level) {
        sizeLevel = level;
        return this;
    }

    /** setEncodingBitrate */
    public ah b(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }
}

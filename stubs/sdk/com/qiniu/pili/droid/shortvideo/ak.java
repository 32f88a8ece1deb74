// Stand-in for Qiniu PLDroidShortVideo (vendor jar + native libraries, not served), kept under the obfuscated names
// its one caller (activity/UserAuthRecordActivity) uses: ak = PLVideoSaveListener.
package com.qiniu.pili.droid.shortvideo;

public interface ak {

    /** onSaveVideoSuccess */
    void a(String filePath);

    /** onSaveVideoFailed */
    void b(int errorCode);

    /** onSaveVideoCanceled */
    void i();

    /** onProgressUpdate */
    void a(float percentage);
}

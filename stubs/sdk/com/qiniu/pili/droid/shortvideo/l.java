// Stand-in for Qiniu PLDroidShortVideo (vendor jar + native libraries, not served), kept under the obfuscated names
// its one caller (activity/UserAuthRecordActivity) uses: l = PLFocusListener. With no camera no focus event comes.
package com.qiniu.pili.droid.shortvideo;

public interface l {

    /** onManualFocusStart */
    void a(boolean result);

    /** onManualFocusStop */
    void b(boolean result);

    /** onManualFocusCancel */
    void e_();

    /** onAutoFocusStart */
    void f_();

    /** onAutoFocusStop */
    void g_();
}

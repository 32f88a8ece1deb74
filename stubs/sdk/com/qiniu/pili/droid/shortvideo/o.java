// Stand-in for Qiniu PLDroidShortVideo (vendor jar + native libraries, not served), kept under the obfuscated names
// its one caller (activity/UserAuthRecordActivity) uses: o = PLMicrophoneSetting (defaults only).
package com.qiniu.pili.droid.shortvideo;

public class o {
}

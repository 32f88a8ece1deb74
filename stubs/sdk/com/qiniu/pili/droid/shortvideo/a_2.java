// Stand-in for Qiniu PLDroidShortVideo (vendor jar + native libraries, not served), kept under the obfuscated names
// its one caller (activity/UserAuthRecordActivity) uses: a_2 = PLAudioEncodeSetting (defaults only).
package com.qiniu.pili.droid.shortvideo;

public class a_2 {
}

// Stand-in for Qiniu PLDroidShortVideo (vendor jar + native libraries, not served): the face-beauty setting of the
// recorder's prepare call; the caller passes null and never names the class, so it has its real name.
package com.qiniu.pili.droid.shortvideo;

public class PLFaceBeautySetting {
}

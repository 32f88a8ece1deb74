// Stand-in for Qiniu PLDroidShortVideo (vendor jar + native libraries, not served), kept under the obfuscated names
// its one caller (activity/UserAuthRecordActivity) uses: q = PLRecordSetting.
package com.qiniu.pili.droid.shortvideo;

public class q {

    private long maxRecordDuration;
    private String videoCacheDir;
    private String videoFilepath;

    /** setMaxRecordDuration（毫秒） */
    public q a(long duration) {
        maxRecordDuration = duration;
        return this;
    }

    /** setVideoCacheDir */
    public q a(String dir) {
        videoCacheDir = dir;
        return this;
    }

    /** setVideoFilepath：合成后视频的路径 */
    public q b(String path) {
        videoFilepath = path;
        return this;
    }

    long getMaxRecordDuration() {
        return maxRecordDuration;
    }

    String getVideoFilepath() {
        return videoFilepath;
    }
}

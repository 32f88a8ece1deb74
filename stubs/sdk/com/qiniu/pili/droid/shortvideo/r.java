// Stand-in for Qiniu PLDroidShortVideo (vendor jar + native libraries, not served), kept under the obfuscated names
// its one caller (activity/UserAuthRecordActivity) uses: r = PLRecordStateListener.
package com.qiniu.pili.droid.shortvideo;

public interface r {

    /** onReady：预览就绪，可以开始录制 */
    void d();

    /** onError */
    void a(int code);

    /** onDurationTooShort */
    void e();

    /** onRecordStarted */
    void f();

    /** onRecordStopped */
    void g();

    /** onSectionIncreased：新增一段，参数为该段时长、总时长、段数 */
    void a(long incDuration, long totalDuration, int sectionCount);

    /** onSectionDecreased */
    void b(long decDuration, long totalDuration, int sectionCount);

    /** onRecordCompleted：达到最长录制时间 */
    void h();
}

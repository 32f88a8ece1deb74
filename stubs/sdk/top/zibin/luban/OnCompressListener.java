// Stand-in for Luban 1.1.x (top.zibin:Luban, not served): the compression callbacks, called on the main thread.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    /**
     * 开始压缩
     */
    void onStart();

    /**
     * 压缩成功，返回压缩后的文件
     */
    void onSuccess(File file);

    /**
     * 压缩失败
     */
    void onError(Throwable e);
}

/*
 * Reports external storage mount state and free and total space, in whole megabytes computed from
 * StatFs block counts. The storage counts as available only when it is mounted and has more than
 * the minimum free space.
 */
package com.lanterel.fastcall.utils;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtils {

    /**
     * Compared with a strict greater-than, so at least 2 whole MB must be free; 1.9 MB truncates
     * to 1 and fails.
     */
    private static final long MIN_FREE_SPACE_MB = 1;

    /**
     * 判断外部存储设备是否可用
     */
    public static boolean isExternalStorageAvailable() {
        // The mount state is tested first, so the space query runs only when storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && getAvailableSpaceMb() > MIN_FREE_SPACE_MB) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取剩余空间大小
     *
     * @return 单位：MB
     */
    public static long getAvailableSpaceMb() {
        StatFs externalStatus = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Casting to long before multiplying avoids int overflow; 4096-byte blocks times 1,000,000
        // blocks is 4,096,000,000, beyond the int range.
        long avaliableBlocks = (long) externalStatus.getBlockSize() * externalStatus.getAvailableBlocks();
        // Integer division drops any fraction, so 1,572,864 bytes gives 1 MB.
        return avaliableBlocks / 1024 / 1024;
    }

    /**
     * 获取总空间大小
     * @return 单位：MB
     */
    public static long getTotalSpaceMb() {
        StatFs externalStatus = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Total size uses the block count instead of available blocks, with the same long cast and
        // MB truncation.
        long totalBlocks = (long) externalStatus.getBlockSize() * externalStatus.getBlockCount();
        return totalBlocks / 1024 / 1024;
    }

}

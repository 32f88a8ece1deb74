/*
 * Service that only stays running. START_STICKY asks the system to recreate it after killing the
 * process, and the null binder means it cannot be bound.
 */
package com.lanterel.fastcall.keepalive.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 后台保活服务：MainActivity 退到后台时启动，回到前台时停止；有服务在运行，进程不易被回收
 */
public class DaemonService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

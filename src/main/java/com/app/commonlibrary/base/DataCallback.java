/*
 * Receives loaded string lists, flagged when initial, and reload requests.
 */
package com.app.commonlibrary.base;

import java.util.List;

public interface DataCallback {
    void onDataLoaded(List<String> addresses, boolean isInit);

    void onReload();
}

/*
 * Tells whether an activity result code is Activity.RESULT_OK.
 */
package com.jalvilix;

import android.app.Activity;

/**
 * onActivityResult 结果码判断
 */
public class ResultUtils {

    public static boolean isResultOk(int resultCode) {
        return resultCode == Activity.RESULT_OK;
    }
}

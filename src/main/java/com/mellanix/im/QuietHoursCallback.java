/*
 * Reports the outcome of setting or removing quiet hours; failures arrive as ResultCode.
 */
package com.mellanix.im;

public interface QuietHoursCallback {

    void onSuccess();

    void onError(ResultCode errorCode);
}

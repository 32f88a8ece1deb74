/*
 * Connects RecordingDialog's annotated view fields and its time-row click handler to the views of
 * a layout, and undoes that on unbind. The two-argument constructor looks up each id under the
 * given root, failing when a view is missing or of the wrong type. Clicks on the time row go
 * through a debouncing listener to target.OnClick. unbind clears the fields and the listener, and
 * may run only once per instance.
 */
package com.lanterel.fastcall.widget.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanterel.fastcall.R;

public class RecordingDialog_ViewBinding implements Unbinder {
  private RecordingDialog target;

  private View viewRelRecordingTime;

  @UiThread
  public RecordingDialog_ViewBinding(RecordingDialog target) {
    // This form searches the dialog window's decor view. RecordingDialog binds to its inflated
    // view, which uses the two-argument form.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordingDialog_ViewBinding(final RecordingDialog target, View source) {
    this.target = target;

    View view;
    // Each description string is used only in the exception message when its lookup fails.
    target.mChRecordingTime = Utils.findRequiredViewAsType(source, R.id.ch_recording_time, "field 'mChRecordingTime'", Chronometer.class);
    target.mBtnRecordingStart = Utils.findRequiredViewAsType(source, R.id.btn_recording_start, "field 'mBtnRecordingStart'", TextView.class);
    target.mTxtLeft = Utils.findRequiredViewAsType(source, R.id.tx_left, "field 'mTxtLeft'", TextView.class);
    target.mLinRecordingComplete = Utils.findRequiredViewAsType(source, R.id.lin_recording_complete, "field 'mLinRecordingComplete'", LinearLayout.class);
    target.mImgRecordingLogo = Utils.findRequiredViewAsType(source, R.id.img_recording, "field 'mImgRecordingLogo'", ImageView.class);
    target.mTxtRecordingTime = Utils.findRequiredViewAsType(source, R.id.txt_recording_time, "field 'mTxtRecordingTime'", TextView.class);
    target.mImgRecordingPlay = Utils.findRequiredViewAsType(source, R.id.img_recording_play, "field 'mImgRecordingPlay'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rel_recording_time, "method 'OnClick'");
    viewRelRecordingTime = view;
    // The debouncing listener ignores further clicks until the main thread has handled the
    // re-enable it posts, so a fast double tap toggles playback only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordingDialog target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChRecordingTime = null;
    target.mBtnRecordingStart = null;
    target.mTxtLeft = null;
    target.mLinRecordingComplete = null;
    target.mImgRecordingLogo = null;
    target.mTxtRecordingTime = null;
    target.mImgRecordingPlay = null;

    // Removing the listener keeps the time row from still calling into the dialog after unbinding.
    viewRelRecordingTime.setOnClickListener(null);
    viewRelRecordingTime = null;
  }
}

/*
 * Wires ShareBottomDialog's five clickable views, the four share targets and the close icon, to
 * its onClickShare handler, and removes those listeners on unbind. The two-argument constructor
 * finds each id under the given root and fails if one is missing. Every view gets its own
 * debouncing listener that forwards the clicked view, so onClickShare tells them apart by id. The
 * view references are kept only so unbind can clear them, and unbind may run once per instance.
 */
package com.lanterel.fastcall.widget.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanterel.fastcall.R;

public class ShareBottomDialog_ViewBinding implements Unbinder {
  private ShareBottomDialog target;

  private View viewTextWx;

  private View viewTextWxq;

  private View viewTextQq;

  private View viewTextKongjian;

  private View viewImageLose;

  @UiThread
  public ShareBottomDialog_ViewBinding(ShareBottomDialog target) {
    // This form searches the dialog window's decor view. ShareBottomDialog binds with its inflated
    // layout, which uses the two-argument form.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareBottomDialog_ViewBinding(final ShareBottomDialog target, View source) {
    this.target = target;

    View view;
    // The description string appears only in the exception thrown when the id isn't found.
    view = Utils.findRequiredView(source, R.id.text_wx, "method 'onClickShare'");
    viewTextWx = view;
    // Debouncing drops repeat taps until the main thread handles the posted re-enable, so one fast
    // double tap starts at most one share.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShare(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_wxq, "method 'onClickShare'");
    viewTextWxq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShare(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_qq, "method 'onClickShare'");
    viewTextQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShare(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_kongjian, "method 'onClickShare'");
    viewTextKongjian = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShare(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_lose, "method 'onClickShare'");
    viewImageLose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShare(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a second unbind throw rather than touch null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener is removed so these views no longer reference the dialog.
    viewTextWx.setOnClickListener(null);
    viewTextWx = null;
    viewTextWxq.setOnClickListener(null);
    viewTextWxq = null;
    viewTextQq.setOnClickListener(null);
    viewTextQq = null;
    viewTextKongjian.setOnClickListener(null);
    viewTextKongjian = null;
    viewImageLose.setOnClickListener(null);
    viewImageLose = null;
  }
}

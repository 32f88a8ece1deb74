/*
 * Binds BindAccountBottomDialog's two LinearLayout fields and routes clicks on both action rows
 * and the cancel view to onClickShare. Each view is looked up by id with Utils.findRequiredView,
 * which fails with the quoted description if the layout lacks it. Each view is kept so that unbind
 * can detach its listener; unbind clears the fields and listeners and rejects a second call.
 */
package com.lanterel.fastcall.widget.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanterel.fastcall.R;

public class BindAccountBottomDialog_ViewBinding implements Unbinder {
  private BindAccountBottomDialog target;

  private View linLiftedBindView;
  private View linChangeBindView;
  private View cancelView;

  @UiThread
  public BindAccountBottomDialog_ViewBinding(BindAccountBottomDialog target) {
    // Uses the dialog window's decor view as the search root. The dialog itself binds against its
    // inflated content view through the two-argument form.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindAccountBottomDialog_ViewBinding(final BindAccountBottomDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.lin_lifted_bind, "field 'mLinLiftedBind' and method 'onClickShare'");
    target.mLinLiftedBind = Utils.castView(view, R.id.lin_lifted_bind, "field 'mLinLiftedBind'", LinearLayout.class);
    linLiftedBindView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before forwarding the view to
    // onClickShare.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_change_bind, "field 'mLinChangeBind' and method 'onClickShare'");
    target.mLinChangeBind = Utils.castView(view, R.id.lin_change_bind, "field 'mLinChangeBind'", LinearLayout.class);
    linChangeBindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_cancel, "method 'onClickShare'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindAccountBottomDialog target = this.target;
    // target is nulled first, so a repeat unbind hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLinLiftedBind = null;
    target.mLinChangeBind = null;

    linLiftedBindView.setOnClickListener(null);
    linLiftedBindView = null;
    linChangeBindView.setOnClickListener(null);
    linChangeBindView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}

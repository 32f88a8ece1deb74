/*
 * Connects UserVideoActivity's annotated view fields and click handlers to its layout. The
 * constructor looks up each required view, casts it and stores it on the target. It also wires
 * debounced click listeners from the cover image to chooseVideo and from the toolbar's right
 * button to toolbarRight. unbind reverses this, clearing the target's view fields and removing
 * both listeners.
 */
package com.lanterel.fastcall.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanterel.fastcall.R;

public class UserVideoActivity_ViewBinding implements Unbinder {
    private UserVideoActivity target;

    private View coverView;
    private View toolbarRightView;

    @UiThread
    public UserVideoActivity_ViewBinding(UserVideoActivity target) {
        // Uses the activity's decor view as the root for every view lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserVideoActivity_ViewBinding(final UserVideoActivity target, View source) {
        this.target = target;

        // The Utils.findRequired* helpers fail with the given description when the id is missing
        // from the layout, so every bound view must exist.
        target.mTxtToolbarTitle = Utils.findRequiredViewAsType(source, R.id.txt_toolbar_title, "field 'mTxtToolbarTitle'", TextView.class);
        View mIvCover = Utils.findRequiredView(source, R.id.iv_user_video_cover, "field 'mIvCover' and method 'chooseVideo'");
        target.mIvCover = Utils.castView(mIvCover, R.id.iv_user_video_cover, "field 'mIvCover'", ImageView.class);
        // Kept here so unbind can still remove the listener after the target's field is cleared.
        coverView = mIvCover;
        // DebouncingOnClickListener drops rapid repeat taps before calling chooseVideo.
        mIvCover.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chooseVideo(v);
            }
        });
        target.mTvNum = Utils.findRequiredViewAsType(source, R.id.tv_video_public_num, "field 'mTvNum'", TextView.class);
        target.mRvPublic = Utils.findRequiredViewAsType(source, R.id.rv_user_video_public, "field 'mRvPublic'", RecyclerView.class);
        target.mTvPrivateNum = Utils.findRequiredViewAsType(source, R.id.tv_video_private_num, "field 'mTvPrivateNum'", TextView.class);
        target.mRvPrivate = Utils.findRequiredViewAsType(source, R.id.rv_user_video_private, "field 'mRvPrivate'", RecyclerView.class);
        View toolbarRight = Utils.findRequiredView(source, R.id.txt_toolbar_right, "method 'toolbarRight'");
        toolbarRightView = toolbarRight;
        toolbarRight.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toolbarRight(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UserVideoActivity target = this.target;
        // A second unbind call throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTxtToolbarTitle = null;
        target.mIvCover = null;
        target.mTvNum = null;
        target.mRvPublic = null;
        target.mTvPrivateNum = null;
        target.mRvPrivate = null;

        coverView.setOnClickListener(null);
        coverView = null;
        toolbarRightView.setOnClickListener(null);
        toolbarRightView = null;
    }
}

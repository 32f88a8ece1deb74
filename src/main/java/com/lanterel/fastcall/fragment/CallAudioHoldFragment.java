/*
 * Fragment that only inflates fragment_call_audio_hold and binds its content layout and image
 * view. Its view, listener and data hooks are empty, so the screen shows whatever the layout
 * itself defines.
 */
package com.lanterel.fastcall.fragment;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseFragment;

/**
 * 语音通话保持界面
 */
public class CallAudioHoldFragment extends BaseFragment {

    @BindView(R.id.content_rl)
    RelativeLayout mContentRl;
    @BindView(R.id.img)
    ImageView mScreenImg;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_call_audio_hold;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
    }
}

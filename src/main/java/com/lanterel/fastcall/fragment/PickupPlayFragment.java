/*
 * Shows a live preview of one matched candidate inside a parent MalePickupFragment. setUser fills
 * the name, price and level labels, builds a PLMediaPlayer once, and plays the user's pair-live
 * URL onto a Surface made from the TextureView. Player callbacks drive the loading view: it is
 * hidden when rendering or buffering starts. On error -3 the fragment re-reads the user's status
 * and, if it is no longer the pickup state, asks the server for the next candidate, which the
 * parent swaps in before setUser runs again. A one-second interval toggles the overlay labels to
 * the opposite of the loading view's visibility. The player pauses and resumes with the fragment
 * and is released in onDestroy.
 */
package com.lanterel.fastcall.fragment;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.activity.WebViewActivity;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseFragment;
import com.lanterel.fastcall.model.PickupListResp;
import com.lanterel.fastcall.model.PickupStatus;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.AppConstants;
import com.lanterel.fastcall.utils.CollectionUtils;
import com.lanterel.fastcall.utils.LogUtils;
import com.lanterel.fastcall.utils.RongCallUtils;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.StatisticsReporter;
import com.lanterel.fastcall.utils.ToastUtils;
import com.lanterel.fastcall.widget.dialog.PickupInviteDialog;
import com.app.commonlibrary.views.toast.CommonToast;
import com.mellanix.im.MessageManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 闪配主播流
 *
 */

public class PickupPlayFragment extends BaseFragment {

    /**
     * Backs the Surface the player draws into; it is made visible by the info listener and hidden
     * again by resetPreview.
     */
    @BindView(R.id.player_surface)
    TextureView mTextureView;
    /**
     * Cover picture loaded through Glide; showUserInfo hides it again right after loading.
     */
    @BindView(R.id.user_img)
    ImageView mUserImg;
    @BindView(R.id.name_tv_flash_)
    TextView mNameTvFlash_;
    @BindView(R.id.price_tv)
    TextView mPriceSet;
    @BindView(R.id.price_icon)
    ImageView mPriceIcon;
    @BindView(R.id.level_tv)
    TextView mLevelTv;
    @BindView(R.id.close_img)
    ImageView mCloseImg;
    /**
     * Its visibility is what each polling tick reads, so showLoading2 and hideLoading also decide
     * whether the overlay is shown on the next tick.
     */
    @BindView(R.id.loading_view)
    View mLoadingPb;

    /**
     * Candidate being previewed. resetPreview sets it to null, after which startPlaying,
     * refreshStatus, checkAndChoose and startVideoCall do nothing.
     */
    private User user;

    /**
     * Created once by initPlayer and reused for every later candidate through reset; set to null
     * in onDestroy.
     */
    private PLMediaPlayer mediaPlayer;
    /**
     * Wraps the TextureView's SurfaceTexture. It may still be null when startPlaying runs; the
     * surface listener then attaches it once the texture is available.
     */
    private Surface surface;
    private SurfaceTexture surfaceTexture;
    private PickupInviteDialog inviteDialog;
    /**
     * Set on the first onPrepared and never cleared, so onResume restarts playback whenever any
     * stream has been prepared before.
     */
    private boolean prepared;

    public static PickupPlayFragment newInstance() {
        return new PickupPlayFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pickup_play;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        // Polling begins when listeners are set up, whether or not a user has been given yet.
        startPolling();
    }

    boolean pollingStarted = false;
    /**
     * Captured in onSubscribe so onDestroyView can stop the interval; this subscription does not
     * go through addDisposable.
     */
    private Disposable pollingDisposable;

    /**
     * Each tick sets the overlay to the opposite of the loading view. For example, if loading is
     * visible at tick n the overlay is hidden; after hideLoading, tick n+1 shows it. The overlay
     * therefore trails loading changes by up to one second.
     */
    private void startPolling() {
        pollingStarted = true;
        Observer<Long> observer = new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                pollingDisposable = d;
            }

            @Override
            public void onNext(Long value) {
                // The tick count, starting at 0, is passed along but onTick does not use it.
                onTick(value);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }

            public void onTick(Long l) {
                Log.i("guguda", "gugudad");
                if (mLoadingPb.getVisibility() == View.VISIBLE) {
                    hideOverlay();
                } else {
                    showOverlay();
                }
            }
        };
        // observeOn puts every tick on the main thread, which onTick needs because it changes view
        // visibility.
        Observable.interval(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    @Override
    protected void initData() {

    }

    /**
     * A null user is ignored and the previous one stays. Otherwise the order matters: labels
     * first, then the player (built only on the first call), then playback.
     */
    public void setUser(User user) {
        if (user != null) {
            this.user = user;
            showUserInfo();
            initPlayer();
            startPlaying();
        }
    }

    public User getUser() {
        return user;
    }

    /**
     * The later unconditional lines override the branch above, so the cover and level label end up
     * invisible and loading visible, even when user is null.
     */
    private void showUserInfo() {
        if (user != null) {
            if(!TextUtils.isEmpty(user.getPhoto())) {
                // With an empty photo Glide is skipped and the previous picture stays in the view.
                Glide.with(getActivity()).load(user.getPhoto()).centerCrop().into(mUserImg);
            }
            mNameTvFlash_.setVisibility(View.VISIBLE);
            mPriceSet.setVisibility(View.VISIBLE);
            mPriceIcon.setVisibility(View.VISIBLE);
            mLevelTv.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(user.getNick_name())) {
                mNameTvFlash_.setText(user.getNick_name());
            }
            // Appends the per-minute unit to video_money; for example, 30 becomes "30金豆/分钟".
            mPriceSet.setText(user.getVideo_money() + "金豆/分钟");
            mLevelTv.setVisibility(View.VISIBLE);
            mLevelTv.setText("Lv." + user.getLevel());
            mCloseImg.setVisibility(View.VISIBLE);
        }
        mUserImg.setVisibility(View.INVISIBLE);//先隐藏封面
        // The level label ends up invisible whatever was set above; only showOverlay on a polling
        // tick makes it visible again.
        mLevelTv.setVisibility(View.INVISIBLE);
        showLoading2();
    }

    /**
     * The null check means the listeners and the texture listener are registered only once, on the
     * first user.
     */
    private void initPlayer() {
        if (mediaPlayer == null) {
            AVOptions options = new AVOptions();
            mediaPlayer = new PLMediaPlayer(getActivity());
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mTextureView.setSurfaceTextureListener(surfaceListener);
            mTextureView.setKeepScreenOn(true);
        }
    }


    private void startPlaying() {
        try {
            if (user != null && mediaPlayer != null) {
                // reset returns the player to idle so a new data source can be set for the next
                // candidate.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(user.getPair_live_url());
                // surface may still be null here; the surface listener attaches it later.
                mediaPlayer.setSurface(surface);
                // Returns at once; preparedListener starts playback when ready. An IOException
                // from setDataSource is only logged and the loading view stays up.
                mediaPlayer.prepareAsync();
            }
        } catch (IOException e) {
            LogUtils.logDebug(PickupPlayFragment.class, e.getMessage());
        }
    }

    private void refreshStatus() {
        if (user != null) {
            // Re-reads the candidate from the server to decide whether the failed stream means
            // they left the pickup state.
            addDisposable(RetrofitClient.getInstance().getApiService().getPersionOne(user.getId())
                    .compose(RxHelper.ioToMainTransformer())
                    .subscribeWith(new ApiCallback<User>() {
                        @Override
                        public void onSuccess(User model) {
                            // A null model or a candidate still in the pickup state changes
                            // nothing, and the loading view set by the error listener stays.
                            if (model != null&&model.getStatus()!=PickupStatus.TYPE_PICKUPING.getValue()) {
                                // Captured before resetPreview sets user to null, so the parent
                                // can replace the right entry.
                                User oldUser = user;
                                resetPreview();
                                loadNextUser(oldUser);
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            ToastUtils.showToast((CharSequence) msg);

                        }
                    }));
        }
    }

    /**
     * Same steps as startPlaying, except that the surface is attached before the data source.
     */
    private void restartPlaying() {
        try {
            if (user != null && mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.setSurface(surface);
                mediaPlayer.setDataSource(user.getPair_live_url());
                mediaPlayer.prepareAsync();
            }
        } catch (IOException e) {
            LogUtils.logDebug(PickupPlayFragment.class, e.getMessage());
        }
    }

    private PLMediaPlayer.OnPreparedListener preparedListener = new PLMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(PLMediaPlayer mp, int wid) {
            // Playback starts as soon as preparation ends, with no further call needed.
            prepared = true;
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        }
    };

    private PLMediaPlayer.OnInfoListener infoListener = new PLMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PLMediaPlayer mp, int what, int extra) {
            switch (what) {
                // Both info codes share one branch that removes loading and reveals the texture
                // view; all other codes are ignored.
                case 3://视频开始渲染第一帧
                case 701://开始buffer
                    hideLoading();
                    mTextureView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    private PLMediaPlayer.OnCompletionListener completionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer plMediaPlayer) {
        }
    };

    private PLMediaPlayer.OnErrorListener errorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer plMediaPlayer, int i) {
            // Only -3 shows loading and checks the candidate's status; every code is logged.
            if (i == -3) {
                showLoading2();
                refreshStatus();
            }
            LogUtils.logDebug(PickupPlayFragment.class, "OnErrorListener:" + i);
            return false;
        }
    };

    private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            surfaceTexture = surface;
            // A Surface is built only if none exists, so a repeated availability callback keeps
            // the current one. If the player is not built yet, startPlaying attaches the Surface
            // later.
            if (PickupPlayFragment.this.surface == null) {
                PickupPlayFragment.this.surface = new Surface(surfaceTexture);
                if (mediaPlayer != null)
                    mediaPlayer.setSurface(PickupPlayFragment.this.surface);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // The Surface is released and detached from the player so the player no longer draws
            // into it. Returning true lets the TextureView release the SurfaceTexture.
            if (PickupPlayFragment.this.surface != null) {
                PickupPlayFragment.this.surface.release();
                PickupPlayFragment.this.surface = null;
            }
            surfaceTexture = null;
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(null);
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Without the prepared flag, start could be called before any stream was prepared.
        if (mediaPlayer != null && prepared)
            mediaPlayer.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * The interval is stopped here because onTick touches view fields that exist only while the
     * view does.
     */
    @Override
    public void onDestroyView() {
        if (pollingDisposable != null) {
            pollingDisposable.dispose();
            pollingDisposable = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After release the field is set to null, so later listener and lifecycle null checks skip
        // the player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = null;
    }

    @OnClick({R.id.girlsOutline,R.id.close_img})
    void onClick(View v) {
        switch (v.getId()){
            case R.id.girlsOutline:
                //点击女神图
                checkAndChoose();
                //统计闪配中选择女神事件
                StatisticsReporter.getInstance().reportEvent(v.getContext(), "闪配","闪配-选择女神","sp_xuanzenvshen",null);
                break;


            case R.id.close_img:
                //换一个，点击了均会统计事件
                StatisticsReporter.getInstance().reportEvent(getContext(), "闪配", "闪配-换一个-" + user.getId(), "sp_huanyige_" + user.getId(), null);
                // The current user is passed so the parent replaces this entry with the new
                // candidate.
                loadNextUser(user);
                break;
        }
    }

    /**
     * Requires the parent to be a MalePickupFragment. The first user of the response replaces
     * oldUser in the parent and is then previewed. A null response, an empty list or an error
     * leaves the loading view showing. With an empty pickup id the current user is set again,
     * which setUser ignores if it is null.
     */
    private void loadNextUser(final User oldUser) {
        showLoading2();
        String pickupId = ((MalePickupFragment) getParentFragment()).getPickupId();
        if (!TextUtils.isEmpty(pickupId)) {
            addDisposable(RetrofitClient.getInstance().getApiService().getWomenPairList(pickupId, 1)
                    .compose(RxHelper.ioToMainTransformer())
                    .subscribeWith(new ApiCallback<PickupListResp>() {
                        @Override
                        public void onSuccess(PickupListResp resp) {
                            if (resp != null) {
                                ((MalePickupFragment) getParentFragment()).setMaker(resp.getMaker());
                                List<User> users = resp.getUsers();
                                if (!CollectionUtils.isEmpty(users)) {
                                    User temp = users.get(0);
                                    if (temp != null) {
                                        ((MalePickupFragment) getParentFragment()).replaceUser(oldUser, temp);
                                        setUser(temp);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {

                        }

                    }));
        } else {
            setUser(user);
        }
    }

    /**
     * Compares the current account's token with the candidate's per-minute price. For example,
     * token 20 against price 30 shows the low-balance toast and opens the recharge page in
     * WebViewActivity. The event is reported in both cases.
     */
    private void checkBalanceAndCall() {
        if (user != null) {
            if (App.getInstance().getCurrentUser().getToken() >= user.getVideo_money()) {
                startVideoCall();
            } else {
                Toast.makeText(getContext(), "余额不足！", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("title", "购买");
                intent.putExtra("url", AppConstants.getRechargeUrl());
                getContext().startActivity(intent);
            }
            StatisticsReporter.getInstance().reportEvent(getContext(), "闪配", "闪配-视频通话-" + user.getId(), "sp_shipintonghua_" + user.getId(), null);
        }
    }

    private void startVideoCall() {
        if (user != null) {
            addDisposable(RetrofitClient.getInstance().getApiService().getPersionOne(user.getId())
                    .compose(RxHelper.ioToMainTransformer())
                    .subscribeWith(new ApiCallback<User>() {
                        @Override
                        public void onSuccess(User model) {
                            // Status is read again here, so a candidate who left the pickup state
                            // after checkAndChoose's request gets the parent's late dialog instead
                            // of a call.
                            if (model != null&&model.getStatus()==PickupStatus.TYPE_PICKUPING.getValue()) {
                                // With an empty id or nickname nothing happens at all: no call and
                                // no dialog.
                                if (user != null && !TextUtils.isEmpty(user.getId()) && !TextUtils.isEmpty(user.getNick_name())) {
                                    // The candidate is registered with MessageManager before the
                                    // video call starts, using the "type_from_pickup" source tag.
                                    MessageManager.getInstance().addUser(user.getId(), user.getNick_name(), user.getPhoto(),
                                            user.getSex(), user.getAge());
                                    RongCallUtils.startSingleCallFrom(getActivity(), user.getId(),
                                            "type_from_pickup",
                                            RongCallUtils.CallMediaType.CALL_MEDIA_TYPE_VIDEO);
                                }
                            }else{
                                ((MalePickupFragment)getParentFragment()).showInviteLateDialog();
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            ToastUtils.showToast((CharSequence) msg);

                        }

                    }));
        }
    }



    /**
     * Stops but does not reset the player and shows loading. Playback resumes only when setUser
     * gives a new candidate.
     */
    public void resetPreview() {
        user = null;
        mNameTvFlash_.setVisibility(View.GONE);
        mPriceSet.setVisibility(View.GONE);
        mPriceIcon.setVisibility(View.GONE);
        mLevelTv.setVisibility(View.GONE);
        mCloseImg.setVisibility(View.GONE);
        mTextureView.setVisibility(View.GONE);
        if (mediaPlayer != null)
            mediaPlayer.stop();
        showLoading2();
    }

    private void showLoading2() {
        mLoadingPb.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        mLoadingPb.setVisibility(View.GONE);
    }

    /**
     * Called only from the polling tick, as is showOverlay; the cover image is never touched here.
     */
    private void hideOverlay() {
        mNameTvFlash_.setVisibility(View.GONE);
        mPriceSet.setVisibility(View.GONE);
        mPriceIcon.setVisibility(View.GONE);
        mLevelTv.setVisibility(View.GONE);
        mCloseImg.setVisibility(View.GONE);
    }

    private void showOverlay() {
        mNameTvFlash_.setVisibility(View.VISIBLE);
        mPriceSet.setVisibility(View.VISIBLE);
        mPriceIcon.setVisibility(View.VISIBLE);
        mLevelTv.setVisibility(View.VISIBLE);
        mCloseImg.setVisibility(View.VISIBLE);

    }

    /**
     * A tap first confirms the candidate is still in the pickup state and only then checks the
     * balance. A null model is ignored silently.
     */
    private void checkAndChoose() {
        if (user != null) {
            addDisposable(RetrofitClient.getInstance().getApiService().getPersionOne(user.getId())
                    .compose(RxHelper.ioToMainTransformer())
                    .subscribeWith(new ApiCallback<User>() {
                        @Override
                        public void onSuccess(User model) {
                            if (model != null) {
                                if (model.getStatus() == PickupStatus.TYPE_PICKUPING.getValue()) {
                                    checkBalanceAndCall();
                                } else {
                                    CommonToast.show("手慢了一步，请重新选择其他女神！");
                                }
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            // Appending an empty string turns a null message into the text "null"
                            // instead of passing null.
                            CommonToast.show(msg + "");
                        }

                    }));
        }
    }
}

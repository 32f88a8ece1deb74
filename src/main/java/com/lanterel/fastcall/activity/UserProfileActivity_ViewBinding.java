/*
 * Wires a UserProfileActivity to the views of its layout with ButterKnife. The constructor looks
 * up each required view by resource id, stores it in the activity's fields, and attaches click
 * listeners that call the activity's handler methods. unbind() undoes all of this once. It nulls
 * the activity's view fields, then detaches and drops the listeners.
 */
package com.lanterel.fastcall.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.widget.AudEleLayout;
import com.app.commonlibrary.views.NoScrollGridView.NoScrollGridView;
import com.lanterel.fastcall.widget.RoundImageView;

/**
 * Holds just enough state to reverse the binding. That is the activity reference plus one view for
 * each click handler. Nothing else here refers to those views once the activity's own fields are
 * nulled.
 */
public class UserProfileActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind() runs. unbind() uses null here to spot a second
     * call.
     */
    private UserProfileActivity target;

    /**
     * One field per clickable view, seven in all. They are kept because unbind() must still reach
     * each view to clear its listener after the activity's matching field has been set to null.
     */
    private View toolbarRightView;
    private View avatarLayoutView;
    private View birthdayLayoutView;
    private View hobbyLayoutView;
    private View albumEmptyView;
    private View audioPlayView;
    private View audioRecordView;

    /**
     * Binds against the window's decor view. The activity's content layout must already be set
     * before this runs, or the required lookups below fail.
     */
    @UiThread
    public UserProfileActivity_ViewBinding(UserProfileActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Any required id missing from source makes the ButterKnife Utils lookup throw
     * IllegalStateException. The description string passed in names the field and method in that
     * error. A failure part-way leaves the earlier fields of target already assigned.
     */
    @UiThread
    public UserProfileActivity_ViewBinding(final UserProfileActivity target, View source) {
        this.target = target;

        // Reused scratch variable for the views that get both a field and a click listener.
        View view;
        target.mTxtToolbarTitle = Utils.findRequiredViewAsType(source, R.id.txt_toolbar_title, "field 'mTxtToolbarTitle'", TextView.class);
        // Clickable views take three steps. First an untyped required lookup, then castView to the
        // field's type, then the view is kept in a local field. The lookup description names both
        // the field and the handler so a missing view reports both.
        view = Utils.findRequiredView(source, R.id.txt_toolbar_right, "field 'mTxtToolbarRight' and method 'save'");
        target.mTxtToolbarRight = Utils.castView(view, R.id.txt_toolbar_right, "field 'mTxtToolbarRight'", TextView.class);
        toolbarRightView = view;
        // DebouncingOnClickListener turns rapid repeat taps into one doClick. So save() is not run
        // twice by a double tap. The anonymous class captures target, which is why unbind()
        // removes it again.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.save();
            }
        });
        target.mRivProfileAvatar = Utils.findRequiredViewAsType(source, R.id.riv_profile_avatar, "field 'mRivProfileAvatar'", RoundImageView.class);
        // Each AudEleLayout is bound next to the view it sits beside: avatar, nickname, and the
        // album and video add icons. Both members of a pair must exist in the layout.
        target.mRivProfileAvatarAudit = Utils.findRequiredViewAsType(source, R.id.riv_profile_avatar_audit, "field 'mRivProfileAvatarAudit'", AudEleLayout.class);
        view = Utils.findRequiredView(source, R.id.rl_profile_avatar, "field 'mRlProfileAvatar' and method 'choosePicture'");
        target.mRlProfileAvatar = Utils.castView(view, R.id.rl_profile_avatar, "field 'mRlProfileAvatar'", RelativeLayout.class);
        avatarLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.choosePicture();
            }
        });
        target.mEtProfileNickname = Utils.findRequiredViewAsType(source, R.id.et_profile_nickname, "field 'mEtProfileNickname'", EditText.class);
        target.mEtProfileNicknameAudit = Utils.findRequiredViewAsType(source, R.id.et_profile_nickname_audit, "field 'mEtProfileNicknameAudit'", AudEleLayout.class);
        target.mTvProfileBirthday = Utils.findRequiredViewAsType(source, R.id.tv_profile_birthday, "field 'mTvProfileBirthday'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_profile_birthday, "field 'mLlProfileBirthday' and method 'showBirthdayPicker'");
        target.mLlProfileBirthday = Utils.castView(view, R.id.ll_profile_birthday, "field 'mLlProfileBirthday'", LinearLayout.class);
        birthdayLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showBirthdayPicker();
            }
        });
        target.mFlProfileSign = Utils.findRequiredViewAsType(source, R.id.fl_profile_sign, "field 'mFlProfileSign'", FrameLayout.class);
        target.mEtProfileSign = Utils.findRequiredViewAsType(source, R.id.et_profile_sign, "field 'mEtProfileSign'", EditText.class);
        target.mLlProfileHobby = Utils.findRequiredViewAsType(source, R.id.ll_profile_hobby, "field 'mLlProfileHobby'", LinearLayout.class);
        target.mLlProfileHobbyEmpty = Utils.findRequiredViewAsType(source, R.id.ll_profile_hobby_empty, "field 'mLlProfileHobbyEmpty'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.rl_profile_hobby, "field 'mRlProfileHobby' and method 'chooseHobby'");
        target.mRlProfileHobby = Utils.castView(view, R.id.rl_profile_hobby, "field 'mRlProfileHobby'", RelativeLayout.class);
        hobbyLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chooseHobby();
            }
        });
        target.mTvProfileAlbumNum = Utils.findRequiredViewAsType(source, R.id.tv_profile_album_num, "field 'mTvProfileAlbumNum'", TextView.class);
        target.mIvProfileAlbumEmpty = Utils.findRequiredViewAsType(source, R.id.iv_profile_album_empty, "field 'mIvProfileAlbumEmpty'", ImageView.class);
        // The handler name toAlubm is used exactly as the activity declares it. Renaming it there
        // means changing this call too.
        view = Utils.findRequiredView(source, R.id.ll_profile_album_empty, "field 'mLlProfileAlbumEmpty' and method 'toAlubm'");
        target.mLlProfileAlbumEmpty = Utils.castView(view, R.id.ll_profile_album_empty, "field 'mLlProfileAlbumEmpty'", LinearLayout.class);
        albumEmptyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toAlubm();
            }
        });
        target.mGvProfileAlbum = Utils.findRequiredViewAsType(source, R.id.gv_profile_album, "field 'mGvProfileAlbum'", NoScrollGridView.class);
        target.mRlProfileAlbum = Utils.findRequiredViewAsType(source, R.id.rl_profile_album, "field 'mRlProfileAlbum'", RelativeLayout.class);
        target.mTvProfileVideoNum = Utils.findRequiredViewAsType(source, R.id.tv_profile_video_num, "field 'mTvProfileVideoNum'", TextView.class);
        target.mGvProfileVideo = Utils.findRequiredViewAsType(source, R.id.gv_profile_video, "field 'mGvProfileVideo'", NoScrollGridView.class);
        target.mRlProfileVideo = Utils.findRequiredViewAsType(source, R.id.rl_profile_video, "field 'mRlProfileVideo'", RelativeLayout.class);
        target.mPgbProfileAudio = Utils.findRequiredViewAsType(source, R.id.pgb_profile_audio, "field 'mPgbProfileAudio'", ProgressBar.class);
        target.mTvProfileAudioLength = Utils.findRequiredViewAsType(source, R.id.tv_profile_audio_length, "field 'mTvProfileAudioLength'", TextView.class);
        // Play and record are two separate image views, each with its own listener and its own
        // field kept for unbind().
        view = Utils.findRequiredView(source, R.id.iv_profile_audio_play, "field 'mIvProfileAudioPlay' and method 'playAudio'");
        target.mIvProfileAudioPlay = Utils.castView(view, R.id.iv_profile_audio_play, "field 'mIvProfileAudioPlay'", ImageView.class);
        audioPlayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.playAudio();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_profile_audio_record, "field 'mIvProfileAudioRecord' and method 'showRecordDialog'");
        target.mIvProfileAudioRecord = Utils.castView(view, R.id.iv_profile_audio_record, "field 'mIvProfileAudioRecord'", ImageView.class);
        audioRecordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showRecordDialog();
            }
        });
        target.mAlbumNumAdd = Utils.findRequiredViewAsType(source, R.id.iv_profile_album_num_add, "field 'mAlbumNumAdd'", ImageView.class);
        target.mAlbumNumAddAudit = Utils.findRequiredViewAsType(source, R.id.iv_profile_album_num_add_audit, "field 'mAlbumNumAddAudit'", AudEleLayout.class);
        target.mVideoNumAdd = Utils.findRequiredViewAsType(source, R.id.iv_profile_video_num_add, "field 'mVideoNumAdd'", ImageView.class);
        target.mVideoNumAddAudit = Utils.findRequiredViewAsType(source, R.id.iv_profile_video_num_add_audit, "field 'mVideoNumAddAudit'", AudEleLayout.class);
        target.mRlProfileVoice = Utils.findRequiredViewAsType(source, R.id.rl_profile_voice, "field 'mRlProfileVoice'", RelativeLayout.class);
        // These fields take a plain View with no cast. Their layout elements may be of any view
        // type.
        target.mProfileVoice = Utils.findRequiredView(source, R.id.view_profile_voice, "field 'mProfileVoice'");
        target.mProfileVideo = Utils.findRequiredView(source, R.id.view_profile_video, "field 'mProfileVideo'");
        target.mLinProfileIntroduce = Utils.findRequiredViewAsType(source, R.id.rl_profile_introduce, "field 'mLinProfileIntroduce'", LinearLayout.class);
        // Last lookup. All fields of target are now assigned and all seven listeners are attached.
        target.mLineProfileIntroduce = Utils.findRequiredView(source, R.id.line_profile_introduce, "field 'mLineProfileIntroduce'");
    }

    /**
     * Must run at most once, on the UI thread, after which this object is spent. Subclasses
     * overriding it must call through, as CallSuper requires.
     */
    @Override
    @CallSuper
    public void unbind() {
        UserProfileActivity target = this.target;
        // A second call fails fast here instead of running into the null listener fields further
        // down.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so even if the steps below fail this binding counts as released.
        this.target = null;

        // Every view field assigned in the constructor is nulled here. A field added to the
        // constructor needs a matching line here, or the activity keeps holding that view after
        // unbinding.
        target.mTxtToolbarTitle = null;
        target.mTxtToolbarRight = null;
        target.mRivProfileAvatar = null;
        target.mRivProfileAvatarAudit = null;
        target.mRlProfileAvatar = null;
        target.mEtProfileNickname = null;
        target.mEtProfileNicknameAudit = null;
        target.mTvProfileBirthday = null;
        target.mLlProfileBirthday = null;
        target.mFlProfileSign = null;
        target.mEtProfileSign = null;
        target.mLlProfileHobby = null;
        target.mLlProfileHobbyEmpty = null;
        target.mRlProfileHobby = null;
        target.mTvProfileAlbumNum = null;
        target.mIvProfileAlbumEmpty = null;
        target.mLlProfileAlbumEmpty = null;
        target.mGvProfileAlbum = null;
        target.mRlProfileAlbum = null;
        target.mTvProfileVideoNum = null;
        target.mGvProfileVideo = null;
        target.mRlProfileVideo = null;
        target.mPgbProfileAudio = null;
        target.mTvProfileAudioLength = null;
        target.mIvProfileAudioPlay = null;
        target.mIvProfileAudioRecord = null;
        target.mAlbumNumAdd = null;
        target.mAlbumNumAddAudit = null;
        target.mVideoNumAdd = null;
        target.mVideoNumAddAudit = null;
        target.mRlProfileVoice = null;
        target.mProfileVoice = null;
        target.mProfileVideo = null;
        target.mLinProfileIntroduce = null;
        target.mLineProfileIntroduce = null;

        // Listeners are removed before the references are dropped. Each listener holds the
        // activity, so a view that outlives the activity would otherwise keep it reachable and
        // could still fire a handler on it.
        toolbarRightView.setOnClickListener(null);
        toolbarRightView = null;
        avatarLayoutView.setOnClickListener(null);
        avatarLayoutView = null;
        birthdayLayoutView.setOnClickListener(null);
        birthdayLayoutView = null;
        hobbyLayoutView.setOnClickListener(null);
        hobbyLayoutView = null;
        albumEmptyView.setOnClickListener(null);
        albumEmptyView = null;
        audioPlayView.setOnClickListener(null);
        audioPlayView = null;
        audioRecordView.setOnClickListener(null);
        audioRecordView = null;
    }
}

/*
 * Wires the views of a profile verification screen into fields of its target activity, and routes
 * clicks on seven of them to the activity's single onViewClicked handler. The constructor finds
 * each view by resource id under a root view, casts it to the field's type and assigns it. A
 * missing id or a wrong type stops binding with an exception. Clickable views are also kept in
 * private fields so that unbind can later detach their listeners. Binding runs on the UI thread
 * once the layout exists, and unbind may be called only once.
 */
package com.lanterel.fastcall.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.widget.AudEleLayout;
import com.lanterel.fastcall.widget.RoundImageView;

public class GirlVerify_BaseActiviy_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind sets it to null, and that null is also the marker
   * that the bindings were already released.
   */
  private GirlVerify_BaseActiviy target;

  /**
   * Kept only so unbind can remove the back button's click listener. The other private View fields
   * below do the same job for their own clickable views.
   */
  private View btnBackView;

  private View profileAvatarView;

  private View birthdayView;

  private View hobbyView;

  private View nextButtonView;

  private View recordingTimeView;

  private View voiceView;

  @UiThread
  public GirlVerify_BaseActiviy_ViewBinding(GirlVerify_BaseActiviy target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this runs, or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GirlVerify_BaseActiviy_ViewBinding(final GirlVerify_BaseActiviy target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the handler, so a failed lookup can report
    // which binding needed this id.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageView.class);
    btnBackView = view;
    // DebouncingOnClickListener suppresses repeated clicks that arrive in quick succession. The
    // activity's handler tells the clicked view apart through v, since all seven listeners call
    // the same method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views with no click handling are found and cast in one step, with no extra reference kept
    // for unbind.
    target.txtToolbarTitle = Utils.findRequiredViewAsType(source, R.id.txt_toolbar_title, "field 'txtToolbarTitle'", TextView.class);
    target.txtToolbarRight = Utils.findRequiredViewAsType(source, R.id.txt_toolbar_right, "field 'txtToolbarRight'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
    target.ivProfileAvatarRight = Utils.findRequiredViewAsType(source, R.id.iv_profile_avatar_right, "field 'ivProfileAvatarRight'", ImageView.class);
    target.mRivProfileAvatar = Utils.findRequiredViewAsType(source, R.id.riv_profile_avatar, "field 'mRivProfileAvatar'", RoundImageView.class);
    target.rivProfileAvatarAudit = Utils.findRequiredViewAsType(source, R.id.riv_profile_avatar_audit, "field 'rivProfileAvatarAudit'", AudEleLayout.class);
    // The avatar row is both stored in rlProfileAvatar and made clickable, so it needs the
    // two-step find-then-cast path rather than findRequiredViewAsType.
    view = Utils.findRequiredView(source, R.id.rl_profile_avatar, "field 'rlProfileAvatar' and method 'onViewClicked'");
    target.rlProfileAvatar = Utils.castView(view, R.id.rl_profile_avatar, "field 'rlProfileAvatar'", RelativeLayout.class);
    profileAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etProfileNickname = Utils.findRequiredViewAsType(source, R.id.et_profile_nickname, "field 'etProfileNickname'", EditText.class);
    target.etProfileNicknameAudit = Utils.findRequiredViewAsType(source, R.id.et_profile_nickname_audit, "field 'etProfileNicknameAudit'", AudEleLayout.class);
    target.ivProfileHobbyRight2 = Utils.findRequiredViewAsType(source, R.id.iv_profile_hobby_right_2, "field 'ivProfileHobbyRight2'", ImageView.class);
    target.llProfileNickname = Utils.findRequiredViewAsType(source, R.id.ll_profile_nickname, "field 'llProfileNickname'", LinearLayout.class);
    target.mTvProfileBirthday = Utils.findRequiredViewAsType(source, R.id.tv_profile_birthday, "field 'mTvProfileBirthday'", TextView.class);
    // Birthday row clicks reach the same onViewClicked as every other row. Adding another
    // clickable row means adding a branch there, plus a listener and a cleanup here.
    view = Utils.findRequiredView(source, R.id.ll_profile_birthday, "field 'llProfileBirthday' and method 'onViewClicked'");
    target.llProfileBirthday = Utils.castView(view, R.id.ll_profile_birthday, "field 'llProfileBirthday'", LinearLayout.class);
    birthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.flProfileSign = Utils.findRequiredViewAsType(source, R.id.fl_profile_sign, "field 'flProfileSign'", FrameLayout.class);
    target.tvProfileHobbyLabel = Utils.findRequiredViewAsType(source, R.id.tv_profile_hobby_label, "field 'tvProfileHobbyLabel'", TextView.class);
    target.ivProfileHobbyRight_iv = Utils.findRequiredViewAsType(source, R.id.iv_profile_hobby_right_iv, "field 'ivProfileHobbyRight_iv'", ImageView.class);
    target.llProfileHobby = Utils.findRequiredViewAsType(source, R.id.ll_profile_hobby, "field 'llProfileHobby'", LinearLayout.class);
    target.ivProfileHobbyRight = Utils.findRequiredViewAsType(source, R.id.iv_profile_hobby_right_, "field 'ivProfileHobbyRight'", ImageView.class);
    target.llProfileHobbyEmpty = Utils.findRequiredViewAsType(source, R.id.ll_profile_hobby_empty, "field 'llProfileHobbyEmpty'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_profile_hobby, "field 'rlProfileHobby' and method 'onViewClicked'");
    target.rlProfileHobby = Utils.castView(view, R.id.rl_profile_hobby, "field 'rlProfileHobby'", RelativeLayout.class);
    hobbyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nextBtn, "field 'nextBtn' and method 'onViewClicked'");
    target.nextBtn = Utils.castView(view, R.id.nextBtn, "field 'nextBtn'", TextView.class);
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.scrollMy = Utils.findRequiredViewAsType(source, R.id.scroll_my, "field 'scrollMy'", ScrollView.class);
    // Field names do not follow the ids here: mTvProfileAudioLength binds txt_recording_time and
    // mIvProfileAudioPlay binds img_recording_play. Renaming a layout id must be matched on these
    // lines, not by searching for the field name.
    target.mTvProfileAudioLength = Utils.findRequiredViewAsType(source, R.id.txt_recording_time, "field 'mTvProfileAudioLength'", TextView.class);
    target.mIvProfileAudioPlay = Utils.findRequiredViewAsType(source, R.id.img_recording_play, "field 'mIvProfileAudioPlay'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rel_recording_time, "field 'mRelRecordingTime' and method 'onViewClicked'");
    target.mRelRecordingTime = Utils.castView(view, R.id.rel_recording_time, "field 'mRelRecordingTime'", RelativeLayout.class);
    recordingTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvVoiceHint = Utils.findRequiredViewAsType(source, R.id.tv_voice_hint, "field 'mTvVoiceHint'", TextView.class);
    // Only a click handler is bound for lin_profile_voice. The activity gets no field for it, so
    // voiceView is the only reference left for detaching its listener.
    view = Utils.findRequiredView(source, R.id.lin_profile_voice, "method 'onViewClicked'");
    voiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target into a local before clearing the field, so the rest of the method can still
    // reach the activity's fields.
    GirlVerify_BaseActiviy target = this.target;
    // A repeated unbind throws instead of running the cleanup a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields drops its references to the view tree. Any activity code
    // that reads these fields after unbind sees null.
    target.btnBack = null;
    target.txtToolbarTitle = null;
    target.txtToolbarRight = null;
    target.toolbar = null;
    target.ivProfileAvatarRight = null;
    target.mRivProfileAvatar = null;
    target.rivProfileAvatarAudit = null;
    target.rlProfileAvatar = null;
    target.etProfileNickname = null;
    target.etProfileNicknameAudit = null;
    target.ivProfileHobbyRight2 = null;
    target.llProfileNickname = null;
    target.mTvProfileBirthday = null;
    target.llProfileBirthday = null;
    target.flProfileSign = null;
    target.tvProfileHobbyLabel = null;
    target.ivProfileHobbyRight_iv = null;
    target.llProfileHobby = null;
    target.ivProfileHobbyRight = null;
    target.llProfileHobbyEmpty = null;
    target.rlProfileHobby = null;
    target.nextBtn = null;
    target.scrollMy = null;
    target.mTvProfileAudioLength = null;
    target.mIvProfileAudioPlay = null;
    target.mRelRecordingTime = null;
    target.mTvVoiceHint = null;

    // Each anonymous listener holds the target it calls, so removing the listeners breaks the path
    // from the views back to the activity. The private view references are then nulled as well.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    profileAvatarView.setOnClickListener(null);
    profileAvatarView = null;
    birthdayView.setOnClickListener(null);
    birthdayView = null;
    hobbyView.setOnClickListener(null);
    hobbyView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    recordingTimeView.setOnClickListener(null);
    recordingTimeView = null;
    voiceView.setOnClickListener(null);
    voiceView = null;
  }
}

/*
 * Lets a user fill in the first step of a verification profile (avatar, nickname, birthday, chat
 * abilities and a voice clip), then submits it and opens GirlVerify_PersionInfoActiviy. initData
 * fills the views from the current User, and a background download prepares the stored voice in
 * the shared MediaPlayer. Taps go through onViewClicked. The avatar flow runs from the picker
 * dialog through onActivityResult, startCrop, saveAvatarToFile and uploadAvatar, and ends by
 * storing avatarUrl. The next button runs uploadVoice, when a clip was recorded, and then
 * submitProfile. submitProfile reads avatarUrl and voiceIdent, which the earlier uploads fill in.
 */
package com.lanterel.fastcall.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.commonlibrary.views.toast.CommonToast;
import com.bumptech.glide.Glide;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.bean.AuditResult;
import com.lanterel.fastcall.common.BaseActivity;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.model.model.UploadModel;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.AppConstants;
import com.lanterel.fastcall.utils.FallbackUtils;
import com.lanterel.fastcall.utils.ImagePickerUtils;
import com.lanterel.fastcall.utils.JsonUtils;
import com.lanterel.fastcall.utils.KeyboardUtils;
import com.lanterel.fastcall.utils.LogUtils;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.SdCardUtils;
import com.lanterel.fastcall.utils.StatisticsReporter;
import com.lanterel.fastcall.utils.TimeFormatUtils;
import com.lanterel.fastcall.utils.ToastUtils;
import com.lanterel.fastcall.utils.permission.AppSettingsIntents;
import com.lanterel.fastcall.widget.AudEleLayout;
import com.lanterel.fastcall.widget.RoundImageView;
import com.lanterel.fastcall.widget.dialog.DialogHelper;
import com.lanterel.fastcall.widget.dialog.HomePermissionDialog;
import com.lanterel.fastcall.widget.dialog.RecordingDialog;
import com.lanterel.fastcall.widget.dialog.TakePhotoDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * PermissionsDispatcher annotations. The CAMERA, RECORD_AUDIO and WRITE_EXTERNAL_STORAGE requests
 * are started through GirlVerifyPermissions, and their results are routed back into the annotated
 * methods at the end of the class.
 */
@permissions.dispatcher.RuntimePermissions
public class GirlVerify_BaseActiviy extends BaseActivity {
    @BindView(R.id.btn_back)
    ImageView  btnBack;
    @BindView(R.id.txt_toolbar_title)
    TextView txtToolbarTitle;
    @BindView(R.id.txt_toolbar_right)
    TextView txtToolbarRight;
    @BindView(R.id.toolbar)
    RelativeLayout  toolbar;
    @BindView(R.id.fl_profile_sign)
    FrameLayout flProfileSign;
    @BindView(R.id.rl_profile_hobby)
    RelativeLayout rlProfileHobby;

    @BindView(R.id.tv_profile_hobby_label)
    TextView tvProfileHobbyLabel;
    @BindView(R.id.ll_profile_hobby_empty)
    LinearLayout  llProfileHobbyEmpty;
    @BindView(R.id.ll_profile_hobby)
    LinearLayout  llProfileHobby;
    @BindView(R.id.ll_profile_nickname)
    LinearLayout  llProfileNickname;
    @BindView(R.id.ll_profile_birthday)
    LinearLayout  llProfileBirthday;

    @BindView(R.id.riv_profile_avatar)
    RoundImageView mRivProfileAvatar;

    @BindView(R.id.et_profile_nickname)
    EditText etProfileNickname;
    @BindView(R.id.tv_profile_birthday)
    TextView   mTvProfileBirthday;
    @BindView(R.id.iv_profile_avatar_right)
    ImageView ivProfileAvatarRight;

    @BindView(R.id.iv_profile_hobby_right_2)
    ImageView ivProfileHobbyRight2;
    @BindView(R.id.iv_profile_hobby_right_)
    ImageView ivProfileHobbyRight;

    @BindView(R.id.img_recording_play)
    ImageView mIvProfileAudioPlay;
    @BindView(R.id.txt_recording_time)
    TextView  mTvProfileAudioLength;
    @BindView(R.id.rel_recording_time)
    RelativeLayout   mRelRecordingTime;
    @BindView(R.id.tv_voice_hint)
    TextView         mTvVoiceHint;

    @BindView(R.id.iv_profile_hobby_right_iv)
    ImageView ivProfileHobbyRight_iv;
    @BindView(R.id.nextBtn)
    TextView  nextBtn;
    @BindView(R.id.rl_profile_avatar)
    RelativeLayout  rlProfileAvatar;
    @BindView(R.id.riv_profile_avatar_audit)
    AudEleLayout rivProfileAvatarAudit;
    @BindView(R.id.et_profile_nickname_audit)
    AudEleLayout etProfileNicknameAudit;
    @BindView(R.id.scroll_my)
    ScrollView   scrollMy;
    /**
     * File URI that startCrop tells the cropper to write to; onActivityResult decodes the cropped
     * image from here rather than from the returned Intent.
     */
    private Uri cropUri;
    /**
     * True while the play button's countdown timer and MediaPlayer are running; it decides whether
     * a tap on the recording row starts or stops playback.
     */
    private boolean isPlaying;

    /**
     * Seconds still to display during playback; the timer tick counts it down from audioLength and
     * stops playback once it drops below zero.
     */
    private int playbackCountdown;
    private User user;
    /**
     * Set only by the dialog's save callback; the dismiss listener reads it to decide whether to
     * restore the previously stored voice.
     */
    private boolean hasRecorded;
    /**
     * Clip length in seconds, shown on the play row whenever playback is idle and used as the
     * countdown start.
     */
    private int audioLength;
    private TakePhotoDialog takePhotoDialog;
    private RecordingDialog recordingDialog;
    private boolean profileChanged = false;
    /**
     * One player shared with RecordingDialog, the dismiss listener and prepareVoicePlayback, so
     * they all act on the same data source.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    AnimationDrawable playAnimation;
    private String         avatarUrl;
    private String         voiceIdent;
    /**
     * Set by the onPrepared callback after prepareVoicePlayback's async prepare finishes; without
     * a saved new recording, playback is refused until it is true.
     */
    private boolean        audioPrepared = false;
    /**
     * Avatar value chosen by FallbackUtils in initData; submitProfile inspects its content to
     * detect an avatar that still has to be replaced.
     */
    AuditResult avatarSource;
    /**
     * Time of the last accepted tap on the play row, in milliseconds, for the one-second debounce.
     */
    private long lastPlayClickTime = 0;
    private boolean isSubmitting = false;
    /**
     * Request code for the crop activity result, kept apart from the 1001 and 1002 codes handled
     * in onActivityResult.
     */
    private static final int REQUEST_CODE_CROP = 19;
    public static final int REQUEST_CODE_BASE = 1000;
    @Override
    protected void initContentView(Bundle savedInstanceState, String title) {
        // Views are bound and the current user captured here because initViews, initData and the
        // dialog listeners all dereference these fields.
        setContentView(R.layout.girlverfy_base_layout);
        ButterKnife.bind(this);
        user = App.getInstance().getCurrentUser();
    }
    @Override
    protected void onResume() {
        super.onResume();
        StatisticsReporter.getInstance().reportEvent(this,"认证女神1", "认证女神1", "renzhengnvshen1", null);
    }

    @Override
    protected void initViews() {
        txtToolbarTitle.setText("女神认证");
        txtToolbarTitle.setTextColor(Color.parseColor("#323232"));
        txtToolbarTitle.setTextSize(18);
        // The recording dialog shares mediaPlayer with this screen. On save it marks hasRecorded,
        // swaps the hint for the play row and takes the clip length in seconds from the dialog.
        recordingDialog = new RecordingDialog(this, mediaPlayer, new RecordingDialog.OnRecordSavedListener() {
            @Override
            public void onSaved() {
                hasRecorded =true;
                mRelRecordingTime.setVisibility(View.VISIBLE);
                mTvVoiceHint.setVisibility(View.GONE);

                mTvProfileAudioLength.setText(TimeFormatUtils.formatSeconds(recordingDialog.getRecordSeconds()));
                audioLength=recordingDialog.getRecordSeconds();
            }
        });
        // When playback reaches its end naturally, the idle UI comes back: full length text and
        // the static play icon.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                isPlaying = false;
                mTvProfileAudioLength.setText(TimeFormatUtils.formatSeconds(audioLength));
                mIvProfileAudioPlay.setImageResource(R.mipmap.ic_dialog_recording_playback_03);
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                audioPrepared = true;
            }
        });

        // If the dialog closes without a new recording, the already stored voice is shown again.
        // The length falls back from vVoice_time_length to voice_time_length; for example 0 and 12
        // gives 12. The player is then reset and synchronously re-prepared on the file that
        // downloadVoice writes, because the dialog may have changed the player's data source.
        recordingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!hasRecorded) {
                    AuditResult result = FallbackUtils.buildTextResult(user.getVoice_ident(), user.getvVoice());
                    if (!TextUtils.isEmpty(result.getContent())) {
                        mRelRecordingTime.setVisibility(View.VISIBLE);
                        mTvVoiceHint.setVisibility(View.GONE);

                        int length = user.getvVoice_time_length();
                        if (length == 0)
                            length = user.getVoice_time_length();

                        mTvProfileAudioLength.setText(TimeFormatUtils.formatSeconds(length));
                        mediaPlayer.reset();
                        try {
                            mediaPlayer.setDataSource(SdCardUtils.getSdCardPath() + "/mp3.mp3");
                            mediaPlayer.prepare();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        mRelRecordingTime.setVisibility(View.GONE);
                        mTvVoiceHint.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        etProfileNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsReporter.getInstance().reportEvent(GirlVerify_BaseActiviy.this,"认证女神1", "认证女神1-昵称", "rzns1-nicheng", null);
            }
        });
    }

    /**
     * Reacts to app events: type 5 reloads all fields, type 41 applies a hobby string sent under
     * the "liaotian" key, and type 6 closes the screen.
     */
    @Override
    public void handleEvent(int type, Bundle data) {
        if (type == 5) {
            initData();
        } else if (type == 40) {
        } else if (type == 41) {
            if (data.containsKey("liaotian"))
                setHobbies(data.getString("liaotian"));
        }
        if (type == 6) {
            finish();
        }
    }


    @Override
    protected void initListeners() {

    }


    /**
     * Fills every field from the current user. Each displayed avatar, nickname and voice value
     * comes from FallbackUtils.buildTextResult over two related User fields. If a voice exists,
     * its length is shown at once, and the audio itself is fetched and prepared in the background.
     */
    @Override
    protected void initData() {
        avatarSource = FallbackUtils.buildTextResult(user.getPhoto(), user.getvPhoto());
        Glide.with(this).load(avatarSource.getContent()).placeholder(R.mipmap.bg_loading_default).into(mRivProfileAvatar);
        AuditResult name = FallbackUtils.buildTextResult(user.getNick_name(), user.getVNickName());
        etProfileNickname.setText(name.getContent());
        mTvProfileBirthday.setText(formatBirthday(user.getBirthday()));
        // Chat abilities are stored as one underscore-joined string; for example "a_b" becomes two
        // centered chips with 5 px side margins. Old chips are removed first so a reload through
        // handleEvent does not duplicate them.
        if (!TextUtils.isEmpty(user.getSup_ability())) {
            llProfileHobbyEmpty.setVisibility(View.GONE);
            llProfileHobby.setVisibility(View.VISIBLE);
            llProfileHobby.removeAllViews();
            String[] singlesFrom = user.getSup_ability().split("_");
            for (String from : singlesFrom) {
                TextView hobby = (TextView) View.inflate(GirlVerify_BaseActiviy.this, R.layout.item_hobby_nobg, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(5, 0, 5, 0);
                hobby.setLayoutParams(params);
                hobby.setTextColor(getResources().getColor(R.color.color_252222));
                hobby.setTextSize(15);
                hobby.setGravity(Gravity.CENTER);
                hobby.setText(from);
                llProfileHobby.addView(hobby);
            }
        } else {
            llProfileHobbyEmpty.setVisibility(View.VISIBLE);
            llProfileHobby.setVisibility(View.GONE);
        }
        AuditResult voice = FallbackUtils.buildTextResult(user.getVoice_ident(), user.getvVoice());
        if (!TextUtils.isEmpty(voice.getContent())) {
            mRelRecordingTime.setVisibility(View.VISIBLE);
            mTvVoiceHint.setVisibility(View.GONE);
            int length = user.getvVoice_time_length();
           audioLength=0;
           // Same length fallback as in the dismiss listener: the first duration field when it is
           // non-zero, otherwise the second.
           audioLength=length != 0 ? length : user.getVoice_time_length();
            mTvProfileAudioLength.setText(TimeFormatUtils.formatSeconds(audioLength));
            downloadVoice(voice.getContent());
        } else {
            mRelRecordingTime.setVisibility(View.GONE);
            mTvVoiceHint.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Central click dispatcher for every ButterKnife-bound action on this screen.
     */
    @OnClick({R.id.btn_back, R.id.rl_profile_avatar, R.id.ll_profile_birthday, R.id.rel_recording_time, R.id.rl_profile_hobby, R.id.lin_profile_voice,R.id.nextBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.rl_profile_avatar:
                StatisticsReporter.getInstance().reportEvent(this,"认证女神1", "认证女神1-选择头像", "rzns1-touxiang", null);
                // The photo dialog opens only when both camera and storage permissions are already
                // granted; otherwise the runtime request is started and the user must tap again
                // after granting.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    KeyboardUtils.hideKeyboardForActivity(this);
                    profileChanged = true;
                    if (takePhotoDialog == null)
                        takePhotoDialog = new TakePhotoDialog(this);
                    takePhotoDialog.show();
                } else {
                    GirlVerifyPermissions.requestPermissions(this);
                }
                break;
            case R.id.ll_profile_birthday:
                StatisticsReporter.getInstance().reportEvent(this,"认证女神1", "认证女神1-生日", "rzns1-shengri", null);
                // The picker starts at the currently displayed birthday. Placeholder text fails to
                // parse, so a toast shows the exception and the calendar stays at the current
                // time.
                Calendar calendar = Calendar.getInstance();
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    calendar.setTime(format.parse(mTvProfileBirthday.getText().toString().trim()));
                } catch (ParseException e) {
                    ToastUtils.showToast(Log.getStackTraceString(e));
                }
                // The date picker writes its choice back in the same yyyy-MM-dd pattern, so the
                // next opening can parse it, and the configured maximum date is the current
                // moment.
                new com.bigkoo.pickerview.d_2.a_2(this, new com.bigkoo.pickerview.d_2.b_2() {
                    @Override
                    public void a(Date date, View v) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                        mTvProfileBirthday.setText(format.format(date));
                        profileChanged = true;
                    }
                }).a(com.bigkoo.pickerview.d_2.c_2.YEAR_MONTH_DAY)
                        .a("完成")
                        .b(getResources().getColor(R.color.color_main))
                        .c(getResources().getColor(R.color.textSecondary))
                        .a("", "", "", "", "", "")
                        .a(null, Calendar.getInstance())
                        .a(calendar)
                        .a()
                        .f();
                break;
            case R.id.rel_recording_time:
                StatisticsReporter.getInstance().reportEvent(this,"认证女神1", "认证女神1-播放声音", "rzns1-bfsy", null);
                long nowTime = Calendar.getInstance().getTimeInMillis();
                // Ignore repeated taps within one second
                if (nowTime - lastPlayClickTime > 1000) {
                    lastPlayClickTime = nowTime;
                    // Playback needs a source. A saved new recording must still exist on disk;
                    // otherwise the downloaded stored voice must have finished preparing.
                    if (!isPlaying) {
                        if (recordingDialog.isSaved()) {
                            File audioFile = recordingDialog.getRecordFile();
                            if (audioFile == null || !audioFile.exists()) {
                                ToastUtils.showToast("本地音频文件丢失~");
                                break;
                            }
                        } else if (!audioPrepared) {
                            ToastUtils.showToast("音频还在缓存中...");
                            break;
                        }
                        mIvProfileAudioPlay.setImageResource(R.drawable.animation_recording_play);
                        playAnimation = (AnimationDrawable) mIvProfileAudioPlay.getDrawable();
                        playAnimation.start();
                        // Countdown trace with audioLength 3: ticks at 0, 1, 2 and 3 s show 3, 2,
                        // 1 and 0, and the tick at 4 s sees -1 and resets the UI and player. The
                        // display therefore runs about one second past the clip length.
                        playbackCountdown = audioLength;
                        recordTimer = new Timer();
                        recordTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (playbackCountdown < 0) {
                                            mTvProfileAudioLength.setText(TimeFormatUtils.formatSeconds(audioLength));
                                            playAnimation.stop();
                                            mIvProfileAudioPlay.setImageResource(R.mipmap.ic_dialog_recording_playback_03);
                                            // stop() is followed by prepare() because a stopped
                                            // MediaPlayer cannot start again until it is prepared.
                                            recordTimer.cancel();
                                            try {
                                                mediaPlayer.stop();
                                                mediaPlayer.prepare();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            isPlaying = false;
                                        } else {
                                            mTvProfileAudioLength.setText(TimeFormatUtils.formatSeconds(playbackCountdown));
                                            playbackCountdown--;
                                        }
                                    }
                                });
                            }
                        }, 0, 1000);
                        isPlaying = true;
                        // seekTo(0) after start() makes every tap play from the beginning, even if
                        // an earlier playback stopped midway.
                        mediaPlayer.start();
                        mediaPlayer.seekTo(0);
                    } else {
                        // Second tap while playing: the countdown is cancelled and the player is
                        // stopped and re-prepared, so it is ready for the next play tap.
                        mIvProfileAudioPlay.setImageResource(R.mipmap.ic_dialog_recording_playback_03);
                        mTvProfileAudioLength.setText(TimeFormatUtils.formatSeconds(audioLength));
                        recordTimer.cancel();
                        try {
                            mediaPlayer.stop();
                            mediaPlayer.prepare();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        isPlaying = false;
                    }
                }
                break;
            case R.id.rl_profile_hobby:
                StatisticsReporter.getInstance().reportEvent(this,"认证女神1", "认证女神1-聊天能力", "rzns1-liaotiannengli", null);
                profileChanged = true;
                Intent intent = new Intent(this, UserHobbyActivity.class);
                intent.putExtra("hobby", user.getSup_ability());
                startActivity(intent);
                break;
            case R.id.lin_profile_voice:
                StatisticsReporter.getInstance().reportEvent(this,"认证女神1", "认证女神1-语音签名", "rzns1-yuyin", null);
                // Any running playback is stopped first, so the recording dialog does not open
                // over audio that is still playing.
                if (isPlaying) {
                    mIvProfileAudioPlay.setImageResource(R.mipmap.ic_dialog_recording_playback_03);
                    mTvProfileAudioLength.setText(TimeFormatUtils.formatSeconds(audioLength));
                    recordTimer.cancel();
                    try {
                        mediaPlayer.stop();
                        mediaPlayer.prepare();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    isPlaying = false;
                }
                // Recording needs both microphone and storage permissions. Without them the
                // runtime request runs and the dialog does not open.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    profileChanged = true;
                    if (recordingDialog == null)
                        recordingDialog = new RecordingDialog(this, mediaPlayer, new RecordingDialog.OnRecordSavedListener() {
                            @Override
                            public void onSaved() {
                                mTvProfileAudioLength.setText(TimeFormatUtils.formatSeconds(recordingDialog.getRecordSeconds()));
                            }
                        });
                    recordingDialog.show();
                    // resetUi and showTime(0) run after show() so each opening of the dialog
                    // starts from a cleared state and a zero timer.
                    recordingDialog.resetUi();
                    recordingDialog.showTime(0);
                } else
                    GirlVerifyPermissions.requestPermissions(this);
                break;
            case R.id.nextBtn:
                StatisticsReporter.getInstance().reportEvent(this,"认证女神1", "认证女神1-下一步", "rzns1-xiayibu", null);
                profileChanged = false;
                // The loading indicator stays up across both steps. uploadVoice calls
                // submitProfile only on success, and each success or failure path dismisses the
                // indicator itself.
                showLoading();
                if (recordingDialog.getRecordFile() != null) {
                    uploadVoice(recordingDialog.getRecordFile());
                } else {
                    submitProfile();
                }
                break;
        }
    }

    /**
     * Applies a hobby string returned from the hobby screen. It also stores the raw string in
     * user, so the next visit to UserHobbyActivity receives the current selection. For example
     * "a_b_c" produces three chips, and existing chips are cleared before rebuilding.
     */
    public void setHobbies(String hobby) {
        String tempData=hobby;
        String[] hobbies = hobby.split("_");
        if (hobby != null && hobbies != null) {
            if (hobbies.length > 0) {
                llProfileHobbyEmpty.setVisibility(View.GONE);
                llProfileHobby.setVisibility(View.VISIBLE);
                if (llProfileHobby.getChildCount() > 0)
                    llProfileHobby.removeAllViews();
                user.setSup_ability(tempData);
                for (String hobbyTemp : hobbies) {
                    TextView hobbyTv = (TextView) View.inflate(GirlVerify_BaseActiviy.this, R.layout.item_hobby_nobg, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(5, 0, 5, 0);
                    hobbyTv.setLayoutParams(params);
                    hobbyTv.setTextColor(getResources().getColor(R.color.color_252222));
                    hobbyTv.setTextSize(15);
                    hobbyTv.setGravity(Gravity.CENTER);
                    hobbyTv.setText(hobbyTemp);
                    llProfileHobby.addView(hobbyTv);
                }
            } else {
                llProfileHobbyEmpty.setVisibility(View.VISIBLE);
                llProfileHobby.setVisibility(View.GONE);
            }
        } else {
            llProfileHobbyEmpty.setVisibility(View.VISIBLE);
            llProfileHobby.setVisibility(View.GONE);
        }
    }


    /**
     * Uploads the recorded clip. On success the returned identifier is kept in voiceIdent and the
     * profile is submitted; on failure the submission stops with a toast.
     */
    private void uploadVoice(File file) {
        UploadModel.uploadVoice(user.getId(), file).subscribeWith(new ApiCallback<String>() {
            @Override
            public void onSuccess(String voiceIdent) {
                GirlVerify_BaseActiviy.this.voiceIdent = voiceIdent;
                submitProfile();
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.showToast("上传失败");
                dismissLoading();
            }
        });
    }

    /**
     * Validates and sends the profile. An empty trimmed nickname is rejected. An avatar is also
     * rejected when no new one was uploaded and the current one contains the server token. Only
     * changed-or-required fields are put on a fresh User carrying the id.
     */
    private void submitProfile() {
        if (TextUtils.isEmpty(etProfileNickname.getText().toString().trim())) {
            dismissLoading();
            CommonToast.show("您的昵称不能为空");
        } else if (TextUtils.isEmpty(avatarUrl) && avatarSource.getContent().contains(AppConstants.getServerToken())) {
            // The default avatar has to be replaced before submitting
            dismissLoading();
            CommonToast.show("请修改头像");
        } else {
            final User profile = new User();
            profile.setId(user.getId());
            // The birthday placeholder text that formatBirthday produces is sent as an empty
            // string, not as a date.
            if (mTvProfileBirthday.getText().toString().trim().equals("未设置")) {
                profile.setBirthday("");
            } else {
                profile.setBirthday(mTvProfileBirthday.getText().toString().trim());
            }
            profile.setNick_name(etProfileNickname.getText().toString().trim());
                // Voice fields are sent only when a clip was uploaded in this session. The length
                // is the dialog's recorded seconds, or getVoiceDuration's stored value when the
                // dialog reports 0.
                if (!TextUtils.isEmpty(voiceIdent)) {
                profile.setVoice_ident(voiceIdent);
                int length = recordingDialog.getRecordSeconds();

                if (length != 0)
                    profile.setVoice_time_length(length);
                else
                    profile.setvVoice_time_length(getVoiceDuration());
            }


            if (!TextUtils.isEmpty(avatarUrl))
                profile.setThumbnails(avatarUrl);

            // Every submission sets play state "1" on the outgoing profile.
            profile.setPlayState("1");
            LogUtils.logInfo(GirlVerify_BaseActiviy.class, "GsonUtil.toJson(user)=="+JsonUtils.toJson(profile));
            User.objCutHead(profile);
            addDisposable(RetrofitClient.getInstance().getApiService().editData(JsonUtils.toJson(profile))
                    .compose(RxHelper.ioToMainTransformer())
                    .subscribeWith(new ApiCallback<User>() {
                        @Override
                        public void onSuccess(User user) {
                            // A user whose play_ident is not 3 gets a plain success toast. For
                            // play_ident 3, the review notice appears only if something changed,
                            // comparing the old user's sign, nickname and birthday with the
                            // submitted values and checking for a new avatar or voice upload.
                            if (GirlVerify_BaseActiviy.this.user.getPlay_ident() != 3) {
                                ToastUtils.showToast("更新成功");
                            } else {
                                boolean found = !(GirlVerify_BaseActiviy.this.user.getSign().equals(profile.getSign())
                                        && TextUtils.isEmpty(avatarUrl)
                                        && TextUtils.isEmpty(voiceIdent)
                                        && GirlVerify_BaseActiviy.this.user.getNick_name().equals(profile.getNick_name())
                                        && GirlVerify_BaseActiviy.this.user.getBirthday().equals(profile.getBirthday()));
                                if (found)
                                    ToastUtils.showToastWithDuration("修改成功，您的修改将在系统审核通过后生效", true);
                            }
                            if (!TextUtils.isEmpty(voiceIdent)) {
                                mTvProfileAudioLength.setText(TimeFormatUtils.formatSeconds(recordingDialog.getRecordSeconds()));
                            }

                            // The server's returned user replaces both the app-wide user and this
                            // screen's copy before the next step opens, so later screens see the
                            // saved values.
                            App.getInstance().setUser(user);
                            GirlVerify_BaseActiviy.this.user = user;
                            dismissLoading();
                            Intent intent = new Intent(GirlVerify_BaseActiviy.this, GirlVerify_PersionInfoActiviy.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            dismissLoading();
                            String tempCode = String.valueOf(code);
                            // The code is matched as text by substring, so 1540 matches the first
                            // check and any code containing "541", such as 1541 or 5410, matches
                            // the second. Only these codes show the server message in a prompt;
                            // other failures just dismiss the loading indicator.
                            if (tempCode.contains("1540") || tempCode.contains("541")) {
                                DialogHelper.showPromptDialog(GirlVerify_BaseActiviy.this, getResources().getString(R.string.txt_prompt),
                                        msg, getResources().getString(R.string.btn_ok), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                DialogHelper.dismissPromptDialog();
                                            }
                                        });
                            }
                        }
                    }));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The cropped image is read from cropUri, set in startCrop, but only when the result
        // carries an Intent. It is shown at once, and the loading indicator then covers the
        // background compress-and-upload.
        if (requestCode == REQUEST_CODE_CROP && data != null) {
            try {
                Bitmap photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(cropUri));
                if (photo != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    mRivProfileAvatar.setImageBitmap(photo);
                    showLoading();
                    saveAvatarToFile(photo);
                }
            } catch (Exception e) {
                ToastUtils.showToast("图片裁剪错误");
            }
        } else if (requestCode == 1001) {
            if (data != null) {
                String cameraUri = ImagePickerUtils.getImagePath(this,
                        data,
                        takePhotoDialog.getPhotoPath());
                if (cameraUri != null)
                    startCrop(Uri.parse(cameraUri));
            } else {
                String photoPath = takePhotoDialog.getPhotoPath();
                startCrop(Uri.parse("file://" + photoPath));
            }
        } else if (requestCode == 1002) {
            if (data != null) {
                Uri selectImage = data.getData();
                startCrop(selectImage);
            }
        }
    }

    /**
     * Starts the system crop activity for a square 1:1 crop scaled to 1080x1080 JPEG. The output
     * always goes to the same fixed file on external storage, so each crop overwrites the previous
     * one.
     */
    public void startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("outputX", 1080);
        intent.putExtra("outputY", 1080);
        intent.putExtra("onFaceDetection", true);
        cropUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/13.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    /**
     * Runs on a new thread: compresses the bitmap into a timestamp-named JPEG on external storage,
     * then uploads it. The loading indicator shown by onActivityResult is dismissed by
     * uploadAvatar's callbacks.
     */
    public void saveAvatarToFile(final Bitmap bitmap) {
        final File avatarFile = new File(Environment.getExternalStorageDirectory(), createImageFileName());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int quality = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                // Lower the JPEG quality until the image is at most 150 KB
                while (baos.toByteArray().length / 1024 > 150) {
                    baos.reset();
                    quality -= 2;
                    if (quality < 0) {
                        quality = 0;
                    }
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    if (quality == 0) {
                        break;
                    }
                }
                try {
                    FileOutputStream fos = new FileOutputStream(
                            new File(avatarFile.getPath()));
                    fos.write(baos.toByteArray());
                    fos.flush();
                    fos.close();
                    // The upload starts only after the file has been fully written and closed; a
                    // write exception skips the upload.
                    uploadAvatar(avatarFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Uploads the saved avatar file. On success the returned URL goes into avatarUrl, which
     * submitProfile uses both to skip the default-avatar check and to send as thumbnails.
     */
    private void uploadAvatar(final File avatarFile) {
        UploadModel.uploadAvatar(user.getId(), avatarFile).subscribeWith(new ApiCallback<String>() {
            @Override
            public void onSuccess(String avatarUrl) {
                ToastUtils.showToast("上传成功");
                dismissLoading();
                GirlVerify_BaseActiviy.this.avatarUrl = avatarUrl;
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.logInfo(GirlVerify_BaseActiviy.class, "code=="+code+"---msg=="+msg);
                ToastUtils.showToast("上传失败");
                dismissLoading();
            }
        });
    }

    /**
     * Builds a name of the literal IMG, an underscore, date digits, an underscore, time digits and
     * ".jpg"; with second resolution, two saves in the same second produce the same name.
     */
    private String createImageFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * Runs on a new thread: deletes any old copy, streams the voice URL in 1 KB chunks to the
     * fixed mp3 path that the dismiss listener also plays, and then prepares playback. Preparation
     * is called after the try block, so it runs even if the download threw.
     */
    private void downloadVoice(final String voiceUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = SdCardUtils.getSdCardPath() + "/mp3.mp3";
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
                try {
                    URL url = new URL(voiceUrl);
                    URLConnection conn = url.openConnection();
                    int contentLength = conn.getContentLength();
                    System.out.println("长度 :" + contentLength);
                    InputStream inputStream = conn.getInputStream();
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    OutputStream outputStream = new FileOutputStream(path);
                    while ((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                    outputStream.close();
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                prepareVoicePlayback();
            }
        }).start();
    }

    /**
     * Points the shared player at the downloaded file and prepares it asynchronously; the
     * onPrepared listener from initViews then sets audioPrepared, which unlocks the play button.
     */
    public void prepareVoicePlayback() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mediaPlayer.setDataSource(SdCardUtils.getSdCardPath() + "/mp3.mp3");
                    mediaPlayer.prepareAsync();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Returns the stored voice length, preferring vVoice_time_length and falling back to
     * voice_time_length when that is 0; for example 0 and 15 returns 15.
     */
    public int getVoiceDuration() {
        int vTime = user.getvVoice_time_length();

        if (vTime == 0)
            vTime = user.getVoice_time_length();
        return vTime;
    }
    Timer recordTimer;
    /**
     * An empty birthday or the fixed sentinel date string both display the placeholder text, which
     * submitProfile turns back into an empty birthday.
     */
    private String formatBirthday(String birthday) {
        return TextUtils.isEmpty(birthday) || birthday.equals("1970-01-01") ?
                "未设置" : birthday;
    }
    @permissions.dispatcher.NeedsPermission({Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onPermissionsGranted() {

    }

    @permissions.dispatcher.OnPermissionDenied({Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showPermissionDeniedDialog() {
        HomePermissionDialog permissionDialog = HomePermissionDialog.newInstance(1);
        permissionDialog.setKnowListener(new HomePermissionDialog.HomePermissionListener() {
            @Override
            public void onKnow() {
                startActivity(AppSettingsIntents.getSettingsIntent(GirlVerify_BaseActiviy.this));
            }
        });
        permissionDialog.showDialog(getSupportFragmentManager());
    }

    @permissions.dispatcher.OnShowRationale({Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onPermissionRationale(permissions.dispatcher.PermissionRequest request) {
        // No explanation is shown first; the request goes straight on to the system permission
        // prompt.
        request.proceed();
    }

    @permissions.dispatcher.OnNeverAskAgain({Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showPermissionNeverAskDialog() {
        HomePermissionDialog permissionDialog = HomePermissionDialog.newInstance(1);
        permissionDialog.setKnowListener(new HomePermissionDialog.HomePermissionListener() {
            @Override
            public void onKnow() {
                startActivity(AppSettingsIntents.getSettingsIntent(GirlVerify_BaseActiviy.this));
            }
        });
        permissionDialog.showDialog(getSupportFragmentManager());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result so the annotated granted, denied or never-ask method runs.
        GirlVerifyPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

}

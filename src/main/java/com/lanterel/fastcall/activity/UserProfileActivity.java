/*
 * Lets the signed-in user edit their profile: avatar, nickname, birthday, sign, hobby tags, voice
 * clip, album and video lists. The user model is loaded from App and the API, then bindUserInfo
 * spreads it over the views and audit badges. Edits are kept in the views and in a few fields
 * (uploaded voice and avatar URLs, hobby string). save uploads a pending recording first and then
 * saveProfile sends one editData request. One MediaPlayer is shared by the recording dialog,
 * playback and the download thread, and profileModified decides whether finish asks before
 * closing.
 */
package com.lanterel.fastcall.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.adapter.ImageGridAdapter;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.bean.AuditResult;
import com.lanterel.fastcall.common.BaseActivity;
import com.lanterel.fastcall.model.Image;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.model.Video;
import com.lanterel.fastcall.model.model.UploadModel;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.text.StringUtils;
import com.lanterel.fastcall.utils.AnalyticsUtils;
import com.lanterel.fastcall.utils.FallbackUtils;
import com.lanterel.fastcall.utils.ImagePickerUtils;
import com.lanterel.fastcall.utils.JsonUtils;
import com.lanterel.fastcall.utils.StatisticsReporter;
import com.lanterel.fastcall.utils.LogUtils;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.SdCardUtils;
import com.lanterel.fastcall.utils.TimeFormatUtils;
import com.lanterel.fastcall.utils.ToastUtils;
import com.lanterel.fastcall.utils.permission.AppSettingsIntents;
import com.lanterel.fastcall.widget.AudEleLayout;
import com.app.commonlibrary.views.NoScrollGridView.NoScrollGridView;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Marks the class for PermissionsDispatcher; the NeedsPermission, OnPermissionDenied,
 * OnShowRationale and OnNeverAskAgain methods at the end are its callbacks for camera, audio and
 * storage.
 */
@permissions.dispatcher.RuntimePermissions
public class UserProfileActivity extends BaseActivity {

    /**
     * Request code for the crop intent sent by startCrop; onActivityResult tells it apart from
     * 1001 and 1002, so it must stay distinct from both.
     */
    private static final int REQUEST_CODE_CROP = 19;

    /**
     * Intent extra read in initContentView with a default of 1; for users where isIdent is false,
     * 1 and other values pick different layouts in bindUserInfo, and 2 also triggers an analytics
     * event in finish.
     */
    public static final String TYPE_EXTRA = "type";

    @BindView(R.id.txt_toolbar_title)
    TextView mTxtToolbarTitle;

    @BindView(R.id.txt_toolbar_right)
    TextView mTxtToolbarRight;

    @BindView(R.id.gv_profile_video)
    NoScrollGridView mGvProfileVideo;

    @BindView(R.id.et_profile_nickname)
    EditText mEtProfileNickname;

    @BindView(R.id.tv_profile_birthday)
    TextView mTvProfileBirthday;

    @BindView(R.id.ll_profile_birthday)
    LinearLayout mLlProfileBirthday;

    @BindView(R.id.tv_profile_audio_length)
    TextView mTvProfileAudioLength;

    @BindView(R.id.iv_profile_audio_play)
    ImageView mIvProfileAudioPlay;

    @BindView(R.id.et_profile_sign)
    EditText mEtProfileSign;

    @BindView(R.id.iv_profile_video_num_add)
    ImageView mVideoNumAdd;

    @BindView(R.id.tv_profile_video_num)
    TextView mTvProfileVideoNum;

    @BindView(R.id.ll_profile_hobby)
    LinearLayout mLlProfileHobby;

    @BindView(R.id.iv_profile_audio_record)
    ImageView mIvProfileAudioRecord;

    @BindView(R.id.gv_profile_album)
    NoScrollGridView mGvProfileAlbum;

    @BindView(R.id.iv_profile_album_num_add)
    ImageView mAlbumNumAdd;

    @BindView(R.id.tv_profile_album_num)
    TextView mTvProfileAlbumNum;

    @BindView(R.id.ll_profile_hobby_empty)
    LinearLayout mLlProfileHobbyEmpty;

    @BindView(R.id.rl_profile_hobby)
    RelativeLayout mRlProfileHobby;

    @BindView(R.id.rl_profile_video)
    RelativeLayout mRlProfileVideo;

    @BindView(R.id.rl_profile_voice)
    RelativeLayout mRlProfileVoice;

    @BindView(R.id.rl_profile_album)
    RelativeLayout mRlProfileAlbum;

    @BindView(R.id.rl_profile_introduce)
    LinearLayout mLinProfileIntroduce;

    /**
     * Audit badge around the album add button; refreshAlbum and bindUserInfo set its state from
     * the album and vAlbum pair and give it the same click listener as the button.
     */
    @BindView(R.id.iv_profile_album_num_add_audit)
    AudEleLayout mAlbumNumAddAudit;

    @BindView(R.id.et_profile_nickname_audit)
    AudEleLayout mEtProfileNicknameAudit;

    @BindView(R.id.view_profile_video)
    View mProfileVideo;

    @BindView(R.id.view_profile_voice)
    View mProfileVoice;

    @BindView(R.id.iv_profile_video_num_add_audit)
    AudEleLayout mVideoNumAddAudit;

    @BindView(R.id.line_profile_introduce)
    View mLineProfileIntroduce;

    @BindView(R.id.riv_profile_avatar)
    RoundImageView mRivProfileAvatar;

    @BindView(R.id.riv_profile_avatar_audit)
    AudEleLayout mRivProfileAvatarAudit;

    /**
     * Shows the voice length as a percentage of 30 seconds; playAudio treats a progress of 0 as
     * "no voice yet".
     */
    @BindView(R.id.pgb_profile_audio)
    ProgressBar mPgbProfileAudio;

    @BindView(R.id.rl_profile_avatar)
    RelativeLayout mRlProfileAvatar;

    @BindView(R.id.fl_profile_sign)
    FrameLayout mFlProfileSign;

    @BindView(R.id.ll_profile_album_empty)
    LinearLayout mLlProfileAlbumEmpty;

    @BindView(R.id.iv_profile_album_empty)
    ImageView mIvProfileAlbumEmpty;

    public static final int REQUEST_CODE_ALBUM = 1000;
    /**
     * Built on the first avatar tap; onActivityResult reads its photo path for request 1001, so it
     * must exist before that result arrives.
     */
    private TakePhotoDialog takePhotoDialog;
    /**
     * Replaced by the server copy in loadUserProfile and by the saved copy after editData
     * succeeds; bindUserInfo may overwrite its voice_ident with vVoice.
     */
    private User user;
    private int profileType;
    /**
     * Both adapters are created on the first load and later refilled with replaceImages, so the
     * grids keep one adapter each.
     */
    private ImageGridAdapter videoAdapter;
    private ImageGridAdapter albumAdapter;
    /**
     * Set by startCrop and read back in onActivityResult, because the cropped image is read from
     * this file URI, not from the returned intent.
     */
    private Uri cropUri;
    private RecordingDialog recordingDialog;
    /**
     * Filled only after uploadVoice succeeds; a non-empty value makes saveProfile send the new
     * voice_ident and length.
     */
    private String uploadedVoiceUrl;
    /**
     * Set when a recording is saved so the dismiss listener in initViews does not restore the old
     * voice length and file.
     */
    private boolean voiceRecorded;
    /**
     * Time of the last accepted play tap; playAudio ignores taps within 1000 ms of it.
     */
    private long lastPlayClickTime = 0;
    /**
     * Set by any editor entry point and cleared by save; finish shows the leave-or-save dialog
     * while it is true.
     */
    private boolean profileModified = false;
    /**
     * Cleared before prepareAsync in prepareVoicePlayer and set by the OnPreparedListener;
     * playAudio will not start the server voice until it is true.
     */
    private boolean audioPrepared = false;

    /**
     * Set when uploadAvatar succeeds; saveProfile and buildUser send it as thumbnails.
     */
    private String uploadedAvatarUrl;

    /**
     * Shared by playback, RecordingDialog and the download and prepare threads; those threads lock
     * on this object so download, reset and prepare do not interleave.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private boolean audioPlaying;

    /**
     * Reads the current user and the layout type before the views are bound, since bindUserInfo
     * needs both.
     */
    @Override
    protected void initContentView(Bundle savedInstanceState, String title) {
        setContentView(R.layout.user_activity_profile);
        user = App.getInstance().getCurrentUser();
        profileType = getIntent().getIntExtra(TYPE_EXTRA, 1);
    }

    /**
     * Adds an analytics event to the base back-button setup.
     */
    @Override
    public void initBackButton() {
        super.initBackButton();
        StatisticsReporter.getInstance().reportEvent(this, "编辑资料", "编辑资料", "bjzl", null);
    }

    @Override
    protected void initViews() {
        // The loading indicator opened here is closed by the success or failure callback of
        // loadUserProfile.
        showLoading();
        mTxtToolbarTitle.setText("编辑资料");
        mTxtToolbarRight.setText("保存");
        mTxtToolbarRight.setVisibility(View.VISIBLE);
        // Progress is seconds out of 30 scaled to 100: a 12-second recording gives 12 / 30 * 100 =
        // 40.
        recordingDialog = new RecordingDialog(this, mediaPlayer, new RecordingDialog.OnRecordSavedListener() {
            @Override
            public void onSaved() {
                voiceRecorded = true;
                mTvProfileAudioLength.setText(TimeFormatUtils.formatSeconds(recordingDialog.getRecordSeconds()));
                mPgbProfileAudio.setProgress((int) (recordingDialog.getRecordSeconds() / 30d * 100));
            }
        });

        // When the dialog closes without a new recording, the shown length and the player go back
        // to the existing voice: the vVoice length wins unless it is 0, and the player is reset to
        // the downloaded file and prepared synchronously.
        recordingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!voiceRecorded) {
                    // Restores only when the voice_ident and vVoice pair resolves to some content;
                    // otherwise the display stays as the dialog left it.
                    if (!TextUtils.isEmpty(FallbackUtils.buildTextResult(user.getVoice_ident(), user.getvVoice()).getContent())) {
                        int voiceTimeLength = user.getvVoice_time_length();
                        if(voiceTimeLength == 0){
                            voiceTimeLength = user.getVoice_time_length();
                        }
                        mTvProfileAudioLength.setText(TimeFormatUtils.formatSeconds(voiceTimeLength));
                        mPgbProfileAudio.setProgress((int) (voiceTimeLength / 30d * 100));
                        mediaPlayer.reset();
                        try {
                            mediaPlayer.setDataSource(SdCardUtils.getSdCardPath() + "/mp3" + ".mp3");
                            mediaPlayer.prepare();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // After playback ends, the length label returns to the total: the saved recording's
        // seconds if the dialog holds one, otherwise the user's vVoice length, or
        // voice_time_length when that is 0.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                audioPlaying = false;
                if (recordingDialog.isSaved()) {
                    mTvProfileAudioLength.setText(TimeFormatUtils.formatSeconds(recordingDialog.getRecordSeconds()));
                } else {
                    int voiceTimeLength = user.getVoice_time_length();
                    int vVoiceTimeLength = user.getvVoice_time_length();
                    if(vVoiceTimeLength != 0){
                        voiceTimeLength = vVoiceTimeLength;
                    }

                    mTvProfileAudioLength.setText(TimeFormatUtils.formatSeconds(voiceTimeLength));
                }
                mIvProfileAudioPlay.setImageResource(R.mipmap.ic_audio_play);
            }
        });

        // Fires after the prepareAsync started in prepareVoicePlayer; without it playAudio would
        // keep showing the caching message.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                audioPrepared = true;
            }
        });

        // Runs after the listeners are set because it starts downloadVoice, whose prepareAsync
        // relies on the OnPreparedListener above.
        bindUserInfo();
    }

    /**
     * Three cases: camera and storage both denied shows the settings dialog, both granted opens
     * the photo dialog, and exactly one granted, such as camera yes and storage no, falls to the
     * permission request.
     */
    @OnClick(R.id.rl_profile_avatar)
    public void choosePicture() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            HomePermissionDialog newInstance = HomePermissionDialog.newInstance(1);
            newInstance.setKnowListener(new HomePermissionDialog.HomePermissionListener() {
                @Override
                public void onKnow() {
                    startActivity(AppSettingsIntents.getSettingsIntent(UserProfileActivity.this));
                }
            });
            newInstance.showDialog(getSupportFragmentManager());
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            StatisticsReporter.getInstance().reportEvent(this, "编辑资料", "编辑资料-选择头像", "bjzl-touxiang", null);
            // The form counts as modified as soon as the photo dialog opens, even if no picture is
            // chosen.
            profileModified = true;
            if (takePhotoDialog == null) {
                takePhotoDialog = new TakePhotoDialog(this);
            }
            takePhotoDialog.show();
        } else {
            ProfilePermissionHelper.requestPermissions(this);
        }
    }

    /**
     * Seeds the picker from the birthday text; when the text is the "未设置" placeholder or anything
     * not in yyyy-MM-dd, parse throws, the stack trace is toasted and the calendar stays at the
     * current time.
     */
    @OnClick(R.id.ll_profile_birthday)
    public void showBirthdayPicker() {
        StatisticsReporter.getInstance().reportEvent(this, "编辑资料", "编辑资料-生日", "bjzl-shengri", null);
        Calendar calendarBirthday = Calendar.getInstance();
        try {
            String birthday = mTvProfileBirthday.getText().toString().trim();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Date date = sdf.parse(birthday);
            calendarBirthday.setTime(date);
        } catch (ParseException e) {
            ToastUtils.showToast(Log.getStackTraceString(e));
        }
        new com.bigkoo.pickerview.d_2.a_2(this, new com.bigkoo.pickerview.d_2.b_2() {
            @Override
            public void a(Date date, View v) {
                // Writes the chosen date back in the same yyyy-MM-dd pattern that the parse above
                // and saveProfile read.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                mTvProfileBirthday.setText(sdf.format(date));
                profileModified = true;
            }
        }).a(com.bigkoo.pickerview.d_2.c_2.YEAR_MONTH_DAY)
                .a("完成")
                .b(getResources().getColor(R.color.color_main))
                .c(getResources().getColor(R.color.textSecondary))
                .a("", "", "", "", "", "")
                .a(null, Calendar.getInstance())
                .a(calendarBirthday).a().f();
    }

    /**
     * Passes the current underscore-joined hobby string to UserHobbyActivity; handleEvent code 41
     * is where a new string is applied through setHobbies.
     */
    @OnClick(R.id.ll_profile_hobby)
    public void chooseHobby() {
        StatisticsReporter.getInstance().reportEvent(this, "编辑资料", "编辑资料-聊天能力", "bjzl-liaotiannengli", null);
        profileModified = true;
        Intent intent = new Intent(this, UserHobbyActivity.class);
        intent.putExtra("hobby", user.getSup_ability());
        startActivity(intent);
    }

    /**
     * Only storage permission is checked here; without it the shared permission request runs
     * instead of opening the album screen.
     */
    @OnClick(R.id.ll_profile_album_num)
    public void toAlubm() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ProfilePermissionHelper.requestPermissions(this);
        } else {
            openActivity(UserAlbumActivity.class);
        }
    }

    /**
     * Any playing clip is paused first so recording does not overlap playback; exceptions from the
     * follow-up prepare are printed and ignored.
     */
    @OnClick(R.id.rl_profile_voice)
    public void showRecordDialog() {
        if (audioPlaying) {
            mediaPlayer.pause();
            mIvProfileAudioPlay.setImageResource(R.mipmap.ic_audio_play);
            try {
                mediaPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            audioPlaying = false;
        }
        // Recording needs both microphone and storage; if either is missing the permission request
        // runs and the dialog is not shown.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ProfilePermissionHelper.requestPermissions(this);
        } else {
            StatisticsReporter.getInstance().reportEvent(this, "编辑资料", "编辑资料-语音签名", "bjzl-yuyin", null);
            profileModified = true;
            // Fallback construction; unlike the dialog built in initViews, this listener updates
            // only the label and bar, not voiceRecorded.
            if (recordingDialog == null) {
                recordingDialog = new RecordingDialog(this, mediaPlayer, new RecordingDialog.OnRecordSavedListener() {
                    @Override
                    public void onSaved() {
                        mTvProfileAudioLength.setText(TimeFormatUtils.formatSeconds(recordingDialog.getRecordSeconds()));
                        mPgbProfileAudio.setProgress((int) (recordingDialog.getRecordSeconds() / 30d * 100));
                    }
                });
            }
            // Each open resets the dialog UI and its timer to 0 so a previous recording's state is
            // not shown.
            recordingDialog.show();
            recordingDialog.resetUi();
            recordingDialog.showTime(0);
        }

    }

    @OnClick(R.id.rl_profile_voice_play)
    public void playAudio() {
        // Debounce: with an accepted tap at 5000 ms, a tap at 5800 is ignored (gap 800) and one at
        // 6100 is accepted (gap 1100); ignored taps do not move the reference time.
        Calendar calendar = Calendar.getInstance();
        long currentTimeMillis = calendar.getTimeInMillis();
        if (currentTimeMillis - lastPlayClickTime > 1000) {
            lastPlayClickTime = currentTimeMillis;
        } else {
            return;
        }

        // A zero bar means no voice length was ever shown, so there is nothing to play.
        if (mPgbProfileAudio.getProgress() <= 0) {
            ToastUtils.showToast((CharSequence) "您需要先录制语音签名后才能播放哦~");
            return;
        }

        if (!audioPlaying) {

            // A saved local recording needs its file on disk; otherwise the server voice needs a
            // voice_ident and a finished asynchronous prepare. An existing file falls through to
            // start.
            if (recordingDialog.isSaved()) {
                File recordFile = recordingDialog.getRecordFile();
                if (recordFile != null && recordFile.exists()) {

                } else {
                    ToastUtils.showToast((CharSequence) "本地音频文件丢失~");
                    return;
                }
            } else {
                if (TextUtils.isEmpty(user.getVoice_ident())) {
                    ToastUtils.showToast((CharSequence) "您需要先录制语音签名后才能播放哦~");
                    return;
                } else {
                    if (!audioPrepared) {
                        ToastUtils.showToast((CharSequence) "音频还在缓存中...");
                        return;
                    }
                }
            }

            mediaPlayer.start();
            mIvProfileAudioPlay.setImageResource(R.mipmap.user_detail_voice_play);
            audioPlaying = true;
        } else {
            mediaPlayer.pause();
            mIvProfileAudioPlay.setImageResource(R.mipmap.ic_audio_play);
            try {
                mediaPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            audioPlaying = false;
        }
    }

    @OnClick(R.id.txt_toolbar_right)
    public void save() {
        StatisticsReporter.getInstance().reportEvent(this, "编辑资料", "编辑资料-保存", "bjzl-baocun", null);
        profileModified = false;
        showLoading();
        if (recordingDialog.getRecordFile() != null) {
            uploadVoice(recordingDialog.getRecordFile());
        } else {
            saveProfile();
        }
    }

    /**
     * Runs buildUser only for its side effects (validation toast and App user update); the
     * returned User is not used here.
     */
    public void buildUserForSave() {
        buildUser();
    }

    /**
     * Fills every section from user, preferring each audited v-value over its plain counterpart
     * through FallbackUtils, and finally starts the voice download. It runs from initViews,
     * loadUserProfile and reloadUser, so it clears and rebuilds dynamic content such as hobby
     * chips.
     */
    public void bindUserInfo() {

        AuditResult avatarAuditResult = FallbackUtils.buildTextResult(user.getPhoto(), user.getvPhoto());
        mRivProfileAvatarAudit.setAuditState(avatarAuditResult.getAuditState());

        Glide.with(this).load(avatarAuditResult.getContent()).placeholder(R.mipmap.bg_loading_default).into(mRivProfileAvatar);
        AuditResult audit = FallbackUtils.buildTextResult(user.getNick_name(), user.getVNickName());
        mEtProfileNicknameAudit.setAuditState(audit.getAuditState());

        // The full nickname is shown but the cursor index comes from the 9-character trimmed copy:
        // "abc" puts it at 3, a 12-character name at 8, which is always inside the text.
        if (!TextUtils.isEmpty(audit.getContent())) {
            String nickName = trimNickname(audit.getContent());
            mEtProfileNickname.setText(audit.getContent());
            if (nickName.length() > 0) {
                if (nickName.length() < 9) {
                    mEtProfileNickname.setSelection(nickName.length());
                } else {
                    mEtProfileNickname.setSelection(8);
                }
            }
        }
        mTvProfileBirthday.setText(formatBirthday(user.getBirthday()));


        // Shows the sign when either vSign or sign has content, with the cursor placed at its end.
        if (!TextUtils.isEmpty(StringUtils.isNotEmpty((CharSequence) user.getvSign()) ? user.getvSign() : user.getSign())) {
            mEtProfileSign.setText(user.getSign());
            mEtProfileSign.setSelection(user.getSign().length());
        }

        // For isIdent users all sections are shown; for others the branch below hides most of them
        // and profileType picks between two reduced layouts.
        if (user.isIdent()) {
            mRlProfileHobby.setVisibility(View.VISIBLE);
            mRlProfileAlbum.setVisibility(View.VISIBLE);
            mRlProfileVideo.setVisibility(View.VISIBLE);
            mRlProfileVoice.setVisibility(View.VISIBLE);
            mProfileVideo.setVisibility(View.VISIBLE);
            mProfileVoice.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(user.getAlbum()) && TextUtils.isEmpty(user.getVAlbum())) {
                // Sizes the empty-album placeholder as one of five cells with six 15 dp gaps: with
                // a 1080 px width and dpToPx(15) of 45, (1080 − 270) / 5 = 162 px square.
                int itemSize = (ToastUtils.getScreenWidth() - ToastUtils.dpToPx(15.0F) * 6) / 5;
                ViewGroup.LayoutParams layoutParams = mIvProfileAlbumEmpty.getLayoutParams();
                layoutParams.width = itemSize;
                layoutParams.height = itemSize;
                mLlProfileAlbumEmpty.setVisibility(View.VISIBLE);
            } else {
                mLlProfileAlbumEmpty.setVisibility(View.GONE);
                refreshAlbum();
            }
            // This length and bar are provisional; the block after the branch recomputes both with
            // the vVoice length taking priority.
            if (!TextUtils.isEmpty(user.getVoice_ident())) {
                mTvProfileAudioLength.setText(TimeFormatUtils.formatSeconds(user.getVoice_time_length()));
                mPgbProfileAudio.setProgress((int) ((user.getVoice_time_length() / 30d) * 100));
            }
        } else {
            mProfileVideo.setVisibility(View.GONE);
            mProfileVoice.setVisibility(View.GONE);
            mRlProfileVideo.setVisibility(View.GONE);
            mRlProfileVoice.setVisibility(View.GONE);
            mRlProfileAlbum.setVisibility(View.GONE);
            mLinProfileIntroduce.setVisibility(View.GONE);
            mLineProfileIntroduce.setVisibility(View.GONE);
            // Type 1 hides hobbies and adds a 10 dp top margin above the sign box; other types
            // hide avatar and sign and show hobbies and album instead.
            if (profileType == 1) {
                mRlProfileHobby.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mEtProfileNickname.getLayoutParams();
                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mFlProfileSign.getLayoutParams();
                layoutParams1.topMargin = ToastUtils.dpToPx(10.0F);
            } else {
                mRlProfileAvatar.setVisibility(View.GONE);
                mFlProfileSign.setVisibility(View.GONE);
                mRlProfileHobby.setVisibility(View.VISIBLE);
                mRlProfileAlbum.setVisibility(View.VISIBLE);
                mLlProfileHobbyEmpty.setVisibility(TextUtils.isEmpty(user.getSup_ability()) ? View.VISIBLE : View.GONE);
                if (TextUtils.isEmpty(user.getAlbum()) && TextUtils.isEmpty(user.getVAlbum())) {
                    int itemSize = (ToastUtils.getScreenWidth() - ToastUtils.dpToPx(15.0F) * 6) / 5;
                    ViewGroup.LayoutParams layoutParams = mIvProfileAlbumEmpty.getLayoutParams();
                    layoutParams.width = itemSize;
                    layoutParams.height = itemSize;
                    mLlProfileAlbumEmpty.setVisibility(View.VISIBLE);
                } else {
                    refreshAlbum();
                    mLlProfileAlbumEmpty.setVisibility(View.GONE);
                }
            }
        }

        // Rebuilds hobby chips only when the hobby row ended up visible; "a_b_c" yields three
        // centred 15 sp chips after the old ones are removed.
        if (mRlProfileHobby.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(user.getSup_ability())) {
            mLlProfileHobbyEmpty.setVisibility(View.GONE);
            mLlProfileHobby.removeAllViews();
            String[] hobbys = user.getSup_ability().split("_");
            for (String hobby : hobbys) {
                TextView hobbyTextView = (TextView) View.inflate(UserProfileActivity.this, R.layout.item_hobby_nobg, null);
                hobbyTextView.setTextColor(getResources().getColor(R.color.color_252222));
                hobbyTextView.setTextSize(15);
                hobbyTextView.setGravity(Gravity.CENTER);
                hobbyTextView.setText(hobby);
                mLlProfileHobby.addView(hobbyTextView);
            }
        }
        AuditResult albumAuditResult = FallbackUtils.buildTextResult(user.getAlbum(), user.getVAlbum());
        mAlbumNumAddAudit.setAuditState(albumAuditResult.getAuditState());

        // The vVoice length wins unless it is 0; 45 seconds gives 45 / 30 * 100 = 150, so clips
        // over 30 seconds ask for more than 100.
        int voiceTimeLength = user.getvVoice_time_length();
        if (voiceTimeLength == 0) {
            voiceTimeLength = user.getVoice_time_length();
        }
        String time = TimeFormatUtils.formatSeconds(voiceTimeLength);
        mTvProfileAudioLength.setText(time);
        mPgbProfileAudio.setProgress((int) ((voiceTimeLength / 30d) * 100));
        // Copies the vVoice URL into voice_ident so the download below fetches the newest clip;
        // this changes the user object in memory.
        String vVoice = user.getvVoice();
        if (StringUtils.isNotEmpty((CharSequence) vVoice)) {
            user.setVoice_ident(vVoice);
        }
        downloadVoice(user.getVoice_ident());
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        // Both requests start together; only the profile request closes the loading indicator.
        loadUserProfile();
        loadVideos();
    }

    protected void refreshVideos() {
        loadVideos();
    }

    /**
     * Rebinds from the App's cached user without a profile request; only the video list is fetched
     * again.
     */
    protected void reloadUser() {
        user = App.getInstance().getCurrentUser();
        bindUserInfo();
        loadVideos();
    }

    /**
     * Replaces user with the server copy and rebinds every view, so edits typed before it returns
     * are overwritten.
     */
    private void loadUserProfile() {
        addDisposable(RetrofitClient.getInstance().getApiService().getPersionOne(user.getId())
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<User>() {

                    @Override
                    public void onSuccess(User data) {
                        user = data;
                        bindUserInfo();
                        dismissLoading();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        dismissLoading();
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showToast((CharSequence) msg);
                        }
                    }
                }));
    }

    public void loadVideos() {
        // The API result arrives untyped; the map casts it to a video list and passes it on
        // unchanged.
        addDisposable(RetrofitClient.getInstance().getApiService().getVideo(user.getId(), user.getId(), -1)
                .map(new io.reactivex.functions.Function<Object, List<Video>>() {
                    @Override
                    public List<Video> apply(Object o) throws Exception {
                        List<Video> list = (List<Video>) o;
                        return toVideoList(list);
                    }

                    public List<Video> toVideoList(List<Video> videos)
                            throws Exception {
                        return videos;
                    }
                })
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<List<Video>>() {
                    @Override
                    public void onSuccess(final List<Video> data) {
                        // Shows the count against a fixed limit of 15, e.g. "(4/15)".
                        mTvProfileVideoNum.setText(String.format("(%s/15)", data.size()));
                        ArrayList<Image> videos = new ArrayList<>();
                        Image image;
                        for (Video media : data) {
                            image = new Image();
                            // Each video becomes a grid Image whose path is the video path plus a
                            // fixed query suffix; status is set to 2, and blur when the video type
                            // is 3.
                            image.setPath(media.getPath() + "?vframe/jpg/offset/0.5/w/300/h/300");
                            image.setStatus(2);
                            image.setBlur(media.getType() == 3);
                            videos.add(image);
                        }

                        if (videoAdapter == null) {
                            videoAdapter = new ImageGridAdapter(UserProfileActivity.this, videos);
                            mGvProfileVideo.setAdapter(videoAdapter);
                        } else {
                            videoAdapter.replaceImages(videos);
                        }
                        // The add icon, its audit badge and every grid cell open the same video
                        // screen with a copy of the fetched list and mark the form modified.
                        View.OnClickListener listener = new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                StatisticsReporter.getInstance().reportEvent(UserProfileActivity.this, "编辑资料", "编辑资料-视频", "bjzl-shipin", null);
                                Intent intent = new Intent(UserProfileActivity.this, UserVideoActivity.class);
                                intent.putExtra("video_list", new ArrayList<Video>(data));
                                startActivity(intent);
                                profileModified = true;
                            }
                        };

                        mVideoNumAdd.setOnClickListener(listener);
                        mVideoNumAddAudit.setOnClickListener(listener);
                        videoAdapter.setClickListener(new ImageGridAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(Image image, int position) {
                                Intent intent = new Intent(UserProfileActivity.this, UserVideoActivity.class);
                                intent.putExtra("video_list", new ArrayList<Video>(data));
                                startActivity(intent);
                                profileModified = true;
                            }
                        });

                        // The video badge state comes from the user's videos field together with
                        // the fetched list.
                        AuditResult videoAuditResult = FallbackUtils.buildVideoResult(user.getVideos(), data);
                        mVideoNumAddAudit.setAuditState(videoAuditResult.getAuditState());
                    }

                    // A failed video load leaves the previous grid and count untouched and shows
                    // nothing.
                    @Override
                    public void onFailure(int code, String msg) {

                    }
                }));
    }

    /**
     * Success stores the URL and continues into saveProfile; failure closes the loading indicator
     * and toasts, so nothing is saved.
     */
    private void uploadVoice(File file) {
        UploadModel.uploadVoice(user.getId(), file)
                .subscribeWith(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        uploadedVoiceUrl = data;
                        saveProfile();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        dismissLoading();
                        ToastUtils.showToast((CharSequence) "上传失败");
                    }
                });
    }

    private void refreshAlbum() {
        String album = StringUtils.isNotEmpty((CharSequence) user.getVAlbum()) ? user.getVAlbum() : user.getAlbum();

        // Album entries come first and vAlbum entries after, each split on "_": album "p1_p2" and
        // vAlbum "p3" give three images and the label "(3/6)".
        ArrayList<Image> images = new ArrayList<>();
        if (!TextUtils.isEmpty(user.getAlbum())) {
            String[] photos = user.getAlbum().split("_");
            LogUtils.logDebug(UserProfileActivity.class, "photos==" + photos.length);
            for (String photo : photos) {
                Image image = new Image();
                image.setPath(photo);
                image.setStatus(2);
                images.add(image);
            }
        }

        if (!TextUtils.isEmpty(user.getVAlbum())) {
            String[] photos = user.getVAlbum().split("_");
            for (String photo : photos) {
                Image image = new Image();
                image.setPath(photo);
                image.setStatus(2);
                images.add(image);
            }
        }

        // Click listeners and the grid adapter are attached only when the adapter is first
        // created; later calls just swap the images.
        if (albumAdapter != null) {
            albumAdapter.replaceImages(images);
        } else {
            albumAdapter = new ImageGridAdapter(this, images);
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    StatisticsReporter.getInstance().reportEvent(UserProfileActivity.this, "编辑资料", "编辑资料-相册", "bjzl-xiangce", null);
                    Intent intent = new Intent(UserProfileActivity.this, UserAlbumActivity.class);
                    intent.putExtra("album_list", images);
                    startActivity(intent);
                    profileModified = true;
                }
            };
            mAlbumNumAdd.setOnClickListener(listener);
            mAlbumNumAddAudit.setOnClickListener(listener);
            mGvProfileAlbum.setAdapter(albumAdapter);
        }
        mTvProfileAlbumNum.setText(String.format("(%s/6)", images.size()));
        AuditResult albumAuditResult = FallbackUtils.buildTextResult(user.getAlbum(), user.getVAlbum());
        mAlbumNumAddAudit.setAuditState(albumAuditResult.getAuditState());
        albumAdapter.notifyDataSetChanged();
    }

    /**
     * Sends a fresh User holding only the id and editable fields, so untouched server fields are
     * not resent. An empty nickname stops here with a toast and closes the loading indicator.
     */
    private void saveProfile() {
        if (TextUtils.isEmpty(mEtProfileNickname.getText().toString().trim())) {
            ToastUtils.showToast((CharSequence) "您的昵称不能为空");
            dismissLoading();
            return;
        }
        final User user = new User();
        user.setId(this.user.getId());
        // The "未设置" placeholder from formatBirthday is sent back as an empty birthday.
        if (mTvProfileBirthday.getText().toString().trim().equals("未设置")) {
            user.setBirthday("");
        } else {
            user.setBirthday(mTvProfileBirthday.getText().toString().trim());
        }
        user.setSign(mEtProfileSign.getText().toString().trim());
        user.setvSign(mEtProfileSign.getText().toString().trim());
        user.setNick_name(mEtProfileNickname.getText().toString().trim());
        // A recording's own seconds are sent as voice_time_length; if the dialog reports 0, the
        // existing length from getVoiceLength goes into vVoice_time_length instead.
        if (!TextUtils.isEmpty(uploadedVoiceUrl)) {
            user.setVoice_ident(uploadedVoiceUrl);
            int time = recordingDialog.getRecordSeconds();
            if(time != 0){
                user.setVoice_time_length(time);
            }else{
                user.setvVoice_time_length(getVoiceLength());
            }
        }
        if (!TextUtils.isEmpty(uploadedAvatarUrl)) {
            user.setThumbnails(uploadedAvatarUrl);
        }

        if (!TextUtils.isEmpty(uploadedAvatarUrl)) {
            user.setThumbnails(uploadedAvatarUrl);
        }

        // Hobbies come from the activity's user, which setHobbies updates, not from a view.
        user.setSup_ability(this.user.getSup_ability());
        LogUtils.logDebug(UserProfileActivity.class, "GsonUtil.toJson(user)==" + JsonUtils.toJson(user));
        User.objCutHead(user);
        addDisposable(RetrofitClient.getInstance().getApiService().editData(JsonUtils.toJson(user))
                .compose(RxHelper.ioToMainTransformer())
                .subscribeWith(new ApiCallback<User>() {

                    // In this callback, user is the request object built above, while
                    // UserProfileActivity.this.user is the profile as loaded.
                    @Override
                    public void onSuccess(User data) {
                        boolean isModing = true;
                        if (UserProfileActivity.this.user.getPlay_ident() != 3) {
                            ToastUtils.showToast((CharSequence) "更新成功");
                        } else {
                            // With play_ident 3 the review notice appears only when something
                            // changed: if only the birthday differs, isUndefined is false and the
                            // toast shows.
                            boolean isUndefined = UserProfileActivity.this.user.getSign().equals(user.getSign()) &&
                                    TextUtils.isEmpty(uploadedAvatarUrl) &&
                                    TextUtils.isEmpty(uploadedVoiceUrl) &&
                                    UserProfileActivity.this.user.getNick_name().equals(user.getNick_name()) &&
                                    UserProfileActivity.this.user.getBirthday().equals(user.getBirthday());
                            isModing = !isUndefined;
                            if (isModing) {
                                ToastUtils.showToastWithDuration("修改成功，您的修改将在系统审核通过后生效", true);
                            }
                        }
                        if (!TextUtils.isEmpty(uploadedVoiceUrl)) {
                            mTvProfileAudioLength.setText(TimeFormatUtils.formatSeconds(recordingDialog.getRecordSeconds()));
                            mPgbProfileAudio.setProgress((int) (recordingDialog.getRecordSeconds() / 30d * 100));
                        }
                        App.getInstance().setUser(data);
                        UserProfileActivity.this.user = data;
                        dismissLoading();
                        // Notifies other screens through EventBus with code 19 and closes;
                        // profileModified was cleared in save, so finish goes straight through
                        // unless it was set again meanwhile.
                        Bundle bundle = new Bundle();
                        bundle.putInt("event_bus_code", 19);
                        org.greenrobot.eventbus.EventBus.getDefault().post(bundle);
                        finish();

                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        dismissLoading();
                        // Matches on the decimal digits of the code: 1541 contains "541" and shows
                        // the server message in a prompt, while 2540 matches neither and shows
                        // nothing.
                        if (String.valueOf(code).contains("1540") ||
                                String.valueOf(code).contains("541")) {
                            DialogHelper.showPromptDialog(UserProfileActivity.this, getResources().getString(R.string.txt_prompt),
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


    /**
     * Same field mapping as saveProfile without a request; it normalizes voice_ident and makes the
     * result the App's current user. Returns null after a toast when the nickname is empty.
     */
    private User buildUser() {
        if (TextUtils.isEmpty(mEtProfileNickname.getText().toString().trim())) {
            ToastUtils.showToast((CharSequence) "您的昵称不能为空");
            return null;
        }
        final User user = new User();
        user.setId(this.user.getId());
        if (mTvProfileBirthday.getText().toString().trim().equals("未设置")) {
            user.setBirthday("");
        } else {
            user.setBirthday(mTvProfileBirthday.getText().toString().trim());
        }
        user.setSign(mEtProfileSign.getText().toString().trim());
        user.setvSign(mEtProfileSign.getText().toString().trim());
        user.setNick_name(mEtProfileNickname.getText().toString().trim());
        if (!TextUtils.isEmpty(uploadedVoiceUrl)) {
            user.setVoice_ident(uploadedVoiceUrl);
            user.setVoice_time_length(recordingDialog.getRecordSeconds());
        }

        if (!TextUtils.isEmpty(uploadedAvatarUrl)) {
            user.setThumbnails(uploadedAvatarUrl);
        }

        if (!TextUtils.isEmpty(uploadedAvatarUrl)) {
            user.setThumbnails(uploadedAvatarUrl);
        }

        LogUtils.logDebug(UserProfileActivity.class, "GsonUtil.toJson(user)==" + JsonUtils.toJson(user));
        user.setVoice_ident(StringUtils.normalize(user.getVoice_ident()));
        App.getInstance().setUser(user);
        return user;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The crop result is read from cropUri, not from the intent, but the intent must still be
        // non-null; any failure to open or decode the file ends in the crop-error toast.
        if (requestCode == REQUEST_CODE_CROP) {
            if (data != null) {
                try {
                    InputStream in = getContentResolver().openInputStream(cropUri);
                    final Bitmap cropImage = BitmapFactory.decodeStream(in);
                    if (cropImage != null) {
                        ByteArrayOutputStream osa = new ByteArrayOutputStream();
                        cropImage.compress(Bitmap.CompressFormat.JPEG, 100, osa);
                        mRivProfileAvatar.setImageBitmap(cropImage);
                        // The preview switches to the cropped bitmap at once while the badge is
                        // reset from the current photo pair, since the upload has not been
                        // reviewed yet.
                        AuditResult avatarAuditResult = FallbackUtils.buildTextResult(user.getPhoto(), user.getvPhoto());
                        mRivProfileAvatarAudit.setAuditState(avatarAuditResult.getAuditState());
                        showLoading();

                        compressAndUploadAvatar(cropImage);
                    }

                } catch (Exception e) {
                    ToastUtils.showToast((CharSequence) "图片裁剪错误");
                }
            }
        } else if (requestCode == 1001) {
            if (data != null) {
                String path = ImagePickerUtils.getImagePath(this, data,
                        takePhotoDialog.getPhotoPath());

                if (path != null) {
                    startCrop(Uri.parse(path));
                }
            } else {
                startCrop(Uri.parse("file://" + takePhotoDialog.getPhotoPath()));
            }
        } else if (requestCode == 1002 && data != null) {
            startCrop(data.getData());
        }
    }

    /**
     * Code 5 reloads profile and videos, 40 only videos, and 41 applies the hobby string carried
     * under "liaotian"; other codes are ignored.
     */
    @Override
    public void handleEvent(int code, Bundle data) {
        switch (code) {
            case 5:
                initData();

                break;
            case 40:
                refreshVideos();
                break;
            case 41:
                setHobbies((String) data.get("liaotian"));
                break;
        }
    }

    @Override
    public void finish() {
        // Playback is stopped first so audio does not continue after the screen closes or while
        // the dialog below is shown.
        if (audioPlaying) {
            mediaPlayer.stop();
            try {
                mediaPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            audioPlaying = false;
        }

        // With unsaved changes, cancel closes without saving and confirm calls save, whose success
        // calls finish again with profileModified already false.
        if (profileModified) {
            View dialogView = View.inflate(this, R.layout.dialog_profile_exit, null);
            final AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView)
                    .show();

            dialogView.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserProfileActivity.super.finish();
                    dialog.dismiss();
                }
            });

            dialogView.findViewById(R.id.btn_dialog_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    save();
                    dialog.dismiss();
                }
            });
        } else {
            // The type 2 analytics event is recorded only when closing without unsaved changes.
            if (profileType == 2) {
                AnalyticsUtils.trackEvent(6);
            }
            super.finish();
        }
    }

    /***
     * 截取用户昵称
     */
    private String trimNickname(String nickName) {
        // Keeps at most the first 9 characters: a 12-character name becomes 9, shorter names are
        // unchanged.
        return nickName.length() > 9 ? nickName.substring(0, 9) : nickName;
    }

    private String formatBirthday(String birthday) {
        // Empty birthdays and the epoch date both show as the placeholder, which saveProfile turns
        // back into an empty string.
        return TextUtils.isEmpty(birthday) || birthday.equals("1970-01-01") ? "未设置" : birthday;
    }

    /**
     * Runs from the compression thread; success stores the URL for the next save, and the profile
     * on the server is not changed until saveProfile sends it.
     */
    private void uploadAvatar(File file) {

        UploadModel.uploadAvatar(user.getId(), file)
                .subscribeWith(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        ToastUtils.showToast((CharSequence) "上传成功");
                        dismissLoading();
                        uploadedAvatarUrl = data;

                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        LogUtils.logDebug(UserProfileActivity.class, "code==" + code + "---msg==" + msg);
                        ToastUtils.showToast((CharSequence) "上传失败");
                        dismissLoading();
                    }
                });
    }

    /**
     * Names the file as the literal "IMG_", then date and time digits down to the second, then
     * ".jpg"; two calls in the same second give the same name.
     */
    private String createImageFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return format.format(date) + ".jpg";
    }

    /**
     * Runs on a worker thread holding the player's lock so it cannot overlap prepareVoicePlayer.
     * The old file is deleted first, and any failure, including a null or empty url, is printed
     * while the player is still pointed at the file.
     */
    private void downloadVoice(final String url) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (mediaPlayer) {
                    final String fileName = SdCardUtils.getSdCardPath() + "/mp3" + ".mp3";
                    File file = new File(fileName);
                    if (file.exists()) {
                        file.delete();
                    }

                    try {
                        URL url1 = new URL(url);
                        URLConnection conn = url1.openConnection();
                        System.out.println("长度 :" + conn.getContentLength());
                        InputStream is = conn.getInputStream();
                        byte[] bs = new byte[1024];
                        int len;
                        OutputStream os = new FileOutputStream(fileName);
                        // Copies in 1024-byte chunks until read returns -1 at end of stream.
                        while ((len = is.read(bs)) != -1) {
                            os.write(bs, 0, len);
                        }
                        os.close();
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Called while still holding the lock; the new thread it starts waits for this
                    // one to release it before resetting the player.
                    prepareVoicePlayer();
                }
            }
        }).start();
    }

    /**
     * Resets the shared player to the downloaded file and prepares it asynchronously;
     * audioPrepared stays false until the OnPreparedListener fires, and every exception is printed
     * and swallowed.
     */
    public void prepareVoicePlayer() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                synchronized (mediaPlayer) {
                    try {
                        audioPrepared = false;
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(SdCardUtils.getSdCardPath() + "/mp3" + ".mp3");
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
            }
        }).start();
    }

    public void startCrop(Uri uri) {
        // Uses the system crop action and asks for a 1:1 crop scaled to 1080 × 1080 pixels.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("outputX", 1080);
        intent.putExtra("outputY", 1080);
        intent.putExtra("onFaceDetection", true);
        // Uses a fixed file name in the external storage root, so each crop overwrites the
        // previous output.
        String fileName = "13" + ".jpg";

        cropUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + fileName);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    /**
     * Writes a JPEG copy to a new file in external storage on a worker thread, then uploads it
     * from that thread.
     */
    public void compressAndUploadAvatar(final Bitmap bitmap) {
        String fileName = createImageFileName();
        final File file = new File(Environment.getExternalStorageDirectory(), fileName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int options = 100;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                // Lowers quality by 2 while the output is over 150 KB by integer division: 153,600
                // bytes is 150 and stops, 154,624 is 151 and continues. Quality reaches 0 after at
                // most 50 steps and the loop ends there.
                while (baos.toByteArray().length / 1024 > 150) {
                    baos.reset();
                    options -= 2;
                    if (options < 0) {
                        options = 0;
                    }
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                    if (options == 0) {
                        break;
                    }
                }

                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(new File(file.getPath()));
                    fos.write(baos.toByteArray());
                    fos.flush();
                    fos.close();
                    uploadAvatar(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Replaces the hobby chips and the user's sup_ability, which saveProfile later sends; "a_b"
     * yields two chips.
     */
    public void setHobbies(String liaotian) {
        String[] split = liaotian.split("_");
        if (liaotian != null || split.length >= 3) {
            if (mLlProfileHobby.getChildCount() > 0) {
                mLlProfileHobby.removeAllViews();
            }
            user.setSup_ability(liaotian);
            String[] hobbys = liaotian.split("_");
            for (String hobby : hobbys) {
                TextView hobbyTextView = (TextView) View.inflate(UserProfileActivity.this, R.layout.item_hobby_nobg, null);
                hobbyTextView.setTextColor(getResources().getColor(R.color.color_252222));
                hobbyTextView.setTextSize(15);
                hobbyTextView.setGravity(Gravity.CENTER);
                hobbyTextView.setText(hobby);
                mLlProfileHobby.addView(hobbyTextView);
            }
        }
    }

    /**
     * Prefers the vVoice length and falls back when it is 0: vVoice 0 with voice 20 returns 20.
     */
    public int getVoiceLength(){
        int time = user.getvVoice_time_length();
        if(time == 0){
            return user.getVoice_time_length();
        }
        return time;
    }

    @permissions.dispatcher.NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onCameraPermissionGranted() {

    }

    @permissions.dispatcher.OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showPermissionRationale() {
        HomePermissionDialog newInstance = HomePermissionDialog.newInstance(1);
        newInstance.setKnowListener(new HomePermissionDialog.HomePermissionListener() {
            @Override
            public void onKnow() {
                startActivity(AppSettingsIntents.getSettingsIntent(UserProfileActivity.this));
            }
        });
        newInstance.showDialog(getSupportFragmentManager());
    }

    @permissions.dispatcher.OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void proceedPermissionRequest(permissions.dispatcher.PermissionRequest callback) {
        callback.proceed();
    }

    @permissions.dispatcher.OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onPermissionNeverAskAgain() {
        HomePermissionDialog newInstance = HomePermissionDialog.newInstance(1);
        newInstance.setKnowListener(new HomePermissionDialog.HomePermissionListener() {
            @Override
            public void onKnow() {
                startActivity(AppSettingsIntents.getSettingsIntent(UserProfileActivity.this));
            }
        });
        newInstance.showDialog(getSupportFragmentManager());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the request code and grant results to ProfilePermissionHelper after the base class
        // has seen them.
        ProfilePermissionHelper.handleRequestResult(this, requestCode, grantResults);
    }
}

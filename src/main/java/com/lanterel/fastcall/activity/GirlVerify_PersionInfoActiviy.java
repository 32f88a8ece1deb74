/*
 * Drives one verification step: the user assembles up to six album photos plus cover, public and
 * private videos, then moves on to the video step. Album entries already on the server carry a
 * fixed suffix in photoList, while freshly picked local paths do not. On the next button, only
 * bare paths not yet in uploadedMap are compressed and uploaded one at a time, and then
 * saveProfile joins the server paths into an underscore-separated album string and sends it.
 * Videos are fetched in initData and kept in one list per type, and each of the public and private
 * lists ends with a shared placeholder that serves as its add tile. Photo and video picks come
 * back through onActivityResult, keyed by the request codes declared here.
 */
package com.lanterel.fastcall.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvilix.AlbumSelectorActivity;
import com.app.commonlibrary.photopicker.PhotoPreviewActivity;
import com.app.commonlibrary.views.toast.CommonToast;
import com.bumptech.glide.Glide;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.adapter.ImageTouchHelperCallback;
import com.lanterel.fastcall.adapter.NewImageAdapter;
import com.lanterel.fastcall.adapter.VideoAdapter;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseActivity;
import com.lanterel.fastcall.common.BaseRecycleAdapter;
import com.lanterel.fastcall.text.StringUtils;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.model.Video;
import com.lanterel.fastcall.model.model.UploadModel;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.utils.CacheManager;
import com.lanterel.fastcall.utils.JsonUtils;
import com.lanterel.fastcall.utils.LogUtils;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.StatisticsReporter;
import com.lanterel.fastcall.utils.ToastUtils;
import com.lanterel.fastcall.utils.permission.AppSettingsIntents;
import com.lanterel.fastcall.widget.dialog.CommonDialog;
import com.lanterel.fastcall.widget.dialog.HomePermissionDialog;

import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Annotated for PermissionsDispatcher, which routes the storage, audio and camera request to the
 * annotated methods near the end; onRequestPermissionsResult forwards each result to
 * PersionInfoPermissions.
 */
@RuntimePermissions
public class GirlVerify_PersionInfoActiviy extends BaseActivity {
    /**
     * Upper bound on album photos, passed to the photo adapter each time it is rebuilt; the album
     * selector is given the same value 6 as a literal.
     */
    public final int maxPhotos = 6;
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.txt_toolbar_title)
    TextView txtToolbarTitle;
    @BindView(R.id.txt_toolbar_right)
    TextView txtToolbarRight;
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.tv_profile_album_label)
    TextView tvProfileAlbumLabel;
    @BindView(R.id.scroll_my)
    ScrollView scrollMy;
    @BindView(R.id.tv_profile_album_num)
    TextView tvProfileAlbumNum;
    @BindView(R.id.nextBtn)
    Button nextBtn;
    @BindView(R.id.rv_user_photo_public)
    RecyclerView mRecPhoto;
    @BindView(R.id.rl_profile_album)
    RelativeLayout rlProfileAlbum;
    @BindView(R.id.iv_profile_album_empty)
    ImageView ivProfileAlbumEmpty;
    @BindView(R.id.ll_profile_album_empty)
    LinearLayout llProfileAlbumEmpty;
    @BindView(R.id.rv_user_video_public)
    RecyclerView mRvPublic;
    @BindView(R.id.rv_user_video_private)
    RecyclerView mRvPrivate;
    @BindView(R.id.view_profile_video)
    View viewProfileVideo;
    @BindView(R.id.tv_video_public_num)
    TextView mTxtPublicVideoNum;
    @BindView(R.id.tv_video_private_num)
    TextView mTxtPrivateVideoNum;
    @BindView(R.id.txt_cover_video_num)
    TextView mTxtCoverVideoNum;
    @BindView(R.id.iv_user_video_cover)
    ImageView ivUserVideoCover;

    private boolean hasChanges = false;
    /**
     * Every video of the user, cover included, as returned by the server; null until loadVideos
     * succeeds, and used to count against the limit of 14 and to track additions and removals.
     */
    private List<Video> videoList;
    private User user;

    /**
     * Public videos in display order; once loadVideos succeeds the list ends with the placeholder
     * whose path is "up", so the add tile sits at size() - 1 and the real count is size() - 1.
     */
    private ArrayList<Video> publicVideos = new ArrayList<>();
    private ArrayList<Video> privateVideos = new ArrayList<>();
    /**
     * The cover video, or null when there is none; the add-video limit subtracts it from the
     * total.
     */
    private Video coverVideo;
    /**
     * The two photo codes are checked first in onActivityResult, and any other OK result with
     * mounted storage is treated as a video pick.
     */
    public static final int REQUEST_PICK_PHOTOS = 0x1;
    public static final int REQUEST_PREVIEW_PHOTOS = 0x2;
    /**
     * Video request codes also decide the type stored on upload: cover maps to 1, public to 2,
     * private to 3.
     */
    public static final int REQUEST_COVER_VIDEO = 0x12;
    public static final int REQUEST_PUBLIC_VIDEO = 0x22;
    public static final int REQUEST_PRIVATE_VIDEO = 0x33;

    /**
     * Photo entries in display order: server entries end with the danduhouzhuiimage suffix and
     * local picks are bare paths; the suffix is cut off before preview or save.
     */
    private ArrayList<String> photoList = new ArrayList<>();
    /**
     * Server paths in photoList order, rebuilt from scratch on each saveProfile call out of
     * suffixed entries and uploadedMap values.
     */
    private ArrayList<String> uploadedPaths = new ArrayList<>();
    /**
     * Local paths still to upload, collected on each next-button tap and read by index in
     * uploadPhoto and uploadAlbumPhoto.
     */
    private ArrayList<String> pendingPaths = new ArrayList<>();
    /**
     * Maps each uploaded local path to its server path; it is kept across taps, so a retry after a
     * failed upload skips photos already sent.
     */
    private HashMap<String, String> uploadedMap = new HashMap<>();
    
    private NewImageAdapter photoAdapter;
    private VideoAdapter publicAdapter;
    private VideoAdapter privateAdapter;

    @Override
    protected void initContentView(Bundle savedInstanceState, String key) {
        // Binds the annotated view fields; user is read from App here and is then used by initData
        // and by every server call on this screen.
        setContentView(R.layout.girlverfy_persioninfo_layout);
        ButterKnife.bind(this);
        user = App.getInstance().getCurrentUser();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a statistics event on every resume, not only on the first open.
        StatisticsReporter.getInstance().reportEvent(this,"认证女神2", "认证女神2","renzhengnvshen2",null);
    }

    @Override
    protected void initViews() {
        txtToolbarTitle.setText("女神认证");
        txtToolbarTitle.setTextColor(Color.parseColor("#323232"));
        txtToolbarTitle.setTextSize(18);
    }

    @Override
    public void handleEvent(int event, Bundle bundle) {
        if (event == 6) {
            finish();
        }
    }

    @Override
    protected void initListeners() {

    }


    @Override
    protected void initData() {

        String album = null;
        // VAlbum is used when it is not empty, otherwise Album; each underscore-separated part
        // then gets the suffix that marks it as already on the server.
        if (StringUtils.isNotEmpty(user.getVAlbum())) {
            album = user.getVAlbum();
        } else {
            album = user.getAlbum();
        }

        if(album != null ) {
            // split drops trailing empty strings, so the underscore that saveProfile writes after
            // every path yields no extra entry; e.g. "album/a_album/b_" gives two entries.
            String[] photos = album.split("_");
            for (String photo : photos)
                photoList.add(photo+"danduhouzhuiimage");
        }else{
            if(!TextUtils.isEmpty(user.getVAlbum())){
                String[] photos = user.getVAlbum().split("_");
                for (String photo : photos)
                    photoList.add(photo+"danduhouzhuiimage");
            }
        }

        // Starts the asynchronous video fetch; the video lists are filled later in its callback,
        // after the adapters below have been bound to them.
        loadVideos();



        // Four-column grid; setDataWithAddPhoto is given photoList together with the limit of six.
        mRecPhoto.setLayoutManager(new GridLayoutManager(this, 4));
        photoAdapter = new NewImageAdapter(this, new ArrayList<String>());
        photoAdapter.setDataWithAddPhoto(photoList, true, maxPhotos);
        mRecPhoto.setAdapter(photoAdapter);
        photoAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                LogUtils.logInfo(GirlVerify_PersionInfoActiviy.class, "position==" + position);
                // The add tile is the adapter entry equal to "add_photo"; tapping it asks for
                // storage, audio and camera through the generated helper, which calls
                // openImageSelector once they are granted.
                if (photoAdapter.getData().get(position).equals("add_photo")) {
                    StatisticsReporter.getInstance().reportEvent(GirlVerify_PersionInfoActiviy.this,"认证女神2", "认证女神2-照片","rzns2-zhaopian",null);
                    PersionInfoPermissions.requestPermissions(GirlVerify_PersionInfoActiviy.this);
                } else {

                    new AlertDialog.Builder(GirlVerify_PersionInfoActiviy.this).setItems(R.array.alubum_oprate,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0:
                                             // Removes by value, so with duplicate entries the
                                             // first equal one goes; the adapter is then rebuilt
                                             // from photoList.
                                             photoList.remove(photoAdapter.getData().get(position));
                                            LogUtils.logInfo(GirlVerify_PersionInfoActiviy.class, photoList.size()+"eerrer");
                                            photoAdapter.setDataWithAddPhoto(photoList, true, maxPhotos);
                                            break;
                                        case 1:
                                            ArrayList<String> list = new ArrayList<>();
                                            // The preview gets bare paths, with the server suffix
                                            // cut off each entry, and the tapped position is
                                            // passed as the item to open first.
                                            for (String path : photoList) {
                                                if (path.contains("danduhouzhuiimage"))
                                                    list.add(path.substring(0,path.indexOf("danduhouzhuiimage")));
                                                else
                                                    list.add(path);
                                            }
                                            Intent intent = new Intent(GirlVerify_PersionInfoActiviy.this, PhotoPreviewActivity.class);
                                            intent.putExtra("current_item", position);
                                            intent.putExtra("photos", list);
                                            intent.putExtra("show_delete", true);
                                            startActivityForResult(intent, REQUEST_PREVIEW_PHOTOS);
                                            break;
                                    }
                                }
                            }).show();

                }
            }
        });

        // Drag to reorder: each move swaps the two entries in photoList through
        // photoTouchCallback.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ImageTouchHelperCallback(photoTouchCallback));
        itemTouchHelper.attachToRecyclerView(mRecPhoto);

                /* video */
        mRvPublic.setLayoutManager(new GridLayoutManager(this, 4));
        publicAdapter = new VideoAdapter(this, publicVideos);
        mRvPublic.setAdapter(publicAdapter);
        publicAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The last entry is the shared placeholder added by loadVideos, so that position
                // opens the picker and any other position opens the options for that video.
                if (position == publicVideos.size() - 1) {
                    // The limit of 14 counts public and private videos together: e.g. 15 videos
                    // with a cover gives 14 and shows the limit dialog, while 14 videos with a
                    // cover gives 13 and opens the picker.
                    int clearCount = videoList.size();
                    if (coverVideo != null)
                        clearCount--;
                    if (clearCount >= 14) {
                        final CommonDialog dialog2 = new CommonDialog(GirlVerify_PersionInfoActiviy.this, 2);
                        dialog2.setTitle("提示");
                        dialog2.setContent("公开视频和私密视频上传的最大限制为14个，如需上传新视频，请对已有的视频进行相应的删除操作");
                        dialog2.show();
                    } else {

                        StatisticsReporter.getInstance().reportEvent(GirlVerify_PersionInfoActiviy.this,"认证女神2", "认证女神2-公开视频","rzns2-gongkashipin",null);
                        pickVideo(REQUEST_PUBLIC_VIDEO);
                    }
                } else {
                    Video video = publicVideos.get(position);
                    showVideoOptions(video);
                }
            }
        });

        ItemTouchHelper publicItemTouch = new ItemTouchHelper(new ImageTouchHelperCallback(publicTouchCallback));
        publicItemTouch.attachToRecyclerView(mRvPublic);


        mRvPrivate.setLayoutManager(new GridLayoutManager(this, 4));
        privateAdapter = new VideoAdapter(this, privateVideos);
        mRvPrivate.setAdapter(privateAdapter);
        privateAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == privateVideos.size() - 1) {

                    // Same rule as the public grid: the last position is the add tile, and the
                    // cover is left out of the shared limit of 14.
                    int clearCount = videoList.size();

                    if (coverVideo != null)
                        clearCount--;

                    if (clearCount >= 14) {
                        final CommonDialog dialog2 = new CommonDialog(GirlVerify_PersionInfoActiviy.this, 2);
                        dialog2.setTitle("提示");
                        dialog2.setContent("公开视频和私密视频上传的最大限制为14个，如需上传新视频，请对已有的视频进行相应的删除操作");
                        dialog2.show();

                    } else {

                        StatisticsReporter.getInstance().reportEvent(GirlVerify_PersionInfoActiviy.this,"认证女神2", "认证女神2-私密视频","rzns2-simishipin",null);
                        pickVideo(REQUEST_PRIVATE_VIDEO);
                    }
                } else {
                    Video video = privateVideos.get(position);
                    showVideoOptions(video);
                }
            }
        });

        ItemTouchHelper privateItemTouch = new ItemTouchHelper(new ImageTouchHelperCallback(privateTouchCallback));
        privateItemTouch.attachToRecyclerView(mRvPrivate);
    }


    /**
     * Swaps the two entries in photoList and tells the adapter the item moved;
     * ImageTouchHelperCallback calls this while a drag is in progress.
     */
    private ImageTouchHelperCallback.OnItemMoveListener photoTouchCallback = new ImageTouchHelperCallback.OnItemMoveListener() {

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            Collections.swap(photoList, fromPosition, toPosition);
            photoAdapter.notifyItemMoved(fromPosition, toPosition);
            hasChanges = true;
        }
    };

    /**
     * Same swap on publicVideos; the shared placeholder is an entry of this list as well.
     */
    private ImageTouchHelperCallback.OnItemMoveListener publicTouchCallback = new ImageTouchHelperCallback.OnItemMoveListener() {

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            Collections.swap(publicVideos, fromPosition, toPosition);
            publicAdapter.notifyItemMoved(fromPosition, toPosition);
            hasChanges = true;
        }
    };

    /**
     * Same swap on privateVideos, notifying privateAdapter.
     */
    private ImageTouchHelperCallback.OnItemMoveListener privateTouchCallback = new ImageTouchHelperCallback.OnItemMoveListener() {

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            Collections.swap(privateVideos, fromPosition, toPosition);
            privateAdapter.notifyItemMoved(fromPosition, toPosition);
            hasChanges = true;
        }
    };


    /**
     * One handler for the views bound by these ids, dispatched on the clicked view's id.
     */
    @OnClick({2131755284, 2131755804, 2131755814, 2131755787})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:


                finish();
                break;
            // Both views go back to the base-info step and close this screen.
            case R.id.oneIcon:
            case R.id.baseInfo:
                openActivity(GirlVerify_BaseActiviy.class);
                finish();
                break;
            case R.id.nextBtn:
                StatisticsReporter.getInstance().reportEvent(this,"认证女神2", "认证女神2-下一步","rzns2-xiayibu",null);
                // Adapter data is counted minus one for the add tile; e.g. three photos plus the
                // tile gives 3 and passes, while two photos plus the tile gives 2 and stops with a
                // toast.
                if( photoAdapter.getData().size() - 1<3){
                    ToastUtils.showToast("请至少上传3张照片");
                    return;
                }

                // Only bare local paths not yet in uploadedMap are queued, because suffixed
                // entries are already on the server.
                pendingPaths.clear();
                for (String path : photoList) {
                    if(!path.contains("danduhouzhuiimage") && !uploadedMap.containsKey(path))
                        pendingPaths.add(path);
                }


                // With paths queued, uploadPhoto(0) runs the upload chain and ends in saveProfile;
                // with none queued, saveProfile runs at once.
                if (pendingPaths.size() > 0) {
                    showLoading();
                    uploadPhoto(0);
                } else
                    saveProfile();
                break;
            case R.id.iv_user_video_cover:


                // An existing cover opens the options dialog; otherwise the picker opens with the
                // cover request code.
                StatisticsReporter.getInstance().reportEvent(this,"认证女神2", "认证女神2-封面视频","rzns2-fengmianshipin",null);
                if (coverVideo != null)
                    showVideoOptions(coverVideo);
                else
                    pickVideo(REQUEST_COVER_VIDEO);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the album string in photoList order and sends it with the user id and play state "2";
     * it is reached after the last pending upload or straight from the next button.
     */
    private void saveProfile() {

        StringBuilder albumBuilder = new StringBuilder();
        showLoading();
        uploadedPaths.clear();
        // Suffixed entries lose the suffix, local entries take their uploadedMap value, and local
        // entries without a mapping are left out.
        for (String path : photoList) {
            if(path.contains("danduhouzhuiimage"))
                uploadedPaths.add(path.substring(0,path.indexOf("danduhouzhuiimage")));
            else if (uploadedMap.containsKey(path))
                uploadedPaths.add(uploadedMap.get(path));
        }
        // Keeps each path from its first "album" onward and ends it with an underscore; e.g.
        // "img/album/a.jpg" and "img/album/b.jpg" give "album/a.jpg_album/b.jpg_", and paths
        // without "album" are dropped.
        for (String path : uploadedPaths) {
            if (path.contains("album")) {
                albumBuilder.append(path.substring(path.indexOf("album")) + "_");
            }
        }
        // A fresh User is filled with only the id, album and play state before it is serialized
        // for editData.
        User user1 = new User();
        user1.setId(user.getId());
        user1.setAlbum(albumBuilder.toString());
        user1.setPlayState("2");
        LogUtils.logInfo(GirlVerify_PersionInfoActiviy.class, ":GsonUtil.toJson(user)= " + JsonUtils.toJson(user1));
        addDisposable(RetrofitClient.getInstance().getApiService().editData(JsonUtils.toJson(user1))
                .compose(RxHelper.<User>ioToMainTransformer())
                .subscribeWith(new ApiCallback<User>() {
                    @Override
                    public void onSuccess(User user) {
                        // On success the returned user replaces both the App copy and this
                        // screen's copy, then the video step opens without this screen being
                        // finished.
                        dismissLoading();
                        ToastUtils.showToast("保存成功");
                        App.getInstance().setUser(user);
                        GirlVerify_PersionInfoActiviy.this.user = user;
                        hasChanges = true;
                        Intent intent = new Intent(GirlVerify_PersionInfoActiviy.this, GirlVerify_VideoActiviy.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtils.showToast("保存失败");
                        dismissLoading();
                    }
                }));


    }


    /**
     * Uploads pendingPaths[i], then recurses with i + 1 from the upload callback; e.g. two pending
     * paths run uploadPhoto(0), then (1), then (2), which calls saveProfile.
     */
    private void uploadPhoto(final int i) {

        if (i >= pendingPaths.size()) {
            saveProfile();
            return;
        }

        // Compression is started on a new thread; on success the compressed file goes to
        // uploadAlbumPhoto with the same index.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(pendingPaths.get(i));
                // Luban compresses the picked file, with ignoreBy(200) as its size threshold.
                top.zibin.luban.Luban.with(GirlVerify_PersionInfoActiviy.this)
                        .load(file)
                        .ignoreBy(200)
                        .setCompressListener(new top.zibin.luban.OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                uploadAlbumPhoto(file, i);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // A compression error stops the chain; entries already in
                                // uploadedMap are kept for the next tap.
                                ToastUtils.showToast("上传失败，请重试");
                                dismissLoading();
                            }
                        }).launch();

            }
        }).start();

    }


    /**
     * Uploads one compressed photo for the user and, on success, records its server path under the
     * original local path before moving to the next index.
     */
    private void uploadAlbumPhoto(File file, final int i) {


        UploadModel.uploadAlbum(user.getId(), file
        ).subscribeWith(new ApiCallback<String>() {
            @Override
            public void onSuccess(String path) {
                // Keyed by pendingPaths[i], which is the path exactly as it appears in photoList,
                // so saveProfile can find it while walking photoList.
                uploadedMap.put(pendingPaths.get(i), path);
                LogUtils.logInfo(GirlVerify_PersionInfoActiviy.class, "i==" + i);
                LogUtils.logInfo(GirlVerify_PersionInfoActiviy.class, "mPhotoList.size()==" + photoList.size());
                // Moves on to the next index; the call whose index equals pendingPaths.size() ends
                // in saveProfile.
                if (i < photoList.size())
                    uploadPhoto(i + 1);

            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure ends the chain; uploadedMap keeps the uploads that succeeded before
                // it.
                ToastUtils.showToast("上传失败，请重试");
                dismissLoading();
                uploadedPaths.clear();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The album selector's list replaces photoList outright, since the selector was given
        // photoList as its starting selection.
        if (resultCode == RESULT_OK && requestCode == REQUEST_PICK_PHOTOS) {
            photoList.clear();
            if (data != null) {
                photoList.addAll(data.getStringArrayListExtra("key_picture_arraylist"));
            }
            assert photoList != null;
            photoAdapter.setDataWithAddPhoto(photoList, true, maxPhotos);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_PREVIEW_PHOTOS) {
            photoList.clear();
            if (data != null) {
                photoList.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
            }
            assert photoList != null;
            photoAdapter.setDataWithAddPhoto(photoList, true, maxPhotos);
        }else if(resultCode == RESULT_OK && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            // type stays 0 unless one of the three video request codes matches below, and it
            // becomes the type stored with the upload.
            int type = 0;

            if (data != null) {
                File files = null;
                final Uri uri = data.getData();
                if (uri != null) {
                    try {
                        LogUtils.logInfo(GirlVerify_PersionInfoActiviy.class, "afile_name==" + uri);
                        // The URI path is URL-decoded and its last three characters are compared
                        // with four spellings of mp4, e.g. "/x/clip.MP4" matches; a match is used
                        // directly as the file path.
                        String afile_name = URLDecoder.decode(uri.getPath(), "UTF-8");
                        LogUtils.logInfo(GirlVerify_PersionInfoActiviy.class, "afile_name==" + afile_name);
                        CharSequence cha = afile_name.subSequence(afile_name.length() - 3, afile_name.length());

                        if ("mp4".equals(cha) || "Mp4".equals(cha) || "MP4".equals(cha) || "mP4".equals(cha)) {
                            if (afile_name != null) {
                                files = new File(afile_name);
                                switch (requestCode) {
                                    case REQUEST_COVER_VIDEO:
                                        ivUserVideoCover.setImageBitmap(ThumbnailUtils.createVideoThumbnail(afile_name, MediaStore.Video.Thumbnails.MINI_KIND));
                                        type = 1;
                                        break;
                                    case REQUEST_PUBLIC_VIDEO:
                                        type = 2;
                                        break;
                                    case REQUEST_PRIVATE_VIDEO:
                                        type = 3;
                                        break;
                                }
                            } else {
                                ToastUtils.showToast("视频路径不正确，请重新选择！");
                            }
                        } else {
                            // Other URIs are resolved through the content resolver by reading the
                            // DATA column of the first row; a missing column gives a null path and
                            // a toast.
                            Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    int dataIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                                    String filPath = dataIndex >= 0 ? cursor.getString(dataIndex) : null;
                                    LogUtils.logInfo(GirlVerify_PersionInfoActiviy.class, "filPath==" + filPath);

                                    switch (requestCode) {
                                        case REQUEST_COVER_VIDEO:
                                            ivUserVideoCover.setImageBitmap(ThumbnailUtils.createVideoThumbnail(filPath, MediaStore.Video.Thumbnails.MINI_KIND));
                                            type = 1;
                                            break;
                                        case REQUEST_PUBLIC_VIDEO:
                                            type = 2;
                                            break;
                                        case REQUEST_PRIVATE_VIDEO:
                                            type = 3;
                                            break;
                                    }
                                    if (filPath != null) {
                                        files = new File(filPath);
                                        cursor.close();
                                    } else {
                                        ToastUtils.showToast("视频路径不正确，请重新选择！");
                                    }
                                }
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        ToastUtils.showToast("图片处理失败，请先用相机录像在上传");
                    }
                }
                // If no file was resolved, files is null: the log prints 0, and files.getPath()
                // below throws, which the last catch turns into a toast.
                LogUtils.logInfo(GirlVerify_PersionInfoActiviy.class, "files.length()==" + (files == null ? 0 : files.length()));
                try {
                    File file = null;

                    // The resolved file goes through the checks again, whichever branch above
                    // produced it: its path is decoded, tested for the mp4 ending, then sized.
                    if (!TextUtils.isEmpty(files.getPath())) {
                        //对视频大小做判断，小于50M的
                        //要按照文件名对比 不是按照类型！！
                        if (file == null) {
                            file = new File(files.getPath());
                        }
                        String format_filname = URLDecoder.decode(file.getPath(), "UTF-8");
                        CharSequence cha = format_filname.subSequence(format_filname.length() - 3, format_filname.length());

                        if ("mp4".equals(cha) || "Mp4".equals(cha) || "MP4".equals(cha) || "mP4".equals(cha)) {
                            // Integer division in megabytes: a 50.9 MB file becomes 50 and is
                            // accepted, while a 51 MB file becomes 51 and is refused.
                            if (file.length() / 1024 / 1024 > 50) {
                                ToastUtils.showToast("文件太大了，请上传小于50M的视频");
                            } else {
                                //上传文件

                                ToastUtils.showToast("onActivityResult");
                                // Uploads with the type chosen above; for the cover, the thumbnail
                                // was already set from the local file before the upload starts.
                                uploadVideo(file,type);
                            }
                        } else {
                            ToastUtils.showToast("请选择MP4格式的视频文件");
                        }

                    } else {
                        ToastUtils.showToast("图片处理失败，请先用相机录像在上传");
                    }

                } catch (UnsupportedEncodingException e) {
                    ToastUtils.showToast("无法转换为英文");
                } catch (Exception e) {
                    ToastUtils.showToast("图片处理失败，请先用相机录像在上传");
                }
            }
        }
    }


    /**
     * Option 0 removes the video and option 1 plays it.
     */
    private void showVideoOptions(final Video video) {
        new AlertDialog.Builder(GirlVerify_PersionInfoActiviy.this).setItems(R.array.videos_oprate,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Status 2 marks a video stored on the server, which loaded and
                                // uploaded videos both get, so the server copy is deleted first;
                                // status 1 is removed only from the local lists.
                                if (video.getStatus() == 2) {
                                    deleteVideo(video);
                                } else if (video.getStatus() == 1) {
                                    removeVideoFromList(video);
                                }
                                break;
                            case 1:
                                // Playback prefers the local file path when one is set and
                                // otherwise uses the server path.
                                VideoPlayActivityNew.start(GirlVerify_PersionInfoActiviy.this, String.valueOf(video.getId()), TextUtils.isEmpty(video.getFilePath()) ? video.getPath() : video.getFilePath());

                                break;
                        }
                    }
                }).show();


    }

    /**
     * Deletes on the server, then drops the video from the local lists; the returned list is not
     * used, and a failure leaves everything as it was.
     */
    private void deleteVideo(final Video video) {


        addDisposable(RetrofitClient.getInstance().getApiService().deleteVideo(user.getId(), video.getId())
                .compose(RxHelper.<List<Video>>ioToMainTransformer())
                .subscribeWith(new ApiCallback<List<Video>>() {
                    @Override
                    public void onSuccess(List<Video> data) {
                        ToastUtils.showToast("删除成功");
                        hasChanges = true;
                        // Local removal happens only after the server confirms the delete.
                        removeVideoFromList(video);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                }));
    }

    /**
     * Removes the video from videoList and from the holder that matches its type; both removals go
     * by Video equality.
     */
    private void removeVideoFromList(Video video) {
        videoList.remove(video);
        if (video.getType() == 1) {
            ivUserVideoCover.setImageResource(R.mipmap.ic_add_photo);
            coverVideo = null;
            mTxtCoverVideoNum.setText("(0/1)");
        }
        if (video.getType() == 2) {
            publicVideos.remove(video);
            // The label subtracts the trailing placeholder; e.g. [v1, v2, up] minus v1 leaves size
            // 2 and shows (1/14).
            mTxtPublicVideoNum.setText(String.format("(%d/14)", publicVideos.size() - 1));
            publicAdapter.notifyDataSetChanged();
        }
        if (video.getType() == 3) {
            privateVideos.remove(video);
            mTxtPrivateVideoNum.setText(String.format("(%d/14)", privateVideos.size() - 1));
            privateAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the system picker for any video; the request code carries which slot the result is
     * for.
     */
    private void pickVideo(int request) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("video/*");
        intent.putExtra("return-data", true);
        startActivityForResult(intent, request);

    }

    /**
     * Uploads the file, then registers it with saveVideo under the chosen type; only after both
     * succeed is the video added locally with the id the server returned.
     */
    private void uploadVideo(final File file,int type) {
         showLoading();
         final Video video = new Video();
        video.setType(type);
        // Status 2 marks it as stored on the server, so the options dialog later deletes it there
        // as well.
        video.setStatus(2);

        addDisposable(UploadModel.uploadVideo(user.getId(), file)
                .flatMap(new Function<String, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(String videoId) throws Exception {
                        // path is the full URL built from the returned id, and filePath keeps the
                        // local file, which playback prefers.
                        video.setPath(CacheManager.getInstance().getFullUrl(videoId));
                        video.setFilePath(file.getAbsolutePath());
                        // The inner request uses the same ioToMainTransformer as the other calls
                        // here, and its string result becomes the value the callback receives.
                        return RetrofitClient.getInstance().getApiService().saveVideo(user.getId(), videoId, video.getType())
                                .compose(RxHelper.<String>ioToMainTransformer());
                    }
                }).subscribeWith(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String id) {

                        ToastUtils.showToast("上传成功");
                        dismissLoading();
                        // The id from saveVideo arrives as a string and is parsed to an Integer.
                        video.setId(Integer.valueOf(id));
                        videoList.add(video);
                        // Cover videos only update coverVideo and the label; public and private
                        // videos are added to their list ahead of the placeholder.
                        switch (video.getType()) {
                            case 1:
                                coverVideo=video;
                                mTxtCoverVideoNum.setText("(1/1)");
                                break;
                            case 2:
                                // Inserted before the trailing placeholder so the add tile stays
                                // last; e.g. [v1, up] becomes [v1, v2, up] and the label reads
                                // (2/14).
                                publicVideos.add(publicVideos.size() - 1, video);
                                mTxtPublicVideoNum.setText(String.format("(%d/14)", publicVideos.size() - 1));
                                publicAdapter.notifyDataSetChanged();
                                break;
                            case 3:
                                privateVideos.add(privateVideos.size() - 1, video);
                                mTxtPrivateVideoNum.setText(String.format("(%d/14)", privateVideos.size() - 1));
                                privateAdapter.notifyDataSetChanged();
                                break;
                        }
                        hasChanges = true;
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtils.showToast(msg);
                        dismissLoading();
                    }
                }));
    }

    /**
     * Fetches the user's videos, sorts them into cover, public and private, then appends one
     * placeholder to both grids; a failure shows the message and closes the screen, since the add
     * tiles exist only once this succeeds.
     */
    private void loadVideos() {

        addDisposable(
                RetrofitClient.getInstance().getApiService().getVideo(user.getId(), user.getId(), -1)
                        .map(new Function<List<Video>, List<Video>>() {
                            @Override
                            public List<Video> apply(List<Video> data) throws Exception {
                                return data;
                            }
                        })
                        .compose(RxHelper.<List<Video>>ioToMainTransformer())
                        .subscribeWith(new ApiCallback<List<Video>>() {
                            @Override
                            public void onSuccess(List<Video> videos) {
                                // videoList keeps the server list itself, and the loop fills the
                                // type holders from it.
                                videoList = videos;
                                for (Video video : videoList) {
                                    // Every loaded video is marked status 2, so deleting it goes
                                    // through the server.
                                    video.setStatus(2);
                                    switch (video.getType()) {
                                        case 1:
                                            // The cover view shows an image that Glide loads from
                                            // the video path with a fixed frame query suffix, with
                                            // a loading placeholder until it arrives.
                                            Glide.with(GirlVerify_PersionInfoActiviy.this)
                                                    .load(video.getPath() + "?vframe/jpg/offset/0.5/w/300/h/300")
                                                    .placeholder(R.mipmap.bg_loading_default)
                                                    .into(ivUserVideoCover);
                                            coverVideo = video;
                                            mTxtCoverVideoNum.setText("(1/1)");
                                            break;
                                        case 2:
                                            publicVideos.add(video);
                                            // Counted before the placeholder is appended, so
                                            // size() here is the real count; after later uploads
                                            // and removals the label subtracts one.
                                            mTxtPublicVideoNum.setText(String.format("(%d/14)", publicVideos.size()));
                                            break;
                                        case 3:
                                            privateVideos.add(video);
                                            mTxtPrivateVideoNum.setText(String.format("(%d/14)", privateVideos.size()));
                                            break;
                                    }
                                }
                                // A single placeholder object with path "up" is shared by both
                                // lists as their last entry, which the click handlers treat as the
                                // add tile.
                                Video video = new Video();
                                video.setStatus(2);
                                video.setPath("up");

                                publicVideos.add(video);
                                privateVideos.add(video);
                                privateAdapter.notifyDataSetChanged();
                                publicAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                CommonToast.show(msg);
                                finish();
                            }
                        })
        );
    }




    /**
     * Runs once the three permissions are granted and opens the album selector with photoList as
     * the current selection.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,Manifest.permission.CAMERA})
    void openImageSelector() {
        Intent intent = new Intent(GirlVerify_PersionInfoActiviy.this, AlbumSelectorActivity.class);
        // The selector limit of 6 matches maxPhotos; the minimum image size value is passed
        // through as given.
        intent.putExtra("intent_max_num", 6);
        intent.putExtra("selector_min_image_size", 100000);
        intent.putExtra("selector_show_camera", true);
        // The selector's result comes back under REQUEST_PICK_PHOTOS and replaces photoList
        // wholesale.
        intent.putStringArrayListExtra("haved_photo_list", photoList);
        startActivityForResult(intent, REQUEST_PICK_PHOTOS);
    }

    //点击选择图片后第一次被拒绝,跳转到此处让用户解释
    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA})
    void showRationaleDialog() {
        // The dialog's confirm action opens this app's settings screen, where the permissions can
        // be granted by hand.
        HomePermissionDialog conveneDialog = HomePermissionDialog.newInstance(1);
        conveneDialog.setKnowListener(new HomePermissionDialog.HomePermissionListener() {
            @Override
            public void onKnow() {
                startActivity(AppSettingsIntents.getSettingsIntent(GirlVerify_PersionInfoActiviy.this));         }
        });
        conveneDialog.showDialog(getSupportFragmentManager());
    }

    //在被拒绝后点击重试
    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA})
    void retryPermission(PermissionRequest callback) {
        // Continues the request at once, without showing a rationale first.
        callback.proceed();
    }

    //永久拒绝权限后，提示
    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA})
    void showNeverAskDialog() {
        // Same dialog as for a plain denial, leading to the app settings screen.
        HomePermissionDialog conveneDialog = HomePermissionDialog.newInstance(1);
        conveneDialog.setKnowListener(new HomePermissionDialog.HomePermissionListener() {
            @Override
            public void onKnow() {
                startActivity(AppSettingsIntents.getSettingsIntent(GirlVerify_PersionInfoActiviy.this));
            }
        });
        conveneDialog.showDialog(getSupportFragmentManager());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards each result so the generated helper can call openImageSelector or one of the
        // denial handlers.
        PersionInfoPermissions.onRequestPermissionsResult(this, requestCode,
                grantResults);
    }
}

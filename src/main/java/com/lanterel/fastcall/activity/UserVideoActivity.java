/*
 * Shows the current user's videos as one cover video, a public grid and a private grid, and lets
 * the user add, delete, play and drag-reorder them. The videos come from the launching intent, and
 * initViews sorts them by type into coverVideo, publicVideos and privateVideos, ending each grid
 * with an "add" entry. Picking a video starts a system picker whose request code is the target
 * type. onActivityResult checks the file, and uploadVideo uploads and registers it before
 * inserting it locally. Uploads, deletions and moves set modified, and finish then sends the new
 * order to the server before closing.
 */
package com.lanterel.fastcall.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.adapter.ImageTouchHelperCallback;
import com.lanterel.fastcall.adapter.VideoAdapter;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseActivity;
import com.lanterel.fastcall.common.BaseRecycleAdapter;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.model.Video;
import com.lanterel.fastcall.model.model.UploadModel;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.utils.LogUtils;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.ToastUtils;
import com.lanterel.fastcall.widget.dialog.CommonDialog;

import io.reactivex.functions.Function;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Publisher;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserVideoActivity extends BaseActivity {

    /**
     * These type codes are stored on each Video. They are also the request codes passed to
     * pickVideo, so onActivityResult maps a request code straight back to a type.
     */
    public static final int TYPE_COVER = 1;
    public static final int TYPE_PUBLIC = 2;
    public static final int TYPE_PRIVATE = 3;
    @BindView(R.id.txt_toolbar_title)
    TextView mTxtToolbarTitle;
    @BindView(R.id.iv_user_video_cover)
    ImageView mIvCover;
    @BindView(R.id.tv_video_public_num)
    TextView mTvNum;
    @BindView(R.id.rv_user_video_public)
    RecyclerView mRvPublic;
    @BindView(R.id.tv_video_private_num)
    TextView mTvPrivateNum;
    @BindView(R.id.rv_user_video_private)
    RecyclerView mRvPrivate;

    private User user;
    /**
     * Holds every real video of all three types. Its size is what the 15-video cap checks, and the
     * add entries are never put in it.
     */
    private List<Video> videos;
    private Video coverVideo;
    /**
     * Public videos in display order. After initViews runs, the add entry is kept as the last
     * item.
     */
    private ArrayList<Video> publicVideos;
    private VideoAdapter publicAdapter;
    private ArrayList<Video> privateVideos;
    private VideoAdapter privateAdapter;
    /**
     * Set by any upload, delete or drag. finish sends the order to the server only when this is
     * true.
     */
    private boolean modified = false;

    @Override
    protected void initContentView(Bundle savedInstanceState, String title) {
        setContentView(R.layout.user_activity_video);
        // The list comes from the "video_list" parcelable extra. Without that extra the screen
        // starts with no videos.
        if (getIntent().hasExtra("video_list")) {
            videos = getIntent().getParcelableArrayListExtra("video_list");
        } else {
            videos = new ArrayList<>();
        }
        if (videos == null) {
            finish();
        }

        user = App.getInstance().getCurrentUser();
    }

    @Override
    protected void initViews() {
        mTxtToolbarTitle.setText("我的视频");
        // Sizes the square cover from the screen width, minus three pairs of 15dp margins, divided
        // by five. For example, a 1080px screen where 15dp is 45px gives (1080 - 270) / 5 = 162px.
        int width = ((ToastUtils.getScreenWidth() - ToastUtils.dpToPx(15.0F) * 2 * 3)) / 5;
        mIvCover.getLayoutParams().width = width;
        mIvCover.getLayoutParams().height = width;

        publicVideos = new ArrayList<>();
        privateVideos = new ArrayList<>();
        for (Video video : videos) {
            // Every video loaded from the intent gets status 2. showVideoMenu treats status 2 as
            // needing a server delete rather than only a local removal.
            video.setStatus(2);
            switch (video.getType()) {
                case TYPE_COVER:
                    // Appends a fixed query suffix to the video path and loads the result as the
                    // cover image, showing a loading placeholder until it arrives.
                    Glide.with(this).load(video.getPath() + "?vframe/jpg/offset/0.5/w/300/h/300").placeholder(R.mipmap.bg_loading_default).into(mIvCover);
                    coverVideo = video;
                    break;
                case TYPE_PUBLIC:
                    publicVideos.add(video);
                    break;
                case TYPE_PRIVATE:
                    privateVideos.add(video);
                    break;
            }
        }
        // 列表末尾的添加按钮
        Video video = new Video();
        video.setStatus(2);
        video.setPath("up");
        publicVideos.add(video);

        mRvPublic.setLayoutManager(new GridLayoutManager(this, 4));
        publicAdapter = new VideoAdapter(this, publicVideos);
        mRvPublic.setAdapter(publicAdapter);
        publicAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The last position is always the add entry. Tapping it starts a pick, and tapping
                // any other position opens the menu for that video.
                if (position == publicVideos.size() - 1) {
                    // The cap of 15 counts videos of every type, including the cover, so reaching
                    // it blocks uploads to both grids.
                    if (videos.size() >= 15) {
                        CommonDialog dialog = new CommonDialog(UserVideoActivity.this, 2);
                        dialog.setTitle("提示");
                        dialog.setContent("视频上传的最大限制为15个，如需上传新视频，请对已有的视频进行相应的删除操作");
                        dialog.show();

                    } else {
                        pickVideo(TYPE_PUBLIC);
                    }
                } else {
                    showVideoMenu(publicVideos.get(position));
                }
            }
        });
        // Drags in the public grid go to publicMoveListener, which reorders publicVideos to match.
        new ItemTouchHelper(new ImageTouchHelperCallback(publicMoveListener)).attachToRecyclerView(mRvPublic);

        privateVideos.add(video);
        mRvPrivate.setLayoutManager(new GridLayoutManager(this, 4));
        privateAdapter = new VideoAdapter(this, privateVideos);
        mRvPrivate.setAdapter(privateAdapter);
        privateAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == privateVideos.size() - 1) {
                    if (videos.size() >= 15) {
                        CommonDialog dialog = new CommonDialog(UserVideoActivity.this, 2);
                        dialog.setTitle("提示");
                        dialog.setContent("视频上传的最大限制为15个，如需上传新视频，请对已有的视频进行相应的删除操作");
                        dialog.show();
                    } else {
                        pickVideo(TYPE_PRIVATE);
                    }
                } else {
                    showVideoMenu(privateVideos.get(position));
                }
            }
        });
        new ItemTouchHelper(new ImageTouchHelperCallback(privateMoveListener)).attachToRecyclerView(mRvPrivate);

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    /**
     * The generated binding calls this on a cover tap. It installs a plain click listener on the
     * cover, which takes the place of the binding's listener. That listener opens the menu for an
     * existing cover video, or starts a pick with the cover request code when there is none.
     */
    @OnClick(R.id.iv_user_video_cover)
    public void chooseVideo(View view) {
        mIvCover.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (coverVideo != null) {

                            showVideoMenu(coverVideo);
                        } else {
                            pickVideo(TYPE_COVER);
                        }
                    }
                }
        );
    }

    private ImageTouchHelperCallback.OnItemMoveListener publicMoveListener = new ImageTouchHelperCallback.OnItemMoveListener() {
        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Keeps the backing list in the order shown, so finish sends the dragged order. The
            // adapter is told about the move instead of being fully refreshed.
            Collections.swap(publicVideos, fromPosition, toPosition);
            publicAdapter.notifyItemMoved(fromPosition, toPosition);
            modified = true;
        }
    };

    private ImageTouchHelperCallback.OnItemMoveListener privateMoveListener = new ImageTouchHelperCallback.OnItemMoveListener() {
        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            Collections.swap(privateVideos, fromPosition, toPosition);
            privateAdapter.notifyItemMoved(fromPosition, toPosition);
            modified = true;
        }
    };

    @OnClick(R.id.txt_toolbar_right)
    public void toolbarRight(View v) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result is handled only when the picker returned OK and external storage is mounted.
        // Any other result is ignored.
        if ((resultCode == RESULT_OK) && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            File file = null;
            int type = 0;
            if (data != null) {

                // 视频路径
                Uri uri = data.getData();

                if (null != uri) {
                    String path = null;
                    try {
                        // The URI path is URL-decoded first, so percent-escaped characters become
                        // usable in a file path.
                        path = URLDecoder.decode(uri.getPath(), "UTF-8");
                        // Takes the last three characters as the extension. A path ending in mp4
                        // in any of the four listed case mixes is used directly as a file path.
                        String houzui = (String) path.subSequence(path.length() - 3, path.length());
                        if ("mp4".equals(houzui) || "Mp4".equals(houzui) || "MP4".equals(houzui)
                                || "mP4".equals(houzui)) {
                            if (null != path) {
                                file = new File(path);
                                // pickVideo set requestCode to a type constant, so 1, 2 and 3 mean
                                // cover, public and private. For a cover, the thumbnail is shown
                                // at once, before the upload finishes.
                                switch (requestCode) {
                                    case 1:
                                        type = TYPE_COVER;
                                        Bitmap bm = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
                                        mIvCover.setImageBitmap(bm);
                                        break;
                                    case 2:
                                        type = TYPE_PUBLIC;
                                        break;
                                    case 3:
                                        type = TYPE_PRIVATE;
                                        break;
                                }
                            } else {
                                ToastUtils.showToast((CharSequence) "视频路径不正确，请重新选择！");
                                file = null;
                            }
                        } else {
                            // Any other URI, such as a media store content URI, is queried
                            // instead, and the file path is read from the DATA column of the first
                            // row.
                            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                int dataIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                                String filPath = dataIndex >= 0 ? cursor.getString(dataIndex) : null;
                                LogUtils.logDebug(UserVideoActivity.class, "filPath=="+filPath);
                                switch (requestCode) {
                                    case 1:
                                        type = TYPE_COVER;
                                        Bitmap bm = ThumbnailUtils.createVideoThumbnail(filPath, MediaStore.Images.Thumbnails.MINI_KIND);
                                        mIvCover.setImageBitmap(bm);
                                        break;
                                    case 2:
                                        type = TYPE_PUBLIC;
                                        break;
                                    case 3:
                                        type = TYPE_PRIVATE;
                                        break;
                                }
                                if (filPath != null) {
                                    file = new File(filPath);
                                    cursor.close();
                                } else {
                                    file = null;
                                    ToastUtils.showToast((CharSequence) "视频路径不正确，请重新选择！");
                                }

                            }
                        }
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }


                }

                // No file was resolved, either because no URI came back or because its path could
                // not be found, so no upload happens.
                if (file == null) {
                    return;
                }

                // The resolved path is checked again, so a content URI whose DATA path is not an
                // mp4 file is rejected here with a format message.
                try {
                    String path = URLDecoder.decode(file.getPath(), "UTF-8");
                    String houzui = (String) path.subSequence(path.length() - 3, path.length());
                    if (("mp4".equals(houzui) || "Mp4".equals(houzui) || "MP4".equals(houzui) || "mP4".equals(houzui))) {
                        // Size is compared in truncated whole MiB (1024 * 1024 bytes). A 50.9 MiB
                        // file counts as 50 and passes, while 51 MiB or more is refused.
                        if ((file.length() / 1024 / 1024) > 50) {

                            ToastUtils.showToast((CharSequence) "文件太大了，请上传小于50M的视频");
                        } else {
                            ToastUtils.showToast("onActivityResult");
                            uploadVideo(file, type);

                        }
                    } else {

                        ToastUtils.showToast((CharSequence) "请选择MP4格式的视频文件");
                    }
                } catch (UnsupportedEncodingException e) {
                    ToastUtils.showToast((CharSequence) "无法转换为英文");
                }
            }


        }
    }

    /**
     * When something changed and at least one video exists, closing waits until the server accepts
     * the new order. If the call fails, a toast is shown and the activity stays open.
     */
    @Override
    public void finish() {
        if (modified && (videos != null && videos.size() > 0)) {
            List<Video> changeVideos = new ArrayList<>();
            if (coverVideo != null) changeVideos.add(coverVideo);
            if (publicVideos != null) changeVideos.addAll(publicVideos);
            if (privateVideos != null) changeVideos.addAll(privateVideos);
            // The order string is each entry's id followed by an underscore, in the order cover,
            // public, then private, as displayed. For example, ids 5, 9 and 2 give "5_9_2_".
            StringBuilder builder = new StringBuilder();
            for (Video video : changeVideos) {
                builder.append(video.getId() + "_");
            }
            addDisposable(RetrofitClient.getInstance().getApiService()
                    .videoOrder(user.getId(), builder.toString())
                    .compose(RxHelper.<String>ioToMainTransformer())
                    .subscribeWith(new ApiCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            Bundle extras = new Bundle();
                            // Event code 40 is posted on EventBus after the order is saved. The
                            // close itself calls super.finish, so this override is not run again.
                            extras.putInt("event_bus_code", 40);
                            EventBus.getDefault().post(extras);
                            UserVideoActivity.super.finish();
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            ToastUtils.showToast((CharSequence) "保存信息错误");
                        }
                    }));
        } else {
            super.finish();
        }
    }

    /**
     * Menu item 0 deletes the video and item 1 plays it. The item labels come from the
     * videos_oprate array resource.
     */
    private void showVideoMenu(final Video video) {
        new AlertDialog.Builder(this)
                .setItems(R.array.videos_oprate, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Videos with status 2 are deleted on the server first. Videos
                                // with status 1 are only removed from the local lists.
                                if (video.getStatus() == 2) {
                                    deleteVideo(video);
                                } else if (video.getStatus() == 1) {
                                    removeVideo(video);
                                }
                                break;
                            case 1:
                                // Plays the local file when filePath is set, which uploadVideo
                                // does for videos uploaded here. Otherwise it plays the remote
                                // path.
                                VideoPlayActivityNew.start(UserVideoActivity.this,
                                        String.valueOf(video.getId()),
                                        TextUtils.isEmpty(video.getFilePath()) ? video.getPath() : video.getFilePath());
                                break;
                        }
                    }
                }).show();
    }


    /**
     * Works in two steps: the file is uploaded first, then the returned key is saved to the user's
     * video records with its type. The Video is filled in across both steps and joins the lists
     * only once the server returns its id.
     */
    private void uploadVideo(final File file, final int type) {
        showLoading();
        final Video video = new Video();
        video.setType(type);
        video.setStatus(2);
        addDisposable(UploadModel.uploadVideo(user.getId(), file)
                .flatMap(new Function<String, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(String pathKey) throws Exception {
                        // The stored path is a fixed URL prefix plus the upload key. The local
                        // absolute path is also kept for playback.
                        video.setPath("http://video-bucket.example/" + pathKey);
                        video.setFilePath(file.getAbsolutePath());
                        return RetrofitClient.getInstance().getApiService()
                                .saveVideo(user.getId(), pathKey, video.getType())
                                .compose(RxHelper.<String>ioToMainTransformer());
                    }
                })
                .subscribeWith(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String id) {
                        LogUtils.logDebug(UserVideoActivity.class, "视频上传=="+id);
                        ToastUtils.showToast((CharSequence) "上传成功");
                        dismissLoading();
                        // The server returns the new id as a string, which is parsed into an int
                        // here.
                        video.setId(Integer.valueOf(id));
                        videos.add(video);
                        switch (video.getType()) {
                            case TYPE_COVER:
                                coverVideo = video;
                                break;
                            case TYPE_PUBLIC:
                                // Inserting at size() - 1 puts the new video just before the add
                                // entry, so that entry stays last.
                                publicVideos.add(publicVideos.size() - 1, video);
                                publicAdapter.notifyDataSetChanged();
                                break;
                            case TYPE_PRIVATE:
                                privateVideos.add(privateVideos.size() - 1, video);
                                privateAdapter.notifyDataSetChanged();
                                break;
                        }
                        modified = true;
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtils.showToast((CharSequence) msg);
                        dismissLoading();
                    }
                }));


    }

    /**
     * Deletes the video on the server, then removes it from the local lists on success. The
     * returned list is not used.
     */
    private void deleteVideo(final Video video) {
        addDisposable(
                RetrofitClient.getInstance().getApiService()
                        .deleteVideo(user.getId(), video.getId())
                        .compose(RxHelper.<List<Video>>ioToMainTransformer())
                        .subscribeWith(new ApiCallback<List<Video>>() {
                            @Override
                            public void onSuccess(List<Video> list) {
                                ToastUtils.showToast((CharSequence) "删除成功");
                                modified = true;
                                removeVideo(video);
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                            }
                        }));

    }

    private void removeVideo(Video video) {
        // videos.remove drops the first element equal to the given video. Only the list matching
        // its type is then updated, and removing the cover restores the add-photo image.
        videos.remove(video);
        if (video.getType() == TYPE_COVER) {
            mIvCover.setImageResource(R.mipmap.ic_add_photo);
            coverVideo = null;
        }
        if (video.getType() == TYPE_PUBLIC) {
            publicVideos.remove(video);
            publicAdapter.notifyDataSetChanged();
        }
        if (video.getType() == TYPE_PRIVATE) {
            privateVideos.remove(video);
            privateAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The request code doubles as the video type, which onActivityResult relies on to place the
     * picked video.
     */
    private void pickVideo(int requestCode) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("video/*");
        intent.putExtra("return-data", true);
        startActivityForResult(intent, requestCode);
    }

}

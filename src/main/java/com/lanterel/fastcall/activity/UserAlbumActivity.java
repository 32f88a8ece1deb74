/*
 * Lets the user edit an album of up to six photos in a four-column grid, then uploads new photos
 * and saves the album to the server. albumImages backs the grid and ends with an add tile (status
 * 1, path "up"). The entries before it are either server photos (status 2, from the starting list)
 * or local picks (status 3). Tapping the add tile runs a runtime permission check and opens a
 * picker, and the picker's result rebuilds the list. Saving uploads each local pick one after
 * another, collects the returned URLs, then posts one joined album string and closes the screen on
 * success.
 */
package com.lanterel.fastcall.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvilix.AlbumSelectorActivity;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.adapter.AlbumAdapter;
import com.lanterel.fastcall.adapter.ImageTouchHelperCallback;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.BaseActivity;
import com.lanterel.fastcall.common.BaseRecycleAdapter;
import com.lanterel.fastcall.model.Image;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.model.model.UploadModel;
import com.lanterel.fastcall.network.RetrofitClient;
import com.lanterel.fastcall.network.callback.ApiCallback;
import com.lanterel.fastcall.utils.AnalyticsUtils;
import com.lanterel.fastcall.utils.JsonUtils;
import com.lanterel.fastcall.utils.LogUtils;
import com.lanterel.fastcall.utils.RxHelper;
import com.lanterel.fastcall.utils.ToastUtils;
import com.lanterel.fastcall.utils.permission.AppSettingsIntents;
import com.lanterel.fastcall.widget.dialog.HomePermissionDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Marks the class for PermissionsDispatcher, which sends permission outcomes to the annotated
 * methods below through the UserAlbumPermissions helper.
 */
@RuntimePermissions
public class UserAlbumActivity extends BaseActivity implements ImageTouchHelperCallback.OnItemMoveListener, BaseRecycleAdapter.OnItemClickListener {

    @BindView(R.id.txt_toolbar_title)
    TextView mTxtToolbarTitle;
    @BindView(R.id.txt_toolbar_right)
    TextView mTxtToolbarRight;
    @BindView(R.id.tv_album_label)
    TextView mTvAlbumLabel;
    @BindView(R.id.tv_album_num)
    TextView mTvAlbumNum;
    @BindView(R.id.rv_album_list)
    RecyclerView mRvAlbumList;

    private AlbumAdapter albumAdapter;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Handed to AlbumAdapter as its list, so changes made here in place are what
     * notifyDataSetChanged and notifyItemMoved report to the grid.
     */
    private ArrayList<Image> albumImages;
    /**
     * Set only after the server accepts a save; finish() then checks the photo count before
     * letting the screen close.
     */
    private boolean albumSaved = false;
    public static final int REQUEST_SELECT_IMAGES = 1;
    private User user;
    /**
     * Paths present when the screen opened. onActivityResult marks a returned path status 2 only
     * while it is still listed here, and a successful remote delete removes it.
     */
    private ArrayList<String> originalPaths = new ArrayList<>();
    private ArrayList<Image> selectedImages = new ArrayList<>();
    /**
     * URLs from each finished upload, in upload order; saveToServer joins them. save() clears both
     * work lists first, so a retry after a failed upload starts again from the first image.
     */
    private ArrayList<String> uploadedUrls = new ArrayList<>();


    @Override
    protected void initContentView(Bundle savedInstanceState, String extras) {
        setContentView(R.layout.user_activity_album);
        user = App.getInstance().getCurrentUser();
        // The extra may be missing, which leaves albumImages null until initViews replaces it with
        // an empty list.
        albumImages = getIntent().getParcelableArrayListExtra("album_list");

        if (albumImages != null && albumImages.size() > 0) {
            for (Image image : albumImages) {
                originalPaths.add(image.getPath());
            }
        }

    }

    @Override
    protected void initViews() {
        mTxtToolbarTitle.setText("我的相册");
        mTxtToolbarRight.setText("保存");
        mTxtToolbarRight.setVisibility(View.VISIBLE);
        if (albumImages == null) {
            albumImages = new ArrayList<>();
        }
        // The add tile goes after the real photos. openImagePicker skips status 1, and onItemClick
        // treats the last position as "add".
        Image image = new Image();
        image.setPath("up");
        image.setStatus(1);
        albumImages.add(image);
        albumAdapter = new AlbumAdapter(this, albumImages);
        albumAdapter.setOnItemClickListener(this);
        mRvAlbumList.setLayoutManager(new GridLayoutManager(this, 4));
        mRvAlbumList.setAdapter(albumAdapter);
        // Drags come back through onItemMove, which reorders albumImages.
        itemTouchHelper = new ItemTouchHelper(new ImageTouchHelperCallback(this));
        itemTouchHelper.attachToRecyclerView(mRvAlbumList);
        updateCountLabel();
    }

    @Override
    public void onItemClick(View view, final int position) {
        if (albumImages == null || albumImages.get(position) == null || position >= albumImages.size()) {
            return;
        }

        final Image image = albumImages.get(position);
        // Every position before the last holds a photo and gets a two-item menu: index 0 deletes
        // it, index 1 opens the full-screen viewer at this position.
        if (position != albumImages.size() - 1) {
            new AlertDialog.Builder(this).setItems(R.array.alubum_oprate, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            // A server photo leaves the grid only after the remote delete
                            // succeeds. A local pick is simply dropped from the adapter. Any other
                            // status leaves the list unchanged.
                            if (image.getStatus() == 2) { //远程图片
                                deleteRemoteImage(position, image.getPath());
                            } else if (image.getStatus() == 3) { //新添加图片
                                albumAdapter.removeItem(position);
                                updateCountLabel();
                                ToastUtils.showToast((CharSequence) "删除成功");
                            }
                            break;
                        case 1:
                            AmplificationActivity.start(UserAlbumActivity.this, position, albumImages);
                            break;
                        default:
                            break;
                    }
                }
            }).show();
        } else {
            // The add tile's position equals the photo count. With six photos it sits at position
            // 6 and the picker is refused; with five it sits at 5 and the permission request goes
            // ahead.
            if (position > 5) {
                ToastUtils.showToast((CharSequence) "相册上传不超过6张");
            } else {
                // The helper calls openImagePicker once all three permissions are granted;
                // otherwise it calls one of the denial handlers below.
                UserAlbumPermissions.requestPermissions(this);
            }
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
    }

    @Override
    public void finish() {
        // Size counts the add tile, so a size below 4 means fewer than three photos. Example: two
        // photos plus the tile give size 3, and closing after a save is blocked. A screen that was
        // never saved always closes.
        if (albumSaved && albumImages != null && albumImages.size() < 4) {
            ToastUtils.showToast((CharSequence) "请至少上传3张照片");
        } else {
            if (albumSaved) {
                AnalyticsUtils.trackEvent(5);
            }
            super.finish();
        }
    }

    @OnClick(R.id.txt_toolbar_right)
    public void save() {
        if (selectedImages != null) {
            selectedImages.clear();
        }

        if (uploadedUrls != null) {
            uploadedUrls.clear();
        }

        // Same count rule as finish(): size 4, three photos plus the tile, is the smallest size
        // accepted.
        if (albumImages == null || albumImages.size() <= 3) {
            ToastUtils.showToast((CharSequence) "请至少上传3张照片");
            return;
        }

        for (Image image : albumImages) {
            if (image.getStatus() == 3) { //本地图片
                selectedImages.add(image);
            }
        }

        showLoading();
        // Uploads start at index 0 and chain one to the next. With no new photos, saveToServer
        // runs at once with an empty URL list.
        if (selectedImages.size() > 0) {
            uploadImage(0);
        } else {
            saveToServer();
        }

    }

    private void saveToServer() {
        StringBuilder builder = new StringBuilder();
        showLoading();
        // Each URL is cut from its first "album" onward and followed by "_", so "x/album/a.jpg"
        // becomes "album/a.jpg_". A URL without "album" makes indexOf return -1, and substring
        // then throws. Only URLs from this save's uploads are joined.
        for (String url : uploadedUrls) {
            builder.append(url.substring(url.indexOf("album")) + "_");
        }

        // A fresh User with only the id and the album set is serialized as the request body,
        // instead of the full current user.
        User temp = new User();
        temp.setId(user.getId());
        temp.setAlbum(builder.toString());
        LogUtils.logDebug(UserAlbumActivity.class, ":GsonUtil.toJson(user)= " + JsonUtils.toJson(temp));

        addDisposable(RetrofitClient.getInstance().getApiService().editData(JsonUtils.toJson(temp))
                .compose(RxHelper.<User>ioToMainTransformer())
                .subscribeWith(new ApiCallback<User>() {
                    @Override
                    public void onSuccess(User value) {
                        ToastUtils.showToast((CharSequence) "保存成功");
                        // The returned user replaces both the app-wide and the local copy.
                        // albumSaved is set before finish(), so the photo-count check there
                        // applies.
                        App.getInstance().setUser(value);
                        user = value;
                        albumSaved = true;
                        dismissLoading();
                        finish();
                    }

                    @Override
                    public void onError(int code, String message) {
                        ToastUtils.showToast((CharSequence) "保存失败");
                        dismissLoading();
                    }
                }));
    }

    private void uploadImage(final int index) {
        LogUtils.logDebug(UserAlbumActivity.class, "index==" + index);
        // Recursion ends once index passes the last selected image, and then saveToServer runs.
        // Example: two picks run index 0 and 1, and index 2 triggers the save.
        if (selectedImages.size() <= index) {
            saveToServer();
        } else {
            Image image = selectedImages.get(index);
            UploadModel.uploadAlbum(user.getId(), new File(image.getPath()))
                    .subscribeWith(new ApiCallback<String>() {
                        @Override
                        public void onSuccess(String value) {
                            uploadedUrls.add(value);
                            // The next upload starts only inside this success callback, so uploads
                            // run one at a time and the URLs stay in order.
                            uploadImage(index + 1);
                        }

                        @Override
                        public void onError(int code, String message) {
                            // A failure stops the chain. URLs already collected stay until the
                            // next save() clears them.
                            dismissLoading();
                            ToastUtils.showToast((CharSequence) "上传失败，请重试");
                        }
                    });
        }
    }

    private void updateCountLabel() {
        // Subtracts the add tile, so five entries show "(4/6)".
        mTvAlbumNum.setText(String.format("(%d/6)", albumImages.size() - 1));
    }

    /**
     * The position captured when the menu opened is the one used after the request returns.
     */
    private void deleteRemoteImage(final int position, final String path) {
        addDisposable(RetrofitClient.getInstance().getApiService().deleteAlbum(user.getId(), path)
                .compose(RxHelper.<String>ioToMainTransformer())
                .subscribeWith(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String value) {
                        ToastUtils.showToast((CharSequence) "删除成功");
                        // Once the path is forgotten here, re-picking the same file brings it back
                        // as a local pick (status 3), and it gets uploaded.
                        originalPaths.remove(path);
                        albumAdapter.removeItem(position);
                        updateCountLabel();
                    }

                    @Override
                    public void onError(int code, String message) {
                        ToastUtils.showToast((CharSequence) "删除失败，请重试");
                    }
                }));
    }

    /**
     * Joins the paths of a copy of albumImages with "_" between entries and none after the last,
     * so paths a, b, c give "a_b_c".
     */
    private String joinPaths(int index, String path) {
        ArrayList<Image> temp = new ArrayList<>(albumImages);
        temp.remove(path);
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < temp.size(); i++) {
            buffer.append(temp.get(i).getPath());
            if (i != temp.size() - 1) {
                buffer.append("_");
            }
        }
        return buffer.toString();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // The backing list is swapped before the adapter is notified, so the grid and albumImages
        // keep the same order during a drag.
        Collections.swap(albumImages, fromPosition, toPosition);
        albumAdapter.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful picker result that carries data replaces the grid; a cancel leaves the
        // list as it was.
        if (resultCode == RESULT_OK && requestCode == REQUEST_SELECT_IMAGES && data != null) {
            // The list is rebuilt from scratch because the returned paths make up the whole
            // selection, including the paths sent in as already chosen.
            albumImages.clear();
            ArrayList<String> paths = data.getStringArrayListExtra("key_picture_arraylist");
            Image temp;
            for (String path : paths) {
                temp = new Image();
                temp.setPath(path);
                if (originalPaths.contains(path)) {
                    temp.setStatus(2);
                } else {
                    temp.setStatus(3);
                }
                albumImages.add(temp);
            }
            // The trailing entry is appended after all chosen paths, so the photos stay ahead of
            // it as onItemClick and updateCountLabel expect.
            albumImages.add(new Image(1, "up"));
            updateCountLabel();
            albumAdapter.notifyDataSetChanged();
        }
    }

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA})
    @SuppressWarnings("MissingPermission")
    void openImagePicker() {
        // Sends every non-tile path as the already-chosen list. The cap of six passed below
        // matches the limit onItemClick enforces.
        ArrayList<String> temp = new ArrayList<>();
        for (Image image : albumImages) {
            if (image.getStatus() != 1) {
                temp.add(image.getPath());
            }
        }
        Intent intent = new Intent(this, AlbumSelectorActivity.class);
        intent.putExtra("intent_max_num", 6);
        intent.putExtra("selector_min_image_size", 100000); // Min picture size.
        intent.putExtra("selector_show_camera", true); // Show camera button.
        intent.putStringArrayListExtra("haved_photo_list", temp);
        startActivityForResult(intent, REQUEST_SELECT_IMAGES);
    }

    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA})
    void showPermissionRationale() {
        HomePermissionDialog dialog = HomePermissionDialog.newInstance(1);
        dialog.setKnowListener(new HomePermissionDialog.HomePermissionListener() {
            @Override
            public void onKnow() {
                startActivity(AppSettingsIntents.getSettingsIntent(UserAlbumActivity.this));
            }
        });
        dialog.showDialog(getSupportFragmentManager());
    }

    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA})
    void proceedWithPermission(PermissionRequest request) {
        request.proceed();
    }

    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA})
    void showPermissionDenied() {
        HomePermissionDialog dialog = HomePermissionDialog.newInstance(1);
        dialog.setKnowListener(new HomePermissionDialog.HomePermissionListener() {
            @Override
            public void onKnow() {
                startActivity(AppSettingsIntents.getSettingsIntent(UserAlbumActivity.this));
            }
        });
        dialog.showDialog(getSupportFragmentManager());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This forwarding is needed for PermissionsDispatcher to see the grant results and call
        // the annotated methods.
        UserAlbumPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}

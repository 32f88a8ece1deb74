/*
 * Lists device JPEG and PNG images grouped by folder and returns the chosen paths to the caller.
 * onCreate reads the limit and the already-selected paths, then queries the media store on a
 * background thread. The folder list always begins with an "all pictures" entry. onFoldersLoaded
 * runs on the UI thread; it sets up the picture grid, which works on the shared selectedPaths
 * list, and the folder list, whose taps swap the grid's folder. Any change the grid reports, or a
 * confirm, goes through returnResult, which sets RESULT_OK and finishes.
 */
package com.jalvilix;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册选择：按目录列出本机图片，最多选 maxSelectCount 张，选中的路径返回给调用方。
 * 传入 intent_max_num（最多张数）、haved_photo_list（已选路径）；
 * 单选返回 key_picture_image，多选返回 key_picture_arraylist。
 */
public class AlbumSelectorActivity extends Activity implements View.OnClickListener {

    public static final String INTENT_MAX_NUM = "intent_max_num";
    public static final String HAVED_PHOTO_LIST = "haved_photo_list";
    public static final String KEY_PICTURE_IMAGE = "key_picture_image";
    public static final String KEY_PICTURE_ARRAYLIST = "key_picture_arraylist";

    /**
     * Static and overwritten by every onCreate, defaulting to 9; returnResult and
     * onSelectionChanged read it too.
     */
    public static int maxSelectCount = 9;

    private TextView titleView;
    private TextView confirmView;
    private TextView countView;
    private GridView gridView;
    private ListView dirListView;

    private ArrayList<String> selectedPaths;
    private ArrayList<ImageFolder> folders = new ArrayList<>();
    private PictureGridAdapter pictureAdapter;
    private DirectoryAdapter directoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_album_selector);

        maxSelectCount = getIntent().getIntExtra(INTENT_MAX_NUM, 9);
        ArrayList<String> havedPaths = getIntent().getStringArrayListExtra(HAVED_PHOTO_LIST);
        // A copy, so changes to the selection never touch the caller's list.
        selectedPaths = havedPaths != null ? new ArrayList<>(havedPaths) : new ArrayList<String>();

        titleView = findViewById(AppResources.id.album_title);
        confirmView = findViewById(AppResources.id.album_confirm);
        countView = findViewById(AppResources.id.album_count);
        gridView = findViewById(AppResources.id.album_grid);
        dirListView = findViewById(AppResources.id.album_dir_list);

        findViewById(AppResources.id.album_back).setOnClickListener(this);
        titleView.setOnClickListener(this);

        loadImages();
    }

    /**
     * 后台查询媒体库，完成后回到主线程显示
     */
    private void loadImages() {
        // The media query runs off the main thread; runOnUiThread brings the result back because
        // only the UI thread may touch the views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<ImageFolder> result = queryFolders();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onFoldersLoaded(result);
                    }
                });
            }
        }).start();
    }

    /**
     * 按所在目录分组，首项为“所有图片”
     */
    private ArrayList<ImageFolder> queryFolders() {
        ArrayList<ImageFolder> result = new ArrayList<>();
        ImageFolder allFolder = new ImageFolder();
        // The "all pictures" entry is added first, so it is always at index 0.
        allFolder.markAsAll();
        allFolder.setPath("/" + getString(AppResources.string.album_all_pictures));
        result.add(allFolder);

        // Only the file path column is read, for JPEG and PNG rows, newest modification first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"},
                MediaStore.Images.Media.DATE_MODIFIED + " desc");
        // Without a cursor the result holds only the empty "all" entry, so onFoldersLoaded still
        // finds index 0.
        if (cursor == null) {
            return result;
        }
        // LinkedHashMap keeps folders in order of first appearance, so with newest-first rows the
        // folder holding the newest picture comes first.
        Map<String, ImageFolder> folderMap = new LinkedHashMap<>();
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            String dir = new File(path).getParent();
            ImageFolder folder = folderMap.get(dir);
            if (folder == null) {
                folder = new ImageFolder();
                folder.setPath(dir);
                // The first row seen for a folder is its newest picture, so that picture becomes
                // the cover.
                folder.setCoverPath(path);
                folderMap.put(dir, folder);
            }
            ImageItem item = new ImageItem(path);
            // The same ImageItem object goes into both its folder and the "all" entry.
            folder.images.add(item);
            allFolder.images.add(item);
        }
        cursor.close();

        if (!allFolder.images.isEmpty()) {
            allFolder.setCoverPath(allFolder.images.get(0).getPath());
        }
        // The image count is set here only for the "all" entry.
        allFolder.setImageCount(allFolder.images.size());
        result.addAll(folderMap.values());
        return result;
    }

    private void onFoldersLoaded(ArrayList<ImageFolder> result) {
        folders = result;
        // Index 0 is always the "all" entry, because queryFolders adds it first.
        ImageFolder allFolder = folders.get(0);
        titleView.setText(allFolder.getName());

        pictureAdapter = new PictureGridAdapter(this, allFolder, selectedPaths, countView);
        pictureAdapter.setConfirmView(confirmView);
        pictureAdapter.setMaxNum(maxSelectCount);
        // Any selection change the grid reports returns the result at once and finishes the
        // screen.
        pictureAdapter.setSelectionListener(new PictureGridAdapter.OnPicturesChangedListener() {
            @Override
            public void onPicturesChanged(List<String> selectedPictures) {
                returnResult(selectedPictures);
            }
        });
        gridView.setAdapter(pictureAdapter);
        pictureAdapter.updateCount();

        // The folder list shows the same folders list, so a clicked position indexes folders
        // directly.
        directoryAdapter = new DirectoryAdapter(this, folders, allFolder);
        dirListView.setAdapter(directoryAdapter);
        dirListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectFolder(folders.get(position));
            }
        });
    }

    private void selectFolder(ImageFolder folder) {
        directoryAdapter.setSelectedFolder(folder);
        directoryAdapter.notifyDataSetChanged();
        dirListView.setVisibility(View.GONE);
        titleView.setText(folder.getName());
        pictureAdapter.setFolder(folder);
        pictureAdapter.notifyDataSetChanged();
        // Scrolls the grid back to the top for the newly chosen folder.
        gridView.setSelection(0);
    }

    /**
     * 选择变化时（PictureGridAdapter.updateCount）刷新完成按钮上的张数
     */
    public void onSelectionChanged() {
        confirmView.setText(getString(AppResources.string.album_confirm_count, selectedPaths.size(), maxSelectCount));
    }

    private void returnResult(List<String> paths) {
        Intent data = new Intent();
        // Single-choice mode with exactly one path returns a single string; otherwise, including
        // single-choice mode with nothing selected, it returns a copy of the list.
        if (1 == maxSelectCount && paths.size() == 1) {
            data.putExtra(KEY_PICTURE_IMAGE, paths.get(0));
        } else {
            data.putStringArrayListExtra(KEY_PICTURE_ARRAYLIST, new ArrayList<>(paths));
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == AppResources.id.album_back) {
            // Finishing without setResult leaves the caller with RESULT_CANCELED.
            finish();
        } else if (id == AppResources.id.album_title) {
            // The folder list toggles only after loading has finished and the directory adapter
            // exists.
            if (directoryAdapter != null) {
                dirListView.setVisibility(dirListView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        } else if (id == AppResources.id.album_confirm) {
            returnResult(selectedPaths);
        }
    }
}

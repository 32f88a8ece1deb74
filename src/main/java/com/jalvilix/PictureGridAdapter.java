/*
 * Grid adapter for picking pictures from one ImageFolder into a shared list of selected paths.
 * Each cell shows a thumbnail sized to a quarter of the grid width. Tapping the check area toggles
 * the cell's path in selectedPaths. Tapping the cell opens AlbumBigPictureFragment over the
 * activity content, passing the paths and the position in a Bundle. After any selection change,
 * updateCount refreshes the confirm and counter views and notifies the activity, so setConfirmView
 * must be called before the first change.
 */
package com.jalvilix;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanterel.fastcall.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureGridAdapter extends BaseAdapter {

    private AlbumSelectorActivity activity;
    private ImageFolder folder;
    /**
     * Passed in by the caller, and replaced by the list the big-picture fragment hands back when
     * that fragment reports an update.
     */
    private ArrayList<String> selectedPaths;
    private TextView confirmView;
    private TextView countView;
    /**
     * While true, both selecting and opening pictures only show a toast.
     */
    private boolean videoSelected;

    private OnAddClickListener addClickListener;
    private OnPicturesChangedListener selectionListener;
    private AlbumBigPictureFragment bigPictureFragment;
    private FragmentTransaction fragmentTransaction;

    /**
     * Forwarded to the big-picture fragment only; selectItem limits by
     * AlbumSelectorActivity.maxSelectCount instead.
     */
    private int maxNum;
    /**
     * Also forwarded to the big-picture fragment in its bundle.
     */
    private int fromPage = 7;

    public PictureGridAdapter(AlbumSelectorActivity activity, ImageFolder folder, ArrayList<String> selectedPaths, TextView messageTextView) {
        this.activity = activity;
        this.folder = folder;
        this.selectedPaths = selectedPaths;
        // The message view serves as the badge showing how many pictures are selected.
        this.countView = messageTextView;
    }

    public void setConfirmView(TextView confirmView) {
        this.confirmView = confirmView;
    }

    // Unless fromPage is 7, the first cell is an extra camera entry.
    @Override
    public int getCount() {
        return (fromPage == 7 ? 0 : 1) + folder.images.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PictureViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(activity, AppResources.layout.grid_item_picture, null);
            viewHolder = new PictureViewHolder();
            viewHolder.thumbnail = convertView.findViewById(AppResources.id.iv);
            viewHolder.checkButton = convertView.findViewById(AppResources.id.check);
            viewHolder.changeCheck = convertView.findViewById(AppResources.id.iv_change_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PictureViewHolder) convertView.getTag();
        }
        // Camera cell: both the cell and its check area call the add listener. The tag is cleared
        // so that the next picture bound to this recycled view is loaded again.
        if (fromPage != 7 && position == 0) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addClickListener != null) {
                        addClickListener.onAddClick();
                    }
                }
            });
            viewHolder.thumbnail.setTag(AppResources.string.tag_key, null);
            viewHolder.thumbnail.setImageResource(AppResources.Drawables.pickphotos_to_camera_normal);
            viewHolder.checkButton.setVisibility(View.INVISIBLE);
            viewHolder.changeCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (addClickListener != null) {
                        addClickListener.onAddClick();
                    }

                }
            });
        } else {
            // Example: with the camera cell, grid position 3 maps to folder image 2; in mode 7 the
            // two positions match.
            final int newPosition = position - (fromPage == 7 ? 0 : 1);
            viewHolder.checkButton.setVisibility(View.VISIBLE);
            ImageItem item = folder.images.get(newPosition);
            // A recycled thumbnail showing a different path is reloaded through Glide with source
            // caching, and one showing the same path is left alone. A fresh or cleared view is
            // loaded through ImageLoader with a placeholder.
            if (viewHolder.thumbnail.getTag(AppResources.string.tag_key) != null) {
                if (!String.valueOf(viewHolder.thumbnail.getTag(AppResources.string.tag_key)).equals(item.getPath())) {
                    Glide.with(activity).load(new File(item.getPath())).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(viewHolder.thumbnail);
                }
            } else {
                ImageLoader.loadImage(activity, new File(item.getPath()), viewHolder.thumbnail, AppResources.Drawables.img_def_user);
            }

            // Recording the path lets the next bind of this view skip the reload if the item is
            // unchanged.
            viewHolder.thumbnail.setTag(AppResources.string.tag_key, item.getPath());

            // Listeners are replaced on every bind, so each one acts on the button and item of the
            // latest bind.
            final Button selectButton = viewHolder.checkButton;
            final ImageItem finalItem = item;
            viewHolder.changeCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectItem(selectButton, finalItem);
                }
            });
            applySelectedBackground(viewHolder.checkButton);
            // The check state is derived from selectedPaths on every bind, not kept in the view.
            viewHolder.checkButton.setSelected(selectedPaths.contains(item.getPath()));
            final ImageItem finalImageItem = item;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBigPicture(finalImageItem, newPosition, selectButton);
                }
            });
        }


        // Reads the parent's current width on every bind; that width is 0 before the grid has been
        // laid out.
        resizeToGrid(viewHolder.thumbnail, parent);
        return convertView;
    }

    /**
     * Toggles one path in the selection. Only adding is limited: with a limit of 1 the previous
     * choice is cleared first, so the tap swaps it. Otherwise, adding past the limit shows a toast
     * and changes nothing. Example: with a limit of 9 and 9 already selected, tapping an unchecked
     * cell only shows the toast. Removing a path is never blocked.
     */
    private void selectItem(Button selectButton, final ImageItem picture) {
        if (videoSelected) {
            ToastUtils.show(activity, "不能同时选择图片和视频");
        } else {
            if (!selectButton.isSelected()) {
                if (1 == AlbumSelectorActivity.maxSelectCount) {
                    selectedPaths.clear();
                } else {
                    if (selectedPaths.size() + 1 > AlbumSelectorActivity.maxSelectCount) {
                        Toast.makeText(activity, "最多选择" + AlbumSelectorActivity.maxSelectCount + "张", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            if (selectedPaths.contains(picture.getPath())) {
                selectedPaths.remove(picture.getPath());
            } else {
                selectedPaths.add(picture.getPath());
            }
            updateCount();
            selectButton.setSelected(selectedPaths.contains(picture.getPath()));
            // Redrawing the whole grid matters in single-choice mode, where another cell loses its
            // check.
            notifyDataSetChanged();
        }
    }

    public void setAddClickListener(OnAddClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    public void setSelectionListener(OnPicturesChangedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Counts and positions come from the folder, so the grid must be refreshed after swapping it.
     */
    public void setFolder(ImageFolder folder) {
        this.folder = folder;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    /**
     * Changing the mode shifts every position by the camera cell, so refresh the grid afterwards.
     */
    public void setFromPage(int fromPage) {
        this.fromPage = fromPage;
    }

    private void applySelectedBackground(Button selectButton) {
        selectButton.setBackgroundResource(AppResources.drawable.btn_dynamic_picture_select_bg);
    }

    /**
     * Example: a 1080-pixel-wide grid gives 270x270 thumbnails; the integer division drops any
     * remainder.
     */
    private void resizeToGrid(ImageView imageView, ViewGroup padre) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = padre.getWidth() / 4;
        layoutParams.height = padre.getWidth() / 4;
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * The fragment replaces whatever is shown in android.R.id.content. Its update listener adopts
     * the returned list as the new selection and refreshes the grid, while a confirm is passed on
     * to selectionListener. commitAllowingStateLoss lets the transaction go through even after the
     * activity state has been saved.
     */
    private void openBigPicture(ImageItem image, int position, Button selectButton) {
        if (videoSelected) {
            ToastUtils.show(activity, "不能同时选择图片和视频");
        } else {
            bigPictureFragment = new AlbumBigPictureFragment();
            bigPictureFragment.setArguments(setBundle(image, position));
            bigPictureFragment.setOnSelectionUpdateListener(new AlbumBigPictureFragment.OnSelectionUpdateListener() {
                @Override
                public void onSelectionUpdate(List<String> selectedPictures) {
                    // The cast expects an ArrayList. From here on, selectItem and setBundle work
                    // on the list the fragment supplied.
                    selectedPaths = (ArrayList<String>) selectedPictures;
                    updateCount();
                    notifyDataSetChanged();


                }
            });
            bigPictureFragment.setOnSelectionConfirmListener(new AlbumBigPictureFragment.OnSelectionConfirmListener() {
                @Override
                public void onSelectionConfirm(List<String> selectedPictures) {
                    if (selectionListener != null) {
                        selectionListener.onPicturesChanged(selectedPictures);
                    }
                }
            });
            fragmentTransaction = activity.getFragmentManager().beginTransaction();
            fragmentTransaction.replace(android.R.id.content, bigPictureFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    private Bundle setBundle(ImageItem picture, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("str_path", "" + picture.getPath());
        // The position is the folder index, already adjusted for the camera cell, so it lines up
        // with str_all_pictures.
        bundle.putInt("str_position", position);
        bundle.putStringArrayList("str_select_pictures", selectedPaths);
        bundle.putStringArrayList("str_all_pictures", collectAllPaths());
        bundle.putInt("key_max_num", maxNum);
        bundle.putInt("KEY_FROM_PAGE", fromPage);
        return bundle;
    }

    /**
     * With a non-empty selection, the confirm view becomes clickable with the activity as its
     * handler, and the badge shows the count, for example "3". When the selection is empty,
     * confirm clicks are removed and the badge is hidden. Both branches set the same text colour.
     * confirmView is used without a null check.
     */
    public void updateCount() {
        if (selectedPaths.size() > 0) {
            confirmView.setTextColor(activity.getResources().getColor(AppResources.color.white));
            confirmView.setOnClickListener(activity);
            countView.setText(selectedPaths.size() + "");
            countView.setVisibility(View.VISIBLE);
        } else {
            confirmView.setTextColor(activity.getResources().getColor(AppResources.color.white));
            confirmView.setOnClickListener(null);
            countView.setVisibility(View.GONE);
        }

        if (activity instanceof AlbumSelectorActivity) {
            ((AlbumSelectorActivity) activity).onSelectionChanged();
        }
    }
    

    /**
     * Gathers every image path of the current folder in list order, so indices in the big-picture
     * view match folder indices.
     */
    private ArrayList collectAllPaths() {
        ArrayList paths = new ArrayList();
        for (int i = 0; i < folder.images.size(); i++) {
            paths.add(folder.images.get(i).getPath());
        }
        return paths;
    }

    public void setVideoSelected(boolean videoSelected) {
        this.videoSelected = videoSelected;
    }

    /**
     * Called by both the camera cell and its check area.
     */
    public interface OnAddClickListener {
        void onAddClick();
    }

    /**
     * Receives the final list when the big-picture view confirms the selection.
     */
    public interface OnPicturesChangedListener {
        void onPicturesChanged(List<String> selectedPictures);
    }

}

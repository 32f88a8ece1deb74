/*
 * Shows picked local photos in a grid, followed by an add cell while there are fewer than six.
 * setPhotos copies the paths and, when fewer than six, appends a sentinel that getView renders as
 * the add button. PhotoViewHolder binds either that button or a file thumbnail loaded by Glide
 * with a delete badge. Each cell shares one click listener that routes taps to the
 * PhotoActionListener as add, open or delete, keyed by the position the holder was bound to.
 */
package com.lanterel.fastcall.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanterel.fastcall.R;

import java.io.File;
import java.util.ArrayList;

public class PhotoGridAdapter extends BaseAdapter {

    private PhotoActionListener actionListener;
    /**
     * Holds the real paths followed by at most one sentinel; positions passed to the listener
     * index into this list.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    /**
     * Compared with equals, so a real path equal to this string would be drawn as the add cell.
     */
    private static final String EMPTY_PLACEHOLDER = "empty";

    @Override
    public Object getItem(int location) {
        return this.getPhoto(location);
    }

    /**
     * A null argument is ignored, so an existing listener cannot be cleared through this method.
     */
    public void setActionListener(PhotoActionListener actionListener) {
        if (actionListener != null) {
            this.actionListener = actionListener;
        }
    }

    public void setPhotos(ArrayList<String> photoPaths) {
        if (photoPaths != null) {
            this.photoPaths.clear();
            this.photoPaths.addAll(photoPaths);
            // For example, 3 paths give 4 cells with the add cell last, while 6 or more give
            // exactly that many cells and no add cell. A null argument leaves the grid unchanged.
            if (photoPaths.size() < 6) {
                this.photoPaths.add(EMPTY_PLACEHOLDER);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return photoPaths.size();
    }

    public String getPhoto(int location) {
        return photoPaths.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // convertView is ignored, so every call inflates a fresh view with a new holder and new
        // listeners.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_photo_new, viewGroup, false);
        PhotoViewHolder holder = new PhotoViewHolder(itemView);
        this.bindClickListeners(holder);
        holder.bind(this.getPhoto(i), i);
        return itemView;
    }

    private void bindClickListeners(final PhotoViewHolder holder) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.iv_photo:
                        // holder.position is read when the tap happens, using the value set by
                        // bind.
                        if (getPhoto(holder.position).equals(EMPTY_PLACEHOLDER)) {
                            if (actionListener != null) {
                                actionListener.onAddClick();
                            }
                        } else {
                            if (actionListener != null) {
                                actionListener.onPhotoClick(holder.position);
                            }
                        }
                        break;
                    // The delete view is hidden on the add cell, so this branch is reached from
                    // real photo cells.
                    case R.id.v_delete:
                        actionListener.onDeleteClick(holder.position);
                        break;
                }
            }
        };
        holder.photoView.setOnClickListener(listener);
        holder.deleteView.setOnClickListener(listener);
    }

    static class PhotoViewHolder {

        int position;
        ImageView photoView;
        ImageView deleteView;

        public PhotoViewHolder(View itemView) {
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            deleteView = (ImageView) itemView.findViewById(R.id.v_delete);
        }

        public void bind(String photoPath, int pos) {
            position = pos;
            if (photoPath.equals(EMPTY_PLACEHOLDER)) {
                photoView.setScaleType(ImageView.ScaleType.FIT_XY);
                photoView.setBackgroundResource(R.drawable.photo_no_bg);
                photoView.setImageResource(R.mipmap.icon_addpic_shaidan);
                deleteView.setVisibility(View.GONE);
            } else {
                deleteView.setVisibility(View.VISIBLE);
                photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                photoView.setBackgroundResource(R.drawable.photo_bg);
                // The entry is treated as a file-system path. Glide first shows ic_loading, then a
                // thumbnail at a tenth of the size, then the center-cropped full image.
                Uri uri = Uri.fromFile(new File(photoPath));
                Glide.with(photoView.getContext())
                        .load(uri)
                        .centerCrop()
                        .thumbnail(0.1f)
                        .placeholder(R.mipmap.ic_loading)
                        .into(photoView);
            }
        }
    }


    public interface PhotoActionListener {

        void onAddClick();
        void onPhotoClick(int position);
        void onDeleteClick(int position);
    }
}

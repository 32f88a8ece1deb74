/*
 * List adapter for the album folder picker. Each row shows a folder's cover thumbnail, name and
 * image count, plus a check mark on the selected folder. Rows reuse their views through a
 * DirectoryViewHolder kept in the view tag. The thumbnail also carries its cover path under a tag
 * key, so a recycled row can tell which cover it last showed. setSelectedFolder only changes which
 * folder gets the check, so the list must be refreshed afterwards.
 */
package com.jalvilix;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class DirectoryAdapter extends BaseAdapter {
    private Context context;
    ArrayList<ImageFolder> folders;
    private ImageFolder selectedFolder;

    public DirectoryAdapter(Context context, ArrayList<ImageFolder> folders, ImageFolder selectedFolder) {
        this.context = context;
        this.folders = folders;
        this.selectedFolder = selectedFolder;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    /**
     * Items are not exposed through the adapter; callers read folders by position directly.
     */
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
        DirectoryViewHolder directoryViewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, AppResources.layout.list_dir_item, null);
            directoryViewHolder = new DirectoryViewHolder();
            directoryViewHolder.thumbnail = convertView.findViewById(AppResources.id.id_dir_item_image);
            directoryViewHolder.nameView = convertView.findViewById(AppResources.id.id_dir_item_name);
            directoryViewHolder.countView = convertView.findViewById(AppResources.id.id_dir_item_count);
            directoryViewHolder.checkIcon =  convertView.findViewById(AppResources.id.choose);
            convertView.setTag(directoryViewHolder);
        } else {
            directoryViewHolder = (DirectoryViewHolder) convertView.getTag();
        }
        ImageFolder folder = folders.get(position);
        // A recycled thumbnail is reloaded only when its tagged path differs from this folder's
        // non-null cover. A fresh thumbnail is loaded whenever a cover exists.
        if (directoryViewHolder.thumbnail.getTag(AppResources.string.tag_key) != null) {
            if (!String.valueOf(directoryViewHolder.thumbnail.getTag(AppResources.string.tag_key)).equals(folder.getCoverPath()) && folder.getCoverPath() != null) {
                ImageLoader.loadUrl(context, "file://" + folder.getCoverPath(), directoryViewHolder.thumbnail);
            }
        } else {
            if (folder.getCoverPath() != null) {
                ImageLoader.loadUrl(context, "file://" + folder.getCoverPath(), directoryViewHolder.thumbnail);
            }
        }

        directoryViewHolder.thumbnail.setTag(AppResources.string.tag_key, folder.getCoverPath());
        ImageLoader.loadUrl(context, "file://" + folder.getCoverPath(), directoryViewHolder.thumbnail);
        // The aggregate folder reports the total stored through setImageCount. Other folders count
        // their own images list.
        int count = folder.isAll() ? folder.getImageCount() : folder.images.size();

        // Produces text such as "12张", using the device locale.
        String countText = String.format(Locale.getDefault(), "%d张", count);
        directoryViewHolder.countView.setText(countText);
        directoryViewHolder.nameView.setText(folder.getName());
        // Selection is matched by identity, so the selected folder must be the same instance that
        // is held in the list.
        directoryViewHolder.checkIcon.setVisibility(selectedFolder == folder ? View.VISIBLE : View.GONE);
        return convertView;
    }

    public void setSelectedFolder(ImageFolder selectedFolder) {
        this.selectedFolder = selectedFolder;
    }
}

/*
 * Binds a grid of album photos, sizing each cell as a square that fits four to a row, and turns
 * the final cell into an "add photo" button. Photos load through Glide, with a local file path
 * preferred over the remote path.
 */
package com.lanterel.fastcall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.common.BaseRecycleAdapter;
import com.lanterel.fastcall.common.RecycleViewHolder;
import com.lanterel.fastcall.model.Image;
import com.lanterel.fastcall.utils.ToastUtils;

import java.util.ArrayList;

public class AlbumAdapter extends BaseRecycleAdapter<Image> {
    public AlbumAdapter(Context context, ArrayList<Image> datas) {
        super(context, datas);
    }

    @Override
    public void convert(RecycleViewHolder holder, int position, Image item) {
        // Four columns with five 15dp gaps. On a 1080px screen at 3x density, the gaps take 225px,
        // leaving (1080 - 225) / 4 = 213px per cell after integer division.
        int photoWidth = (ToastUtils.getScreenWidth() - ToastUtils.dpToPx(15.0F) * 5) / 4;
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(photoWidth, photoWidth);
        holder.itemView.setLayoutParams(lp);
        ImageView imageView = (ImageView) holder.getView(R.id.item_image);
        // The last cell is the "add photo" button
        if (position == getItemCount() - 1) {
            // The item bound to this position is ignored, so the data's last entry is never drawn
            // as a photo.
            imageView.setImageResource(R.mipmap.ic_add_photo);
        } else {
            // An empty or null local path means the photo exists only at its remote path.
            if (TextUtils.isEmpty(item.getLocalPath())) {
                Glide.with(context).load(item.getPath()).into(imageView);
            } else {
                Glide.with(context).load(item.getLocalPath()).into(imageView);
            }
        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_grid_image;
    }

    /**
     * Removes by index and redraws the whole grid. pos must be a valid index into the data list.
     */
    public void removeItem(int pos) {
        data.remove(pos);
        notifyDataSetChanged();
    }
}

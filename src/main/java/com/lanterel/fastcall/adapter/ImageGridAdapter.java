/*
 * Shows Image entries as a square-cell photo grid. Entries with status 1 are local: path "up" is
 * the add-photo tile, and anything else shows its in-memory bitmap. All other entries are loaded
 * by Glide from their path, optionally blurred. A click goes to clickListener if one is set,
 * otherwise it opens AmplificationActivity with the position and the whole list. setImagePaths and
 * replaceImages rewrite the shared list in place and refresh.
 */
package com.lanterel.fastcall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.activity.AmplificationActivity;
import com.lanterel.fastcall.model.Image;
import com.lanterel.fastcall.utils.ToastUtils;
import com.lanterel.fastcall.utils.transform.BlurTransformation;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

	/**
	 * The list of images
	 */
	private ArrayList<Image> images;

	/**
	 * Activity context
	 */
	private Context context;

	/**
	 * Action listener, kept via setActionListener.
	 */
	private OnItemActionListener actionListener;

	/**
	 * If set, onItemClick(image, position) will be called instead of the
	 * default action which launchs the AmplificationActivity.
	 */
	private OnItemClickListener clickListener;

	/**
	 * Grid constructor.
	 *
	 * @param context The activity context
	 * @param images  The images list
	 */
	public ImageGridAdapter(Context context, ArrayList<Image> images) {
		this.context = context;
		// The list is kept by reference, so replaceImages and setImagePaths also change the
		// caller's list.
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return getImage(position);
	}

	public Image getImage(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ImageViewHolder holder;
		if (view == null) {
			view = View.inflate(context, R.layout.item_grid_image, null);
			holder = new ImageViewHolder();
			holder.imageView = (ImageView) view.findViewById(R.id.item_image);
			view.setTag(holder);
		} else {
			holder = (ImageViewHolder) view.getTag();
		}

		final Image image = images.get(position);
		if (image.getStatus() == 1) {
			if ("up".equals(image.getPath())) {
				holder.imageView.setImageResource(R.mipmap.ic_add_photo);
			} else {
				// A null bitmap leaves the reused cell showing its previous image.
				if (image.getBitmap() != null) {
					holder.imageView.setImageBitmap(image.getBitmap());
				}
			}
		} else {
			DrawableRequestBuilder<String> builder = Glide.with(context)
					.load(image.getPath())
					.placeholder(R.mipmap.bg_loading_default);

			// The blur transform is added to the same builder before into, so only blurred entries
			// get it.
			if (image.isBlur()) {
				builder.bitmapTransform(new BlurTransformation(context));
			}
			builder.into(holder.imageView);
		}

		// Set again on every bind so the captured image and position match the row now shown.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (clickListener != null) {
					clickListener.onItemClick(image, position);
				} else {
					Intent intent = new Intent(context, AmplificationActivity.class);
					intent.putExtra("index", position);
					// The whole list travels as a Serializable extra, so each Image must be
					// serializable at runtime.
					intent.putExtra("list", images);
					context.startActivity(intent);
				}
			}
		});

		// Five columns with six 15dp gaps. For example, with a 1080px parent and 15dp = 45px:
		// (1080 - 270) / 5 = 162px per cell.
		int itemSize = (parent.getWidth() - ToastUtils.dpToPx(15f) * 6) / 5;
		view.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
		return view;
	}

	static class ImageViewHolder {
		ImageView imageView;
	}

	public void setActionListener(OnItemActionListener actionListener) {
		this.actionListener = actionListener;
	}

	public void setClickListener(OnItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void replaceImages(List<Image> list) {
		images.clear();
		images.addAll(list);
		notifyDataSetChanged();
	}

	public void setImagePaths(String paths) {
		images.clear();
		// For example, "a.jpg_b.jpg" gives two network entries plus the add tile. An empty string
		// gives one entry with an empty path.
		String[] pathArr = paths.split("_");
		for (int i = 0; i < pathArr.length; i++) {
			Image image = new Image();
			image.setPath(pathArr[i]);
			// Any status other than 1 makes getView load the path with Glide.
			image.setStatus(2);
			images.add(image);
		}
		// The last entry is always the add-photo button
		Image image = new Image();
		image.setPath("up");
		image.setStatus(1);
		images.add(image);
		notifyDataSetChanged();
	}

	/**
	 * Callback for an action on an image item.
	 */
	public interface OnItemActionListener {
		void onItemAction(Image image, int position);
	}

	/**
	 * Callback when an image item is clicked.
	 */
	public interface OnItemClickListener {
		void onItemClick(Image image, int position);
	}
}

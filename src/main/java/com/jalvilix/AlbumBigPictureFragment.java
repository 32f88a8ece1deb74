/*
 * Lets the user swipe through a folder's pictures starting at a given position and check or
 * uncheck the current one against a selection limit. The path lists, the limit and the start
 * position come from the fragment arguments. Every page change or toggle refreshes the index, the
 * check state and the "count/max" confirm text through updateViews. Toggles are reported to the
 * update listener; confirming removes the fragment and then passes the selection to the confirm
 * listener.
 */
package com.jalvilix;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览：左右翻看当前目录的图片，可勾选/取消，完成后把选中的路径交给相册页
 */
public class AlbumBigPictureFragment extends Fragment implements View.OnClickListener {

    private ViewPager viewPager;
    private TextView indexView;
    private Button checkButton;
    private TextView confirmView;

    private ArrayList<String> allPaths;
    private ArrayList<String> selectedPaths;
    /**
     * Selection limit from the arguments; 1 switches toggling to single-choice replacement.
     */
    private int maxNum;

    private OnSelectionUpdateListener selectionUpdateListener;
    private OnSelectionConfirmListener selectionConfirmListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.layout.fragment_album_big_picture, container, false);
        viewPager = view.findViewById(AppResources.id.big_picture_pager);
        indexView = view.findViewById(AppResources.id.big_picture_index);
        checkButton = view.findViewById(AppResources.id.big_picture_check);
        confirmView = view.findViewById(AppResources.id.big_picture_confirm);
        view.findViewById(AppResources.id.big_picture_back).setOnClickListener(this);
        checkButton.setOnClickListener(this);

        Bundle bundle = getArguments();
        // The arguments must carry these keys; the fragment edits the selected list it is given
        // and passes that same list object to both listeners.
        allPaths = bundle.getStringArrayList("str_all_pictures");
        selectedPaths = bundle.getStringArrayList("str_select_pictures");
        maxNum = bundle.getInt("key_max_num");

        viewPager.setAdapter(new PicturePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateViews();
            }
        });
        // Opens on the page given by str_position; the views are also refreshed directly below,
        // since staying on page 0 fires no page-selected event.
        viewPager.setCurrentItem(bundle.getInt("str_position"));
        updateViews();
        return view;
    }

    private void updateViews() {
        int position = viewPager.getCurrentItem();
        indexView.setText((position + 1) + "/" + allPaths.size());
        // The check button shows selected when the current path is already in the selection.
        checkButton.setSelected(selectedPaths.contains(allPaths.get(position)));
        confirmView.setText(getString(AppResources.string.album_confirm_count, selectedPaths.size(), maxNum));
        // Confirm is clickable only with at least one selection; with none, its listener is
        // removed.
        confirmView.setOnClickListener(selectedPaths.size() > 0 ? this : null);
    }

    /**
     * 勾选/取消当前图片，规则同 PictureGridAdapter：单选时替换，多选时不超过 maxNum
     */
    private void toggleCurrent() {
        String path = allPaths.get(viewPager.getCurrentItem());
        if (selectedPaths.contains(path)) {
            // Unchecking is always allowed, whatever the limit.
            selectedPaths.remove(path);
        } else {
            // In single-choice mode a new pick replaces the old one: with A selected, checking B
            // leaves only B.
            if (1 == maxNum) {
                selectedPaths.clear();
            } else if (selectedPaths.size() + 1 > maxNum) {
                Toast.makeText(getActivity(), "最多选择" + maxNum + "张", Toast.LENGTH_SHORT).show();
                return;
            }
            selectedPaths.add(path);
        }
        updateViews();
        if (selectionUpdateListener != null) {
            // The listener is called after the views are refreshed and receives the fragment's own
            // list, not a copy.
            selectionUpdateListener.onSelectionUpdate(selectedPaths);
        }
    }

    private void close() {
        // commitAllowingStateLoss lets the removal go through even after the activity's state has
        // been saved.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == AppResources.id.big_picture_back) {
            close();
        } else if (id == AppResources.id.big_picture_check) {
            toggleCurrent();
        } else if (id == AppResources.id.big_picture_confirm) {
            // The fragment is removed first, then the listener gets the final selection.
            close();
            if (selectionConfirmListener != null) {
                selectionConfirmListener.onSelectionConfirm(selectedPaths);
            }
        }
    }

    public void setOnSelectionUpdateListener(OnSelectionUpdateListener selectionUpdateListener) {
        this.selectionUpdateListener = selectionUpdateListener;
    }

    public void setOnSelectionConfirmListener(OnSelectionConfirmListener selectionConfirmListener) {
        this.selectionConfirmListener = selectionConfirmListener;
    }

    private class PicturePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return allPaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageLoader.load(container.getContext(), "file://" + allPaths.get(position), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface OnSelectionUpdateListener {
        void onSelectionUpdate(List<String> selectedPictures);
    }

    public interface OnSelectionConfirmListener {
        void onSelectionConfirm(List<String> selectedPictures);
    }
}

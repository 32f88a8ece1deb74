package com.lanterel.fastcall.widget.banner.listener;

/**
 * 轮播图点击回调
 */
public interface OnBannerItemClickListener {
    /**
     * @param position 被点击的图片在 setImages 列表中的位置
     */
    void onItemClick(int position);
}

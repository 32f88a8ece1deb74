/*
 * Shows a bottom sheet that shares one web link, with a title, description and thumbnail taken
 * from a Builder, to WeChat chat, WeChat Moments, QQ or Qzone through the UMeng share SDK. Builder
 * collects the values with chained setters, and showDialog creates and shows the sheet. The
 * sheet's click handler picks the platform by view id, checks that the needed app is installed,
 * and starts a ShareAction with the sheet itself as the callback. The callback closes the sheet as
 * soon as sharing starts and shows toasts on error or cancel.
 */
package com.lanterel.fastcall.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.utils.ToastUtils;

public class ShareBottomDialog extends BottomSheetDialog implements UMShareListener {
    private Builder builder;
    private Activity activity;

    /**
     * Reached through Builder.showDialog. The context is cast to Activity, so any other Context
     * throws ClassCastException.
     */
    protected ShareBottomDialog(Context context, Builder builder) {
        super(context);
        this.activity = (Activity) context;
        this.builder = builder;
        // Content is set in the constructor, so the sheet is ready before show is called.
        initView(context);
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.dialog_bottom_share, null);
        ButterKnife.bind(this, view);
        setContentView(view);
        setUpDefaults();
    }

    private void setUpDefaults() {

    }

    /**
     * One handler covers the four share targets and the close icon. The thumbnail is built on
     * every click, including close.
     */
    @OnClick({R.id.text_wx, R.id.text_wxq, R.id.text_qq, R.id.text_kongjian, R.id.image_lose})
    public void onClickShare(View view) {
        UMImage umImage;
        // A null or empty imageUrl falls back to the bundled logo. Otherwise the SDK loads the
        // image from the URL.
        if (TextUtils.isEmpty(builder.getImageUrl())) {
            umImage = new UMImage(activity, R.mipmap.ic_logo);
        } else {
            umImage = new UMImage(activity, builder.getImageUrl());
        }
        switch (view.getId()) {
            case R.id.text_wx:
                if (isInstalled(SHARE_MEDIA.WEIXIN)) {
                    UMWeb umWeb = new UMWeb(builder.getUrl());
                    umWeb.setTitle(builder.getTitle());//标题
                    umWeb.setThumb(umImage);  //缩略图
                    umWeb.setDescription(builder.getDescription());//描述
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(this).withMedia(umWeb).share();
                } else {
                    ToastUtils.showToast((CharSequence) "未安装微信");
                    // Closing after the toast returns the user to the screen below when no share
                    // is possible.
                    dismiss();
                }
                break;
            case R.id.text_wxq:
                // Moments is opened through the WeChat app, so the check is the same as for a chat
                // share.
                if (isInstalled(SHARE_MEDIA.WEIXIN)) {
                    UMWeb umWeb = new UMWeb(builder.getUrl());
                    umWeb.setTitle(builder.getTitle());
                    umWeb.setDescription(builder.getDescription());
                    umWeb.setThumb(umImage);
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(this).withMedia(umWeb).share();
                } else {
                    ToastUtils.showToast((CharSequence) "未安装微信");
                    dismiss();
                }
                break;
            case R.id.text_qq:
                if (isInstalled(SHARE_MEDIA.QQ)) {
                    UMWeb umWeb = new UMWeb(builder.getUrl());
                    umWeb.setTitle(builder.getTitle());
                    umWeb.setDescription(builder.getDescription());
                    umWeb.setThumb(umImage);
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
                            .setCallback(this).withMedia(umWeb)
                            .share();
                } else {
                    ToastUtils.showToast((CharSequence) "未安装QQ");
                    dismiss();
                }
                break;
            case R.id.text_kongjian:
                // Qzone sharing goes through the QQ app, so QQ must be installed.
                if (isInstalled(SHARE_MEDIA.QQ)) {
                    UMWeb umWeb = new UMWeb(builder.getUrl());
                    umWeb.setTitle(builder.getTitle());
                    umWeb.setDescription(builder.getDescription());
                    umWeb.setThumb(umImage);
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE)
                            .setCallback(this).withMedia(umWeb).share();
                } else {
                    ToastUtils.showToast((CharSequence) "未安装QQ");
                    dismiss();
                }
                break;
            case R.id.image_lose:
                dismiss();
                break;
        }
    }

    private boolean isInstalled(SHARE_MEDIA media) {
        // Uses the builder's context. showDialog passes that same context to the constructor, so
        // it matches activity.
        return UMShareAPI.get(builder.getContext()).isInstall((Activity) builder.getContext(), media);
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        dismiss();
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {

    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        // The message can be null, in which case string concatenation shows it as "null".
        ToastUtils.showToast("分享错误" + throwable.getMessage());
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        ToastUtils.showToast("取消分享");
    }

    /**
     * Holds the share values. The dialog reads url, title, description, imageUrl and context, and
     * each setter returns the builder so calls can be chained.
     */
    public static class Builder {
        private String url;
        private String source;
        private String title;
        private String description;
        private Context context;
        private String label;
        private int style;
        private int iconRes;
        private String imageUrl;
        private String tag;

        public String getLabel() {
            return label;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public String getTag() {
            return tag;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public int getStyle() {
            return style;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public int getIconRes() {
            return iconRes;
        }

        public Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public String getSource() {
            return source;
        }

        public Context getContext() {
            return context;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Each call creates and shows a new sheet from the builder's current values.
         */
        public ShareBottomDialog showDialog() {
            ShareBottomDialog dialog = new ShareBottomDialog(context, this);
            dialog.show();
            return dialog;
        }
    }
}

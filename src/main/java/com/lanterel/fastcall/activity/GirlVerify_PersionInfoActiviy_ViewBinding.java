/*
 * Binds the views of a profile media screen, including three RecyclerViews for public videos,
 * private videos and photos, into fields of its target activity, and sends clicks on four views to
 * the activity's onViewClicked. The constructor resolves each required id under a root view and
 * casts it before assigning, so a missing id or wrong type stops binding with an exception. Views
 * that take clicks are also held privately, so that unbind can remove their listeners after
 * nulling every field it set.
 */
package com.lanterel.fastcall.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanterel.fastcall.R;

public class GirlVerify_PersionInfoActiviy_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A null value means the bindings were already released.
   */
  private GirlVerify_PersionInfoActiviy target;

  private View backView;

  private View coverVideoView;

  private View nextView;

  private View oneIconView;

  @UiThread
  public GirlVerify_PersionInfoActiviy_ViewBinding(GirlVerify_PersionInfoActiviy target) {
    // Uses the decor view as the search root, so the activity's layout must be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GirlVerify_PersionInfoActiviy_ViewBinding(final GirlVerify_PersionInfoActiviy target,
      View source) {
    this.target = target;

    View view;
    // The count TextViews are resolved before the toolbar. Order does not matter for plain
    // lookups, but each id must still exist or binding stops here.
    target.mTxtCoverVideoNum = Utils.findRequiredViewAsType(source, R.id.txt_cover_video_num, "field 'mTxtCoverVideoNum'", TextView.class);
    target.mTxtPublicVideoNum = Utils.findRequiredViewAsType(source, R.id.tv_video_public_num, "field 'mTxtPublicVideoNum'", TextView.class);
    target.mTxtPrivateVideoNum = Utils.findRequiredViewAsType(source, R.id.tv_video_private_num, "field 'mTxtPrivateVideoNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.txtToolbarTitle = Utils.findRequiredViewAsType(source, R.id.txt_toolbar_title, "field 'txtToolbarTitle'", TextView.class);
    target.txtToolbarRight = Utils.findRequiredViewAsType(source, R.id.txt_toolbar_right, "field 'txtToolbarRight'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
    target.tvProfileAlbumLabel = Utils.findRequiredViewAsType(source, R.id.tv_profile_album_label, "field 'tvProfileAlbumLabel'", TextView.class);
    target.tvProfileAlbumNum = Utils.findRequiredViewAsType(source, R.id.tv_profile_album_num, "field 'tvProfileAlbumNum'", TextView.class);
    target.ivProfileAlbumEmpty = Utils.findRequiredViewAsType(source, R.id.iv_profile_album_empty, "field 'ivProfileAlbumEmpty'", ImageView.class);
    target.llProfileAlbumEmpty = Utils.findRequiredViewAsType(source, R.id.ll_profile_album_empty, "field 'llProfileAlbumEmpty'", LinearLayout.class);
    target.rlProfileAlbum = Utils.findRequiredViewAsType(source, R.id.rl_profile_album, "field 'rlProfileAlbum'", RelativeLayout.class);
    // viewProfileVideo is stored as a plain View with no cast, so any view type under this id is
    // accepted.
    target.viewProfileVideo = Utils.findRequiredView(source, R.id.view_profile_video, "field 'viewProfileVideo'");
    // The video cover image is both a field and a click target, so it is found first and then cast
    // to ImageView.
    view = Utils.findRequiredView(source, R.id.iv_user_video_cover, "field 'ivUserVideoCover' and method 'onViewClicked'");
    target.ivUserVideoCover = Utils.castView(view, R.id.iv_user_video_cover, "field 'ivUserVideoCover'", ImageView.class);
    coverVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mRvPublic = Utils.findRequiredViewAsType(source, R.id.rv_user_video_public, "field 'mRvPublic'", RecyclerView.class);
    target.mRvPrivate = Utils.findRequiredViewAsType(source, R.id.rv_user_video_private, "field 'mRvPrivate'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.nextBtn, "field 'nextBtn' and method 'onViewClicked'");
    // nextBtn is cast to Button here, while other screens may type a view with the same id
    // differently. The layout element for this screen must be a Button or a subclass of it.
    target.nextBtn = Utils.castView(view, R.id.nextBtn, "field 'nextBtn'", Button.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.scrollMy = Utils.findRequiredViewAsType(source, R.id.scroll_my, "field 'scrollMy'", ScrollView.class);
    target.mRecPhoto = Utils.findRequiredViewAsType(source, R.id.rv_user_photo_public, "field 'mRecPhoto'", RecyclerView.class);
    // oneIcon gets a click handler but no activity field, so oneIconView is the only reference
    // unbind has for detaching it.
    view = Utils.findRequiredView(source, R.id.oneIcon, "method 'onViewClicked'");
    oneIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GirlVerify_PersionInfoActiviy target = this.target;
    // Calling unbind twice throws rather than repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is cleared, so the activity no longer holds the view
    // tree once unbind returns.
    target.mTxtCoverVideoNum = null;
    target.mTxtPublicVideoNum = null;
    target.mTxtPrivateVideoNum = null;
    target.btnBack = null;
    target.txtToolbarTitle = null;
    target.txtToolbarRight = null;
    target.toolbar = null;
    target.tvProfileAlbumLabel = null;
    target.tvProfileAlbumNum = null;
    target.ivProfileAlbumEmpty = null;
    target.llProfileAlbumEmpty = null;
    target.rlProfileAlbum = null;
    target.viewProfileVideo = null;
    target.ivUserVideoCover = null;
    target.mRvPublic = null;
    target.mRvPrivate = null;
    target.nextBtn = null;
    target.scrollMy = null;
    target.mRecPhoto = null;

    // Removing the listeners drops each anonymous listener's hold on the target activity, and then
    // the private view references are cleared.
    backView.setOnClickListener(null);
    backView = null;
    coverVideoView.setOnClickListener(null);
    coverVideoView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    oneIconView.setOnClickListener(null);
    oneIconView = null;
  }
}

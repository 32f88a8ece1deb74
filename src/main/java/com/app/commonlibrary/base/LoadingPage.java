/*
 * A FrameLayout that inflates one status layout and switches it between loading, failed, no
 * network, empty, no product and plain message states. Each show method sets the visibility of the
 * loading area, the failed area and the buttons, sets the message text, and picks an image, which
 * it starts as a frame animation. All of them except showLoading() and the showMessage pair first
 * move the content block down by a margin chosen from a small type code. Clicks on the refresh and
 * rescreen buttons go to the listener given at construction.
 */
package com.app.commonlibrary.base;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.commonlibrary.R;
import com.app.commonlibrary.utils.ClickUtils;

public class LoadingPage extends FrameLayout {

    private ViewGroup loadingLayout;
    private ViewGroup failedLayout;
    private TextView failedMessageText;
    private TextView refreshButton;
    private TextView rescreenButton;
    private ImageView loadingImage;
    private Context context;
    /**
     * Must be assigned before initViews, which hands it to both buttons; the constructors without
     * a listener leave it null, so the buttons then get no click handler.
     */
    private OnClickListener clickListener;
    private LinearLayout contentLayout;
    private LinearLayout lineAlphaLayout;

    public LoadingPage(Context context, OnClickListener onClickListener) {
        super(context);
        this.clickListener = onClickListener;
        this.context = context;

        initViews(context);
    }

    public LoadingPage(Context context) {
        super(context);
        this.context = context;

        initViews(context);
    }

    public LoadingPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initViews(context);
    }

    private void initViews(Context context) {
        // Inflated with no parent, so the root's XML layout params are ignored and addView applies
        // the FrameLayout default params.
        View view = LayoutInflater.from(context).inflate(R.layout.common_loading_layout, null);

        addView(view);

        contentLayout=view.findViewById(R.id.loading_layout_show);
        loadingLayout = view.findViewById(R.id.loading_layout);
        failedLayout = view.findViewById(R.id.failed_layout);
        failedMessageText = view.findViewById(R.id.failed_message_text);
        refreshButton = view.findViewById(R.id.refresh_btn);
        rescreenButton = view.findViewById(R.id.rescreen_btn);
        loadingImage = view.findViewById(R.id.iv_loading);
        lineAlphaLayout = view.findViewById(R.id.line_alpha);

        refreshButton.setOnClickListener(clickListener);
        rescreenButton.setOnClickListener(clickListener);
    }

    /**
     * Unlike the overload below, this hides the failed area entirely, removes the refresh button
     * from the layout and leaves the margin unchanged.
     */
    public void showLoading() {
        this.setVisibility(VISIBLE);
        this.failedLayout.setVisibility(GONE);
        this.loadingLayout.setVisibility(VISIBLE);
        this.refreshButton.setVisibility(GONE);
        this.failedMessageText.setText("");
        this.loadingImage.setImageResource(R.drawable.frame_loading);
        // The cast requires the drawable resource to be an animation list; any other drawable type
        // throws ClassCastException.
        AnimationDrawable ad = (AnimationDrawable)this.loadingImage.getDrawable();
        ad.start();
    }
    public void showLoading(int loadingMarginType) {
        this.setVisibility(VISIBLE);
        setLoadingMarginTop(loadingMarginType);
        // The failed area stays visible with empty text, and the refresh button is INVISIBLE, so
        // it keeps its space without showing.
        this.failedLayout.setVisibility(VISIBLE);
        this.loadingLayout.setVisibility(VISIBLE);
        this.refreshButton.setVisibility(INVISIBLE);
        this.failedMessageText.setText("");
        this.loadingImage.setImageResource(R.drawable.frame_loading);
        AnimationDrawable ad = (AnimationDrawable)this.loadingImage.getDrawable();
        ad.start();
    }

    public void showLoadingStyled(int loadingMarginType, float aphla, int lineBg, CharSequence failedMessage, int textColor) {
        this.setVisibility(VISIBLE);
        setLoadingMarginTop(loadingMarginType);
        this.failedLayout.setVisibility(VISIBLE);
        this.loadingLayout.setVisibility(VISIBLE);
        this.refreshButton.setVisibility(INVISIBLE);
        // lineBg is a colour value, but textColor below is a colour resource id looked up through
        // getResources().getColor, so an ARGB int passed as textColor fails the resource lookup.
        this.lineAlphaLayout.setBackgroundColor(lineBg);
        this.lineAlphaLayout.setAlpha(aphla);
        this.failedMessageText.setText(failedMessage);
        this.failedMessageText.setTextColor(getResources().getColor(textColor));
        this.loadingImage.setImageResource(R.drawable.frame_loading);
        AnimationDrawable ad = (AnimationDrawable)this.loadingImage.getDrawable();
        ad.start();
    }

    public void showFailed(int loadingMarginType) {
        this.setVisibility(VISIBLE);
        setLoadingMarginTop(loadingMarginType);
        this.failedLayout.setVisibility(VISIBLE);
        this.loadingLayout.setVisibility(VISIBLE);
        // Button visibility is not set here, so the refresh and rescreen buttons keep whatever an
        // earlier show call left.
        this.failedMessageText.setText(context.getResources().getString(R.string.loading_fail));
        this.loadingImage.setImageResource(R.drawable.loadlibrary_step);
        AnimationDrawable ad = (AnimationDrawable)this.loadingImage.getDrawable();
        ad.start();
    }

    public void showNoNetwork(int loadingMarginType) {
        this.setVisibility(VISIBLE);
        setLoadingMarginTop(loadingMarginType);
        this.failedLayout.setVisibility(VISIBLE);
        this.loadingLayout.setVisibility(VISIBLE);
        this.failedMessageText.setText("网络不给力哦...");
        this.loadingImage.setImageResource(R.drawable.loading_nowifi);
        AnimationDrawable ad = (AnimationDrawable)this.loadingImage.getDrawable();
        ad.start();
    }

    public void showEmpty(int loadingMarginType) {
        this.setVisibility(VISIBLE);
        setLoadingMarginTop(loadingMarginType);
        this.failedLayout.setVisibility(VISIBLE);
        this.loadingLayout.setVisibility(VISIBLE);
        this.refreshButton.setVisibility(INVISIBLE);
        this.failedMessageText.setText(context.getResources().getString(R.string.loading_no_message));
        this.loadingImage.setImageResource(R.drawable.loading_null);
        AnimationDrawable ad = (AnimationDrawable)this.loadingImage.getDrawable();
        ad.start();
    }

    public void showNoProduct(int loadingMarginType) {
        this.setVisibility(VISIBLE);
        setLoadingMarginTop(loadingMarginType);
        this.failedLayout.setVisibility(VISIBLE);
        this.loadingLayout.setVisibility(VISIBLE);
        // This is the only place that sets the rescreen button's visibility.
        this.rescreenButton.setVisibility(VISIBLE);
        this.refreshButton.setVisibility(INVISIBLE);
        this.failedMessageText.setText(context.getResources().getString(R.string.no_find_screen_product));
        this.loadingImage.setImageResource(R.drawable.loading_null);
        AnimationDrawable ad = (AnimationDrawable)this.loadingImage.getDrawable();
        ad.start();
    }

    public void showMessage(String failedMessage) {
        this.setVisibility(VISIBLE);
        // INVISIBLE rather than GONE keeps the spinner's space so the text does not jump, and a
        // null message keeps the previous text.
        this.loadingLayout.setVisibility(INVISIBLE);
        this.failedLayout.setVisibility(VISIBLE);
        if(failedMessage != null) {
            this.failedMessageText.setText(failedMessage);
        }

    }

    public void showMessage(int stringResId) {
        this.setVisibility(VISIBLE);
        this.loadingLayout.setVisibility(INVISIBLE);
        this.failedLayout.setVisibility(VISIBLE);
        this.failedMessageText.setText((this.getContext().getString(stringResId)));
    }

    public boolean isFailedVisible() {
        // Reads only the failed area's visibility, which every show method except the no-argument
        // showLoading sets to VISIBLE.
        return this.failedLayout.getVisibility() == VISIBLE;
    }

    /**
     * Empty hook, overridden by the anonymous subclasses in CommonFragment to forward to the
     * fragment.
     */
    protected void onPageAttached(Context context) {
    }

    /**
     * 根据类型调整加载内容的上边距
     */
    private void setLoadingMarginTop(int loadingMarginType){
        // Replaces contentLayout's params outright with full width and wrapped height; they are
        // RelativeLayout params, so they take effect only under a RelativeLayout parent.
        RelativeLayout.LayoutParams relativeParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Type 0 gives a 209 dp top margin, 1 gives 145 dp and 2 gives 105 dp; any other value,
        // for example 3 or -1, falls through to 145 dp like type 1, and ClickUtils.dpToPx turns
        // each into pixels.
        if(loadingMarginType==0){
            relativeParams.setMargins(0,ClickUtils.dpToPx(context,209.0F),0,0);
        }else if (loadingMarginType==1){
            relativeParams.setMargins(0, ClickUtils.dpToPx(context,145.0F),0,0);
        }else if (loadingMarginType==2){
            relativeParams.setMargins(0,ClickUtils.dpToPx(context,105.0F),0,0);
        }else {
            relativeParams.setMargins(0, ClickUtils.dpToPx(context,145.0F),0,0);
        }
        contentLayout.setLayoutParams(relativeParams);

    }
}

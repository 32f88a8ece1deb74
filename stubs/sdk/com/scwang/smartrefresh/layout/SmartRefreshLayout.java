// Stand-in for SmartRefreshLayout 1.0.4 (com.scwang.smartrefresh:SmartRefreshLayout, not served): a ViewGroup that
// hosts one content view; pulling it down past the trigger height starts a refresh, pulling it up (at the end of the
// content, when load-more is enabled) starts a load-more; the listeners run on release and the content stays pulled
// until finishRefresh()/finishLoadmore(). No header view, no animation.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 下拉刷新、上拉加载布局
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /** 手指移动距离与内容移动距离之比 */
    private static final float DRAG_RATE = 0.5f;
    /** 触发刷新/加载的内容移动距离（dp） */
    private static final int TRIGGER_HEIGHT_DP = 60;

    /**
     * One static footer creator serves every instance: onAttachedToWindow asks it for a footer, or
     * falls back to ClassicsFooter, and adds that view as a second child, hidden until moveSpinner
     * gives a negative offset. A touch goes through startPulling to pick a direction, then
     * onTouchEvent moves the content by half the finger travel. On release the content is either
     * held at its trigger offset while a listener runs, or dropped to 0. Unlike the library, the
     * content and footer only have their translationY set, and they jump straight to each offset.
     */
    private static DefaultRefreshFooterCreater sFooterCreater;

    private View mRefreshContent;
    private RefreshFooter mRefreshFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private boolean mEnableLoadmore = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private int[] mPrimaryColors;

    private final int mTouchSlop;
    private final int mTriggerHeight;
    private float mTouchY;
    /** 1 下拉，-1 上拉，0 未拖动 */
    private int mPullDirection;
    /** 内容当前的偏移 */
    private float mSpinner;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TRIGGER_HEIGHT_DP,
                getResources().getDisplayMetrics());
    }

    /**
     * 设置默认的底部视图构建器（全局）
     */
    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        sFooterCreater = creater;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
        return this;
    }

    /**
     * 主题色：第一个颜色作为底部视图的背景
     */
    public SmartRefreshLayout setPrimaryColors(int... colors) {
        mPrimaryColors = colors;
        if (mRefreshFooter != null && colors != null && colors.length > 0) {
            // Only the first color is used, as the footer background, while the library passes the
            // whole array on to its header and footer.
            mRefreshFooter.getView().setBackgroundColor(colors[0]);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            moveSpinner(0);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        if (mLoading) {
            mLoading = false;
            mRefreshFooter.onFinish();
            moveSpinner(0);
        }
        return this;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            mRefreshContent = getChildAt(0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRefreshContent == null && getChildCount() > 0) {
            mRefreshContent = getChildAt(0);
        }
        if (mRefreshFooter == null) {
            mRefreshFooter = sFooterCreater != null
                    ? sFooterCreater.createRefreshFooter(getContext(), this)
                    : new ClassicsFooter(getContext());
            mRefreshFooter.getView().setVisibility(GONE);
            addView(mRefreshFooter.getView());
            setPrimaryColors(mPrimaryColors);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight();
        int height = getPaddingTop() + getPaddingBottom();
        if (mRefreshContent != null && mRefreshContent.getVisibility() != GONE) {
            measureChildWithMargins(mRefreshContent, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) mRefreshContent.getLayoutParams();
            width += mRefreshContent.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            height += mRefreshContent.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
        if (mRefreshFooter != null) {
            mRefreshFooter.getView().measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mRefreshContent != null && mRefreshContent.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) mRefreshContent.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int top = getPaddingTop() + lp.topMargin;
            mRefreshContent.layout(left, top, left + mRefreshContent.getMeasuredWidth(),
                    top + mRefreshContent.getMeasuredHeight());
        }
        if (mRefreshFooter != null) {
            // 底部视图放在可见区域之下，上拉时随内容一起移上来
            View footer = mRefreshFooter.getView();
            int top = getMeasuredHeight() - getPaddingBottom();
            footer.layout(getPaddingLeft(), top, getPaddingLeft() + footer.getMeasuredWidth(),
                    top + footer.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                mPullDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                return startPulling(ev.getY() - mTouchY);
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 内容没有接收这次触摸，由本布局处理
                mTouchY = ev.getY();
                mPullDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mTouchY;
                if (mPullDirection == 0 && !startPulling(dy)) {
                    return true;
                }
                if (mPullDirection > 0) {
                    moveSpinner(Math.max(0, dy) * DRAG_RATE);
                } else {
                    moveSpinner(Math.min(0, dy) * DRAG_RATE);
                    mRefreshFooter.onPulling(-mSpinner >= mTriggerHeight);
                }
                return true;
            case MotionEvent.ACTION_UP:
                release(true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                release(false);
                return true;
            default:
                return true;
        }
    }

    /**
     * 手指移动了 dy 后，判断是否开始下拉或上拉
     */
    private boolean startPulling(float dy) {
        if (mRefreshing || mLoading || mRefreshContent == null) {
            return false;
        }
        if (dy > mTouchSlop && !mRefreshContent.canScrollVertically(-1)) {
            mPullDirection = 1;
            return true;
        }
        if (dy < -mTouchSlop && mEnableLoadmore && mRefreshFooter != null && !mRefreshContent.canScrollVertically(1)) {
            mPullDirection = -1;
            return true;
        }
        return false;
    }

    private void release(boolean up) {
        int direction = mPullDirection;
        mPullDirection = 0;
        if (up && direction > 0 && mSpinner >= mTriggerHeight) {
            mRefreshing = true;
            // While refreshing, the content stays pulled down by the trigger height over an empty
            // gap, where the library would show its header.
            moveSpinner(mTriggerHeight);
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh(this);
            }
        } else if (up && direction < 0 && -mSpinner >= mTriggerHeight) {
            mLoading = true;
            moveSpinner(-mRefreshFooter.getView().getMeasuredHeight());
            mRefreshFooter.onLoading();
            if (mLoadmoreListener != null) {
                mLoadmoreListener.onLoadmore(this);
            }
        } else if (!mRefreshing && !mLoading) {
            moveSpinner(0);
        }
    }

    private void moveSpinner(float spinner) {
        mSpinner = spinner;
        if (mRefreshContent != null) {
            mRefreshContent.setTranslationY(spinner);
        }
        if (mRefreshFooter != null) {
            View footer = mRefreshFooter.getView();
            footer.setVisibility(spinner < 0 ? VISIBLE : GONE);
            footer.setTranslationY(Math.max(spinner, -footer.getMeasuredHeight()));
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}

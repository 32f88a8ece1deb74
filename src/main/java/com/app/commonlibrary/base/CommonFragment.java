/*
 * Overlays four status pages (loading, failed, no network and empty) on the fragment's view, each
 * a LoadingPage created on first use and shown or hidden through paired methods. A shown flag per
 * page records the intended state apart from the view hierarchy, so when the view is rebuilt,
 * onViewCreated re-adds every page still flagged. addPageToContainer places a page over the whole
 * root view or inside the child with the remembered container id, and the hide methods detach it
 * from whatever parent it has. One serializable value survives recreation through the saved-state
 * bundle.
 */
package com.app.commonlibrary.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.io.Serializable;

public class CommonFragment extends Fragment implements View.OnClickListener{

    private LoadingPage loadingPage;
    private LoadingPage failedPage;
    private LoadingPage noNetworkPage;
    private LoadingPage emptyPage;
    private boolean loadingShown;
    private boolean failedShown;
    private boolean noNetworkShown;
    private boolean emptyShown;
    /**
     * One id shared by all four pages: each show call overwrites it, and onViewCreated re-adds
     * every flagged page into whichever container was set last; -1 means the root view.
     */
    private int containerId = -1;
    private Serializable serializableParams;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written under the same key that onCreate reads back; when it is absent there,
        // getSerializable yields null.
        if (null != serializableParams) {
            outState.putSerializable("SerializableParams", serializableParams);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != savedInstanceState) {
            serializableParams = (Serializable)savedInstanceState.getSerializable("SerializableParams");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flags outlive the view, so pages shown before the view existed or before it was
        // recreated are attached to the new hierarchy here, in the order loading, failed, no
        // network, empty.
        if (loadingShown) {
            addLoadingPage(this.containerId);
        }

        if (failedShown) {
            addFailedPage(this.containerId);
        }

        if (this.noNetworkShown) {
            addNoNetworkPage(this.containerId);
        }

        if (this.emptyShown) {
            addEmptyPage(this.containerId);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Hook that both page factories forward each LoadingPage's onPageAttached to; it is empty here
     * so subclasses can override it.
     */
    protected void onPageAttached(Context context) {
    }

    public void showEmpty(int containerId, View.OnClickListener onClickListener, int loadingMarginType) {
        // Repeat calls do nothing until hideEmpty clears the flag, and the listener is used only
        // when the page is first built, so listeners passed later are ignored; unlike showLoading,
        // the other pages are not hidden.
        if (!this.emptyShown) {
            this.emptyShown = true;
            if (null == this.emptyPage) {
                this.emptyPage = this.createLoadingPage(onClickListener);
            }

            this.containerId = containerId;
            this.emptyPage.showEmpty(loadingMarginType);
            this.addEmptyPage(containerId);
        }
    }

    public void showNoNetwork(int containerId, View.OnClickListener onClickListener, int loadingMarginType) {
        // Same guard and one-time listener as showEmpty.
        if (!this.noNetworkShown) {
            this.noNetworkShown = true;
            if (null == this.noNetworkPage) {
                this.noNetworkPage = this.createLoadingPage(onClickListener);
            }

            this.containerId = containerId;
            this.noNetworkPage.showNoNetwork(loadingMarginType);
            this.addNoNetworkPage(containerId);
        }
    }

    public void showFailed(int containerId, View.OnClickListener onClickListener, int loadingMarginType) {
        // Same guard and one-time listener as showEmpty.
        if (!this.failedShown) {
            this.failedShown = true;
            if (null == this.failedPage) {
                this.failedPage = this.createLoadingPage(onClickListener);
            }

            this.containerId = containerId;
            this.failedPage.showFailed(loadingMarginType);
            this.addFailedPage(containerId);
        }
    }

    public void showLoading(int loadingMarginType) {
        // -1 places the page over the fragment's root view instead of a child container.
        this.showLoading(-1, loadingMarginType);
    }

    public void showLoading(int containerId, int loadingMarginType) {
        // The other three pages are removed first so that loading replaces them, and this happens
        // even when loading is already shown.
        this.hideFailed();
        this.hideNoNetwork();
        this.hideEmpty();
        if (!this.loadingShown) {
            this.loadingShown = true;
            if (null == this.loadingPage) {
                this.loadingPage = this.createLoadingPage();
            }

            this.containerId = containerId;
            this.loadingPage.showLoading(loadingMarginType);
            this.addLoadingPage(containerId);
        }
    }

    /**
     * Follows the same flow as showLoading(int, int) but passes the styling through; while loading
     * is already shown, the new styling is skipped.
     */
    public void showLoadingStyled(int containerId, int loadingMarginType, float aphla, int lineBg, CharSequence failedMessage, int textColor) {
        this.hideFailed();
        this.hideNoNetwork();
        this.hideEmpty();
        if (!this.loadingShown) {
            this.loadingShown = true;
            if (null == this.loadingPage) {
                this.loadingPage = this.createLoadingPage();
            }

            this.containerId = containerId;
            this.loadingPage.showLoadingStyled(loadingMarginType, aphla, lineBg, failedMessage, textColor);
            this.addLoadingPage(containerId);
        }
    }

    public void showMessage(String failedMessage) {
        // Only the loading page receives messages, so before any showLoading call there is no page
        // and the text is dropped.
        if (null != this.loadingPage) {
            this.loadingPage.showMessage(failedMessage);
        }
    }

    public void showMessage(int stringResId) {
        if (null != this.loadingPage) {
            this.loadingPage.showMessage(stringResId);
        }
    }

    public void hideLoading() {
        // Clearing the flag keeps onViewCreated from re-adding the page, and the LoadingPage
        // object is kept for reuse.
        this.loadingShown = false;
        this.removeLoadingPage();
    }

    public void hideFailed() {
        this.failedShown = false;
        this.removeFailedPage();
    }

    public void hideNoNetwork() {
        this.noNetworkShown = false;
        this.removeNoNetworkPage();
    }

    public void hideEmpty() {
        this.emptyShown = false;
        this.removeEmptyPage();
    }

    private void removeLoadingPage() {
        if (null != this.loadingPage) {
            ViewGroup parent = (ViewGroup)this.loadingPage.getParent();
            if (null != parent) {
                parent.removeView(this.loadingPage);
            }
        }

    }

    private void removeFailedPage() {
        if (null != this.failedPage) {
            ViewGroup parent = (ViewGroup)this.failedPage.getParent();
            if (null != parent) {
                parent.removeView(this.failedPage);
            }
        }

    }

    private void removeNoNetworkPage() {
        if (null != this.noNetworkPage) {
            ViewGroup parent = (ViewGroup)this.noNetworkPage.getParent();
            if (null != parent) {
                parent.removeView(this.noNetworkPage);
            }
        }
    }

    private void removeEmptyPage() {
        if (null != this.emptyPage) {
            ViewGroup parent = (ViewGroup)this.emptyPage.getParent();
            if (null != parent) {
                parent.removeView(this.emptyPage);
            }
        }
    }

    private boolean addEmptyPage(int containerId) {
        return this.addPageToContainer(this.emptyPage, containerId);
    }

    private boolean addNoNetworkPage(int containerId) {
        return this.addPageToContainer(this.noNetworkPage, containerId);
    }

    private boolean addFailedPage(int containerId) {
        return this.addPageToContainer(this.failedPage, containerId);
    }

    private boolean addLoadingPage(int containerId) {
        return this.addPageToContainer(this.loadingPage, containerId);
    }

    private LoadingPage createLoadingPage() {
        FragmentActivity context = this.getActivity();
        // Built on the activity context; the anonymous subclass routes the page's onPageAttached
        // to this fragment's hook.
        return new LoadingPage(context) {
            @Override
            protected void onPageAttached(Context context) {
                CommonFragment.this.onPageAttached(context);
            }
        };
    }

    private LoadingPage createLoadingPage(View.OnClickListener onClickListener) {
        FragmentActivity context = this.getActivity();
        return new LoadingPage(context, onClickListener) {
            @Override
            protected void onPageAttached(Context context) {
                CommonFragment.this.onPageAttached(context);
            }
        };
    }

    private boolean addPageToContainer(View page, int containerId) {
        // getView is null before onCreateView and after onDestroyView, so nothing is added and
        // false is returned, but the caller's shown flag stays set and onViewCreated adds the page
        // later.
        View parent = this.getView();
        ViewGroup container = null;
        if (null != parent && null != page) {
            // Index -1 appends the page as the last child, which in a FrameLayout draws it above
            // earlier siblings.
            int index = -1;
            if (containerId != -1) {
                container = (ViewGroup) parent.findViewById(containerId);
                // LinearLayout 容器中放在首位
                if (container instanceof LinearLayout) {
                    index = 0;
                }

                // A view can have only one parent, so the page is detached from any earlier
                // container first; otherwise addView would throw IllegalStateException.
                if (null != page.getParent()) {
                    ((ViewGroup)page.getParent()).removeView(page);
                }
            } else {
                // Without a container id, the root view itself is the container, so it must be a
                // ViewGroup.
                container = (ViewGroup)parent;
                if (null != page.getParent()) {
                    ((ViewGroup)page.getParent()).removeView(page);
                }
            }

            if (null != container) {
                // -1 is MATCH_PARENT for both width and height, so the page covers the whole
                // container.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
                container.addView(page, index, params);
            }
        }

        // True only when a container was found and the page added; an id missing from the layout
        // makes findViewById return null, which gives false.
        return null != container;
    }
}

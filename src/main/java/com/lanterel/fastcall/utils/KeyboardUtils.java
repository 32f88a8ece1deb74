/*
 * Tracks the soft keyboard and system bars for an Activity and opens or closes the keyboard.
 * addKeyboardListener watches layout passes on the window's decor view, compares the root height
 * with the visible frame and reports show/hide transitions together with a keyboard height that is
 * measured once and kept in a static field. getKeyboardInfo compares the usable and real display
 * sizes to find a navigation bar, whose height is subtracted when the bar sits at the bottom. All
 * state is static, so listeners from different activities share the height, the offset and the
 * single stored listener that removeKeyboardListener takes off.
 */
package com.lanterel.fastcall.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.InvocationTargetException;
import java.util.Timer;
import java.util.TimerTask;

public class KeyboardUtils {
    /**
     * Set at the first layout pass where the keyboard looks open and reused for every later
     * callback, since it is only assigned while still 0.
     */
    private static int keyboardHeight;
    /**
     * Bottom navigation bar height, or 0; recomputed on every layout pass.
     */
    private static int bottomOffset;
    private static InputMethodManager inputMethodManager;
    /**
     * The last listener that has received a layout callback; removeKeyboardListener can remove
     * only this one.
     */
    private static ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * 调用此方法后，程序会在回调函数里给出键盘的高度
     */
    public static void addKeyboardListener(final Activity activity,
                                           final KeyboardStateListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        final int statusBarHeight = getStatusBarHeight(activity);
        decorView.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            private boolean isKeyboardShown;

                            @Override
                            public void onGlobalLayout() {
                                // Recorded inside the callback, so a listener becomes removable
                                // only after its first layout pass.
                                KeyboardUtils.globalLayoutListener = this;
                                Rect rect = new Rect();
                                decorView.getWindowVisibleDisplayFrame(rect);
                                int displayHeight = rect.bottom - rect.top;
                                int height = decorView.getRootView().getHeight();
                                KeyboardInfo keyboardInfo = KeyboardUtils.getKeyboardInfo(activity);
                                if (keyboardInfo.isHasNavigationBar() && keyboardInfo.getKeyboardPosition() == 0) {
                                    bottomOffset = keyboardInfo.getKeyboardSize().y;
                                } else {
                                    bottomOffset = 0;
                                }
                                // diff is the part of the root view outside the visible frame:
                                // status bar, keyboard and bottom bar. Example: root 2340, frame
                                // 80..1500 gives 1420 visible and diff 920; with an 80 px status
                                // bar and no bottom bar, 920 > 80 so the keyboard counts as open
                                // and its height is 920 - 80 = 840.
                                int diff = (height - displayHeight);
                                if (keyboardHeight == 0 && diff > (statusBarHeight + bottomOffset)) {
                                    // A Build.MODEL containing "SM" keeps the status bar height in
                                    // the result, so the same example gives 920.
                                    if (Build.MODEL.indexOf("SM") != -1) {//是三星手机
                                        keyboardHeight = diff - bottomOffset;
                                    } else {
                                        keyboardHeight = diff - statusBarHeight - bottomOffset;
                                    }
                                }
                                // isKeyboardShown belongs to this listener instance, so the
                                // callback fires only when the state changes, not on every layout
                                // pass.
                                if (isKeyboardShown) {
                                    if (diff <= statusBarHeight + bottomOffset) {
                                        isKeyboardShown = false;
                                        listener.onKeyboardStateChanged(keyboardHeight, isKeyboardShown);
                                    }
                                } else {
                                    if (diff > statusBarHeight + bottomOffset) {
                                        isKeyboardShown = true;
                                        listener.onKeyboardStateChanged(keyboardHeight, isKeyboardShown);
                                    }
                                }
                            }
                        });
    }

    /**
     * 移除一个已经存在的键盘高度的监听
     */
    public static void removeKeyboardListener(Activity activity) {
        // Removes only the stored listener and leaves the field set; nothing is removed if no
        // listener has had a layout pass yet.
        final View decorView = activity.getWindow().getDecorView();
        if (null != globalLayoutListener) {
            // removeOnGlobalLayoutListener exists from API 16; older versions only have the
            // removeGlobalOnLayoutListener name.
            if (Build.VERSION.SDK_INT < 16) {
                decorView.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
            } else {
                decorView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            }
        }
    }

    public interface KeyboardStateListener {
        void onKeyboardStateChanged(int height, boolean isShown);
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {

        Resources resources = context.getResources();
        // Looks up the platform's own dimension resource by name, so the height is the system's
        // value in pixels.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");

        int height = context.getResources().getDimensionPixelSize(resourceId);

        return height;
    }

    /**
     * 获取虚拟导航栏高度
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(final Context context, View v) {
        final View view = v;
        inputMethodManager = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
        inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏当前焦点所在窗口的键盘
     */
    public static void hideKeyboardForActivity(Activity act) {
        // No-op without an activity or a focused view, because the focused view's window token is
        // needed to hide the keyboard.
        if (act == null || ((Activity)act).getCurrentFocus() == null) return;
        inputMethodManager = (InputMethodManager) ((Activity)act).getSystemService(Context.INPUT_METHOD_SERVICE);
        // 2 is the value of InputMethodManager.HIDE_NOT_ALWAYS.
        inputMethodManager.hideSoftInputFromWindow(((Activity)act).getCurrentFocus().getWindowToken(), 2);
    }

    public static void showKeyboard(Context context, View v) {
        final View view = v;
        view.requestFocus();
        // The toggle runs 200 ms later on the Timer's own thread; toggleSoftInput flips the
        // current state, so a keyboard that is already open gets closed.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                //自动打开键盘
                                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        },
                200);
    }

    /**
     *  获取底部导航栏的尺寸和位置
     */
    public static KeyboardInfo getKeyboardInfo(Context context) {
        // 屏幕可使用大小
        Point screenSize = getScreenSize(context);
        // 屏幕实际大小
        Point realScreenSize = getRealScreenSize(context);

        KeyboardInfo keyboardInfo = new KeyboardInfo();

        // A narrower usable width is checked first and means a bar on the right. Example: real
        // 1080x2340 and usable 1080x2214 is not narrower but 126 shorter, giving a bottom bar of
        // size (1080, 126) at position 0.
        if (screenSize.x < realScreenSize.x) {
            // 导航栏在右侧
            keyboardInfo.setKeyboardSize(new Point(realScreenSize.x - screenSize.x, screenSize.y));
            keyboardInfo.setKeyboardPosition(1);
            keyboardInfo.setHasNavigationBar(true);
        } else if (screenSize.y < realScreenSize.y) {
            // 导航栏在底部
            keyboardInfo.setKeyboardSize(new Point(screenSize.x, realScreenSize.y - screenSize.y));
            keyboardInfo.setKeyboardPosition(0);
            keyboardInfo.setHasNavigationBar(true);
        } else {
            // 不可见
            keyboardInfo.setKeyboardSize(new Point());
            keyboardInfo.setKeyboardPosition(0);
            keyboardInfo.setHasNavigationBar(false);
        }

        return keyboardInfo;
    }

    /**
     * Display.getSize reports the area apps can use, which can exclude system decorations such as
     * a navigation bar.
     */
    public static Point getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        Point point = new Point();
        display.getSize(point);
        return point;
    }

    public static Point getRealScreenSize(Context context) {
        Point point = new Point();

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        // API 17 and up use getRealSize; API 14 to 16 call getRawWidth and getRawHeight through
        // reflection, and a failed lookup leaves the fields at 0; older versions return (0, 0).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(point);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                point.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                point.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            }
        }

        return point;
    }

    /**
     * Holds the result of getKeyboardInfo; addKeyboardListener uses the size's y only when a bar
     * exists at position 0.
     */
    public static class KeyboardInfo {

        /**
         * 底部导航栏的尺寸
         */
        private Point keyboardSize;
        /**
         * 底部导航栏的位置
         * 1 右侧
         * 0 底部或不可见
         */
        private int keyboardPosition;
        /**
         * 是否存在底部导航栏
         */
        private boolean hasNavigationBar;// 底部是否有导航栏

        /**
         * @return the keyboardSize
         */
        public Point getKeyboardSize() {
            return keyboardSize;
        }

        /**
         * @param keyboardSize the keyboardSize to set
         */
        public void setKeyboardSize(Point keyboardSize) {
            this.keyboardSize = keyboardSize;
        }

        /**
         * @return the keyboardPosition
         */
        public int getKeyboardPosition() {
            return keyboardPosition;
        }

        /**
         * @param keyboardPosition the keyboardPosition to set
         */
        public void setKeyboardPosition(int keyboardPosition) {
            this.keyboardPosition = keyboardPosition;
        }

        /**
         * @return the hasNavigationBar
         */
        public boolean isHasNavigationBar() {
            return hasNavigationBar;
        }

        /**
         * @param hasNavigationBar the hasNavigationBar to set
         */
        public void setHasNavigationBar(boolean hasNavigationBar) {
            this.hasNavigationBar = hasNavigationBar;
        }

    }

}

/*
 * Detects the keyboard showing or hiding by watching layout passes of the activity's decor view.
 * setListener creates an instance that stays reachable only through the layout listener it
 * registers. That listener is never removed, so detection lasts as long as the view tree. Each
 * layout pass measures the visible window frame and passes its height to onVisibleHeight.
 */
package cn.dravanor.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard shows or hides, from the change of the window's visible height.
 */
public class SoftKeyBoardListener {
    private final View rootView;
    private int rootViewVisibleHeight;
    private final OnSoftKeyBoardChangeListener listener;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    private SoftKeyBoardListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        this.listener = listener;
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                onVisibleHeight(r.height());
            }
        });
    }

    /** A shrink of more than 200 px is the keyboard showing, a growth as much its hiding. */
    void onVisibleHeight(int visibleHeight) {
        // The first pass only records a baseline height and reports nothing.
        if (rootViewVisibleHeight == 0) {
            rootViewVisibleHeight = visibleHeight;
        } else if (rootViewVisibleHeight - visibleHeight > 200) {
            listener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
            rootViewVisibleHeight = visibleHeight;
        } else if (visibleHeight - rootViewVisibleHeight > 200) {
            listener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
            rootViewVisibleHeight = visibleHeight;
        }
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        // The new object is not stored; the layout listener registered in the constructor keeps it
        // alive.
        new SoftKeyBoardListener(activity, listener);
    }
}

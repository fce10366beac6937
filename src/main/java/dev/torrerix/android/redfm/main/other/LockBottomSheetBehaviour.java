/*
 * A bottom sheet behavior that refuses both direct touches and nested scrolling from its children,
 * so neither a drag on the sheet nor a scroll inside it moves the sheet.
 */
package dev.torrerix.android.redfm.main.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class LockBottomSheetBehaviour<V extends View> extends BottomSheetBehavior<V> {

    public LockBottomSheetBehaviour() {
        super();
    }

    /**
     * CoordinatorLayout uses this constructor when the behavior is named in a layout file.
     */
    public LockBottomSheetBehaviour(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning false here and in onTouchEvent means the behavior never takes over a touch stream,
     * so events go to the sheet's own views.
     */
    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes) {
        return false; // Dont react to nested scroll
    }

    /**
     * Leaving consumed unchanged gives the whole dy back to the scrolling child.
     */
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed) {
        // Bypass BottomSheetBehavior and nested scroll
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY) {
        return false; // Do not consume the fling
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target) {
        // Bypass BottomSheetBehavior and nested scroll
    }
}

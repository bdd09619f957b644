/*
 * Grid layout manager that sizes the RecyclerView from a single measured item, instead of
 * measuring every item, whenever either measure dimension is not exact. onMeasure seeds a cell
 * size with initCellSize and measures the first available item into firstItemSize through
 * measureItem. It then adds that cell's length along the scroll axis once per grid row until the
 * available space is filled. The cross-axis size comes from item 0, padding is added, and the
 * result is clamped to any size limit. firstItemSize persists across passes, so a failed
 * measurement reuses the last known cell or the fallback one.
 */
package com.qihoo360.widget.view.recyclerview.drag;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Field;

public class DragGridLayoutManager extends GridLayoutManager {
    /**
     * Measured cell as width and height, with margins and decorations included; zero in both
     * entries means no size has been stored yet.
     */
    private final int[] firstItemSize = new int[2];
    private final RecyclerView recyclerView = null;
    /**
     * Placeholder cell length along the scroll axis, used until an item has been measured.
     */
    private int fallbackSize = 500;
    private int overScrollFlag = View.OVER_SCROLL_ALWAYS;
    private final Rect decorationRect = new Rect();
    private boolean verticalFirstMeasured = false;
    private boolean horizontalFirstMeasured = false;

    public DragGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Seeds only when nothing is stored yet. For vertical scrolling the cell takes the full spec
     * width and the fallback height, and for horizontal scrolling the reverse.
     */
    private void initCellSize(int sizeWidth, int sizeHeight, boolean scrollOrientation) {
        if (firstItemSize[0] == 0 && firstItemSize[1] == 0) {
            if (scrollOrientation) {
                firstItemSize[0] = sizeWidth;
                firstItemSize[1] = fallbackSize;
            } else {
                firstItemSize[0] = fallbackSize;
                firstItemSize[1] = sizeHeight;
            }
        }
    }

    /**
     * Static, so one failed reflective lookup turns this step off for every instance for the rest
     * of the process.
     */
    private static boolean reflectionEnabled = true;
    /**
     * Cached after the first successful lookup, so getDeclaredField runs only once per process.
     */
    private static Field layoutParamsField;

    private static void markLayoutIgnored(RecyclerView.LayoutParams layoutParams) {
        if (!reflectionEnabled) {
            return;
        }

        try {
            if (layoutParamsField == null) {
                // Sets a boolean flag field of the layout params through reflection;
                // reflection is switched off after the first failure.
                layoutParamsField = RecyclerView.LayoutParams.class.getDeclaredField("c");
                layoutParamsField.setAccessible(true);
            }

            layoutParamsField.set(layoutParams, true);
        } catch (NoSuchFieldException e) {
            disableReflection();
        } catch (IllegalAccessException e1) {
            disableReflection();
        }
    }

    /**
     * Size 0 with UNSPECIFIED lets a child take whatever length it wants along that axis.
     */
    public static int unspecifiedMeasureSpec() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    private void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimensions) {
        View view = null;
        try {
            // A position the recycler cannot supply leaves measuredDimensions untouched, so the
            // caller keeps its previous cell size.
            view = recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException e) {
            return;
        }
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Space already used is the manager's padding plus the child's margins and item
        // decorations, and the child's bound shrinks by their sum.
        int widthUsed = getPaddingLeft() + getPaddingRight();
        int heightUsed = getPaddingTop() + getPaddingBottom();
        int hPadding = layoutParams.leftMargin + layoutParams.rightMargin;
        int vPadding = layoutParams.topMargin + layoutParams.bottomMargin;
        markLayoutIgnored(layoutParams);
        // Refreshes the child's decoration insets, which the decoration width and height getters
        // below read.
        calculateItemDecorationsForChild(view, decorationRect);
        int leftDecorationWidth = getLeftDecorationWidth(view);
        int rightDecorationWidth = getRightDecorationWidth(view);
        hPadding += leftDecorationWidth + rightDecorationWidth;
        int topDecorationHeight = getTopDecorationHeight(view);
        int bottomDecorationHeight = getBottomDecorationHeight(view);
        vPadding += topDecorationHeight + bottomDecorationHeight;
        int childWidthSpec = RecyclerView.LayoutManager.getChildMeasureSpec(widthSpec, widthUsed + hPadding, layoutParams.width, canScrollHorizontally());
        int childHeightSpec = RecyclerView.LayoutManager.getChildMeasureSpec(heightSpec, heightUsed + vPadding, layoutParams.height, canScrollVertically());
        view.measure(childWidthSpec, childHeightSpec);
        // The reported size is the decorated measured size plus margins. For example, a view 300
        // pixels high with 10 of top and bottom decoration and 4 of margin on each side reports
        // 328.
        int withMargins = getDecoratedMeasuredWidth(view) + layoutParams.leftMargin + layoutParams.rightMargin;
        int heightMargins = getDecoratedMeasuredHeight(view) + layoutParams.bottomMargin + layoutParams.topMargin;

        measuredDimensions[0] = withMargins;
        measuredDimensions[1] = heightMargins;

        markLayoutIgnored(layoutParams);
        // Returns the view to the pool so the real layout pass can reuse it.
        recycler.recycleView(view);
    }

    private void skipPosition(int position) {
    }

    private static void disableReflection() {
        reflectionEnabled = false;
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsRemoved(recyclerView, positionStart, itemCount);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int sizeWidth = View.MeasureSpec.getSize(widthSpec);
        int sizeHeight = View.MeasureSpec.getSize(heightSpec);
        boolean widthLimited = widthMode != View.MeasureSpec.UNSPECIFIED;
        boolean heightLimited = heightMode != View.MeasureSpec.UNSPECIFIED;
        boolean widthExact = widthMode == View.MeasureSpec.EXACTLY;
        boolean exactHeight = heightMode == View.MeasureSpec.EXACTLY;
        int unspecified = unspecifiedMeasureSpec();
        // When both dimensions are fixed there is nothing to estimate, so the normal grid
        // measurement runs.
        if (widthExact && exactHeight) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        final boolean scrollOrientation = (getOrientation() == LinearLayoutManager.VERTICAL);
        initCellSize(sizeWidth, sizeHeight, scrollOrientation);
        // Empties the recycler's scrap and cached views before items are fetched for measuring.
        recycler.clear();
        // The state count can be lower than the adapter count; positions past it are not measured
        // but still count toward rows.
        int stateItemCount = state.getItemCount();
        int adapterItemCount = getItemCount();
        // Reset on each pass, so the first in-range item is measured again every time onMeasure
        // runs.
        verticalFirstMeasured = false;
        horizontalFirstMeasured = false;
        int w = 0;
        int h = 0;

        for (int i = 0; i < adapterItemCount; i++) {
            if (scrollOrientation) {
                if (i < stateItemCount) {
                    if (!verticalFirstMeasured) {
                        verticalFirstMeasured = true;
                        measureItem(recycler, i, sizeWidth, unspecified, firstItemSize);
                    }
                } else {
                    skipPosition(i);
                }
                // Adds one cell length per row start. Example: with span 3, seven items and a cell
                // height of 100, rows begin at 0, 3 and 6, so h is 300. With an AT_MOST height of
                // 250 the loop breaks at 6 and the height is clamped to 250.
                if (i % getSpanCount() == 0) {
                    h += firstItemSize[1];
                }
                if (i == 0) {
                    w = firstItemSize[0];
                }
                // Stops once the limit is reached, since the clamping below would discard any
                // further rows.
                if (heightLimited && h >= sizeHeight) {
                    break;
                }
            } else {
                if (i < stateItemCount) {
                    if (!horizontalFirstMeasured) {
                        horizontalFirstMeasured = true;
                        measureItem(recycler, i, unspecified, sizeHeight, firstItemSize);
                    }
                } else {
                    skipPosition(i);
                }
                if (i % getSpanCount() == 0) {
                    w += firstItemSize[0];
                }
                if (i == 0) {
                    h = firstItemSize[1];
                }
                if (widthLimited && w >= sizeWidth) {
                    break;
                }
            }
        }
        int measuredWidth = w;
        // Padding is added only to computed sizes. An exact spec is used as is, and an AT_MOST
        // limit caps the sum.
        if (!widthExact) {
            measuredWidth += getPaddingLeft() + getPaddingRight();
            if (widthLimited) {
                measuredWidth = Math.min(measuredWidth, sizeWidth);
            }
        } else {
            measuredWidth = sizeWidth;
        }
        int measuredHeight = h;
        if (!exactHeight) {
            measuredHeight += getPaddingTop() + getPaddingBottom();
            if (heightLimited) {
                measuredHeight = Math.min(measuredHeight, sizeHeight);
            }
        } else {
            measuredHeight = sizeHeight;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
        int contentOrientation = 0;
        if (recyclerView != null && overScrollFlag == View.OVER_SCROLL_IF_CONTENT_SCROLLS) {
            if (scrollOrientation) {
                if (!heightLimited || measuredHeight < sizeHeight) {
                    contentOrientation = 1;
                }
            } else {
                if (!widthLimited || measuredWidth < sizeWidth) {
                    contentOrientation = 1;
                }
            }
            if (contentOrientation != 0) {
                contentOrientation = View.OVER_SCROLL_NEVER;
            }
            ViewCompat.setOverScrollMode(recyclerView, contentOrientation);
        }
    }
}

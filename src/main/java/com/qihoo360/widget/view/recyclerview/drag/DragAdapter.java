/*
 * Adapter base for drag-reorderable rows: every bind attaches a touch listener that turns a held,
 * still press into an adapter-wide long-press mode. A press highlights the row and posts a task
 * for the system long-press timeout, and moving past the touch slop cancels that task. The task
 * vibrates, enters long-press mode, asks the drag starter to drag the row and rebinds all rows.
 * After that, each new press starts a drag at once. Release reports the row's position and its
 * item, offset by one leading header.
 */
package com.qihoo360.widget.view.recyclerview.drag;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import syratia.DragStarter;
import syratia.ReleaseListener;
import syratia.ResultCallback;

import com.qihoo.utils.ContextUtils;

public abstract class DragAdapter<T, VH extends DragViewHolder> extends DataAdapter<T, VH> {

    /**
     * Shared by every row's listener and set only by the long-press task in this class. Once it is
     * true, ACTION_DOWN starts a drag immediately and release no longer removes a pending
     * long-press task.
     */
    protected boolean longPressMode = false;
    private DragStarter dragStarter;
    private ResultCallback longPressListener;
    private ReleaseListener releaseListener;
    /**
     * Read from the application context when the adapter is built; cancelIfMoved compares the
     * straight-line travel of the finger against it.
     */
    private int touchSlop = ViewConfiguration.get(ContextUtils.getAppContext()).getScaledTouchSlop();

    private int headerCount = 1;


    @Override
    public int getItemViewType(int position) {
        // With headerCount 1, only position 0 gets Integer.MIN_VALUE, the marker onTouch checks so
        // that it passes a null item instead of reading the list.
        if (position <= headerCount - 1) {
            return Integer.MIN_VALUE;
        } else {
            return super.getItemViewType(position);
        }
    }


    @SuppressLint("MissingPermission")
    private void vibrate(int time) {
        try {
            Vibrator vibrator = (Vibrator) (ContextUtils.getAppContext().getSystemService("vibrator"));
            if (vibrator != null) {
                vibrator.vibrate(time);
            }
        } catch (Exception e) {
        }


    }

    public boolean isLongPressMode() {
        return longPressMode;
    }

    @Override
    public void onBindViewHolder(final VH holder, final int position) {
        // Uses the holder's current adapter position rather than the position argument. A new
        // listener is attached on every bind and captures the dragStarter in effect at that
        // moment.
        bindItem(holder, holder.getAdapterPosition());
        holder.itemView.setOnTouchListener(new DragTouchListener(holder, dragStarter));
    }

    protected abstract void bindItem(VH holder, int position);

    private class DragTouchListener implements View.OnTouchListener {

        private DragStarter dragStarter;
        private DragViewHolder holder;
        private float startX;
        private float startY;
        private boolean moved = false;

        public DragTouchListener(DragViewHolder holder, DragStarter dragStarter) {
            this.holder = holder;
            this.dragStarter = dragStarter;
        }

        private Runnable longPressRunnable = new Runnable() {
            @Override
            public void run() {
                vibrate(200);
                longPressMode = true;
                // Below API 21 the drag starts only for positions after 0, so the header row at
                // position 0 is not dragged there.
                if (dragStarter != null && (Build.VERSION.SDK_INT >= 21 || holder.getAdapterPosition() > 0)) {
                    dragStarter.startDrag(holder);
                }

                int position = holder.getAdapterPosition();
                if (longPressListener != null && position != RecyclerView.NO_POSITION) {
                    longPressListener.onResult(position);

                }
                // Rebinds every row, so each one gets a fresh listener once long-press mode is on.
                notifyDataSetChanged();

            }
        };

        private void cancelIfMoved(View v, MotionEvent event) {

            // Checked only until the slop is first exceeded in a gesture, because moved is reset
            // only on the next ACTION_DOWN. Example: dx 6 and dy 8 give a distance of 10, which
            // cancels the task when touchSlop is 8.
            if (!longPressMode && !moved) {
                float distanceX = Math.abs(event.getX() - startX);
                float distanceY = Math.abs(event.getY() - startY);
                double distance = Math.sqrt(Math.pow(distanceX, 2) + Math.pow(distanceY, 2));
                if (distance > touchSlop) {
                    v.removeCallbacks(longPressRunnable);
                    moved = true;
                }
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (longPressMode) {
                        vibrate(100);
                        if (dragStarter != null) {
                            dragStarter.startDrag(holder);
                        }

                    } else {
                        v.setBackgroundColor(Color.parseColor("#99999999"));
                        startX = event.getX();
                        startY = event.getY();
                        moved = false;
                        v.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    cancelIfMoved(v, event);
                    v.setBackgroundColor(Color.parseColor("#00aeb0b0"));
                    if (!longPressMode) {
                        v.removeCallbacks(longPressRunnable);
                    }
                    int position = holder.getAdapterPosition();
                    if (releaseListener != null && position != RecyclerView.NO_POSITION) {
                        // With one header, position 3 reports items.get(2), and the header
                        // position reports null.
                        releaseListener.onRelease
                                (holder, position, getItemViewType(position) == Integer.MIN_VALUE ? null : items.get(position - headerCount));

                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    cancelIfMoved(v, event);
                    v.setBackgroundColor(Color.parseColor("#00aeb0b0"));
                    break;
                case MotionEvent.ACTION_MOVE:
                    cancelIfMoved(v, event);
                    break;
            }
            // Consuming every event keeps the row's own click and long-click handling from
            // receiving it.
            return true;
        }
    }
}

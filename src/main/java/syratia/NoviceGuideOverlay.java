/*
 * Full-screen guide overlay that dims the window and leaves a rounded, transparent hole over one
 * view. show attaches it to the activity's decor view and dismiss removes it. In between,
 * onMeasure records the target's window position, onLayout sizes guideView to match, and onDraw
 * paints the mask with the hole. All touches are consumed; a release inside the target is passed
 * on as clicks and reported to the listener. Subclasses supply the layout, guide view and setup,
 * and Builder configures one overlay at a time through static state.
 */
package syratia;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.elvotro.crazyidiom.R;
import com.qihoo.utils.LogUtil;
import com.qihoo360.crazyidiom.common.interfaces.INoviceGuideService;

public abstract class NoviceGuideOverlay extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    private View guideView;
    /**
     * Corner radius of the hole in pixels. The default comes from a dimension resource; setRadius
     * replaces it.
     */
    private int radius;
    private View targetView;
    /**
     * Target position in window coordinates, refreshed on every measure pass; it stays 0 until the
     * first pass with a target.
     */
    private int targetLeft = 0;
    private int targetTop = 0;
    /**
     * Set by onGlobalLayout once the target has a positive size, and cleared by dismiss.
     */
    private boolean targetMeasured;
    /**
     * Extra space around the hole on each side, filled by the overridden setPadding.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private INoviceGuideService.GuideListener clickListener;

    /**
     * These hooks run from the constructor through initView, before any subclass field
     * initializers, so overrides must not depend on subclass fields.
     */
    abstract View getGuideView();

    abstract int getLayoutId();

    abstract void setupViews();

    public NoviceGuideOverlay(Context context) {
        this(context, (AttributeSet) null);
    }

    public NoviceGuideOverlay(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoviceGuideOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.radius = (int) this.getResources().getDimension(R.dimen.e);
        // FrameLayout skips onDraw by default; without this the mask would never be painted.
        this.setWillNotDraw(false);
        this.initView();
    }

    /**
     * Depth-first: each child is clicked before its own children, and the view passed in is not
     * clicked here.
     */
    private void performClickRecursive(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                childView.performClick();
                performClickRecursive(childView);
            }
        }
    }

    private void drawHighlight(Canvas canvas) {
        LogUtil.debug("noviceGuideService", "drawHighlight:绘制背景和透明view");
        // A new full-size bitmap is allocated on every draw; the mask is built on it before it is
        // copied to the real canvas.
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bCanvas = new Canvas(bitmap);
        Paint bPaint = new Paint();
        bPaint.setColor(this.getResources().getColor(R.color.novice_guide_mask));
        bCanvas.drawRect(0, 0, bCanvas.getWidth(), bCanvas.getHeight(), bPaint);
        // SRC_OUT cuts the highlighted area out of the dimmed background
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        paint.setAntiAlias(true);

        paint.setColor(this.getResources().getColor(R.color.novice_guide_hole));
        RectF rec = new RectF();
        // guideView takes precedence, using its bounds within its parent; otherwise the target's
        // window position is used. Example: a target at (100,200), 80x40, with padding 10 gives a
        // hole from (90,190) to (190,250). With neither set, the rect stays empty and no hole is
        // cut.
        if (this.guideView != null) {
            rec.left = (float) (this.guideView.getLeft() - paddingLeft);
            rec.top = (float) (this.guideView.getTop() - paddingTop);
            rec.right = (float) (this.guideView.getRight() + paddingRight);
            rec.bottom = (float) (this.guideView.getBottom() + paddingBottom);
        } else if (this.targetView != null) {
            rec.left = (float) (this.targetLeft - paddingLeft);
            rec.top = (float) (this.targetTop - paddingTop);
            rec.right = (float) (this.targetLeft + this.targetView.getWidth() + paddingRight);
            rec.bottom = (float) (this.targetTop + this.targetView.getHeight() + paddingBottom);
        }

        bCanvas.drawRoundRect(rec, radius, radius, paint);
        canvas.drawBitmap(bitmap, 0, 0, bPaint);
    }

    private void initView() {
        if (getLayoutId() != 0) {
            FrameLayout.inflate(this.getContext(), this.getLayoutId(), this);
        }
        this.guideView = this.getGuideView();
        this.setupViews();
    }

    /**
     * Walks base contexts until it reaches an Activity. A null context returns null; a chain that
     * ends at a non-Activity context fails the cast with ClassCastException.
     */
    public Activity getActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
        return (Activity) context;
    }

    public void dismiss() {
        if (this.targetView != null) {
            this.targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        Activity activity = this.getActivity(this.getContext());
        ViewGroup fzl2 = (FrameLayout) activity.getWindow().getDecorView();
        fzl2.removeView(this);
        // Clearing the flag lets the next show measure the target again.
        targetMeasured = false;
    }

    /**
     * Compares the event's coordinates in this view with the view's on-screen bounds, edges
     * included. Example: left 100 and width 80 accept x from 100 to 180.
     */
    public boolean isTouchInside(View view, MotionEvent event) {
        int[] fourthLocation = new int[2];
        view.getLocationOnScreen(fourthLocation);
        int left = fourthLocation[0];
        int top = fourthLocation[1];
        return event.getX() >= left && event.getX() <= left + view.getWidth() && event.getY() >= top && event.getY() <= top + view.getHeight();
    }

    public View getTargetView() {
        return this.targetView;
    }

    /**
     * Copies the target's window position and size into guideView's params in place. Any layout
     * params other than ConstraintLayout.LayoutParams, or a null target, throw; the exception is
     * printed and the layout is left as it was.
     */
    protected void updateTargetLayout() {
        try {
            if (this.guideView != null) {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) this.guideView.getLayoutParams();
                lp.topMargin = this.targetTop;
                lp.leftMargin = this.targetLeft;
                lp.height = this.targetView.getHeight();
                lp.width = this.targetView.getWidth();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The context must resolve to an Activity. Adding the overlay while it already has a parent
     * throws IllegalStateException, so dismiss must run before show is called again.
     */
    public void show() {
        LogUtil.debug("noviceGuideService", "show");
        if (this.targetView != null) {
            this.targetView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
        Activity activity = this.getActivity(this.getContext());
        FrameLayout fzl = (FrameLayout) activity.getWindow().getDecorView();
        fzl.addView(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Children are drawn after onDraw, so any guide views inside this overlay stay visible
        // above the mask.
        this.drawHighlight(canvas);
    }

    @Override
    public void onGlobalLayout() {
        if (targetMeasured) return;
        // Only the first pass with a positive width and height sets the flag; later passes return
        // at once.
        if (this.targetView.getHeight() > 0 && this.targetView.getWidth() > 0) {
            targetMeasured = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The target bounds are logged only when a target is set.
        if (targetView != null) {
            LogUtil.debug("noviceGuideService", "left:" + targetLeft + "--top:" + targetTop + "--right:" + (targetLeft + targetView.getWidth()) + "--bottom:" + (targetTop + targetView.getHeight()));
        }
        // Every layout pass reapplies the target's position and size to guideView.
        updateTargetLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.targetView != null) {
            int[] location = new int[2];
            this.targetView.getLocationInWindow(location);
            this.targetLeft = location[0];
            this.targetTop = location[1];
        } else {
            LogUtil.debug("noviceGuideService", "setTargetView:targetView is null");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every action other than ACTION_UP is consumed, so the release of the gesture reaches
        // this method.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (this.targetView != null) {
                // The listener is told first, then the target and all of its descendants receive
                // performClick.
                if (this.targetView != null && this.isTouchInside(this.targetView, event)) {
                    if (this.clickListener != null) {
                        this.clickListener.onGuideShown(this.targetView);
                    }
                    this.targetView.performClick();
                    this.performClickRecursive(this.targetView);
                } else {
                    if (this.clickListener != null) {
                        this.clickListener.onGuideDismissed();
                    }
                }
                // With a target set, the overlay stays attached whether the touch was inside or
                // outside.
                return true;
            }
        } else return true;
        // Reached only on ACTION_UP when there is no target; the overlay then removes itself.
        this.dismiss();
        return false;
    }

    public void setOnclickListener(INoviceGuideService.GuideListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void setPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    /**
     * Keeps a single static guide and a single builder shared by every caller. attach replaces the
     * guide, and the setters silently do nothing until one is attached. getGuide returns the last
     * guide attached.
     */
    public static class Builder {
        static NoviceGuideOverlay guide;
        static Builder builder = new Builder();

        private Builder() {
        }

        public static Builder attach(NoviceGuideOverlay g) {
            guide = g;
            return builder;
        }

        public Builder setClickListener(INoviceGuideService.GuideListener listener) {
            if (guide != null) {
                guide.setOnclickListener(listener);
            }
            return builder;
        }

        public Builder setPadding2(int left, int top, int right, int bottom) {
            if (guide != null) {
                guide.setPadding(left, top, right, bottom);
            }
            return builder;
        }

        public Builder setTargetView2(View targetView) {
            if (guide != null) {
                guide.setTargetView(targetView);
            }
            return builder;
        }

        public NoviceGuideOverlay getGuide() {
            return guide;
        }
    }
}

/*
 * Builds a round 56 dp button pinned to the bottom end of the activity's content frame and colored
 * by recording state. Touch handling uses the system touch slop to tell a drag from a tap. A drag
 * moves the view by translation from where the finger went down, and on release the listener gets
 * either the new position or a tap. attach and detach keep parent in step with the view hierarchy,
 * and positions are measured against that parent's size.
 */
package com.syvinor.shake.internal.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syvinor.shake.R;

/**
 * The floating report button over the host app's activity. A tap reports through the listener
 * (toggleRecording while a recording runs, onBubblePressed otherwise); a drag moves the button and
 * reports its position as a percentage of the screen.
 */
@SuppressLint("ViewConstructor")
public class BubbleView extends FrameLayout {

    /**
     * Receives the taps and moves of the bubble.
     */
    public interface BubbleMoveListener {

        void toggleRecording();

        void onBubblePressed();

        void moveBubble(float x, float y);
    }

    private static final int SIZE_DP = 56;
    private static final int MARGIN_DP = 16;

    /**
     * Set by update and read on ACTION_UP to choose between toggleRecording and onBubblePressed.
     */
    private boolean recording;
    private BubbleMoveListener listener;
    private ViewGroup parent;

    /**
     * The raw screen position and translation at ACTION_DOWN; moves are measured from these, so
     * the bubble follows the finger without drift.
     */
    private float downRawX;
    private float downRawY;
    private float downTranslationX;
    private float downTranslationY;
    private boolean dragging;

    public BubbleView(Activity activity, boolean showButton, boolean recording, boolean overlay) {
        super(activity);
        int size = dp(SIZE_DP);
        LayoutParams params = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.END);
        // The margins place the bubble 16 dp from the bottom and end edges; translation later
        // shifts it from this laid-out spot.
        params.setMargins(0, 0, dp(MARGIN_DP), dp(MARGIN_DP));
        setLayoutParams(params);
        setElevation(dp(6));
        update(showButton, recording, overlay);
    }

    public void setListener(BubbleMoveListener listener) {
        this.listener = listener;
    }

    /**
     * Adds the bubble to the activity's content frame; it stays unattached when the activity has
     * none.
     */
    public void attach(Activity activity) {
        // Adding a view that already has a parent throws, so an attached bubble returns early.
        if (isAttached() || activity.getWindow() == null) {
            return;
        }
        View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (content instanceof ViewGroup) {
            parent = (ViewGroup) content;
            parent.addView(this);
        }
    }

    public void detach(Activity activity) {
        if (parent != null) {
            parent.removeView(this);
            parent = null;
        }
    }

    public boolean isAttached() {
        // Both checks are needed, because parent still holds the frame if something else removed
        // the view from it.
        return parent != null && getParent() == parent;
    }

    public void update(boolean showButton, boolean recording, boolean overlay) {
        this.recording = recording;

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        // getColor with a theme argument needs API 23 or later.
        background.setColor(getResources().getColor(recording
                ? R.color.shake_sdk_bubble_recording
                : R.color.shake_sdk_color_accent, null));
        setBackground(background);
        // The bubble is GONE only when all three flags are false.
        setVisibility(showButton || recording || overlay ? VISIBLE : GONE);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on ACTION_DOWN is what makes the view receive the later MOVE and
                // UP events.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downTranslationX = getTranslationX();
                downTranslationY = getTranslationY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Once the slop is passed, dragging stays true, so small moves later in the same
                // gesture still track.
                if (dragging || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragging = true;
                    // The offset from the down point is added to the saved translation; a 40 px
                    // move from translation 0 gives 40.
                    setTranslationX(downTranslationX + dx);
                    setTranslationY(downTranslationY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    if (dragging) {
                        // getX includes translation, so the value is a percent of the parent's
                        // size; x 540 in a 1080-wide parent gives 50.
                        listener.moveBubble(positionPercent(getX(), getRootWidth()),
                                positionPercent(getY(), getRootHeight()));
                    } else if (recording) {
                        listener.toggleRecording();
                    } else {
                        listener.onBubblePressed();
                    }
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private float positionPercent(float position, int total) {
        // With no parent, or a parent of zero size, the result is 0 rather than a division by
        // zero.
        return total > 0 ? position * 100f / total : 0f;
    }

    private int getRootWidth() {
        return parent != null ? parent.getWidth() : 0;
    }

    private int getRootHeight() {
        return parent != null ? parent.getHeight() : 0;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel; 56 dp at density 2.75 gives 154.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}

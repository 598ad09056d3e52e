/*
 * Draws a horizontal progress row from a list of StepBean steps, reading each step's state as 1
 * for done, 0 for current and -1 for to come. Chained setters store the steps, colours, icons and
 * text size. onMeasure sizes the height from the icon and the text. onDraw splits the width
 * equally between the steps and draws, for each one, the connecting line, the icon for its state
 * and its centred label.
 */
package ixtato.customer.com.stepper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import ixtato.customer.com.stepper.bean.StepBean;

/**
 * A row of steps: one icon per step (done, current or to come), joined by lines, with each
 * step's label under its icon. The setters are meant to be chained once, before it is drawn.
 */
public class HorizontalStepView extends View {

    /**
     * Holds the caller's list itself, not a copy, so changes to it show on the next draw.
     */
    private List<StepBean> steps = new ArrayList<>();
    /**
     * In sp; textSizePx turns it into pixels.
     */
    private int textSize = 14;
    private int completedLineColor = Color.WHITE;
    private int unCompletedLineColor = Color.GRAY;
    private int completedTextColor = Color.WHITE;
    private int unCompletedTextColor = Color.GRAY;
    private Drawable completeIcon;
    private Drawable defaultIcon;
    private Drawable attentionIcon;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HorizontalStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The line width is 2dp, converted to pixels for this screen.
        linePaint.setStrokeWidth(dp(2));
        // Centre alignment makes drawText's x the middle of each label.
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public HorizontalStepView setStepViewTexts(List<StepBean> steps) {
        this.steps = steps;
        requestLayout();
        invalidate();
        return this;
    }

    public HorizontalStepView setTextSize(int textSize) {
        // requestLayout is needed because the measured height depends on the text size. The colour
        // and icon setters below only store their value.
        this.textSize = textSize;
        requestLayout();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorCompletedLineColor(int color) {
        completedLineColor = color;
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorUnCompletedLineColor(int color) {
        unCompletedLineColor = color;
        return this;
    }

    public HorizontalStepView setStepViewComplectedTextColor(int color) {
        completedTextColor = color;
        return this;
    }

    public HorizontalStepView setStepViewUnComplectedTextColor(int color) {
        unCompletedTextColor = color;
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorCompleteIcon(Drawable icon) {
        completeIcon = icon;
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorDefaultIcon(Drawable icon) {
        defaultIcon = icon;
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorAttentionIcon(Drawable icon) {
        attentionIcon = icon;
        return this;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float textSizePx() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The icon, a gap, one line of text and a little room below it.
        int height = (int) (getPaddingTop() + dp(24) + dp(6) + textSizePx() * 1.5f + getPaddingBottom());
        // resolveSize keeps this height unless the parent's spec caps it or fixes it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = steps.size();
        // With no steps there is nothing to draw, and returning here also avoids dividing by zero
        // below.
        if (count == 0) {
            return;
        }
        // Example: 300 pixels of content and 3 steps give 100 pixels each, with centres at 50, 150
        // and 250.
        float stepWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        float radius = dp(12);
        float top = getPaddingTop();
        float centerY = top + radius;
        textPaint.setTextSize(textSizePx());

        for (int i = 0; i < count; i++) {
            StepBean step = steps.get(i);
            float centerX = getPaddingLeft() + stepWidth * i + stepWidth / 2;

            // The line to the next step is in the completed colour when the next step is reached.
            if (i < count - 1) {
                // Only a next step in state -1 gets the uncompleted colour. With a 12-pixel radius
                // and 100-pixel steps, the first line runs from x 62 to x 138.
                linePaint.setColor(steps.get(i + 1).getState() == -1 ? unCompletedLineColor : completedLineColor);
                canvas.drawLine(centerX + radius, centerY, centerX + stepWidth - radius, centerY, linePaint);
            }

            Drawable icon = step.getState() == 1 ? completeIcon : step.getState() == 0 ? attentionIcon : defaultIcon;
            // A step whose icon was never set gets no icon, but its line and label are still
            // drawn.
            if (icon != null) {
                icon.setBounds((int) (centerX - radius), (int) top, (int) (centerX + radius), (int) (top + 2 * radius));
                icon.draw(canvas);
            }

            textPaint.setColor(step.getState() == 1 ? completedTextColor : unCompletedTextColor);
            // The baseline sits one text size below the 6dp gap under the icon.
            canvas.drawText(step.getName(), centerX, top + 2 * radius + dp(6) + textSizePx(), textPaint);
        }
    }
}

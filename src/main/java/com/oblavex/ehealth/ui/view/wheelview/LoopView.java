/*
 * Draws a wheel of text rows and turns vertical drags and taps into a selected index. select is
 * the one place an index is normalised: it wraps when loop is set and clamps to the padding rows
 * otherwise. setItems, setInitPosition and the touch handling all go through select. offset holds
 * the part of a drag not yet turned into whole rows and shifts every drawn row; onTouchEvent
 * updates selected and offset, and onDraw reads them. Call setItems before setInitPosition, since
 * the position is checked against the current items.
 */
package com.oblavex.ehealth.ui.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of texts: the selected item sits in the middle row between two lines, dragging
 * moves the wheel row by row, and a tap on another row selects it. By default the items loop;
 * without loop the selection stays within the items (minus padding rows at each end).
 */
public class LoopView extends View {

    protected List<String> items = new ArrayList<>();
    protected int selected;
    protected boolean loop = true;
    protected int padding;
    protected int visibleCount = 7;
    private OnItemSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    /**
     * offset is in pixels and is positive when the finger has moved up; lastY is the previous move
     * point, and downY is the press point used to tell a tap from a drag.
     */
    private float offset, lastY, downY;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float sp = getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(18 * sp);
        paint.setTextAlign(Paint.Align.CENTER);
        // Row height scales with the user's font size, like the 18sp text, so rows grow when the
        // text does.
        itemHeight = 40 * sp;
    }

    public void setItems(List<String> items) {
        this.items = new ArrayList<>(items);
        // Re-normalises the old selection against the new size: with looping, selected 5 and 3
        // items gives 2.
        select(selected);
        invalidate();
    }

    public void setNotLoop() {
        loop = false;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** A negative or too large position selects the first item. */
    public void setInitPosition(int position) {
        selected = 0;
        select(position < 0 || position >= items.size() ? 0 : position);
        invalidate();
    }

    public int getSelectedItem() {
        return selected;
    }

    protected void select(int index) {
        int n = items.size();
        if (n == 0) {
            selected = 0;
        } else if (loop) {
            // Adding n before the second modulo keeps negative indices in range: index -1 with 5
            // items gives (-1 + 5) % 5 = 4.
            selected = ((index % n) + n) % n;
        } else {
            // Clamps to [padding, n - 1 - padding]: with 10 items and padding 2, index 9 gives 7
            // and index 0 gives 2.
            selected = Math.max(padding, Math.min(n - 1 - padding, index));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = resolveSize((int) (itemHeight * visibleCount), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Rows needed on each side of centre to fill the height, plus one for the row sliding in
        // while offset is shifted: height 280 with row 40 gives 3 + 1 = 4, so k runs from -4 to 4.
        int half = (int) (getHeight() / itemHeight / 2) + 1;
        int n = items.size();
        // n > 0 ends the loop at once on an empty list, before the modulo below could divide by
        // zero.
        for (int k = -half; k <= half && n > 0; k++) {
            int idx = selected + k;
            if (loop) {
                idx = ((idx % n) + n) % n;
            } else if (idx < 0 || idx >= n) {
                continue;
            }
            float y = cy + k * itemHeight - offset;
            paint.setColor(k == 0 ? Color.BLACK : Color.GRAY);
            // ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // until the glyphs are centred on y.
            canvas.drawText(items.get(idx), cx, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, cy - itemHeight / 2, getWidth(), cy - itemHeight / 2, paint);
        canvas.drawLine(0, cy + itemHeight / 2, getWidth(), cy + itemHeight / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = downY = event.getY();
                // Keeps a scrolling parent from taking over the gesture once it sees vertical
                // movement.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset += lastY - event.getY();
                lastY = event.getY();
                // Turns the drag into whole rows: with row 40 and offset 50, one step forward
                // leaves offset 10 as a visual shift.
                while (Math.abs(offset) > itemHeight / 2) {
                    int step = offset > 0 ? 1 : -1;
                    int before = selected;
                    select(selected + step);
                    offset -= step * itemHeight;
                    // At a clamped end the selection cannot move, so the leftover drag is dropped
                    // and the wheel is not drawn past the last row.
                    if (before == selected) {
                        offset = 0;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Under a quarter row from the press counts as a tap, and a tap never moved the
                // selection, since a step needs over half a row. The tapped row is its distance
                // from centre in rows: y 250, height 280 and row 40 give round(110 / 40) = 3.
                if (Math.abs(event.getY() - downY) < itemHeight / 4) {
                    select(selected + Math.round((event.getY() - getHeight() / 2f) / itemHeight));
                }
                offset = 0;
                // Fires on every lift, after a drag or a tap, even when the selection did not
                // change.
                if (listener != null) {
                    listener.onItemSelected(selected);
                }
                break;
            default:
                // Cancel and other actions snap back to the selected row without notifying the
                // listener.
                offset = 0;
        }
        invalidate();
        return true;
    }
}

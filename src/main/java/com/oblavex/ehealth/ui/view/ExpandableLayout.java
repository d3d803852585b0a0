/*
 * Rearranges its inflated children into a header frame and a content frame stacked vertically, and
 * flips the content frame's visibility on each header tap. The open state is that visibility
 * itself, so the tap, show and hide share one source of truth, and each change is reported to the
 * optional OnChangeListener. Both frames exist from construction and can be filled in code through
 * their getters; XML children are moved into them only in onFinishInflate.
 */
package com.oblavex.ehealth.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A vertical section whose first XML child is the header and second the content. Each is moved into
 * its own FrameLayout; a header click shows or hides the content. Starts collapsed.
 */
public class ExpandableLayout extends LinearLayout {

    public interface OnChangeListener {
        void onChange(boolean isOpen);
    }

    private final FrameLayout headerLayout;
    private final FrameLayout contentLayout;
    private OnChangeListener listener;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerLayout = new FrameLayout(context);
        contentLayout = new FrameLayout(context);
        contentLayout.setVisibility(GONE);
        // The listener is on the header frame, so a header view that handles clicks itself takes
        // the tap and the section does not toggle.
        headerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpened()) {
                    hide();
                } else {
                    show();
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are read before removeAllViews detaches them; a view must have no parent before
        // addView puts it into a frame, or addView throws. Any child after the second is removed
        // and not added back.
        View header = getChildAt(0);
        View content = getChildAt(1);
        removeAllViews();
        if (header != null) {
            headerLayout.addView(header);
        }
        if (content != null) {
            contentLayout.addView(content);
        }
        // WRAP_CONTENT height lets a GONE content frame take no room, so a closed section is only
        // as tall as its header.
        addView(headerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(contentLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public FrameLayout getHeaderLayout() {
        return headerLayout;
    }

    public FrameLayout getContentLayout() {
        return contentLayout;
    }

    public boolean isOpened() {
        return contentLayout.getVisibility() == VISIBLE;
    }

    /**
     * show and hide notify even when nothing changes: show on an open section still calls
     * onChange(true).
     */
    public void show() {
        contentLayout.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onChange(true);
        }
    }

    public void hide() {
        contentLayout.setVisibility(GONE);
        if (listener != null) {
            listener.onChange(false);
        }
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }
}

/*
 * Shows a horizontally scrolling row of fixed-width texts from a WheelAdapter, with one index,
 * currentItem, highlighted and centred. Side padding of half the free width lets the first and
 * last items reach the middle. A tap, or a scroll coming to rest, goes through setCurrentItem. It
 * checks the index, rebinds the rows so the highlight moves, and jumps the list to that item.
 * setAdapter(WheelAdapter) is an overload, so passing a RecyclerView.Adapter to setAdapter
 * bypasses this wrapping.
 */
package com.oblavex.ehealth.ui.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A horizontal wheel of texts: the current item is drawn large and blue; a tap on an item or a
 * scroll that comes to rest makes the item nearest the middle current.
 */
public class HorizontalWheelView extends RecyclerView {

    public static abstract class WheelAdapter {
        protected abstract int getItemCount();

        protected abstract String getItem(int index);
    }

    private WheelAdapter wheelAdapter;
    private int currentItem;
    private final int itemWidth;

    public HorizontalWheelView(Context context) {
        this(context, null);
    }

    public HorizontalWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Items are 64dp wide, e.g. 192 px at density 3; both the padding and the item layout use
        // this width.
        itemWidth = (int) (64 * getResources().getDisplayMetrics().density);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Lets items draw inside the side padding, so neighbours stay visible beside the centred
        // item.
        setClipToPadding(false);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    // The child under the view's centre point is the one that a settled scroll
                    // makes current.
                    View center = findChildViewUnder(getWidth() / 2f, getHeight() / 2f);
                    if (center != null) {
                        setCurrentItem(getChildAdapterPosition(center));
                    }
                }
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The padding on each side that centres one item: width 1080 and item 192 give 444. max
        // keeps it at 0 when the view is narrower than an item.
        int side = Math.max(0, (w - itemWidth) / 2);
        setPadding(side, 0, side, 0);
        // scrollToPositionWithOffset places the item at the start after the left padding, so
        // offset 0 puts it in the middle.
        scrollToCurrent();
    }

    public void setAdapter(WheelAdapter adapter) {
        wheelAdapter = adapter;
        super.setAdapter(new Adapter<WheelViewHolder>() {
            @Override
            public WheelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView tv = new TextView(parent.getContext());
                tv.setLayoutParams(new LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                tv.setGravity(Gravity.CENTER);
                return new WheelViewHolder(tv);
            }

            @Override
            public void onBindViewHolder(final WheelViewHolder holder, int position) {
                TextView tv = (TextView) holder.itemView;
                tv.setText(wheelAdapter.getItem(position));
                boolean current = position == currentItem;
                // Rows are restyled on every bind, which is how notifyDataSetChanged moves the
                // highlight.
                tv.setTextColor(current ? Color.rgb(0x1E, 0x88, 0xE5) : Color.GRAY);
                tv.setTextSize(current ? 22 : 16);
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position at click time rather than the bound one, so it stays
                        // correct if items move after binding.
                        setCurrentItem(holder.getAdapterPosition());
                    }
                });
            }

            @Override
            public int getItemCount() {
                return wheelAdapter.getItemCount();
            }
        });
        // Re-checks the kept index against the new item count, then scrolls to it.
        setCurrentItem(currentItem);
    }

    /** A position outside the items (e.g. -1) makes the first item current. */
    public void setCurrentItem(int position) {
        // With no adapter the count is 0, so any position becomes 0.
        int count = wheelAdapter == null ? 0 : wheelAdapter.getItemCount();
        currentItem = position < 0 || position >= count ? 0 : position;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
        scrollToCurrent();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private void scrollToCurrent() {
        // onSizeChanged can run before an adapter is set, so scrolling waits until there are
        // items.
        if (getLayoutManager() != null && getAdapter() != null && getAdapter().getItemCount() > 0) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(currentItem, 0);
        }
    }
}

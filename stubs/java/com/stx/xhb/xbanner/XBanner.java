// Stand-in for XBanner 1.2.x (not served by any registry): only the members this app calls; one ImageView per item (filled by the
// adapter's loadBanner), one shown at a time with its tip below, autoplay steps to the next page every 3 s, a click reports the item's position.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends RelativeLayout {

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, int position);
    }

    private static final int AUTO_PLAY_TIME = 3000;

    private final List<ImageView> mViews = new ArrayList<>();
    private final TextView mTip;
    private List<String> mTips;
    private XBannerAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    private int mCurrent;
    private int mPageChangeDuration = 800;
    private boolean mAutoPlay;
    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            if (!mViews.isEmpty()) showPage((mCurrent + 1) % mViews.size());
            postDelayed(this, AUTO_PLAY_TIME);
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTip = new TextView(context);
        mTip.setTextColor(Color.WHITE);
        mTip.setBackgroundColor(0x44000000);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        mTip.setPadding(pad, pad, pad, pad);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(mTip, lp);
    }

    /** models: one per page (what the adapter loads); tips: the text under each page, or null. */
    public void setData(List<?> models, List<String> tips) {
        for (View v : mViews) removeView(v);
        mViews.clear();
        mTips = tips;
        for (int i = 0; i < models.size(); i++) {
            final int position = i;
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setOnClickListener(v -> {
                if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(this, position);
            });
            addView(view, i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mViews.add(view);
        }
        loadPages();
        mCurrent = 0;
        showPage(0);
    }

    public void setmAdapter(XBannerAdapter adapter) {
        mAdapter = adapter;
        loadPages();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** Fade-in time of a new page, in ms. */
    public void setPageChangeDuration(int duration) {
        // In this stub a new page fades in over this duration and the other pages are simply
        // hidden, whereas the XBanner library slides its pages in a ViewPager and uses this value
        // as the scroll time of each page change.
        mPageChangeDuration = duration;
    }

    public void startAutoPlay() {
        stopAutoPlay();
        mAutoPlay = true;
        postDelayed(mNextPage, AUTO_PLAY_TIME);
    }

    public void stopAutoPlay() {
        mAutoPlay = false;
        removeCallbacks(mNextPage);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mNextPage);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoPlay) startAutoPlay();
    }

    private void loadPages() {
        if (mAdapter == null) return;
        for (int i = 0; i < mViews.size(); i++) mAdapter.loadBanner(this, mViews.get(i), i);
    }

    private void showPage(int position) {
        if (position >= mViews.size()) return;
        boolean changed = position != mCurrent;
        mCurrent = position;
        for (int i = 0; i < mViews.size(); i++) mViews.get(i).setVisibility(i == position ? VISIBLE : GONE);
        if (changed) {
            View page = mViews.get(position);
            page.setAlpha(0f);
            page.animate().alpha(1f).setDuration(mPageChangeDuration);
        }
        String tip = mTips != null && position < mTips.size() ? mTips.get(position) : null;
        mTip.setText(tip);
        mTip.setVisibility(TextUtils.isEmpty(tip) ? GONE : VISIBLE);
    }
}

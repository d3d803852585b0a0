// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by any registry): only the members this app calls; holds the data list,
// inflates the given layout per row and calls convert, shows the empty view as the only row while there is no data, expands and
// collapses expandable rows, and asks for more data once when the last row is bound, until loadMoreComplete or loadMoreFail (or for good after loadMoreEnd).
package com.chad.library.adapter.base;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.entity.IExpandable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    static final int EMPTY_VIEW = 0x10000;
    private final int layoutResId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<T> mData;
    private FrameLayout emptyLayout;
    private RequestLoadMoreListener loadMoreListener;
    private boolean loading;
    private boolean loadEnd;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    int itemType(T item) {
        return 0;
    }

    int layoutOf(int type) {
        return layoutResId;
    }

    private boolean showsEmpty() {
        return mData.isEmpty() && emptyLayout != null;
    }

    @Override
    public int getItemCount() {
        return showsEmpty() ? 1 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return showsEmpty() ? EMPTY_VIEW : itemType(mData.get(position));
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == EMPTY_VIEW) {
            return createBaseViewHolder(emptyLayout);
        }
        return createBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutOf(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() == EMPTY_VIEW) {
            return;
        }
        convert(holder, mData.get(position));
        if (position == mData.size() - 1 && loadMoreListener != null && !loading && !loadEnd) {
            loading = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadMoreListener.onLoadMoreRequested();
                }
            });
        }
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        loading = false;
        loadEnd = false;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void setEmptyView(View emptyView) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyLayout.removeAllViews();
        emptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    /** The frame that holds the view given to setEmptyView. */
    public View getEmptyView() {
        return emptyLayout;
    }

    public int getHeaderLayoutCount() {
        return 0;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void loadMoreComplete() {
        loading = false;
    }

    /** The page failed to load: the next bind of the last row asks again (there is no footer to tap for a retry). */
    public void loadMoreFail() {
        loading = false;
    }

    /** No more pages: load-more stops until setNewData. There is no footer, so gone changes nothing. */
    public void loadMoreEnd(boolean gone) {
        loading = false;
        loadEnd = true;
    }

    /** Inserts the sub items of the expandable row at position below it; returns how many. */
    @SuppressWarnings("unchecked")
    public int expand(int position) {
        IExpandable<?> row = expandable(position);
        if (row == null || row.isExpanded()) {
            return 0;
        }
        row.setExpanded(true);
        List<?> subs = row.getSubItems();
        int n = subs == null ? 0 : subs.size();
        if (n > 0) {
            mData.addAll(position + 1, (List<T>) subs);
            notifyItemRangeInserted(position + 1, n);
        }
        notifyItemChanged(position);
        return n;
    }

    /** Removes the sub items shown below the expandable row at position; returns how many. */
    public int collapse(int position) {
        IExpandable<?> row = expandable(position);
        if (row == null || !row.isExpanded()) {
            return 0;
        }
        row.setExpanded(false);
        List<?> subs = row.getSubItems();
        int n = 0;
        while (subs != null && position + 1 < mData.size() && subs.contains(mData.get(position + 1))) {
            mData.remove(position + 1);
            n++;
        }
        if (n > 0) {
            notifyItemRangeRemoved(position + 1, n);
        }
        notifyItemChanged(position);
        return n;
    }

    private IExpandable<?> expandable(int position) {
        T item = getItem(position);
        return item instanceof IExpandable ? (IExpandable<?>) item : null;
    }

    /** Position of the expandable row above item whose sub items hold it, or -1. */
    public int getParentPosition(T item) {
        for (int i = mData.indexOf(item) - 1; i >= 0; i--) {
            T row = mData.get(i);
            if (row instanceof IExpandable && ((IExpandable<?>) row).getSubItems() != null
                    && ((IExpandable<?>) row).getSubItems().contains(item)) {
                return i;
            }
        }
        return -1;
    }
}

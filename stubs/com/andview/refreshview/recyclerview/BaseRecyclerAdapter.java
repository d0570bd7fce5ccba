// Stand-in for XRefreshView's BaseRecyclerAdapter (the framework's BaseRecyclerAdapter extends it). A
// RecyclerView adapter that appends an optional load-more view as its last row (view type -1, never
// bound); every other row (type -4) is created and bound by the subclass through the three-argument
// methods, with the adapter position. The refresh header lives in the XRefreshView, not in the list,
// so getRefreshHeaderView() is null here (the -3 row type never occurs).
package com.andview.refreshview.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private static final int TYPE_LOAD_MORE = -1;
    private static final int TYPE_NORMAL = -4;

    private View loadMoreView;

    public abstract VH getViewHolder(View view);

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

    public abstract void onBindViewHolder(VH holder, int position, boolean isItem);

    /** Rows of the subclass, without the load-more row. */
    public abstract int getAdapterItemCount();

    /** The load-more footer shown as the last row (a FooterCallback is told the load-more states). */
    public void setCustomLoadMoreView(View loadMoreView) {
        this.loadMoreView = loadMoreView;
        notifyDataSetChanged();
    }

    public View getLoadMoreView() {
        return loadMoreView;
    }

    public View getRefreshHeaderView() {
        return null;
    }

    @NonNull
    @Override
    public final VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE && loadMoreView != null) {
            if (loadMoreView.getParent() instanceof ViewGroup) {
                ((ViewGroup) loadMoreView.getParent()).removeView(loadMoreView);
            }
            return getViewHolder(loadMoreView);
        }
        return onCreateViewHolder(parent, viewType, true);
    }

    @Override
    public final void onBindViewHolder(@NonNull VH holder, int position) {
        if (isLoadMoreRow(position)) {
            return;
        }
        onBindViewHolder(holder, position, true);
    }

    @Override
    public int getItemViewType(int position) {
        return isLoadMoreRow(position) ? TYPE_LOAD_MORE : TYPE_NORMAL;
    }

    @Override
    public final int getItemCount() {
        return getAdapterItemCount() + (loadMoreView != null ? 1 : 0);
    }

    private boolean isLoadMoreRow(int position) {
        return loadMoreView != null && position == getAdapterItemCount();
    }
}

/*
 * Binds a list of items into a RecyclerView through the refresh-view library's adapter and adds an
 * optional custom header row and footer row around the data rows. Subclasses supply the item
 * layout id and an onBind step. Holders of the subclass's first type argument are built by
 * reflection around a UiElement that wraps each row view. getItemViewType shifts the header and
 * footer slots depending on whether the parent's refresh header and load-more view are present,
 * and getRealPosition reverses the same offsets to turn an adapter position into a data index.
 * Click and long-click listeners are attached to each row when it is bound.
 */
package max.main.android.opt;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import max.main.AppContext;
import max.main.UiElement;
import app.util.Logger;

/**
 * VH must be the subclass's first generic type argument and must declare a public constructor that
 * takes a UiElement. T is the item type held in dataSource.
 */
public abstract class BaseRecyclerAdapter<VH extends BaseRecyclerAdapter.ItemViewHolder, T> extends com.andview.refreshview.recyclerview.BaseRecyclerAdapter<VH> {
    /**
     * The code below compares against literal values: -100, -200 and -4 mark the custom footer,
     * custom header and data rows. -1 and -3 are types passed through unchanged from the parent
     * adapter's getItemViewType.
     */
    public static final int TYPE_FOOTER = -100;
    public static final int TYPE_FOOTER_LOADMORE = -1;
    public static final int TYPE_HEADER = -200;
    public static final int TYPE_HEADER_REFRESH = -3;
    public static final int TYPE_NORMAL = -4;
    public AppContext appContext;
    /**
     * Created lazily by getDataSource. setDataSource can replace it with the caller's list, or
     * with null, which the next getDataSource call turns back into an empty list.
     */
    List<T> dataSource;
    private View mFooterView;
    private View mHeaderView;
    private BaseRecyclerAdapter.OnItemClickListener<T> mListener;
    private BaseRecyclerAdapter.OnItemLongClickListener<T> mOnItemLongClickListener;

    public BaseRecyclerAdapter(AppContext appContext) {
        this.appContext = appContext;
    }

    /**
     * Appends to the current list, creating it if needed, and redraws every row. A null argument
     * makes addAll throw.
     */
    public void addDatas(List<T> datas) {
        this.getDataSource().addAll(datas);
        this.notifyDataSetChanged();
    }

    /**
     * Adds one row for each custom header or footer present. When only one of them exists, its row
     * is counted under footerCount, which gives the same total. Example: 5 items with both views
     * gives 5 + 1 + 1 = 7.
     */
    public int getAdapterItemCount() {
        int footerCount = 0;
        int headerCount = 0;
        if (this.mHeaderView != null && this.mFooterView != null) {
            headerCount = 1;
            footerCount = 1;
        } else if (this.mHeaderView != null || this.mFooterView != null) {
            footerCount = 1;
        }

        return this.getDataSize() + footerCount + headerCount;
    }

    /**
     * getDataSource never returns null, so the null branch is not reached. An index outside 0 to
     * size-1 makes List.get throw IndexOutOfBoundsException.
     */
    public T getData(int position) {
        return this.getDataSource() != null ? this.getDataSource().get(position) : null;
    }

    public int getDataSize() {
        return this.getDataSource() == null ? 0 : this.getDataSource().size();
    }

    public List<T> getDataSource() {
        if (this.dataSource == null) {
            this.dataSource = new ArrayList();
        }

        return this.dataSource;
    }

    public UiElement getFooterElement() {
        return this.appContext.element(this.mFooterView);
    }

    public View getFooterView() {
        return this.mFooterView;
    }

    public UiElement getHeaderElement() {
        return this.appContext.element(this.mHeaderView);
    }

    public View getHeaderView() {
        return this.mHeaderView;
    }

    // The position of the custom header/footer depends on whether a refresh header and a load-more view are present.
    public int getItemViewType(int position) {
        // Example with a refresh header, custom header, custom footer and 3 items: position 0 is
        // the parent's -3, position 1 is the header (-200), positions 2 to 4 are items (-4), and
        // the footer sits at 3 + 2 = 5. Without the refresh header, the header moves to 0 and the
        // footer to 3 + 1 = 4. Whether a load-more view is present never changes the footer slot.
        // Unmatched positions fall back to -4.
        int superType = super.getItemViewType(position);
        if (superType != -3 && superType != -1) {
            if (this.mHeaderView == null && this.mFooterView == null) {
                return -4;
            } else if (this.mHeaderView != null && this.getRefreshHeaderView() == null && position == 0) {
                return -200;
            } else if (this.mHeaderView != null && this.getRefreshHeaderView() != null && position == 1) {
                return -200;
            } else if (this.mHeaderView != null && this.mFooterView != null && this.getLoadMoreView() == null && this.getRefreshHeaderView() == null && position == this.getDataSize() + 1) {
                return -100;
            } else if (this.mHeaderView != null && this.mFooterView != null && this.getLoadMoreView() != null && this.getRefreshHeaderView() == null && position == this.getDataSize() + 1) {
                return -100;
            } else if (this.mHeaderView != null && this.mFooterView != null && this.getRefreshHeaderView() != null && position == this.getDataSize() + 2) {
                return -100;
            } else if (this.mHeaderView == null && this.mFooterView != null && this.getLoadMoreView() == null && this.getRefreshHeaderView() == null && position == this.getDataSize()) {
                return -100;
            } else if (this.mHeaderView == null && this.mFooterView != null && this.getLoadMoreView() != null && this.getRefreshHeaderView() == null && position == this.getDataSize()) {
                return -100;
            } else if (this.mHeaderView == null && this.mFooterView != null && this.getRefreshHeaderView() != null && position == this.getDataSize() + 1) {
                return -100;
            } else {
                return -4;
            }
        } else {
            return superType;
        }
    }

    /**
     * Subtracts the rows placed before the data: two when both the custom header and the refresh
     * header exist, one when exactly one of them does. Example: adapter position 3 with both
     * present maps to data index 1. Footers come after the data and need no offset.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (this.mHeaderView != null && this.getRefreshHeaderView() != null) {
            position -= 2;
        } else if (this.mHeaderView != null || this.getRefreshHeaderView() != null) {
            --position;
        }

        return position;
    }

    // The holder class is taken from the subclass's first generic type argument.
    public VH getViewHolder(View view) {
        // The cast to ParameterizedType throws outside the try unless the subclass directly
        // extends this class with concrete type arguments. Any exception inside the try is
        // printed, and null is returned.
        Class<VH> resultClass = (Class) ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];

        VH result = null;
        try {
            result = resultClass.getConstructor(UiElement.class).newInstance(this.appContext.element(view));
            result.setRefreshItem(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public abstract void onBind(VH holder, int position, T item);

    /**
     * Header, footer, load-more and refresh rows are only logged, and their views are not touched
     * here. Data rows are mapped to a data index, and any row whose index is at or beyond the data
     * size is skipped.
     */
    public void onBindViewHolder(final VH holder, int pos, boolean isInitialized) {
        Logger logger;
        if (this.getItemViewType(pos) == -200) {
            logger = this.appContext.util().getLogger();
            logger.debug(BaseRecyclerAdapter.class, "onBindViewHolder TYPE_HEADER");
        } else if (this.getItemViewType(pos) == -100) {
            logger = this.appContext.util().getLogger();
            logger.debug(BaseRecyclerAdapter.class, "onBindViewHolder TYPE_FOOTER");
        } else if (this.getItemViewType(pos) == -1) {
            logger = this.appContext.util().getLogger();
            logger.debug(BaseRecyclerAdapter.class, "onBindViewHolder VIEW_TYPES.FOOTER");
        } else if (this.getItemViewType(pos) == -3) {
            logger = this.appContext.util().getLogger();
            logger.debug(BaseRecyclerAdapter.class, "onBindViewHolder VIEW_TYPES.HEADER");
        } else if (!holder.isHeader()) {
            final int realPosition = this.getRealPosition(holder);
            if (realPosition >= this.getDataSize()) {
                return;
            }

            // dataSource is read directly here. It cannot be null, because the getDataSize call
            // above went through getDataSource.
            final T item = this.dataSource.get(realPosition);
            this.onBind(holder, realPosition, item);
            if (this.mListener != null) {
                // The listener captures realPosition and item as they were at bind time, so it
                // does not see later changes to the list until the row is bound again.
                holder.getClickView().setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        BaseRecyclerAdapter.this.mListener.onItemClick(realPosition, item);
                    }
                });
            }

            if (this.mOnItemLongClickListener != null) {
                holder.getClickView().setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View view) {
                        return BaseRecyclerAdapter.this.mOnItemLongClickListener.onItemLongClick(realPosition, item);
                    }
                });
            }
        }
    }

    /**
     * A null header or footer view falls through to the item branch, even for type -200 or -100.
     * Item views are inflated from onLayout() with attachToRoot false, because RecyclerView adds
     * the view itself.
     */
    public VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        Class<VH> resultClass = (Class) ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];

        VH result = null;
        try {
            if (this.mHeaderView != null && viewType == -200) {
                result = resultClass.getConstructor(UiElement.class).newInstance(this.appContext.element(this.mHeaderView));
                // isHeader later keeps onBindViewHolder from treating this row as data.
                result.setIsHeader(true);
            } else if (this.mFooterView != null && viewType == -100) {
                result = resultClass.getConstructor(UiElement.class).newInstance(this.appContext.element(this.mFooterView));
                result.setIsFooter(true);
            } else {
                UiElement itemView = this.appContext.layoutInflateResId(this.onLayout(), parent, false);
                result = resultClass.getConstructor(UiElement.class).newInstance(itemView);
                result.setIsHeader(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Layout resource id inflated for each data row in onCreateViewHolder.
     */
    public abstract int onLayout();

    // Header and footer rows span all columns of a staggered grid.
    public void onViewAttachedToWindow(VH holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            int type = this.getItemViewType(holder.getLayoutPosition());
            // Every type except -4 counts here, so the parent's refresh and load-more rows also
            // span all columns. Params from other layout managers are left untouched.
            if (type != -4) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                p.setFullSpan(true);
            }
        }

    }

    /**
     * The caller's list becomes the live store, so later changes to it show in the adapter. No
     * change notification is sent here.
     */
    public void setDataSource(List<T> dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Unlike setHeaderElement, this only stores the view and sends no notification.
     */
    public void setFooterElement(UiElement element) {
        this.mFooterView = element.toView();
    }

    public void setFooterView(View mFooterView) {
        this.mFooterView = mFooterView;
    }

    public void setHeaderElement(UiElement element) {
        this.setHeaderView(element.toView());
    }

    public void setHeaderView(View mHeaderView) {
        this.mHeaderView = mHeaderView;
        // Signals an insertion at position 0 on each call.
        this.notifyItemInserted(0);
    }

    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener<T> listener) {
        this.mListener = listener;
    }

    public void setOnItemLongClickListener(BaseRecyclerAdapter.OnItemLongClickListener<T> listener) {
        this.mOnItemLongClickListener = listener;
    }

    public interface OnItemLongClickListener<T> {
        boolean onItemLongClick(int position, T item);
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T item);
    }

    /**
     * Holder built around a UiElement. Its three flags record what kind of row it serves, and the
     * adapter sets them after construction.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private boolean isFooter;
        private boolean isHeader;
        private boolean refreshItem;

        public ItemViewHolder(UiElement element) {
            super(element.toView());
            // The flags still hold their default false values while this constructor runs, so the
            // element's views are bound to this holder each time one is constructed.
            if (!this.refreshItem) {
                if (!this.isHeader) {
                    if (!this.isFooter) {
                        element.binder(element.toView(), this);
                    }
                }
            }
        }

        /**
         * Subclasses can override this to put the item click and long-click listeners on a view
         * other than the whole row.
         */
        protected View getClickView() {
            return this.itemView;
        }

        protected boolean isHeader() {
            return this.isHeader;
        }

        public boolean isRefreshItem() {
            return this.refreshItem;
        }

        protected void setIsFooter(boolean isFooter) {
            this.isFooter = isFooter;
        }

        protected void setIsHeader(boolean isHeader) {
            this.isHeader = isHeader;
        }

        public void setRefreshItem(boolean refreshItem) {
            this.refreshItem = refreshItem;
        }
    }
}

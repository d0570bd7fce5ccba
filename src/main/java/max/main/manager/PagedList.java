/*
 * Contract for a paged list: callers push pages of data, where reset replaces the data, toggle
 * loading and refresh states, and get load-more and refresh requests through LoadListener.
 */
package max.main.manager;

import java.util.List;

public interface PagedList<A> {
    void setData(boolean reset, final List datas);

    void setLoading(boolean loading);

    void setRefreshing(boolean refreshing);

    void setPage(int page);

    void setLoadMoreEnabled(boolean enabled);

    int getPageIndex();

    int getPageSize();

    A getAdapter();

    interface LoadListener<A> {
        void onLoadMore(PagedList<A> data);
        void onRefresh(PagedList<A> data);
    }
}

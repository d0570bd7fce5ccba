/*
 * Ties a context to one CategoryListFragment and asks that fragment to reload on demand. The
 * constructor is package-private, so create is the way in from outside the package.
 */
package app.ocr;

import com.valsanor.scanner.app.fragment.main.CategoryListFragment;

import max.main.AppContext;

/**
 * Keeps an office-template list (a CategoryListFragment) current: refresh() reloads it once the
 * fragment has built its list.
 */
public class MubanFilterManager {

    final AppContext appContext;
    final CategoryListFragment fragment;

    MubanFilterManager(AppContext appContext, CategoryListFragment fragment) {
        this.appContext = appContext;
        this.fragment = fragment;
    }

    public static MubanFilterManager create(AppContext appContext, CategoryListFragment fragment) {
        return new MubanFilterManager(appContext, fragment);
    }

    public void refresh() {
        // A call made before the fragment has built its list view is dropped, not queued, so call
        // refresh again once the list exists.
        if (fragment != null && fragment.getListView() != null) {
            fragment.load(false, true);
        }
    }
}

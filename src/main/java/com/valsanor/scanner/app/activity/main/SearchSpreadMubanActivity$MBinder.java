/*
 * Binds the eleven view elements of the template search screen into the activity's fields by
 * resource id, and sets them all back to null on unbind. bind looks up each Element through the
 * BindTarget for the given source. The untyped unBind casts its argument and hands it to the typed
 * overload.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class SearchSpreadMubanActivity$MBinder<T extends SearchSpreadMubanActivity> implements BindHelper.Binder<T> {
    @Override
    public void bind(AppContext maxc, BindHelper.BindTarget target, Object source, T t) {
        // Each lookup result is cast to Element, so findElement must return that type for every
        // id, or a ClassCastException is thrown.
        t.sl_search = (Element) target.findElement(maxc, source, R.id.sl_search);
        t.et_key = (Element) target.findElement(maxc, source, R.id.et_key);
        t.iv_cancel = (Element) target.findElement(maxc, source, R.id.iv_cancel);
        t.iv_search = (Element) target.findElement(maxc, source, R.id.iv_search);
        t.sv_search_info = (Element) target.findElement(maxc, source, R.id.sv_search_info);
        t.ll_result_list = (Element) target.findElement(maxc, source, R.id.ll_result_list);
        t.rl_history_key_box = (Element) target.findElement(maxc, source, R.id.rl_history_key_box);
        t.rv_history_key = (Element) target.findElement(maxc, source, R.id.rv_history_key);
        t.sl_clear_history = (Element) target.findElement(maxc, source, R.id.sl_clear_history);
        t.ll_hot_search_box = (Element) target.findElement(maxc, source, R.id.ll_hot_search_box);
        t.rv_hot_key = (Element) target.findElement(maxc, source, R.id.rv_hot_key);
    }

    public void unBind(Object target) {
        // A target that is not a SearchSpreadMubanActivity fails at the first cast with a
        // ClassCastException.
        unBind((T) (SearchSpreadMubanActivity) target);
    }

    public void unBind(T t) {
        // Nulling every field drops the activity's references to the bound views; any use of them
        // after this call throws a NullPointerException.
        t.sl_search = null;
        t.et_key = null;
        t.iv_cancel = null;
        t.iv_search = null;
        t.sv_search_info = null;
        t.ll_result_list = null;
        t.rl_history_key_box = null;
        t.rv_history_key = null;
        t.sl_clear_history = null;
        t.ll_hot_search_box = null;
        t.rv_hot_key = null;
    }
}

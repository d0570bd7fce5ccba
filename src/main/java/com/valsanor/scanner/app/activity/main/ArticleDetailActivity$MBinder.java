/*
 * Binds the article detail screen's views into the fields of an ArticleDetailActivity and clears
 * them again. bind looks up each layout id through the supplied BindTarget and source object and
 * stores the result as an Element. unBind sets the same fields back to null, so after unbinding
 * any use of them fails until bind runs again. It writes the fields directly, which only works
 * because it sits in the activity's own package.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class ArticleDetailActivity$MBinder<T extends ArticleDetailActivity> implements BindHelper.Binder<T> {

    @Override
    public void bind(AppContext app, BindHelper.BindTarget view, Object src, T target) {
        // Every lookup follows the same pattern and casts the result to Element. A new field on
        // the activity needs a line here and a matching null assignment in unBind.
        target.wvArticleDetail = (Element) view.findElement(app, src, R.id.wv_article_detail);
        target.tvUpdateTime = (Element) view.findElement(app, src, R.id.tv_update_time);


        target.tvTitle = (Element) view.findElement(app, src, R.id.tv_title);
        target.ivAuthorAvatar = (Element) view.findElement(app, src, R.id.iv_author_avatar);
        target.tvAuthorNickname = (Element) view.findElement(app, src, R.id.tv_author_nickname);

        target.llCollect = (Element) view.findElement(app, src, R.id.ll_collect);
        target.tvCollection = (Element) view.findElement(app, src, R.id.tv_collection);
        target.ivCollection = (Element) view.findElement(app, src, R.id.iv_collection);
        target.tvReadCount = (Element) view.findElement(app, src, R.id.tv_read_count);
        target.llShare = (Element) view.findElement(app, src, R.id.ll_share);
        target.rlMain = (Element) view.findElement(app, src, R.id.rl_main);

    }

    public void unBind(T target) {
        target.wvArticleDetail = null;
        target.tvUpdateTime = null;

        target.tvTitle = null;
        target.ivAuthorAvatar = null;
        target.tvAuthorNickname = null;

        target.llCollect = null;
        target.tvCollection = null;
        target.ivCollection = null;
        target.tvReadCount = null;
        target.llShare = null;

        target.rlMain = null;
    }

    @Override
    public void unBind(Object target) {
        // The cast to T is unchecked, so passing an object that is not an ArticleDetailActivity
        // fails with a ClassCastException when the first field is written.
        unBind((T) target);
    }

}

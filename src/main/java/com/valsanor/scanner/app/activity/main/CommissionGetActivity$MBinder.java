/*
 * Connects each view field of a CommissionGetActivity to the layout element with the same id, and
 * clears those fields again in unBind. The activity's own code reads these fields, so they hold
 * elements only between bind and unBind.
 */
package com.valsanor.scanner.app.activity.main;

public class CommissionGetActivity$MBinder<T extends CommissionGetActivity> implements max.main.manager.BindHelper.Binder<T>
{
    @Override
    public void bind(max.main.AppContext appContext, max.main.manager.BindHelper.BindTarget target, java.lang.Object source, T object)
    {
        // Each lookup passes the same appContext and source to the BindTarget and casts the result
        // to Element. The id and the field always share a name, so renaming one means renaming the
        // other.
        object.et_get_money = (com.valsanor.scanner.app.Element) target.findElement(appContext, source, com.valsanor.scanner.R.id.et_get_money);

        object.tv_get_money_all = (com.valsanor.scanner.app.Element) target.findElement(appContext, source, com.valsanor.scanner.R.id.tv_get_money_all);

        object.et_get_zhifubao = (com.valsanor.scanner.app.Element) target.findElement(appContext, source, com.valsanor.scanner.R.id.et_get_zhifubao);

        object.et_get_weixin = (com.valsanor.scanner.app.Element) target.findElement(appContext, source, com.valsanor.scanner.R.id.et_get_weixin);

        object.et_conn_qq = (com.valsanor.scanner.app.Element) target.findElement(appContext, source, com.valsanor.scanner.R.id.et_conn_qq);

        object.et_conn_weixin = (com.valsanor.scanner.app.Element) target.findElement(appContext, source, com.valsanor.scanner.R.id.et_conn_weixin);

        object.btn_get_money = (com.valsanor.scanner.app.Element) target.findElement(appContext, source, com.valsanor.scanner.R.id.btn_get_money);

        object.tv_money = (com.valsanor.scanner.app.Element) target.findElement(appContext, source, com.valsanor.scanner.R.id.tv_money);

    }

    /**
     * Nulls the same eight fields that bind fills, so the activity stops holding the elements
     * after unbinding.
     */
    public void unBind(T object)
    {
        object.et_get_money = null;
        object.tv_get_money_all = null;
        object.et_get_zhifubao = null;
        object.et_get_weixin = null;
        object.et_conn_qq = null;
        object.et_conn_weixin = null;
        object.btn_get_money = null;
        object.tv_money = null;
    }
}

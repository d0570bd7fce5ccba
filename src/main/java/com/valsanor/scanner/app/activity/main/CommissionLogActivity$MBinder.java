/*
 * Links the rl_list and rv_list fields of a CommissionLogActivity to the layout elements with
 * those ids, and nulls both in unBind.
 */
package com.valsanor.scanner.app.activity.main;

public class CommissionLogActivity$MBinder<T extends CommissionLogActivity> implements max.main.manager.BindHelper.Binder<T>
{
    @Override
    public void bind(max.main.AppContext appContext, max.main.manager.BindHelper.BindTarget target, java.lang.Object source, T object)
    {
        object.rl_list = (com.valsanor.scanner.app.Element) target.findElement(appContext, source, com.valsanor.scanner.R.id.rl_list);

        object.rv_list = (com.valsanor.scanner.app.Element) target.findElement(appContext, source, com.valsanor.scanner.R.id.rv_list);

    }

    public void unBind(T object)
    {
        object.rl_list = null;
        object.rv_list = null;
    }
}

/*
 * Links the rv_list field of a CommissionListActivity to the layout element with that id, and
 * nulls it again in unBind.
 */
package com.valsanor.scanner.app.activity.main;

public class CommissionListActivity$MBinder<T extends CommissionListActivity> implements max.main.manager.BindHelper.Binder<T>
{
    @Override
    public void bind(max.main.AppContext appContext, max.main.manager.BindHelper.BindTarget target, java.lang.Object source, T object)
    {
        object.rv_list = (com.valsanor.scanner.app.Element) target.findElement(appContext, source, com.valsanor.scanner.R.id.rv_list);

    }

    public void unBind(T object)
    {
        object.rv_list = null;
    }
}

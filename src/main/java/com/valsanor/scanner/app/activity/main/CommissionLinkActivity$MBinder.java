/*
 * Links the ll_link and tv_link fields of a CommissionLinkActivity to their layout elements by
 * matching id, and nulls them in unBind.
 */
package com.valsanor.scanner.app.activity.main;

public class CommissionLinkActivity$MBinder<T extends CommissionLinkActivity> implements max.main.manager.BindHelper.Binder<T>
{
    @Override
    public void bind(max.main.AppContext appContext, max.main.manager.BindHelper.BindTarget target, java.lang.Object source, T object)
    {
        object.ll_link = (com.valsanor.scanner.app.Element) target.findElement(appContext, source, com.valsanor.scanner.R.id.ll_link);

        object.tv_link = (com.valsanor.scanner.app.Element) target.findElement(appContext, source, com.valsanor.scanner.R.id.tv_link);

    }

    /**
     * Clears both fields set in bind.
     */
    public void unBind(T object)
    {
        object.ll_link = null;
        object.tv_link = null;
    }
}

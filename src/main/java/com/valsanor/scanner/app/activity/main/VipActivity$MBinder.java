/*
 * Binds eight layout elements of VipActivity into its package-private fields and clears them
 * again. bind looks each view id up through the finder with the same context and source, casting
 * every result to Element. unBind nulls the same eight fields. The Object overload of unBind lets
 * a caller that holds only an Object release the references.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class VipActivity$MBinder <T extends com.valsanor.scanner.app.activity.main.VipActivity> implements  BindHelper.Binder<T>{
    @Override
    public void bind(final AppContext appContext, BindHelper.BindTarget finder,  Object source, final T target) {
     // Each lookup is cast to Element, so the finder must return an Element for every one of these
     // ids or a ClassCastException is thrown.
     target.rl_main=(com.valsanor.scanner.app.Element)finder.findElement(appContext,source,R.id.rl_main);
     target.givUser=(com.valsanor.scanner.app.Element)finder.findElement(appContext,source,R.id.giv_user);
     target.rv_vip=(com.valsanor.scanner.app.Element)finder.findElement(appContext,source,R.id.rv_vip);
     target.btn_order=(com.valsanor.scanner.app.Element)finder.findElement(appContext,source,R.id.btn_order);
     target.tvVipDue=(com.valsanor.scanner.app.Element)finder.findElement(appContext,source,R.id.tv_vip_due);
     target.ll_vip_tequan=(com.valsanor.scanner.app.Element)finder.findElement(appContext,source,R.id.ll_vip_tequan);
     target.ll_vip_all_tequan=(com.valsanor.scanner.app.Element)finder.findElement(appContext,source,R.id.ll_vip_all_tequan);
     target.vip_image=(com.valsanor.scanner.app.Element)finder.findElement(appContext,source,R.id.vip_image);
    }

    public void unBind(final T target) {
     // This list mirrors bind. A field added there must also be nulled here, or the activity keeps
     // holding that element after unbinding.
     target.rl_main=null;
     target.givUser=null;
     target.rv_vip=null;
     target.btn_order=null;
     target.tvVipDue=null;
     target.ll_vip_tequan=null;
     target.ll_vip_all_tequan=null;
     target.vip_image=null;
    }

    @Override
    public void unBind(Object target) {
        // T erases to VipActivity, so passing any other type fails here with a ClassCastException.
        unBind((T)target);
    }
}

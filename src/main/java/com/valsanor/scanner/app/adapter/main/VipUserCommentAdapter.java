/*
 * Lists user comments as cards, each with an avatar, nickname, comment text and a row of coloured
 * tag chips. For each row, the comma-separated tag string is split, and one chip layout is
 * inflated per code. Codes 1 to 6 each get their own colour and label. The last card gets no
 * bottom margin, and the others get the shared spacing, so the gaps appear only between cards.
 * Clicks on a row are taken from the card container.
 */
package com.valsanor.scanner.app.adapter.main;

import android.view.View;

import app.model.UserInfoModel;

import com.lihang.ShadowLayout;
import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.UiElement;
import max.main.android.opt.BaseRecyclerAdapter;

public class VipUserCommentAdapter extends BaseRecyclerAdapter<VipUserCommentAdapter.VipUserCommentViewHolder, UserInfoModel> {
    public VipUserCommentAdapter(AppContext appContext) {
        super(appContext);
    }

    @Override
    public void onBind(VipUserCommentViewHolder viewholder, int position, UserInfoModel item) {
        viewholder.iv_avatar.loadImage(item.getAvatar());
        viewholder.tv_nickname.text(item.getNickname());
        viewholder.iv_text.text(item.getText());
        // Removes the chips left from a previous bind, since holders are reused, and hides the tag
        // row until chips are added.
        viewholder.wl_tags.removeAllChild();
        viewholder.wl_tags.visible(View.GONE);
        String tags = item.getTags();
        // An empty or missing tag string leaves the tag row hidden.
        if (appContext.util().getStringHelper().isNotEmpty(tags)) {
            // For example "1,3" gives two chips, one per code, in the order they appear.
            String[] s = tags.split(",");
            for (String tag : s) {
                UiElement v = appContext.layoutInflateResId(R.layout.view_vip_user_comment_tag);
                UiElement sl_box = v.find(R.id.sl_box);
                UiElement tv_name = v.find(R.id.tv_name);
                // The checks are separate ifs rather than else-ifs; a code outside 1 to 6 still
                // gets a chip, with the colour and text the chip layout starts with.
                if (tag.equals("1")) {
                    sl_box.toView(ShadowLayout.class).setLayoutBackground(appContext.util().getColorHelper().parse("#d27d15"));
                    tv_name.text("识别表格");
                }
                if (tag.equals("2")) {
                    sl_box.toView(ShadowLayout.class).setLayoutBackground(appContext.util().getColorHelper().parse("#1dca8b"));
                    tv_name.text("编辑表格");
                }
                if (tag.equals("3")) {
                    sl_box.toView(ShadowLayout.class).setLayoutBackground(appContext.util().getColorHelper().parse("#0c70c7"));
                    tv_name.text("学习课程");
                }
                if (tag.equals("4")) {
                    sl_box.toView(ShadowLayout.class).setLayoutBackground(appContext.util().getColorHelper().parse("#dd408a"));
                    tv_name.text("表格模板");
                }

                if (tag.equals("5")) {
                    sl_box.toView(ShadowLayout.class).setLayoutBackground(appContext.util().getColorHelper().parse("#ffe013"));
                    tv_name.text("打印表格");
                }
                if (tag.equals("6")) {
                    sl_box.toView(ShadowLayout.class).setLayoutBackground(appContext.util().getColorHelper().parse("#1149e9"));
                    tv_name.text("资源下载");
                }
                // Each chip is added whether or not its code matched.
                viewholder.wl_tags.add(v);
            }
            // Shown once the loop has run on a non-empty tag string.
            viewholder.wl_tags.visible(View.VISIBLE);
        }

        // For 5 items, position 4 gives plus 5, which equals size, so only that card gets a zero
        // bottom margin.
        int plus = position + 1;
        int size = getDataSize();

        UiElement sl_main = viewholder.sl_main;
        if (plus == size) {
            sl_main.marginBottom(0);
        } else {
            // Set on every other card as well, so a reused holder that was last bound as the final
            // card gets its margin back.
            sl_main.marginBottom(appContext.dimenResId(R.dimen.common_space));
        }
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_vip_user_comment;
    }

    public static class VipUserCommentViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        Element sl_main;
        Element iv_avatar;
        Element tv_nickname;

        Element wl_tags;

        Element iv_text;

        public VipUserCommentViewHolder(UiElement view) {
            super(view);
        }

        /**
         * Uses the card container as the row's click target.
         */
        @Override
        protected View getClickView() {
            return sl_main.toView();
        }
    }
}

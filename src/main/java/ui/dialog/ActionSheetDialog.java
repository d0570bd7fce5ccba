/*
 * Builds a bottom action sheet in code: an optional title, a column of clickable items separated
 * by 1dp lines, and a separate cancel button. Callers fill an ActionSheetBuilder, which forwards
 * every setting to one dialog instance. build() then lays out the views from the stored values,
 * shows the dialog and returns it. Settings are only read inside buildView, so changes made after
 * build() do not affect what is shown.
 */
package ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import max.main.AppContext;
import max.main.R;
import max.main.manager.StatusBarHelper;

public class ActionSheetDialog extends BaseDialog {

    /**
     * Used for every view and for density lookups; init sets it before any dpToPx call.
     */
    Context context;

    private TextView cancelButton;
    private ArrayList<TextView> itemViews;
    private TextView titleView;
    private LinearLayout container;

    private String title;
    private int titleColor;
    private int titleSize;
    private int titleHeight;
    private String cancelText;
    private int cancelColor;
    private int cancelSize;
    private int cancelHeight;
    private int itemColor;
    private int itemSize;
    private int itemHeight;

    /**
     * Parallel lists where the text and the listener at the same index belong to one item; addItem
     * always appends to both so their lengths match.
     */
    private ArrayList<String> itemTexts;
    private ArrayList<View.OnClickListener> itemListeners;
    private View.OnClickListener cancelListener;

    public ActionSheetDialog(Context context) {
        super(context, R.style.MActionSheetDialog);
        init(context);
    }

    private void addItem(String title, View.OnClickListener listener) {
        itemTexts.add(title);
        itemListeners.add(listener);
    }

    /**
     * Starts a builder whose defaults differ from init: black title text and darker item text,
     * with the same cancel text and colour.
     */
    public static ActionSheetBuilder create(AppContext appC) {
        return new ActionSheetBuilder(appC.getContext())
                .setCancelText("取消")
                .setTitleColor(Color.parseColor("#000000"))
                .setCancelColor(Color.parseColor("#666666"))
                .setItemColor(Color.parseColor("#2d2d2d"))
                ;
    }

    private ActionSheetDialog buildView() {
        container = new LinearLayout(context);
        container.setBackgroundColor(Color.parseColor("#00000000"));
        container.setOrientation(LinearLayout.VERTICAL);

        // The title view is added only when the string helper reports the title as not blank, and
        // it is titleHeight tall.
        if (appContext.util().getStringHelper().isNotBlank(title)) {
            titleView = new TextView(context);
            titleView.setGravity(Gravity.CENTER);
            titleView.setText(title);
            titleView.setTextColor(titleColor);
            titleView.setTextSize(titleSize);
            titleView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dialog_top_up));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, titleHeight);
            container.addView(titleView, params);
        }

        for (int i = 0; i < itemTexts.size(); i++) {
            // This check and the background choice below test only title != null, so an empty
            // title still adds the top separator and uses the titled backgrounds.
            if (i == 0 && title != null) {
                View view = new View(context);
                view.setBackgroundColor(Color.parseColor("#eeeeee"));
                container.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(1)));
            }
            TextView itemView = new TextView(context);
            itemView.setGravity(Gravity.CENTER);
            itemView.setText(itemTexts.get(i));
            itemView.setTextColor(itemColor);
            itemView.setTextSize(itemSize);

            // With a title, every item but the last gets the plain selector and the last gets the
            // bottom-rounded one. Without a title, a lone item gets the fully rounded selector;
            // otherwise the first is top-rounded, middle ones are plain and the last is
            // bottom-rounded. For example, three untitled items get top, plain, bottom.
            if (title != null) {
                if (i != itemTexts.size() - 1) {
                    itemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.layout_white_selector));
                } else {
                    itemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dialog_bottom_selector));
                }
            } else {
                if (itemTexts.size() == 1) {
                    itemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dialog_white_selector));
                } else if (i == 0) {
                    itemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dialog_top_selector));
                } else if (i != itemTexts.size() - 1) {
                    itemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.layout_white_selector));
                } else {
                    itemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dialog_bottom_selector));
                }
            }

            // The listener is read at the same index as the text, which addItem guarantees exists.
            itemView.setOnClickListener(itemListeners.get(i));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
            container.addView(itemView, params);
            itemViews.add(itemView);
            // Separators go only between items, never after the last, because the cancel button is
            // set apart by its own 4dp top margin instead.
            if (i != itemTexts.size() - 1) {
                View view = new View(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(1));
                view.setBackgroundColor(Color.parseColor("#eeeeee"));
                container.addView(view, layoutParams);
            }
        }

        cancelButton = new TextView(context);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setText(cancelText);
        cancelButton.setTextColor(cancelColor);
        cancelButton.setTextSize(cancelSize);
        cancelButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dialog_white_selector));
        cancelButton.setOnClickListener(cancelListener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, cancelHeight);
        params.setMargins(0, dpToPx(4), 0, 0);
        container.addView(cancelButton, params);
        // show() runs before the content is set; on a first show Dialog calls onCreate, so the
        // status bar setup happens before the layout is attached.
        show();
        RelativeLayout rel = new RelativeLayout(context);
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The full-size RelativeLayout holds the column pinned to its bottom, so the sheet sits at
        // the screen bottom whatever its height.
        relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rel.addView(container, relParams);
        setContentView(rel, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The back key dismisses the sheet, but touches outside it do not.
        super.setCancelable(true);
        super.setCanceledOnTouchOutside(false);
        return this;
    }

    /**
     * Converts dp to whole pixels, rounding to nearest by adding 0.5 before truncating. For
     * example, 1dp at density 1.5 gives 1.5 + 0.5 = 2 pixels, and 40dp at density 2.75 gives
     * 110.5, cut to 110.
     */
    private int dpToPx(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Sets context first because dpToPx reads it; heights are fixed here from the current density.
     * The lists are created empty so that addItem can run right after construction.
     */
    private void init(Context context) {
        this.context = context;
        cancelText = "取消";
        titleColor = Color.parseColor("#aaaaaa");
        cancelColor = Color.parseColor("#666666");
        itemColor = Color.parseColor("#666666");
        titleSize = 14;
        cancelSize = 16;
        itemSize = 16;
        titleHeight = dpToPx(40);
        cancelHeight = dpToPx(40);
        itemHeight = dpToPx(40);
        int paddingLeft = dpToPx(10);
        itemViews = new ArrayList<>();
        itemTexts = new ArrayList<>();
        itemListeners = new ArrayList<>();
    }

    /**
     * Setters only store values and take effect when buildView runs, so they must be called before
     * it.
     */
    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setCancelColor(int cancelColor) {
        this.cancelColor = cancelColor;
    }

    public void setItemColor(int itemColor) {
        this.itemColor = itemColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    /**
     * Makes the window immersive and passes 0, the fully transparent colour value, as the status
     * bar colour.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper statusHelper = StatusBarHelper.getInstance();
        statusHelper.setImmersive(getWindow(), true);
        statusHelper.setStatusBarColor(getWindow(), 0);

    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Wraps a single dialog created up front; each setter forwards immediately and returns the
     * builder for chaining.
     */
    public static class ActionSheetBuilder {
        ActionSheetDialog sheet;

        public ActionSheetBuilder(Context context) {
            sheet = new ActionSheetDialog(context);
        }

        public ActionSheetBuilder setCancelListener(View.OnClickListener cancelListener) {
            sheet.setCancelListener(cancelListener);
            return this;
        }

        public ActionSheetBuilder addItem(String itemText, View.OnClickListener itemListener) {
            sheet.addItem(itemText, itemListener);
            return this;
        }

        public ActionSheetBuilder setCancelText(String cancelText) {
            sheet.setCancelText(cancelText);
            return this;
        }

        public ActionSheetBuilder setCancelColor(int cancelColor) {
            sheet.setCancelColor(cancelColor);
            return this;
        }

        public ActionSheetBuilder setItemColor(int itemColor) {
            sheet.setItemColor(itemColor);
            return this;
        }

        public ActionSheetBuilder setTitleText(String title) {
            sheet.setTitle(title);
            return this;
        }

        public ActionSheetBuilder setTitleColor(int titleColor) {
            sheet.setTitleColor(titleColor);
            return this;
        }

        /**
         * Lays out the views, shows the dialog and returns it.
         */
        public ActionSheetDialog build() {
            return sheet.buildView();
        }

    }

}

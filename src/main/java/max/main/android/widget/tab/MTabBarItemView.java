/*
 * Holds one tab's title, icon resource ids and fragment class name, read from XML attributes, so a
 * parent tab bar can collect them. getFragment resolves the class name against the app package and
 * returns a new BaseFragment instance on each call, named after its full class name.
 */
package max.main.android.widget.tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;

import max.main.AppContext;
import max.main.R;
import max.main.android.fragment.BaseFragment;

public class MTabBarItemView extends View {
    public MTabBarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        builder = new AppContext(context);
        TypedArray typedArray = builder.obtainStyledAttr(attrs, R.styleable.MTabBarItemView);
        title = typedArray.getString(R.styleable.MTabBarItemView_tab_bar_item_title);
        // Icons that are missing from the XML fall back to resource id 0.
        unselectIcon = typedArray.getResourceId(R.styleable.MTabBarItemView_tab_bar_item_unselect_icon, 0);
        selectIcon = typedArray.getResourceId(R.styleable.MTabBarItemView_tab_bar_item_select_icon, 0);
        fragmentName = typedArray.getString(R.styleable.MTabBarItemView_tab_bar_item_fragment);
    }

    AppContext builder;
    String title;
    int selectIcon;
    String fragmentName;
    int unselectIcon;

    public Fragment getFragment() {
        String pkgName = builder.packageName();
        String[] tr = pkgName.split("\\.");
        // Only the first three package segments are kept, so a package a.b.c.d becomes a.b.c.
        if (tr.length > 3) {
            pkgName = tr[0] + "." + tr[1] + "." + tr[2];
        }
        // Example with base a.b.c: HomeFragment becomes a.b.c.main.fragment.HomeFragment, .ui.Home
        // becomes a.b.c.ui.Home, and a name already containing a.b.c is used unchanged. If the
        // fragment attribute is missing, fragmentName is null and the call fails here.
        String clsName = fragmentName.contains(pkgName) ? fragmentName : (fragmentName.contains(".") ? pkgName : pkgName + ".main.fragment.") + fragmentName;
        Fragment fragment;
        try {
             fragment = builder.util().getAppUtils()
                    .newInstance(BaseFragment.class, clsName);
            // The null case is thrown inside the try, so it reaches the catch below and is
            // rethrown with its own message appended.
            if (fragment == null)
                throw new IllegalStateException(builder.util().getStringHelper().format("The {0} instance is error.", clsName));
        } catch (Exception e) {
            throw new IllegalStateException(builder.util().getStringHelper().format("The {0} instance is error." + e.getMessage(), clsName));
        }
        ((BaseFragment)fragment).setName(clsName);
        return fragment;
    }

    public int getSelectIcon() {
        return selectIcon;
    }

    public String getTitle() {
        return title;
    }

    public int getUnSelectIcon() {
        return unselectIcon;
    }

    public void setSelectIcon(int selectIcon) {
        this.selectIcon = selectIcon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnSelectIcon(int unselectIcon) {
        this.unselectIcon = unselectIcon;
    }
}

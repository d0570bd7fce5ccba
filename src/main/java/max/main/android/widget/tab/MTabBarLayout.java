/*
 * Builds a tab bar from one of two layouts, chosen by the tab_type attribute, that pairs a
 * CommonTabLayout strip with an MFragmentScrollable pager whose pages are the tabs' fragments.
 * Styling comes from XML attributes, and the styling setters store their value and reapply
 * everything through updateViews. Tabs arrive through setItems or setup, or as MTabBarItemView
 * children declared in XML, which onAttachedToWindow turns into TabItems. Taps on the strip move
 * the pager and swipes on the pager move the strip; currentPosition is shared by both paths, and
 * an optional TabBarListener can veto taps.
 */
package max.main.android.widget.tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

import max.main.AppContext;
import max.main.R;
import max.main.UiElement;
import max.main.android.widget.BaseLinearLayout;
import max.main.android.widget.MFragmentScrollable;
import max.main.android.widget.MViewPager;

public class MTabBarLayout extends BaseLinearLayout {

    public MTabBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes are read before initView runs, because getLayoutResId needs tabType and
        // updateViews needs the styling values.
        TypedArray typedArray = appContext.obtainStyledAttr(attrs, R.styleable.MTabBarLayout);
        textSize = typedArray.getDimension(R.styleable.MTabBarLayout_tab_bar_text_size, appContext.dimenResId(R.dimen.tab_text_size));
        showShadow = typedArray.getBoolean(R.styleable.MTabBarLayout_tab_show_shadow, true);
        bgResId = typedArray.getResourceId(R.styleable.MTabBarLayout_tab_bar_bg, 0);
        // Colours and the background default to 0, which updateViews treats as unset and skips, so
        // the layout's own styling stays. A colour value of exactly 0 therefore can't be applied
        // this way.
        bgColor = typedArray.getColor(R.styleable.MTabBarLayout_tab_bar_bg_color, 0);
        textUnselectColor = typedArray.getColor(R.styleable.MTabBarLayout_tab_bar_text_unselect_color, 0);
        textSelectColor = typedArray.getColor(R.styleable.MTabBarLayout_tab_bar_text_select_color, 0);
        contentScroll = typedArray.getBoolean(R.styleable.MTabBarLayout_tab_content_scroll, false);
        contentChangeScroll=typedArray.getBoolean(R.styleable.MTabBarLayout_tab_content_change_scroll, false);
        tabType=typedArray.getInt(R.styleable.MTabBarLayout_tab_type,0);
        autoHeight=typedArray.getBoolean(R.styleable.MTabBarLayout_tab_content_auto_height, false);
        // This sets both defaultTab and currentPosition before any tabs exist.
        setDefaultTab(typedArray.getInt(R.styleable.MTabBarLayout_tab_bar_default_position, 0));
        initView(context);
    }

    /**
     * Index of the last tab accepted by a tap, a swipe or setCurrentItem; a vetoed tap puts the
     * strip back on it.
     */
    int currentPosition=0;
    float textSize;
    boolean showShadow;
    int bgResId;
    int bgColor;
    int textUnselectColor;
    int textSelectColor;
    boolean contentScroll;
    int defaultTab=0;
    boolean autoHeight;
    FragmentManager fragmentManager;
    boolean contentChangeScroll;
    TabBarListener listener;
    UiElement tabLayout,fragmentScrollable,shadowView;
    int tabType=0; //0底部,1顶部
    /*原始集合*/
    private ArrayList<CustomTabEntity> items=new ArrayList<CustomTabEntity>();
    /**
     * Unchecked cast: the caller's target type must match the stored entry, or a
     * ClassCastException occurs where the result is assigned.
     */
    public <T> T getItem(int position){
        return (T)items.get(position);
    }
    void initView(Context context) {
        appContext = new AppContext(context);
        // Both layouts chosen by getLayoutResId must contain fs_main and tl_main.
        UiElement finder = appContext.layoutInflateResId(getLayoutResId());
        fragmentScrollable=finder.id(R.id.fs_main);
        fragmentScrollable.toView(MFragmentScrollable.class).setAutoHeight(autoHeight);
        tabLayout=finder.id(R.id.tl_main);
        shadowView=finder.id(R.id.view_shadow);
        // The inflated content becomes child 0, which onAttachedToWindow relies on to tell it
        // apart from item views declared in XML.
        addView(finder.toView());
        updateViews();
    }

    protected void updateViews() {
        if (shadowView != null) {
            shadowView.visible(showShadow ? View.VISIBLE : View.GONE);
        }
        if (textSize != 0) {
            tabLayout.toView(CommonTabLayout.class).setTextsize(appContext.sp(textSize));
        }

        if (bgResId != 0) {
            tabLayout.toCommonTabLayout().setBackgroundResource(bgResId);
        }
        // This is applied after bgResId, so when the XML sets both, the colour wins.
        if (bgColor != 0) {
            tabLayout.toCommonTabLayout().setBackgroundColor(bgColor);
        }
        if (textUnselectColor != 0) {
            tabLayout.toCommonTabLayout().setTextUnselectColor(textUnselectColor);
        }
        if (textSelectColor != 0) {
            tabLayout.toCommonTabLayout().setTextSelectColor(textSelectColor);
        }
        // When contentScroll is false, swiping is blocked through MViewPager's flag, while tab
        // taps still change the page through setCurrentItem.
        fragmentScrollable.toView(MViewPager.class).setScrollEnable(contentScroll);
    }
    @Override
    public void onInit() {

    }
    protected int getLayoutResId(){
        return tabType==0?R.layout.widge_layout_tab_bar:R.layout.widge_top_layout_tab_bar;
    }
    @Override
    public int onLayout() {
        return 0;
    }
    public int getCurrentPosition(){
        return currentPosition;
    }
    public MFragmentScrollable getFragmentScrollable(){
        return fragmentScrollable.toView(MFragmentScrollable.class);
    }

    /**
     * 获取当前的Fragment集合
     *
     */
    public List<Fragment> getFragments() {
        List<Fragment> fs = new ArrayList<>();
        // Every entry must be a TabItem, or the cast throws a ClassCastException.
        if (items != null) {
            for (CustomTabEntity f : items) {
                fs.add(((TabItem) f).getFragment());
            }
        }
        return fs;
    }

    /**
     * 获取当前的Tab集合
     *
     */
    public ArrayList<CustomTabEntity> getItems() {
        return items;
    }

    public List<TabItem> getTabItems(){
        List<TabItem> fs = new ArrayList<>();
        if (items != null) {
            for (CustomTabEntity f : items) {
                fs.add(((TabItem) f));
            }
        }
        return fs;
    }

    public CommonTabLayout getTabLayout() {
        return tabLayout.toView(CommonTabLayout.class);
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        this.bgResId=0;
        updateViews();
    }

    public void setBgResid(int bgResId) {
        this.bgResId = bgResId;
        // Without clearing bgColor, updateViews would apply it after the resource and cover it.
        this.bgColor=0;
        updateViews();
    }

    public void setCurrentItem(int item) {
        currentPosition = item;
        tabLayout.toView(CommonTabLayout.class).setCurrentTab(item);
        // Moves the strip and the pager together, passing contentChangeScroll as the second
        // argument just as tab taps do.
        fragmentScrollable.toView(MFragmentScrollable.class).setCurrentItem(item, contentChangeScroll);
    }

    /**
     * @param defaultTab 默认page
     */
    public void setDefaultTab(int defaultTab) {
        this.defaultTab = defaultTab;
        // This affects the pages only at the next setup, which selects defaultTab; after that, use
        // setCurrentItem.
        currentPosition=defaultTab;
    }
    public void setFragmentManager(FragmentManager fragmentManager){
        this.fragmentManager=fragmentManager;
    }

    public void setItems(ArrayList<CustomTabEntity> items) {
        if (this.fragmentManager==null){
            // Falls back to the host's support FragmentManager; call setFragmentManager beforehand
            // to use a different one.
            fragmentManager=appContext.supportFragmentManager();
        }
        setup(fragmentManager,items);
    }

    public void
    setup(FragmentManager fm, ArrayList<CustomTabEntity> tabs){
        // Stored first so that getTabItems and getItem work inside the listener callbacks below.
        items=tabs;
        if (listener!=null){
            // onSetItems runs before the strip receives the tab data.
            listener.onSetItems(getTabItems());
        }
        tabLayout.toView(CommonTabLayout.class).setTabData(tabs);
        //Tab选择事件
        tabLayout.toView(CommonTabLayout.class).setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (listener!=null){
                    TabItem item=getItem(position);
                    // Veto example: on tab 0, tapping tab 2 while onSelectItem returns false puts
                    // the strip back on tab 0 and leaves the page and currentPosition unchanged.
                    if (!listener.onSelectItem(position,item)){
                        tabLayout.toView(CommonTabLayout.class).setCurrentTab(currentPosition);
                        return;
                    }
                }
                fragmentScrollable.toView(MFragmentScrollable.class).setCurrentItem(position, contentChangeScroll);
                currentPosition=position;
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        //页面滑动事件
        fragmentScrollable.toView(MFragmentScrollable.class).setFragmentsWithManager(fm, getFragments(), 0);
        fragmentScrollable.toView(MFragmentScrollable.class).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes only notify onSelectedItem after the fact, so unlike taps they can't be
                // vetoed.
                tabLayout.toView(CommonTabLayout.class).setCurrentTab(position);
                if (listener!=null){
                    TabItem item=getItem(position);
                    listener.onSelectedItem(position,item);
                }
                currentPosition=position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        // The pages are loaded starting at position 0 and then the default tab is selected;
        // onSetItemsFinish comes last, with the configured strip.
        fragmentScrollable.toView(MFragmentScrollable.class).setCurrentItem(defaultTab);
        if (listener!=null){
            listener.onSetItemsFinish(getTabLayout());
        }
    }

    public void setTabBarLayoutListener(TabBarListener listener) {
        this.listener = listener;
    }

    public void setTabBarTextSize(int tabBarTextSize) {
        this.textSize = tabBarTextSize;
        updateViews();
    }

    public void setTabContentScroll(boolean tabContentScroll) {
        this.contentScroll = tabContentScroll;
        updateViews();
    }

    public void setTextColor(int textColor) {
        this.textUnselectColor = textColor;
        updateViews();
    }
    public void setTextSelectColor(int textColor) {
        this.textSelectColor = textColor;
        updateViews();
    }

    /**
     * TabBar选项实体类
     *
     */
    public static  class TabItem implements CustomTabEntity{
        String title;
        int selectedIcon;
        int unselectedIcon;
        Fragment fragment;
        public TabItem(String title, int selectedIcon, int unselectedIcon, Fragment fragment) {
            this.title = title;
            this.selectedIcon = selectedIcon;
            this.unselectedIcon = unselectedIcon;
            this.fragment = fragment;
        }
        /**
         * Unchecked cast to the fragment type the caller asks for.
         */
        public <T extends Fragment> T getFragment() {
            return (T) fragment;
        }

        @Override
        public int getTabSelectedIcon() {
            return selectedIcon;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabUnselectedIcon() {
            return unselectedIcon;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Child 0 is the inflated bar; any further children are MTabBarItemView elements from XML,
        // which are turned into TabItems and removed.
        int childrenCount = getChildCount();
        if (childrenCount > 1) {
            ArrayList<CustomTabEntity> children = new ArrayList<>();
            for (int i = 0; i < childrenCount; i++) {
                if (i == 0) continue;
                // The index is always 1 because each removal shifts the next item down. Example
                // with 4 children: three passes, each reading and removing child 1, leave only the
                // inflated bar. A child of any other type throws a ClassCastException.
                MTabBarItemView it = (MTabBarItemView) getChildAt(1);
                children.add(new MTabBarLayout.TabItem
                        (it.getTitle(),
                                it.getSelectIcon(),
                                it.getUnSelectIcon(),
                                it.getFragment()));
                removeViewAt(1);
            }
            //一次将他们都分发到FM上
            setItems(children);
        }
    }
    public interface TabBarListener{
        /**
         * Called from setup with the new items, before the strip shows them.
         */
        void onSetItems(List<TabItem> items);

        /**
         *
         * @param position fragment的位置
         * @return 返回false时取消切换
         */
        boolean onSelectItem(int position, TabItem tabItem);
        /**
         * Called at the end of setup, after the default page has been selected.
         */
        void onSetItemsFinish(CommonTabLayout tabLayout);
        /**
         * Called on every page selection, including swipes that onSelectItem never sees.
         */
        void onSelectedItem(int position, TabItem tabItem);
    }
}

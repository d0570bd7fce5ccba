/*
 * A ViewPager subclass that pages through a caller-supplied list of fragments using a private
 * FragmentPagerAdapter. Each setter stores the list, builds a new adapter, keeps every page alive
 * offscreen and jumps to the given index. When auto height is on, onMeasure measures the current
 * fragment's view with unbounded height, forces the pager to exactly that height, and caches the
 * view by page index in childViews. A page-selected listener then calls updateHeight, which passes
 * the cached view's measured height to finder.height.
 */
package max.main.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.List;

import max.main.R;

public class MFragmentScrollable extends MViewPager {

    private FragmentAdapter pagerAdapter;

    boolean autoHeight = false;
    public List<Fragment> fragments;

    /**
     * Maps a page index to the fragment view last measured for it; it is filled only in onMeasure
     * while autoHeight is true, and updateHeight reads it.
     */
    HashMap<Integer,View> childViews = new HashMap<>();

    public MFragmentScrollable(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Auto height comes from the fs_auto_height XML attribute and defaults to false when the
        // attribute is absent.
        autoHeight = builder.obtainStyledAttr(attrs, R.styleable.MFragmentScrollable)
                .getBoolean(R.styleable.MFragmentScrollable_fs_auto_height,false);

        initPageListener();
    }

    void initPageListener(){
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only pages already measured by onMeasure are in childViews, so selecting a page
                // that was never measured leaves the height unchanged.
                updateHeight();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void updateHeight() {
        // If auto height is off, childViews stays empty and this does nothing.
        if(childViews.containsKey(getCurrentItem())){
            View view = childViews.get(getCurrentItem());
            finder.height(view.getMeasuredHeight());
        }
    }


    public void setFragmentsWithManager(FragmentManager fragmentManager,List<Fragment> fragments, int index){
        // Passing null titles makes every page title an empty string.
        setFragmentsWithTitles(fragmentManager,fragments,null,index);
    }
    public void setFragmentsWithTitles(FragmentManager fragmentManager,List<Fragment> fragments,List<String> titles, int index){
        this.fragments = fragments;

        pagerAdapter = new FragmentAdapter(fragmentManager, this.fragments,titles);
        setAdapter(pagerAdapter);

        // A limit equal to the page count keeps every created page retained, so
        // fragments.get(i).getView() stays non-null after creation, which onMeasure relies on.
        setOffscreenPageLimit(this.fragments.size());
        setCurrentItem(index);
    }



    public void setFragmentsAuto(List<Fragment> fragments, int index){
        setFragmentsWithTitlesAuto(fragments,null,index);
    }

    public void setFragmentsWithTitlesAuto(List<Fragment> fragments,List<String> titles, int index){
        this.fragments = fragments;

        // Same as setFragmentsWithTitles, except the fragment manager comes from
        // builder.supportFragmentManager() instead of the caller.
        pagerAdapter = new FragmentAdapter(builder.supportFragmentManager(), this.fragments,titles);
        setAdapter(pagerAdapter);

        setOffscreenPageLimit(this.fragments.size());
        setCurrentItem(index);
    }




    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if(autoHeight) {
            builder.util().getLogger().debug(MFragmentScrollable.class, "getChildCount = " + this.getChildCount());
            // fragments is null until a setter runs, and a fragment's view is null until it has
            // been created, so both are checked before measuring.
            if (getChildCount() > 0 && fragments != null
                    && fragments.get(getCurrentItem()).getView() != null) {
                int index = getCurrentItem();
                // The view for the current item is taken from its fragment, since the pager
                // keeps children in creation order rather than page order.
                View view = fragments.get(index).getView();
                // An UNSPECIFIED height lets the view report its full content height instead of
                // being clamped to the pager's current height; for example, content 800px tall in
                // a 400px pager measures 800, and the pager is then given exactly 800.
                view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

                int height = view.getMeasuredHeight();
                builder.util().getLogger().debug(MFragmentScrollable.class, "getMeasuredHeight = " + height);

                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                childViews.put(index,view);
            }
        }

        // The superclass measure runs in every case, with the original spec when auto height is
        // off or no view is ready.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Only stores the flag; it takes effect on the next measure pass.
     */
    public void setAutoHeight(boolean autoHeight) {
        this.autoHeight = autoHeight;
    }

    private class FragmentAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;
        private List<String> titles;

        public FragmentAdapter(FragmentManager fm,List<Fragment> fragments,List<String> titles) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public int getCount(){
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // When titles is given, it must have an entry for each position, since it is indexed
            // directly.
            String title = "";
            if(titles != null){
                title = titles.get(position);
            }
            return title;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the caller's existing instances; it does not create new fragments.
            return this.fragments.get(position);
        }

    }
}

/*
 * Supplies TemplateItemFragment pages for NewFirstscreenActivity's template_viewpager and rescales
 * them while a swipe is in progress. getCount multiplies the category count by LOOPS so the pager
 * looks endless, and getItem maps each virtual page back onto the list. onPageScrolled finds
 * fragments by tags built from template_viewpager's id, so the adapter must be both set on that
 * pager and added as its page-change listener.
 */
package com.evnonex.textonpic.newlaunchscreen.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evnonex.textonpic.R;
import com.evnonex.textonpic.newlaunchscreen.fragment.NewCarouselLinearLayout;
import com.evnonex.textonpic.newlaunchscreen.fragment.TemplateItemFragment;
import com.evnonex.textonpic.newlaunchscreen.launchwithjson.LaunchDataModel;
import com.evnonex.textonpic.newlaunchscreen.launchwithjson.NewFirstscreenActivity;

import java.util.ArrayList;

public class TemplateCarouselPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    private NewFirstscreenActivity context;
    private FragmentManager fragmentManager;
    ArrayList<LaunchDataModel.Category> data;
    public static final float BIG_SCALE = 1.2f;
    public static final float SMALL_SCALE = 0.7f;
    public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;
    /**
     * Set by getItem on every call and handed to the fragment it creates; nothing else reads it.
     */
    private float scale;

    public TemplateCarouselPagerAdapter(NewFirstscreenActivity context, FragmentManager fm, ArrayList<LaunchDataModel.Category> data) {
        super(fm);
        fragmentManager = fm;
        this.context = context;
        this.data = data;
    }

    @Override
    public Fragment getItem(int position) {

        // If the list is empty, % throws ArithmeticException after scale is set, so the fragment
        // gets the unwrapped position.
        try {
            // make the first pager bigger than others
            if (position == NewFirstscreenActivity.FIRST_PAGE)
                scale = BIG_SCALE;
            else
                scale = SMALL_SCALE;

            // Wraps the virtual index into this list; with 5 categories, page 1003 becomes 3. Scale
            // is taken from the unwrapped index, so only the exact FIRST_PAGE starts big.
            position = position % data.size();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return TemplateItemFragment.newInstance(context, position, scale, data);
    }

    @Override
    public int getCount() {
        int count = 0;
        try {
            // A null list makes the count 0, because the exception is caught.
            count = data.size() * NewFirstscreenActivity.LOOPS;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // Scales move linearly by 0.5 across a swipe; at offset 0.2 the current page is 1.1 and
        // the next is 0.8.
        if (positionOffset >= 0f && positionOffset <= 1f) {
            try {
                NewCarouselLinearLayout cur = getRootView(position);
                NewCarouselLinearLayout next = getRootView(position + 1);

                cur.setScaleBoth(BIG_SCALE - DIFF_SCALE * positionOffset);
                next.setScaleBoth(SMALL_SCALE + DIFF_SCALE * positionOffset);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private NewCarouselLinearLayout getRootView(int position) {
        // The fragment's layout must have root_container as a NewCarouselLinearLayout, or the cast
        // fails.
        return (NewCarouselLinearLayout) fragmentManager.findFragmentByTag(this.getFragmentTag(position)).getView().findViewById(R.id.root_container);
    }

    private String getFragmentTag(int position) {
        // Takes the virtual position, matching the item id that FragmentPagerAdapter uses in its
        // tags by default.
        return "android:switcher:" + context.template_viewpager.getId() + ":" + position;
    }

}

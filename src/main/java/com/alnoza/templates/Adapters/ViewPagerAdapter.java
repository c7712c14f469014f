/*
 * Builds one TabFragment page per category for a ViewPager, taking the page count and titles from
 * MasterJsonModel's category list. Page content comes from a separate source: getItem reads the
 * serializable list stored under "CATEGORY" in the constructor's bundle. It then wraps the entry
 * at the same position in a fresh Bundle under "INDIVISUAL_CATEGORY" and sets that as the
 * fragment's arguments. The two lists are matched only by index, so they must hold the same
 * categories in the same order.
 */
package com.alnoza.templates.Adapters;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.alnoza.templates.Activities.TabFragment;
import com.alnoza.templates.POJO_classes.CategoryModel;
import com.alnoza.templates.POJO_classes.MasterJsonModel;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    private MasterJsonModel masterJsonModel;
    private final Bundle fragmentBundle;

    /**
     * Kept as fields rather than locals, so each getItem call overwrites the fragment and bundle
     * of the previous call.
     */
    private TabFragment fragment;
    public Bundle bundle;
    private ArrayList<CategoryModel> mCategoryModels;

    public ViewPagerAdapter(MasterJsonModel masterJsonModel, Bundle bundle, FragmentManager fm) {
        super(fm);
        this.masterJsonModel = masterJsonModel;
        this.fragmentBundle = bundle;
    }

    @Override
    public TabFragment getItem(int position) {
        // Any exception in this block is only printed; execution still reaches setArguments with
        // whatever the fragment and bundle fields hold at that moment.
        try {
            mCategoryModels = (ArrayList<CategoryModel>) fragmentBundle.getSerializable("CATEGORY");
            fragment = new TabFragment();
            bundle = new Bundle();
            bundle.putSerializable("INDIVISUAL_CATEGORY", mCategoryModels.get(position));

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // The page count comes from the master model, not from the bundle's list, so a shorter
        // bundle list makes getItem fail for the extra positions.
        return masterJsonModel.getCategoryList().size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return masterJsonModel.getCategoryList().get(position).getCategoryName();
    }
}

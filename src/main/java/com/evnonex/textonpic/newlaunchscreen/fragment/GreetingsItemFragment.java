/*
 * Greeting page of the carousel: it supplies the greeting layout, root container and see-all view
 * ids through the three hooks its base class asks for.
 */
package com.evnonex.textonpic.newlaunchscreen.fragment;

import androidx.fragment.app.Fragment;

import com.evnonex.textonpic.R;
import com.evnonex.textonpic.newlaunchscreen.launchwithjson.LaunchDataModel;
import com.evnonex.textonpic.newlaunchscreen.launchwithjson.NewFirstscreenActivity;

import java.util.ArrayList;

/**
 * One page of the greeting carousel.
 */
public class GreetingsItemFragment extends TemplateItemFragment {

    /**
     * Hands a new instance, its carousel position, scale and category list to withArguments, and
     * returns that result.
     */
    public static Fragment newInstance(NewFirstscreenActivity context, int pos, float scale, ArrayList<LaunchDataModel.Category> data) {
        return withArguments(new GreetingsItemFragment(), pos, scale, data);
    }

    @Override
    protected int layoutId() {
        // Layout inflated for each greeting page.
        return R.layout.launch_greeting_item;
    }

    @Override
    protected int rootId() {
        return R.id.greetroot_container;
    }

    @Override
    protected int seeAllId() {
        return R.id.greetingseeall;
    }
}

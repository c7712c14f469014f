/*
 * Invitation page of the carousel: it returns the invitation layout, root container and see-all
 * view ids from the hooks its base class defines.
 */
package com.evnonex.textonpic.newlaunchscreen.fragment;

import androidx.fragment.app.Fragment;

import com.evnonex.textonpic.R;
import com.evnonex.textonpic.newlaunchscreen.launchwithjson.LaunchDataModel;
import com.evnonex.textonpic.newlaunchscreen.launchwithjson.NewFirstscreenActivity;

import java.util.ArrayList;

/**
 * One page of the invitation carousel.
 */
public class InvitationItemFragment extends TemplateItemFragment {

    /**
     * Passes a fresh instance with the page position, scale and categories to withArguments, and
     * returns what that gives back.
     */
    public static Fragment newInstance(NewFirstscreenActivity context, int pos, float scale, ArrayList<LaunchDataModel.Category> data) {
        return withArguments(new InvitationItemFragment(), pos, scale, data);
    }

    @Override
    protected int layoutId() {
        // Layout inflated for each invitation page.
        return R.layout.launch_invitation_item;
    }

    @Override
    protected int rootId() {
        return R.id.inviroot_container;
    }

    @Override
    protected int seeAllId() {
        return R.id.invitationseeall;
    }
}

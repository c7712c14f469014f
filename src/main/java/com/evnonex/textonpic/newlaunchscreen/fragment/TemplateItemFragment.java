package com.evnonex.textonpic.newlaunchscreen.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.evnonex.textonpic.R;
import com.evnonex.textonpic.newlaunchscreen.launchwithjson.LaunchDataModel;
import com.evnonex.textonpic.newlaunchscreen.launchwithjson.NewFirstscreenActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One carousel page: the image of the item at its position, drawn at the given scale; a tap opens
 * the section's browser. The invitation and greeting pages are the same with their own layout,
 * root id and link.
 */
public class TemplateItemFragment extends Fragment {

    private static final String POSITION = "position";
    private static final String SCALE = "scale";
    private static final String DATA = "data";

    public static Fragment newInstance(NewFirstscreenActivity context, int pos, float scale, ArrayList<LaunchDataModel.Category> data) {
        return withArguments(new TemplateItemFragment(), pos, scale, data);
    }

    static Fragment withArguments(Fragment fragment, int pos, float scale, ArrayList<LaunchDataModel.Category> data) {
        Bundle b = new Bundle();
        b.putInt(POSITION, pos);
        b.putFloat(SCALE, scale);
        b.putSerializable(DATA, data);
        fragment.setArguments(b);
        return fragment;
    }

    protected int layoutId() {
        return R.layout.launch_template_item;
    }

    /** The id the carousel adapter looks up to scale the page. */
    protected int rootId() {
        return R.id.root_container;
    }

    /** The section's "see all" link on the first screen; a tap on the page opens what it opens. */
    protected int seeAllId() {
        return R.id.templateseeall;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId(), container, false);
        int pos = getArguments().getInt(POSITION);
        float scale = getArguments().getFloat(SCALE);
        ArrayList<LaunchDataModel.Category> data = (ArrayList<LaunchDataModel.Category>) getArguments().getSerializable(DATA);

        NewCarouselLinearLayout root = view.findViewById(rootId());
        root.setScaleBoth(scale);
        view.setOnClickListener(v -> getActivity().findViewById(seeAllId()).performClick());

        // The neighbouring pages overlap this one by half the screen width, so the image takes
        // the visible half in the middle.
        ImageView imageView = view.findViewById(R.id.carousel_item_image);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels / 2, ViewGroup.LayoutParams.MATCH_PARENT));
        Picasso.with(getActivity())
                .load(data.get(pos).getImageUrl())
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.error)
                .into(imageView);
        return view;
    }
}

/*
 * Builds one label per entry in FILTER_NAMES. Each label is tagged with its index, which selects
 * the matching row of FILTERS. selectFilter stores that index, sets the row as the photo's colour
 * filter and highlights the chosen label. Done draws srcBitmap through the stored row into a new
 * bitmap, saves it under the FILTER name, recycles it and passes the path to finishTool. Clear,
 * the back key and a failed decode cancel.
 */
package com.evnonex.photoeditorformen.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnonex.photoeditorformen.R;
import com.evnonex.photoeditorformen.util.AppUtils;

/**
 * Colour filters: tapping a name previews it on the photo at once; done saves the filtered
 * picture and reports its path.
 */
public class LiveFiltersFragment extends FileFragment implements View.OnClickListener {
    public static final int LAYOUT_ID = R.layout.fragment_filters;
    /**
     * Paired with FILTERS by index, so both arrays must keep the same length and order. A name
     * beyond FILTERS' last row would throw when selected.
     */
    private static final String[] FILTER_NAMES = {"Original", "Mono", "Sepia", "Warm", "Cool", "Invert"};
    /**
     * Each row is a 4x5 colour matrix of 20 floats, in R, G, B, A row order; the fifth value of a
     * row is added after the products. For Warm, a grey of 100 becomes R 130, G 110 and B 85; for
     * Invert, each channel c becomes 255 - c.
     */
    private static final float[][] FILTERS = {
            {1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0},
            {0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0, 0, 0, 1, 0},
            {0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0},
            {1.15f, 0, 0, 0, 15, 0, 1.05f, 0, 0, 5, 0, 0, 0.85f, 0, 0, 0, 0, 0, 1, 0},
            {0.85f, 0, 0, 0, 0, 0, 1, 0, 0, 5, 0, 0, 1.15f, 0, 15, 0, 0, 0, 1, 0},
            {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0}};
    ImageView photo, closeFilters, saveFilters;
    LinearLayout filtersList;
    private Bitmap srcBitmap;
    /**
     * An index into FILTERS; onCreateView sets it to 0 through selectFilter(0).
     */
    private int selectedFilter;

    public LiveFiltersFragment() {

    }

    public interface EffectsClickListner extends ToolListener {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LAYOUT_ID, container, false);
        photo = view.findViewById(R.id.filters_photo);
        closeFilters = view.findViewById(R.id.img_filters_clear);
        saveFilters = view.findViewById(R.id.img_filters_done);
        filtersList = view.findViewById(R.id.filters_list);

        srcBitmap = BitmapFactory.decodeFile(getArguments().getString("srcPath"));
        if (srcBitmap == null) {
            finishTool(null);
            return view;
        }
        photo.setImageBitmap(srcBitmap);
        // 12dp in pixels; at density 2 this gives 24 px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < FILTER_NAMES.length; i++) {
            TextView filter = new TextView(getActivity());
            filter.setText(FILTER_NAMES[i]);
            // The Integer tag is how onClick tells a filter label from the close and done buttons.
            filter.setTag(i);
            filter.setGravity(Gravity.CENTER);
            filter.setPadding(padding, padding, padding, padding);
            filter.setOnClickListener(this);
            filtersList.addView(filter);
        }
        // Runs after the loop, because selectFilter colours filtersList's children and needs the
        // labels to exist; it starts on the identity row with the first label highlighted.
        selectFilter(0);
        closeFilters.setOnClickListener(this);
        saveFilters.setOnClickListener(this);
        return view;
    }

    private void selectFilter(int index) {
        selectedFilter = index;
        photo.setColorFilter(new ColorMatrixColorFilter(FILTERS[index]));
        // Child i is taken as the label of filter i. This holds while filtersList contains only
        // these labels, added in FILTER_NAMES order.
        for (int i = 0; i < filtersList.getChildCount(); i++) {
            ((TextView) filtersList.getChildAt(i)).setTextColor(i == index ? activeColor : textDeactiveColor);
        }
    }

    @Override
    public void onClick(View v) {
        // Checked before the ids, so any view carrying an Integer tag is treated as a filter
        // label.
        if (v.getTag() instanceof Integer) {
            selectFilter((Integer) v.getTag());
        } else if (v.getId() == R.id.img_filters_clear) {
            finishTool(null);
        } else if (v.getId() == R.id.img_filters_done) {
            // Uses the same row as the preview filter, so the saved picture gets the colours that
            // were shown.
            Bitmap result = applyColorMatrix(srcBitmap, new ColorMatrix(FILTERS[selectedFilter]));
            String path = saveImageToSdcard(getActivity(), AppUtils.FILTER, 100, result);
            recycleBitmap(result);
            finishTool(path);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume because cancelOnBackKey needs the fragment's view to exist.
        cancelOnBackKey(() -> finishTool(null));
    }

    public void setOnEfectClickListner(EffectsClickListner listner) {
        setToolListener(listner);
    }
}

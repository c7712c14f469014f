/*
 * Shows one category's templates in a two-column grid and opens the tapped template in
 * TemplateEditorActivity. The category arrives as a serializable fragment argument. Each grid cell
 * gets a click listener when it attaches. The cell's adapter position picks the template whose
 * metafile URL is passed to the editor, which the host activity starts for a result.
 */
package com.alnoza.templates.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.templates.Adapters.CustomAdapter;
import com.alnoza.templates.POJO_classes.CategoryModel;
import com.alnoza.templates.R;

/**
 * One category's templates in a two-column grid; a tap opens the template in the editor.
 */
public class TabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.template_fragment_grid, container, false);
        // A category that failed to download reaches its page as null: the page stays empty.
        final CategoryModel category = (CategoryModel) getArguments().getSerializable("INDIVISUAL_CATEGORY");
        if (category == null) {
            return view;
        }
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.template_grid);
        // The grid has two columns. CustomAdapter is handed the whole screen width in pixels, not
        // the RecyclerView's width.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(new CustomAdapter(category, getResources().getDisplayMetrics().widthPixels, getContext()));
        // The listener is set on every attach, so new and recycled cells alike get one that reads
        // the current position; setting it again replaces the older listener.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View cell) {
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = recyclerView.getChildAdapterPosition(v);
                        // NO_POSITION comes back for a cell that is being removed or is not yet
                        // laid out, so such a tap opens nothing.
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        Intent intent = new Intent(getActivity(), TemplateEditorActivity.class);
                        // The adapter position is used directly as the index into the category's
                        // template list.
                        intent.putExtra(TemplateEditorActivity.EXTRA_METAFILE_URL,
                                category.getTemplateList().get(position).getTemplateMetafile());
                        // Started from the activity, so its onActivityResult sees the plain request code.
                        getActivity().startActivityForResult(intent, TemplateMainActivity.CALLING_MASKINGSAMPLE);
                    }
                });
            }

            // Nothing to undo here: a detached cell keeps its listener until its next attach
            // replaces it.
            @Override
            public void onChildViewDetachedFromWindow(@NonNull View cell) {
            }
        });
        return view;
    }
}

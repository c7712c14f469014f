/*
 * Shows the preview image of each template in a CategoryModel as a square cell in a RecyclerView,
 * loading each image with Glide. The constructor stores the given width in a static field, and the
 * ViewHolder constructor reads that field to size each cell, so an adapter must be built before
 * its holders are created. onBindViewHolder and getItemCount both read the same template list, so
 * position indexes that list directly.
 */
package com.alnoza.templates.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alnoza.templates.POJO_classes.CategoryModel;
import com.alnoza.templates.R;

public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.ViewHolder>
{

    /**
     * Static, so it is shared by every CustomAdapter instance: holders created after a second
     * adapter is built use that adapter's width, not their own adapter's.
     */
    private static int width;
    private CategoryModel mCategoryModel;
    private Context context;

    @Override
    public ViewHolder onCreateViewHolder (ViewGroup viewGroup, int viewType)
    {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.template_fragment_tab, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder (ViewHolder viewHolder, final int position)
    {
        // The placeholder drawable shows while the preview loads and the error drawable replaces
        // it if the load fails; the image view's own context is used for the Glide request.
        Glide.with(viewHolder.mImageView.getContext())
                .load(mCategoryModel.getTemplateList().get(position).getTemplatePreview())
                .placeholder(R.drawable.place_holder)
                .error(R.drawable.error)
                .into(viewHolder.mImageView);
    }

    @Override
    public int getItemCount ()
    {
        // A null template list throws NullPointerException here, so setTemplateArray must have run
        // on the model before the adapter is attached.
        return mCategoryModel.getTemplateList().size();
    }

    public CategoryModel getCategoryModel ()
    {
        return mCategoryModel;
    }

    public CustomAdapter(CategoryModel dataSet, int wdth, Context cntx)
    {
        this.mCategoryModel = dataSet;
        // Writes the static field through this, so it overwrites the width seen by holders of
        // every other adapter.
        this.width = wdth;
        this.context = cntx;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private final ImageView mImageView;
        private final LinearLayout lLayout;

        public ViewHolder (View v)
        {
            super(v);
            // Define click listener for the ViewHolder's View.
            v.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick (View v)
                {
                }
            });
            lLayout = (LinearLayout) v.findViewById(R.id.llayout);
            // Integer division makes each cell half the given width on both sides, for example
            // 1081 gives 540 by 540 pixels.
            lLayout.setLayoutParams(new LinearLayout.LayoutParams(width / 2, width / 2));
            mImageView = (ImageView) v.findViewById(R.id.imageView);

        }

        public ImageView getImageView ()
        {
            return mImageView;
        }
    }
}

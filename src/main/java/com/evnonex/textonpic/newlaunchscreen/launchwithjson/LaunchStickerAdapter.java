/*
 * RecyclerView adapter that shows the sticker images from the category list of the first
 * LaunchDataModel in data, loading each with Picasso at a size derived from the width passed in.
 * Both getItemCount and onBindViewHolder read data.get(0), so data must hold at least one element
 * before the list is shown.
 */
package com.evnonex.textonpic.newlaunchscreen.launchwithjson;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnonex.textonpic.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class LaunchStickerAdapter extends RecyclerView.Adapter<LaunchStickerAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<LaunchDataModel> data;
    private float scale;
    private int newImgWidth;
    private int newImgHeight;
    private int width;
    private int height;
    private Typeface Roboto_Medium;
    private Typeface Roboto_Bold;

    LaunchStickerAdapter(Context context, ArrayList<LaunchDataModel> data, int w, int h) {
        this.context = context;
        this.data = data;
        this.width = w;
        this.height = h;
        // newImgWidth works out back to the given width, and newImgHeight keeps a 582:960 aspect
        // ratio. For w = 1080, scale is about 1.8557, so the width is 1080 and the height is
        // round(1781.44) = 1781.
        scale = (float) width / 582F;
        newImgWidth = Math.round(582F * scale);
        newImgHeight = Math.round(960F * scale);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.appssticker_adapter, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            // Images are resized to a third of the computed size with integer division, so for w =
            // 1080 that is 360 by 593. Errors such as an index out of range are caught and logged
            // so that one bad item does not stop binding.
            Picasso.with(context).load(data.get(0).getCategoryList().get(position).getImageUrl()).resize(newImgWidth / 3, newImgHeight / 3).placeholder(R.drawable.progress_animation).error(R.drawable.error).into(holder.sticker_imageView);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // The row count comes from the first model's category list, so later elements of data
        // never appear.
        return data.get(0).getCategoryList().size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView sticker_imageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            sticker_imageView = (ImageView) itemView.findViewById(R.id.appssticker_image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }
}

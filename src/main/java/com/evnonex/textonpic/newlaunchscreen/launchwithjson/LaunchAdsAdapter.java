package com.evnonex.textonpic.newlaunchscreen.launchwithjson;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evnonex.textonpic.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Positions 0 and 1 come from the bundled drawables in the typed array, and each later position
 * from the image URL of the category two places before it.
 */
public class LaunchAdsAdapter extends RecyclerView.Adapter<LaunchAdsAdapter.MyViewHolder> {

    private Context context;
    private TypedArray morefree_TypedArray;
    private ArrayList<LaunchDataModel.Category> arrayList;

    private int width, height, newImgWidth, newImgHeight;
    private float scale;


    public LaunchAdsAdapter(Context context, TypedArray morefree_TypedArray, ArrayList<LaunchDataModel.Category> arrayList, int width, int height) {
        this.context = context;
        this.morefree_TypedArray = morefree_TypedArray;
        this.arrayList = arrayList;
        this.width = width;
        this.height = height;

        // Divides by 584 and then multiplies by 584 again, so newImgWidth rounds back to width and
        // newImgHeight is width scaled by 585/584. For example, width 1080 gives 1080 x 1082,
        // which loads at 360 x 360 after the division by three.
        scale = (float) width / 584;
        newImgWidth = Math.round(584 * scale);
        newImgHeight = Math.round(585 * scale);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView templateTitle, templateDesc, template_adText, template_textView;
        ImageView template_imageView;
        CardView mCardView;

        public MyViewHolder(View view) {
            super(view);

            // Only the image view and the ad label are looked up here, so the other fields stay null.
            template_imageView = (ImageView) view.findViewById(R.id.appsad_image);
            template_adText = (TextView) view.findViewById(R.id.appsad_label);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.advertise_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Slots 2 and 3 read list entries 0 and 1, and later slots the entry two places back. If
        // the list has fewer entries, get throws, the catch prints the error, and no new image is
        // requested for that slot.
        if (position == 2) {
            try {
                Picasso.with(context)
                        .load(arrayList.get(0).getImageUrl())
                        .resize(newImgWidth / 3, newImgHeight / 3)
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.error)
                        .into(holder.template_imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (position >= 3) {
            try {
                Picasso.with(context)
                        .load(arrayList.get(position - 2).getImageUrl())
                        .resize(newImgWidth / 3, newImgHeight / 3)
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.error)
                        .into(holder.template_imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (position == 0 || position == 1) {

            try {
                // getResourceId returns 0 when the typed array has no resource at this position.
                Glide.with(holder.template_imageView.getContext())
                        .load(morefree_TypedArray.getResourceId(position, 0))
                        .override(newImgWidth / 3, newImgHeight / 3)
                        .into(holder.template_imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        try {

            // Recycled holders keep their last state, so both views are set on every bind.
            holder.template_adText.setVisibility(position == 2 || position == 3 ? View.VISIBLE : View.GONE);
            holder.template_imageView.setVisibility(position == 4 ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count is two more than the list size because of the two bundled slots.
        return (arrayList.size() + 2);
    }
}

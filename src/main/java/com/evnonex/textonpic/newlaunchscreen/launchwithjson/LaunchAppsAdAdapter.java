/*
 * A RecyclerView adapter whose row layout, view lookups and binding all depend on one mode string
 * fixed at construction: "apps_templates", "apps_stickers" or "advertise_templates". Rows and
 * images come from the TypedArray of drawable resources, one row per entry. In sticker mode the
 * resource becomes the image view's background. In advertise mode Glide loads it at a third of the
 * computed target size, and the ad label and image are shown or hidden by position.
 * onCreateViewHolder, the holder constructor and onBindViewHolder each switch on the same string,
 * so they stay consistent only while they list the same values.
 */
package com.evnonex.textonpic.newlaunchscreen.launchwithjson;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evnonex.textonpic.R;
import com.evnonex.textonpic.newlaunchscreen.utils.AdvertiseUtils;

import java.util.ArrayList;

public class LaunchAppsAdAdapter extends RecyclerView.Adapter<LaunchAppsAdAdapter.MyViewHolder> {

    private Context context;

    private ArrayList<String> list;
    private TypedArray image_template;
    private String[] text_template;
    private String[] text_template_desc;

    private Typeface Roboto_Bold, Roboto_Medium;
    private AdvertiseUtils advertiseUtils;

    /**
     * Picks the layout, the view IDs and the binding branch, and must equal one of the three case
     * strings used by the switches below.
     */
    private String recylerviewClicked;

    int width, height, newImgWidth, newImgHeight;
    float scale;

    public LaunchAppsAdAdapter(Context context,
                               TypedArray image_template,
                               String[] text_template,
                               String[] text_template_desc,
                               String recylerviewClicked, ArrayList<String> list,
                               int width, int height) {
        this.context = context;
        this.list = list;
        this.image_template = image_template;
        this.recylerviewClicked = recylerviewClicked;
        this.text_template = text_template;
        this.advertiseUtils = new AdvertiseUtils(context);
        this.text_template_desc = text_template_desc;
        this.width = width;
        this.height = height;


        // newImgWidth works back to about the full width and newImgHeight is one 585/584 step
        // taller: with width 1080, scale is about 1.849, giving 1080 by 1082, and the binds below
        // request a third of each, 360 by 360 after integer division.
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

            // A String switch throws NullPointerException on a null key.
            switch (recylerviewClicked) {
                case "apps_templates":
                    template_imageView = (ImageView) view.findViewById(R.id.appstemplate_image);
                    break;

                case "apps_stickers":
                    template_imageView = (ImageView) view.findViewById(R.id.appssticker_image);
                    break;

                // Only this mode looks up the label, so template_adText stays null in the other
                // two modes, and onBindViewHolder reads it only in the advertise branch.
                case "advertise_templates":
                    template_imageView = (ImageView) view.findViewById(R.id.appsad_image);
                    template_adText = (TextView) view.findViewById(R.id.appsad_label);
                    break;

            }

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any mode value other than the three cases leaves itemView null when it is handed to the
        // holder.
        View itemView = null;

        switch (recylerviewClicked) {

            case "apps_templates":
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.appstemplate_adapter, parent, false);

                break;

            case "apps_stickers":
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.appssticker_adapter, parent, false);

                break;

            case "advertise_templates":
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.advertise_adapter, parent, false);

                break;
        }

        return new MyViewHolder(itemView);
    }



    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // "apps_templates" has no case here, so those rows show only what the inflated layout
        // already holds.
        switch (recylerviewClicked){

            case "apps_stickers":
                try {
                    // getResourceId returns the default 0 when the entry is not a resource, and
                    // setBackgroundResource(0) clears the background instead of failing.
                    holder.template_imageView.setBackgroundResource(image_template.getResourceId(position, 0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case "advertise_templates":
                try {
                    // The row count equals the typed array length, so position is always a valid
                    // index here; loading stays inside the try so a failed request only prints its
                    // error.
                    Glide.with(context)
                            .load(image_template.getResourceId(position, 0))
                            .override(newImgWidth / 3, newImgHeight / 3)
                            .placeholder(R.drawable.progress_animation)
                            .error(R.drawable.error)
                            .into(holder.template_imageView);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Recycled rows keep their last state, so both views are set on every bind.
                holder.template_adText.setVisibility(position == 2 || position == 3 ? View.VISIBLE : View.GONE);
                holder.template_imageView.setVisibility(position == 4 ? View.GONE : View.VISIBLE);

                break;
        }
    }

    /**
     * The list and the two text arrays play no part in the count, so their lengths need not match
     * the typed array.
     */
    @Override
    public int getItemCount() {
        // One row for each entry of the typed array.
        return image_template.length();
    }
}

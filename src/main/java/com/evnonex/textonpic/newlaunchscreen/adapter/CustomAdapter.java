/*
 * Shows one image per entry of a TypedArray of drawable ids in a RecyclerView, in one of three
 * modes fixed by the recylerviewClicked string: app templates, advertise templates or app
 * stickers. The mode is switched on in onCreateViewHolder to pick the layout, in the holder
 * constructor to find that layout's views, and in onBindViewHolder to fill them, so a new mode
 * needs a case in all three places. In advertise mode the row at position 2 is filled by
 * AdvertiseUtils and labelled as an ad.
 */
package com.evnonex.textonpic.newlaunchscreen.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evnonex.textonpic.R;
import com.evnonex.textonpic.newlaunchscreen.utils.AdvertiseUtils;

public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {

    private Context context;
    /**
     * Drawable resource ids read by adapter position; its length is the item count.
     */
    private TypedArray image_template;
    private String[] text_template;
    /**
     * Mode key; only the three string cases in the switches are handled.
     */
    private String recylerviewClicked;
    private Typeface Roboto_Bold, Roboto_Medium;
    private String[] text_template_desc;
    private AdvertiseUtils advertiseUtils;

    public CustomAdapter(Context context, TypedArray image_template,
                         String[] text_template, String[] text_template_desc,
                         String recylerviewClicked) {

        this.context = context;
        this.image_template = image_template;
        this.recylerviewClicked = recylerviewClicked;
        this.text_template = text_template;
        // One AdvertiseUtils per adapter, reused each time the ad row is bound.
        advertiseUtils = new AdvertiseUtils(context);


        this.text_template_desc = text_template_desc;
        Roboto_Bold = ResourcesCompat.getFont(context, R.font.roboto_bold_0);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays 0 when the mode matches no case, leaving inflate with no valid layout; a null mode
        // throws NullPointerException at the switch.
        int layout = 0;
        switch (recylerviewClicked) {

            case "apps_templates":
                layout = R.layout.appstemplate_adapter;
                break;
            case "advertise_templates":
                layout = R.layout.advertise_adapter;
                break;

            case "apps_stickers":
                layout = R.layout.appssticker_adapter;
                break;

        }

        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        switch (recylerviewClicked) {

            case "apps_templates":
                // getResourceId returns the default 0 for an index with no resource, and
                // setBackgroundResource(0) clears the background; other failures are caught and
                // printed.
                try {
                    holder.template_imageView.setBackgroundResource(image_template.getResourceId(position, 0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case "advertise_templates":

                // Not wrapped in try, so a failure here propagates out of the bind.
                holder.template_imageView.setBackgroundResource(image_template.getResourceId(position, 0));
                // Before Lollipop the card turns transparent by zeroing its background drawable's
                // alpha; later versions set a transparent background colour instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    holder.mCardView.getBackground().setAlpha(0);
                } else {
                    holder.mCardView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                }

                break;

            case "apps_stickers":
                try {
                    holder.template_imageView.setBackgroundResource(image_template.getResourceId(position, 0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        // Only the third row in advertise mode becomes the ad: AdvertiseUtils fills the image and
        // text views already bound, and the label gets its text.
        if (position == 2 && "advertise_templates".equals(recylerviewClicked)) {
            advertiseUtils.advertise(holder.template_imageView, holder.template_textView, context);
            holder.template_adText.setText("Ad");
        }

    }

    @Override
    public int getItemCount() {
        return image_template.length();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView template_imageView;
        TextView template_textView, templateTitle, template_adText, templateDesc;
        CardView mCardView;

        public MyViewHolder(View itemView) {
            super(itemView);

            // Fields stay null unless this mode's case looks them up; mCardView, template_textView
            // and template_adText are found only in advertise mode, the only mode whose bind uses
            // them.
            switch (recylerviewClicked) {

                case "apps_templates":
                    template_imageView = itemView.findViewById(R.id.appstemplate_image);
                    break;

                case "advertise_templates":
                    template_imageView = itemView.findViewById(R.id.appsad_image);
                    mCardView = itemView.findViewById(R.id.appsad_card);
                    template_textView = itemView.findViewById(R.id.appsad_text);
                    template_adText = itemView.findViewById(R.id.appsad_label);
                    break;

                case "apps_stickers":
                    template_imageView = itemView.findViewById(R.id.appssticker_image);
                    break;
            }

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {


        }
    }
}

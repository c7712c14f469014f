/*
 * Shows one category icon per row in a RecyclerView and marks the selected row with an indicator
 * view. For each row, the icon URL is first looked up in the local images table through
 * DbDataSource. Cached bytes are decoded directly; otherwise Picasso loads the URL with a progress
 * placeholder and an error image. A tap reports the position to the registered listener, moves
 * indicatorPosition to that row and redraws every row, so only the new row shows the indicator.
 */
package com.evnonex.global.stickers.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnonex.global.stickers.R;
import com.evnonex.global.stickers.db.DbDataSource;
import com.evnonex.global.stickers.model.MasterCategory;
import com.squareup.picasso.Picasso;

public class CatagoryIconsAdapter extends RecyclerView.Adapter<CatagoryIconsAdapter.MyViewHolder> {
    /**
     * Backing array whose length is the item count; positions index straight into it, so it must
     * not be null.
     */
    private MasterCategory[] categoryArrayList;
    private Context context;
    private CatagoryIconsClickListner catagoryClickListner;
    /**
     * Adapter position that shows the indicator. It starts at 0 unless the second constructor sets
     * it, and each tap overwrites it.
     */
    private int indicatorPosition =0;
    /**
     * Created once per adapter, but each getImageByUrl call opens and closes its own database
     * handle.
     */
    private DbDataSource dataSource;

    public CatagoryIconsAdapter(MasterCategory[] categoryArrayList, Context context) {
        this.categoryArrayList = categoryArrayList;
        this.context = context;
        dataSource = new DbDataSource(context);
        dataSource.openDatabase();
    }
    /**
     * Same as the first constructor, but preselects a row; for example, 3 shows the indicator
     * under the fourth icon.
     */
    public CatagoryIconsAdapter(MasterCategory[] categoryArrayList, Context context,int indicatorPosition) {
        this.categoryArrayList = categoryArrayList;
        this.context = context;
        this.indicatorPosition =indicatorPosition;
        dataSource = new DbDataSource(context);
        dataSource.openDatabase();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.global_cat_icon_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try{
            MasterCategory catItem = categoryArrayList[position];
            // A hit in the images table avoids a network load. A null result, meaning no row for
            // this URL, falls through to Picasso.
            byte[] imageBytes = dataSource.getImageByUrl(catItem.getIcon_Image());
            if(imageBytes !=null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                holder.iconView.setImageBitmap(bitmap);
            }else{
                Picasso.with(this.context).load(catItem.getIcon_Image()).placeholder(R.drawable.progress_animation).error(R.drawable.error).into(holder.iconView);
            }
            // Both branches set visibility because holders are reused, so a recycled row must not
            // keep an old indicator. INVISIBLE keeps the indicator's space, so the rows do not
            // shift.
            if(position == indicatorPosition){
                holder.viewIndicator.setVisibility(View.VISIBLE);
            }else{
                holder.viewIndicator.setVisibility(View.INVISIBLE);
            }
        }catch (OutOfMemoryError e){

        }
    }

    /**
     * Optional; with no listener set, taps still move the indicator.
     */
    public void setOnClickListner(CatagoryIconsClickListner catagoryClickListner) {
        this.catagoryClickListner = catagoryClickListner;
    }

    @Override
    public int getItemCount() {
        return categoryArrayList.length;
    }

    class MyViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener{
        private ImageView iconView;
        private View viewIndicator ;

        MyViewHolder(View itemView) {
            super(itemView);
            viewIndicator = itemView.findViewById(R.id.indicator);
            iconView = itemView.findViewById(R.id.catIcon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            System.gc();
                if (catagoryClickListner !=null){
                    // getAdapterPosition is read at click time, so it reflects where the row sits
                    // in the list now.
                    catagoryClickListner.catagoryIconClicked(getAdapterPosition());
                }
            indicatorPosition = getAdapterPosition();
            // Rebinds all rows so the old row hides its indicator and the new row shows it.
            notifyDataSetChanged();
        }
    }

    /**
     * Callback for taps, which receives the adapter position of the tapped icon.
     */
    public interface CatagoryIconsClickListner{
        void catagoryIconClicked(int position);
    }

}

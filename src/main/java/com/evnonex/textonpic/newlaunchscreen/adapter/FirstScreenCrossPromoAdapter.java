/*
 * Fills row_firstscreen_crosspromo rows from a list of AppsList entries, one row per entry, each
 * showing the app's name and an icon that Picasso downloads from the entry's icon URL. The list is
 * kept by reference, so its size at each call sets the row count.
 */
package com.evnonex.textonpic.newlaunchscreen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnonex.textonpic.R;
import com.evnonex.textonpic.newlaunchscreen.crosspromotion.AppsList;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FirstScreenCrossPromoAdapter extends RecyclerView.Adapter<FirstScreenCrossPromoAdapter.FirstScreenCrossPromoHolder> {

    List<AppsList> data;
    Context context;

    public FirstScreenCrossPromoAdapter(Context ctx, List<AppsList> data) {
        this.context = ctx;
        this.data = data;
    }

    @Override
    public FirstScreenCrossPromoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_firstscreen_crosspromo, parent, false);
        FirstScreenCrossPromoHolder viewHolder = new FirstScreenCrossPromoHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FirstScreenCrossPromoHolder holder, int position) {

        holder.tvCrossPromoFirst.setText(data.get(position).getAppName());
        // Picasso loads asynchronously and decodes the icon to a fixed 280 by 280 pixel bitmap;
        // loading into a recycled ImageView replaces that view's earlier pending request.
        Picasso.with(context).load(data.get(position).getIconUrl()).resize(280, 280).into(holder.imageCrossPromoFirst);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the two row views once per holder so binding skips findViewById.
     */
    class FirstScreenCrossPromoHolder extends RecyclerView.ViewHolder {
        ImageView imageCrossPromoFirst;
        TextView tvCrossPromoFirst;

        public FirstScreenCrossPromoHolder(View itemView) {
            super(itemView);
            imageCrossPromoFirst = (ImageView) itemView.findViewById(R.id.imageCrossPromoFirst);
            tvCrossPromoFirst = (TextView) itemView.findViewById(R.id.tvCrossPromoFirst);
        }
    }
}

package com.evnonex.texteditor.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnonex.textonpic.R;

/**
 * One sample word per font asset, drawn in that font. Clicks are handled by the caller's item
 * touch listener, and the adapter position is the index into the array.
 */
public class TextStyleAdapter extends RecyclerView.Adapter<TextStyleAdapter.MyViewHolder> {
    private Context context;
    private String[] fonts;

    public TextStyleAdapter(Context context, String[] fonts) {
        this.context = context;
        this.fonts = fonts;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.textstyle_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.textView.setText(context.getString(R.string.Text));
        holder.textView.setTypeface(Typeface.createFromAsset(context.getAssets(), fonts[position]));
    }

    @Override
    public int getItemCount() {
        return fonts.length;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        MyViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.bg_icon_btn);
        }
    }
}

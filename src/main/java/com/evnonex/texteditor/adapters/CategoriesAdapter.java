/*
 * Feeds a RecyclerView one image cell per drawable resource id: each cell is inflated from the
 * colour cell layout, and its picture is set from the id at its position. The holder keeps the
 * image view, so binding only swaps the resource.
 */
package com.evnonex.texteditor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnonex.textonpic.R;

/**
 * One thumbnail per drawable id. Clicks are handled by the caller's item touch listener, and the
 * adapter position is the index into the array.
 */
public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.MyViewHolder> {
    private Context context;
    private int[] drawables;

    public CategoriesAdapter(Context context, int[] drawables) {
        this.context = context;
        this.drawables = drawables;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.color_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // position runs from 0 to drawables.length - 1, because getItemCount bounds it.
        holder.imageView.setImageResource(drawables[position]);
    }

    @Override
    public int getItemCount() {
        return drawables.length;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        MyViewHolder(View view) {
            super(view);
            // Looked up once per inflated cell, so recycled cells reuse the same image view.
            imageView = view.findViewById(R.id.bg_icon_iv);
        }
    }
}

/*
 * Fills a grid of sticker images from a StickerItem array, using the BaseAdapter view-holder
 * pattern. Items that carry image bytes are decoded and shown at once. Items without bytes are
 * loaded by Picasso from their URL, with placeholder and error drawables. Any error while showing
 * an image, including running out of memory, is printed, and the cell is returned as it is.
 */
package com.evnonex.global.stickers.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evnonex.global.stickers.R;
import com.evnonex.global.stickers.model.StickerItem;
import com.squareup.picasso.Picasso;

public class StickerAdapter extends BaseAdapter {
    private StickerItem[] listOfStickers;
    private Context context;
    public StickerAdapter(StickerItem[] listOfStickers,Context context) {
        this.listOfStickers = listOfStickers;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Gives the array length, so an empty array yields an empty grid; a null array throws
        // here.
        return listOfStickers.length >0 ?listOfStickers.length:0;
    }

    @Override
    public Object getItem(int position) {
        return listOfStickers[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if the array order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        // A new cell is inflated only when no recycled view is offered. The holder is stored as
        // the view's tag, so later reuses skip findViewById.
        if (convertView == null) {
            holder = new GridViewHolder();
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.global_sticker_item, parent, false);
            holder.itemView = convertView.findViewById(R.id.stickerItem);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        StickerItem item = listOfStickers[position];
        try {
            // Bytes already in memory, such as those getImagesByCatId fills from the images table,
            // avoid a network request.
            if(item.getImageBytes() !=null){
                Bitmap bitmap = BitmapFactory.decodeByteArray(item.getImageBytes(), 0, item.getImageBytes().length);
                holder.itemView.setImageBitmap(bitmap);
            }else{
                Picasso.with(context).load(item.getActualitem_url()).placeholder(R.drawable.progress_animation).error(R.drawable.error).into(holder.itemView);
            }
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }
    class GridViewHolder {
        public ImageView itemView;
    }
}

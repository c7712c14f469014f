package com.evnonex.global.stickers.model;

import java.io.Serializable;

/**
 * One sticker. item_id is the id of its category. imageBytes is set only for stickers read from
 * the database.
 */
public class StickerItem implements Serializable {
    private int item_id;
    private String actualitem_url;
    private byte[] imageBytes;

    public int getItem_id() {
        return item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public String getActualitem_url() {
        return actualitem_url;
    }

    public void setActualitem_url(String actualitem_url) {
        this.actualitem_url = actualitem_url;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }
}

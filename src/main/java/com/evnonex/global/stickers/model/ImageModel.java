package com.evnonex.global.stickers.model;

/**
 * One cached image row: the category it belongs to, its URL, its type (3 = sticker) and its bytes.
 */
public class ImageModel {
    private int cat_id;
    private String url;
    private int type;
    private byte[] imageBytes;

    public ImageModel(int cat_id, String url, int type, byte[] imageBytes) {
        this.cat_id = cat_id;
        this.url = url;
        this.type = type;
        this.imageBytes = imageBytes;
    }

    public int getCat_id() {
        return cat_id;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }
}

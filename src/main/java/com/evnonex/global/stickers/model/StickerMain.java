package com.evnonex.global.stickers.model;

import java.io.Serializable;

/**
 * Root of meta/{id}.json. Travels to StoreStickersService as the "sticker_main" extra.
 */
public class StickerMain implements Serializable {
    private StickerItem[] items;

    public StickerItem[] getItems() {
        return items;
    }
}

/*
 * Plain data holder for one category as read from the master JSON and handed around between the
 * database, the sync tasks and the sticker panel. It is Serializable so it can travel inside
 * MasterJson as an Intent extra.
 */
package com.evnonex.global.stickers.model;

import java.io.Serializable;

/**
 * One sticker category of the master JSON. lock: 0 free, 1 rewarded video, 2 locked, 3 promoted
 * app. Lock_Status is stored locally only.
 */
public class MasterCategory implements Serializable {
    private String Cat_Name;
    private int Cat_Id;
    /**
     * MainStickerFragment reads this value only when the stored lock type for the category is 11.
     * It acts on 0, 1 and 3; any other value makes a tapped sticker do nothing.
     */
    private int lock;
    private String Icon_Image;
    private String Banner_Image;
    private String inapp_product_id;
    /**
     * Server-side sticker count for the category. When online, MainStickerFragment refetches the
     * stickers if the number stored locally differs from this.
     */
    private int count;
    /**
     * Has only a setter here; nothing in this class reads it back.
     */
    private int Lock_Status;

    public String getCat_Name() {
        return Cat_Name;
    }

    public void setCat_Name(String cat_Name) {
        Cat_Name = cat_Name;
    }

    public int getCat_Id() {
        return Cat_Id;
    }

    public void setCat_Id(int cat_Id) {
        Cat_Id = cat_Id;
    }

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public String getIcon_Image() {
        return Icon_Image;
    }

    public void setIcon_Image(String icon_Image) {
        Icon_Image = icon_Image;
    }

    public String getBanner_Image() {
        return Banner_Image;
    }

    public void setBanner_Image(String banner_Image) {
        Banner_Image = banner_Image;
    }

    public String getInapp_product_id() {
        return inapp_product_id;
    }

    public int getCount() {
        return count;
    }

    public void setLock_Status(int lock_Status) {
        Lock_Status = lock_Status;
    }
}

/*
 * Gson target whose item_array key holds the promoted entries.
 */
package com.evnonex.textonpic.newlaunchscreen.crosspromotion;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The photo apps cross-promotion list.
 */
public class CrossPromotionList {

    @SerializedName("item_array")
    private List<AppsList> itemArray;

    /**
     * Null when the response has no item_array key.
     */
    public List<AppsList> getItemArray() {
        return itemArray;
    }
}

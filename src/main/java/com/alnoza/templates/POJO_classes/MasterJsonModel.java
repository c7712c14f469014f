/*
 * Holds the top-level catalog: a version string, a base URL, a category count and a list of
 * Category entries, each with a name and a URL. ViewPagerAdapter reads the list's size for its
 * page count and each entry's name for page titles. Unlike CategoryModel this class is not
 * Serializable, so it cannot be put in a Bundle with putSerializable.
 */
package com.alnoza.templates.POJO_classes;

import android.content.Context;

import java.util.List;

public class MasterJsonModel
{
    Context context;
    String version,base_url;
    /**
     * Set separately from the list, so it can differ from getCategoryList().size(), which is the
     * value the pager uses.
     */
    int categoryCount;
    private List<Category> categoryList;

    public void setVersion (String version)
    {
        this.version = version;
    }

    public void setBaseUrl (String base_url)
    {
        this.base_url = base_url;
    }

    public void setCategoryCount (int categoryCount)
    {
        this.categoryCount = categoryCount;
    }

    /**
     * Keeps the given list reference, so later changes to that list change the pager's count and
     * titles.
     */
    public void setCategoryArray (List<Category> categoryList)
    {
        this.categoryList = categoryList;
    }

    public String getVersion ()
    {
        return version;
    }

    public String getBaseUrl ()
    {
        return base_url;
    }

    public int getCategoryCount ()
    {
        return categoryCount;
    }

    /**
     * Returns null until setCategoryArray is called, so reading it before that throws
     * NullPointerException in callers that take its size.
     */
    public List<Category> getCategoryList ()
    {
        return categoryList;
    }

    /**
     * Carries only display data for one category; its templates are held separately in
     * CategoryModel.
     */
    public static class Category
    {
        String categoryName;
        String categoryUrl;

        public void setCategoryName (String categoryName)
        {
            this.categoryName = categoryName;
        }

        public void setCategoryUrl (String categoryUrl)
        {
            this.categoryUrl = categoryUrl;
        }

        public String getCategoryName ()
        {
            return categoryName;
        }

        public String getCategoryUrl ()
        {
            return categoryUrl;
        }
    }
}

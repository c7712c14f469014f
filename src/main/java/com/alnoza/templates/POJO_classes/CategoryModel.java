/*
 * Holds one category of templates: a name, a count and a list of Templates, each with a preview
 * string, a metafile string and an integer lock value. Implementing Serializable lets the model
 * travel through Bundles: ViewPagerAdapter stores it with putSerializable, and CustomAdapter loads
 * each getTemplatePreview value with Glide. The count field is set separately from the list, and
 * CustomAdapter sizes itself from the list, not the count.
 */
package com.alnoza.templates.POJO_classes;

import java.io.Serializable;
import java.util.List;

public class CategoryModel implements Serializable
{
    public String name;
    public int count;
    /**
     * Serialization writes the list along with the model, so the List implementation set here must
     * itself be serializable.
     */
    public List<Templates> templateList;

    public void setCatName (String name)
    {
        this.name = name;
    }

    public void setCatCount (int count)
    {
        this.count = count;
    }

    public void setTemplateArray (List<Templates> templateList)
    {
        this.templateList = templateList;
    }

    /**
     * Getter for the name field, paired with setCatName.
     */
    public String geCatName ()
    {
        return name;
    }

    public int getCatCount ()
    {
        return count;
    }

    public List<Templates> getTemplateList ()
    {
        return templateList;
    }

    /**
     * Must be Serializable too, since every element of templateList is written when the enclosing
     * CategoryModel is serialized.
     */
    public static class Templates implements Serializable
    {
        public String templatePreview;
        public String templateMetafile;
        public int templateLock;

        public void setTemplatePreview (String templatePreview)
        {
            this.templatePreview = templatePreview;
        }

        public void setTemplateMetafile (String templateMetafile)
        {
            this.templateMetafile = templateMetafile;
        }

        public void setTemplateLock (int templateLock)
        {
            this.templateLock = templateLock;
        }

        public String getTemplatePreview ()
        {
            return templatePreview;
        }

        public String getTemplateMetafile ()
        {
            return templateMetafile;
        }

        public int getTemplateLock ()
        {
            return templateLock;
        }
    }
}

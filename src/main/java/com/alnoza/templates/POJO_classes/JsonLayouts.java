/*
 * Holds the properties of one layout element read from JSON: a main image with its own mask, a
 * nested subimage with its own mask, text settings, and a preview URL with coordinates. Each
 * getter and setter only reads or writes one field, with no parsing or checks. Coordinates stay as
 * raw org.json JSONArray values for callers to index. Accessors for image, subimage and mask use
 * underscore names, while text and preview accessors use camel case, and several accessor names
 * differ from the field they touch.
 */
package com.alnoza.templates.POJO_classes;

import org.json.JSONArray;

public class JsonLayouts
{
    /**
     * Fields are package-private, so other classes in this package can read or write them directly
     * without the accessors.
     */
    String json_type, json_image_url, json_image_src, json_bg_color, json_flip, json_mask, json_mask_type, json_mask_url, json_subimage;
    String json_subimage_type, json_subimage_image_url, json_subimage_image_src, json_subimage_bg_color, json_subimage_mask, json_subimage_mask_type, json_subimage_mask_subimage, json_subimage_mask_flip,json_subimage_mask_maskurl ;
    /**
     * Boolean wrappers default to null until set, and unboxing a null one into a boolean throws
     * NullPointerException.
     */
    Boolean json_greyscale,json_blur;
    Boolean json_subimage_greyscale,json_subimage_blur;
    /**
     * Setters store the array reference as given, so later changes to the passed-in JSONArray show
     * through these getters.
     */
    JSONArray json_image_cord, json_subimage_image_cord, json_mask_cord,json_subimage_mask_coordinates;
    /**
     * Ints default to 0 when never set, so a missing font size or angle reads the same as an
     * explicit 0.
     */
    int json_text_angle,json_text_fontsize;
    String json_previewurl;
    String json_text_alignment, json_text_fontname,json_text_fonturl,json_text_fontpath,json_text_color, json_text_style, json_text_deafulttext, json_text_positioninparent;
    Boolean json_text_capson,json_text_editable;
    JSONArray json_previewcoordinates;
    JSONArray json_text_coordinates;

    public String getPreviewurl ()
    {
        return json_previewurl;
    }

    public void setPreviewurl (String json_previewurl)
    {
        this.json_previewurl = json_previewurl;
    }

    /**
     * Preview coordinates are kept apart from the image coordinates returned by get_coordinates.
     */
    public JSONArray getPreviewcoordinates ()
    {
        return json_previewcoordinates;
    }

    public void setPreviewcoordinates (JSONArray json_previewcoordinates)
    {
        this.json_previewcoordinates = json_previewcoordinates;
    }

    public String get_type ()
    {
        return json_type;
    }

    public void set_type (String json_type)
    {
        this.json_type = json_type;
    }

    public String get_imageurl ()
    {
        return json_image_url;
    }

    public void set_imageurl (String json_image_url)
    {
        this.json_image_url = json_image_url;
    }

    /**
     * Backed by json_image_src, the source field of the main image, separate from the URL in
     * json_image_url.
     */
    public String get_imagesource ()
    {
        return json_image_src;
    }

    public void set_imagesource (String json_image_src)
    {
        this.json_image_src = json_image_src;
    }

    /**
     * Backed by json_bg_color.
     */
    public String get_backgroundcolor ()
    {
        return json_bg_color;
    }

    public void set_backgroundcolor (String json_bg_color)
    {
        this.json_bg_color = json_bg_color;
    }

    /**
     * Returns the main image's coordinates from json_image_cord; the mask and subimage each keep
     * their own coordinate arrays.
     */
    public JSONArray get_coordinates ()
    {
        return json_image_cord;
    }

    public void set_coordinates (JSONArray json_image_cord)
    {
        this.json_image_cord = json_image_cord;
    }

    public Boolean get_blur ()
    {
        return json_blur;
    }

    public void set_blur (Boolean json_blur)
    {
        this.json_blur = json_blur;
    }

    public Boolean get_greyscale ()
    {
        return json_greyscale;
    }

    public void set_greyscale (Boolean json_greyscale)
    {
        this.json_greyscale = json_greyscale;
    }

    public String get_flip ()
    {
        return json_flip;
    }

    /**
     * Takes the flip value as a plain string; no allowed values are checked here.
     */
    public void set_flip (String flip)
    {
        this.json_flip = flip;
    }

    /**
     * Only the json_subimage string; the subimage's own properties sit in the separate subimage
     * fields below.
     */
    public String get_subimage ()
    {
        return json_subimage;
    }

    public void set_subimage (String json_subimage)
    {
        this.json_subimage = json_subimage;
    }

    /**
     * Returns only the json_mask string; the mask's type, URL and coordinates have their own
     * accessors further down.
     */
    public String get_mask ()
    {
        return json_mask;
    }

    public void set_mask (String json_mask)
    {
        this.json_mask = json_mask;
    }


    // subimage values

    public String get_subimage_type ()
    {
        return json_subimage_type;
    }

    /**
     * Subimage accessors mirror the main image's but write the separate json_subimage_* fields, so
     * setting one never changes the other.
     */
    public void set_subimage_type (String json_subimage_type)
    {
        this.json_subimage_type = json_subimage_type;
    }

    public String get_subimage_imageurl ()
    {
        return json_subimage_image_url;
    }

    public void set_subimage_imageurl (String json_subimage_image_url)
    {
        this.json_subimage_image_url = json_subimage_image_url;
    }

    public String get_subimage_imagesource ()
    {
        return json_subimage_image_src;
    }

    public void set_subimage_imagesource (String json_subimage_image_src)
    {
        this.json_subimage_image_src = json_subimage_image_src;
    }

    public String get_subimage_backgroundcolor ()
    {
        return json_subimage_bg_color;
    }

    public void set_subimage_backgroundcolor (String json_subimage_bg_color)
    {
        this.json_subimage_bg_color = json_subimage_bg_color;
    }

    /**
     * Backed by json_subimage_image_cord, separate from the subimage mask's coordinates.
     */
    public JSONArray get_subimage_coordinates ()
    {
        return json_subimage_image_cord;
    }

    public void set_subimage_coordinates (JSONArray json_subimage_image_cord)
    {
        this.json_subimage_image_cord = json_subimage_image_cord;
    }

    public Boolean get_subimage_blur ()
    {
        return json_subimage_blur;
    }

    public void set_subimage_blur (Boolean json_subimage_blur)
    {
        this.json_subimage_blur = json_subimage_blur;
    }

    public Boolean get_subimage_greyscale ()
    {
        return json_subimage_greyscale;
    }

    public void set_subimage_greyscale (Boolean json_subimage_greyscale)
    {
        this.json_subimage_greyscale = json_subimage_greyscale;
    }

    public String get_subimage_mask ()
    {
        return json_subimage_mask;
    }

    public void set_subimage_mask (String json_subimage_mask)
    {
        this.json_subimage_mask = json_subimage_mask;
    }

    /**
     * The subimage mask has its own type, URL, coordinates and flip, independent of the main
     * image's mask fields.
     */
    public String get_subimage_mask_type ()
    {
        return json_subimage_mask_type;
    }

    public void set_subimage_mask_type (String json_subimage_mask_type)
    {
        this.json_subimage_mask_type = json_subimage_mask_type;
    }

    /**
     * Backed by json_subimage_mask_maskurl.
     */
    public String get_subimage_mask_maskurl ()
    {
        return json_subimage_mask_maskurl;
    }

    public void set_subimage_mask_maskurl (String json_subimage_mask_maskurl)
    {
        this.json_subimage_mask_maskurl = json_subimage_mask_maskurl;
    }

    public JSONArray get_subimage_mask_coordinates ()
    {
        return json_subimage_mask_coordinates;
    }

    public void set_subimage_mask_coordinates (JSONArray json_subimage_mask_coordinates)
    {
        this.json_subimage_mask_coordinates = json_subimage_mask_coordinates;
    }

    /**
     * Flip for the subimage's mask, separate from json_flip of the main image.
     */
    public String get_subimage_mask_flip()
    {
        return json_subimage_mask_flip;
    }

    public void set_subimage_mask_flip(String flip)
    {
        this.json_subimage_mask_flip = flip;
    }

    public String get_mask_type ()
    {
        return json_mask_type;
    }

    public void set_mask_type (String json_mask_type)
    {
        this.json_mask_type = json_mask_type;
    }

    /**
     * Despite the name, backed by json_mask_url; there is no separate mask image field.
     */
    public String get_mask_imageurl ()
    {
        return json_mask_url;
    }

    public void set_mask_imageurl (String json_mask_url)
    {
        this.json_mask_url = json_mask_url;
    }

    /**
     * Backed by json_mask_cord.
     */
    public JSONArray get_mask_coordinates ()
    {
        return json_mask_cord;
    }

    public void set_mask_coordinates (JSONArray json_mask_cord)
    {
        this.json_mask_cord = json_mask_cord;
    }

    /**
     * Text settings start here; font name, URL and path are three separate strings with no link
     * kept between them.
     */
    public String getTextFontname ()
    {
        return json_text_fontname;
    }

    public void setTextFontname (String json_text_fontname)
    {
        this.json_text_fontname = json_text_fontname;
    }

    public String getTextFontUrl ()
    {
        return json_text_fonturl;
    }

    public void setTextFontUrl (String json_text_fonturl)
    {
        this.json_text_fonturl = json_text_fonturl;
    }

    public String getTextFontPath ()
    {
        return json_text_fontpath;
    }

    public void setTextFontPath(String json_text_fontpath)
    {
        this.json_text_fontpath = json_text_fontpath;
    }

    public String getTextAlignment ()
    {
        return json_text_alignment;
    }

    public void setTextAlignment (String json_text_alignment)
    {
        this.json_text_alignment = json_text_alignment;
    }

    public String getTextStyle ()
    {
        return json_text_style;
    }

    public void setTextStyle (String json_text_style)
    {
        this.json_text_style = json_text_style;
    }

    /**
     * Backed by json_text_deafulttext, spelled as it stands in the field.
     */
    public String getTextDefaulttext ()
    {
        return json_text_deafulttext;
    }

    public void setTextDefaulttext (String json_text_deafulttext)
    {
        this.json_text_deafulttext = json_text_deafulttext;
    }

    public String getTextColor ()
    {
        return json_text_color;
    }

    public void setTextColor (String json_text_color)
    {
        this.json_text_color = json_text_color;
    }

    /**
     * Backed by json_text_positioninparent.
     */
    public String getTextPositionParent ()
    {
        return json_text_positioninparent;
    }

    public void setTextPositionParent (String json_text_positioninparent)
    {
        this.json_text_positioninparent = json_text_positioninparent;
    }

    /**
     * Returns the Boolean wrapper, which is null if never set.
     */
    public Boolean getTextCapson ()
    {
        return json_text_capson;
    }

    public void setTextCapson (Boolean json_text_capson)
    {
        this.json_text_capson = json_text_capson;
    }

    /**
     * Like getTextCapson, may return null, so check before unboxing.
     */
    public Boolean getTextEditable () { return json_text_editable; }

    public void setTextEditable (Boolean json_text_editable)
    {
        this.json_text_editable = json_text_editable;
    }

    /**
     * Returns 0 if setTextFontsize was never called.
     */
    public int getTextFontsize () { return json_text_fontsize; }

    public void setTextFontsize (int json_text_fontsize)
    {
        this.json_text_fontsize = json_text_fontsize;
    }

    /**
     * Plain int with no range check; any value set is returned unchanged.
     */
    public int getTextAngle () { return json_text_angle; }

    public void setTextAngle (int json_text_angle)
    {
        this.json_text_angle = json_text_angle;
    }

    /**
     * Text coordinates, separate from image, mask and preview coordinates.
     */
    public JSONArray getTextcoordinates ()
    {
        return json_text_coordinates;
    }

    public void setTextcoordinates (JSONArray json_text_coordinates)
    {
        this.json_text_coordinates = json_text_coordinates;
    }

}

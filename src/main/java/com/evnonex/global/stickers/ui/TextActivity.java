/*
 * Lets the user type a caption, choose its color, font and size, and hands the result back to the
 * calling activity. onCreate loads the layout, and init binds the three tool buttons, the done
 * button and the edit field. Choosing font or size shows a horizontal RecyclerView panel through
 * setDataToRecyclerView, and its adapter writes the tapped font or size straight into the
 * activity's fields and the edit field. The done button and the back key first close that panel.
 * With the panel closed, pressing done with non-empty text returns the text, textcolor, textsize
 * and typeface extras with RESULT_OK, and the color comes from a picker dialog whose OK sets
 * textcolor.
 */
package com.evnonex.global.stickers.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evnonex.global.stickers.R;

import yuku.ambilwarna.AmbilWarnaDialog;

public class TextActivity extends Activity implements View.OnClickListener {

    /**
     * Tool-button tints loaded from resources in init; deactiveColorPink is used only as the color
     * button's idle tint.
     */
    int deactiveColor;
    int deactiveColorPink;
    int activeColor;
    private String edit_text_str = null;
    private TextView mFontTextView;
    private TextView mColorTextView;
    private TextView mSizeTextView;
    private LinearLayout topbarLayout;
    private FloatingActionButton doneBtn;
    private LinearLayout text_font_size;
    private int displayWidth;
    private int displayHeight;
    /**
     * Asset file names of the selectable fonts; the adapter indexes this array by row position, so
     * its order is the order of the font list.
     */
    private String[] fonts = new String[]{"Creator_Campotype_smcp.otf",
            "Gangnam.ttf", "GREEB___.ttf", "ITCEDSCR.TTF",
            "Little Snorlax.ttf", "Miss Smarty Pants Skinny.ttf",
            "Miss Smarty Pants.ttf", "POSTOFFICE.ttf", "riesling.ttf",
            "SouthernAire_Personal_Use_Only.ttf"};
    /**
     * Size choices as strings, 22 to 98 in steps of 4, filled in onCreate and parsed with
     * Integer.valueOf when a row is tapped.
     */
    private String[] textSizeRec;
    private Typeface externalFont = null;
    /**
     * Current text size, applied with setTextSize and returned as the textsize extra; a font tap
     * reapplies this value rather than changing it.
     */
    private int defaultTextSize = 30;
    /**
     * Color returned as the textcolor extra; onCreate sets it to black and the picker's OK
     * replaces it.
     */
    private int textcolor = 0;
    public EditText text_edt = null;
    /**
     * Asset name of the chosen font, returned as the typeface extra; it stays null until a font
     * row is tapped.
     */
    private String typeFaceName = null;
    private RecyclerView textSize_StyleView;
    /**
     * Asset font applied to the three tool-button labels in init.
     */
    private String FONT_STYLE = "Roboto-Medium.ttf";
    private Typeface typeface;

    private CustomAdapter customAdapterObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.global_text_activity);
        textSizeRec = new String[]{"22", "26", "30", "34", "38", "42",
                "46", "50", "54", "58", "62", "66", "70", "74", "78", "82", "86", "90", "94", "98"};
        // init must run before the lines below because it assigns text_edt and the tint colors
        // they depend on.
        init();
        text_edt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Shows the cursor once the field is touched; returning false lets the EditText
                // still handle the touch itself.
                text_edt.setCursorVisible(true);
                return false;
            }
        });

        //init color
        textcolor = Color.BLACK;
        text_edt.setTextColor(textcolor);

        //init text size
        text_edt.setTextSize(defaultTextSize);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        displayHeight = displaymetrics.heightPixels;
        displayWidth = displaymetrics.widthPixels;
        // Panel holding the recycler view; its visibility decides what the done button and the
        // back key do.
        text_font_size = (LinearLayout) findViewById(R.id.text_font_size);
        textSize_StyleView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(
                        this,
                        LinearLayoutManager.HORIZONTAL,
                        false);
        textSize_StyleView.setLayoutManager(linearLayoutManager);


        // Starts all three tool buttons in their idle tints, which needs the colors init loaded.
        deactiveAllColor();

    }

    private void deactiveAllColor() {
        setCompoundDrawableColor(mFontTextView, deactiveColor);
        setCompoundDrawableColor(mColorTextView, deactiveColorPink);
        setCompoundDrawableColor(mSizeTextView, deactiveColor);
    }

    /**
     * Has to follow setContentView, since every findViewById here searches that layout.
     */
    private void init() {
        mFontTextView = (TextView) findViewById(R.id.btnFont);
        mFontTextView.setOnClickListener(this);
        mColorTextView = (TextView) findViewById(R.id.btnColor);
        mColorTextView.setOnClickListener(this);
        mSizeTextView = (TextView) findViewById(R.id.btnTextSize);
        mSizeTextView.setOnClickListener(this);
        doneBtn = findViewById(R.id.textimageeditdoneBtn);
        doneBtn.setOnClickListener(this);
        topbarLayout = (LinearLayout) findViewById(R.id.topbar);
        text_edt = (EditText) findViewById(R.id.text_edt);

        typeface = Typeface.createFromAsset(this.getAssets(), FONT_STYLE);
        mFontTextView.setTypeface(typeface);
        mColorTextView.setTypeface(typeface);
        mSizeTextView.setTypeface(typeface);

        activeColor = getResources().getColor(R.color.activeColor);
        deactiveColor = getResources().getColor(R.color.deactiveColor);
        deactiveColorPink = getResources().getColor(R.color.deactiveColorPink);
    }

    /**
     * A new adapter is built on each font or size press, so the row highlight starts with no row
     * selected every time the panel opens; value picks the mode, "font" or "textsize".
     */
    private void setDataToRecyclerView(String[] textValue, String value) {
        customAdapterObj = new CustomAdapter(this, textValue, value);
        textSize_StyleView.setAdapter(customAdapterObj);
    }

    /**
     * Runs in one of two modes set by textClicked; a tap applies the row's font or size to the
     * edit field and highlights that row.
     */
    class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {
        Context context;
        String[] textValue;
        String textClicked;

        public CustomAdapter(Context ctx, String[] textValue, String textClicked) {
            context = ctx;
            this.textValue = textValue;
            this.textClicked = textClicked;
        }

        @NonNull
        @Override
        public CustomAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.global_size_layout, parent, false);
            return new CustomAdapter.MyViewHolder(view);
        }

        /**
         * Position of the last tapped row, or NO_POSITION before any tap; only that row is drawn
         * in activeColor.
         */
        private int selectedPos = RecyclerView.NO_POSITION;

        @Override
        public void onBindViewHolder(@NonNull final CustomAdapter.MyViewHolder holder, final int postion) {

            if (selectedPos == postion) {
                holder.textView.setTextColor(activeColor);
            } else {
                holder.textView.setTextColor(deactiveColor);
            }

            // In font mode the row text is not set here; the row only gets the font at the same
            // index in fonts, loaded from assets on every bind.
            if (textClicked == "font") {
                Typeface myCustomFont = Typeface.createFromAsset(getAssets(), fonts[postion]);
                holder.textView.setTypeface(myCustomFont);
            } else {
                holder.textView.setText(textValue[postion]);
            }
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (textClicked) {
                        case "font":
                            // Loads the tapped font, records its asset name for the result and
                            // reapplies the current size to the field.
                            externalFont = Typeface.createFromAsset(getAssets(), fonts[postion]);
                            typeFaceName = fonts[postion];
                            text_edt.setTextSize(defaultTextSize);
                            text_edt.setTypeface(externalFont);

                            CustomAdapter.this.selectedPos = postion;
                            // Rebinding every row clears the old highlight and draws the new one.
                            CustomAdapter.this.notifyDataSetChanged();
                            break;
                        case "textsize":
                            // For example, tapping the third row parses "30", so the field and the
                            // textsize extra both become 30.
                            defaultTextSize = Integer.valueOf(textValue[postion]);
                            text_edt.setTextSize(defaultTextSize);

                            CustomAdapter.this.selectedPos = postion;
                            CustomAdapter.this.notifyDataSetChanged();
                            break;
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return textValue.length;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            TextView textView;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                // Each row's label is the bg_icon_btn view inside global_size_layout.
                textView = itemView.findViewById(R.id.bg_icon_btn);

            }
        }
    }

    @Override
    public void onClick(View v) {
        // The font and size buttons swap the done icon to a back arrow and show the panel, while
        // the color button only opens the dialog.
        int id = v.getId();
        if (id == R.id.btnColor) {
            activeColor();
            colorpicker();
        } else if (id == R.id.btnFont) {
            activeFont();
            doneBtn.setImageResource(R.drawable.ic_action_back);
            text_font_size.setVisibility(View.VISIBLE);
            setDataToRecyclerView(fonts, "font");
        } else if (id == R.id.btnTextSize) {
            activeSize();
            doneBtn.setImageResource(R.drawable.ic_action_back);
            text_font_size.setVisibility(View.VISIBLE);
            setDataToRecyclerView(textSizeRec, "textsize");
        } else if (id == R.id.textimageeditdoneBtn) {
            // The done button has two roles: while the panel is visible it closes it and restores
            // the done icon; otherwise it checks the text and returns the result.
            if (text_font_size.getVisibility() == View.VISIBLE) {
                topbarLayout.setVisibility(View.VISIBLE);
                text_font_size.setVisibility(View.INVISIBLE);
                doneBtn.setImageResource(R.drawable.ic_action_donetext);
            } else {
                edit_text_str = text_edt.getText().toString();

                // Empty text keeps the activity open with a toast; text made only of spaces passes
                // because the length is checked without trimming.
                if (edit_text_str.length() == 0) {
                    Toast.makeText(getApplicationContext(),
                            "Please Enter Some Message", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("text", edit_text_str);
                    intent.putExtra("textcolor", textcolor);
                    intent.putExtra("textsize", defaultTextSize);
                    // typeFaceName is null here if no font was tapped.
                    intent.putExtra("typeface", typeFaceName);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    /**
     * Each active method gives one tool button the active tint and puts the others back to their
     * idle tints, where the color button's idle tint is the pink variant.
     */
    private void activeFont() {
        setCompoundDrawableColor(mFontTextView, activeColor);
        setCompoundDrawableColor(mColorTextView, deactiveColorPink);
        setCompoundDrawableColor(mSizeTextView, deactiveColor);
    }

    private void activeColor() {
        setCompoundDrawableColor(mFontTextView, deactiveColor);
        setCompoundDrawableColor(mColorTextView, activeColor);
        setCompoundDrawableColor(mSizeTextView, deactiveColor);
    }

    private void activeSize() {
        setCompoundDrawableColor(mFontTextView, deactiveColor);
        setCompoundDrawableColor(mColorTextView, deactiveColorPink);
        setCompoundDrawableColor(mSizeTextView, activeColor);
    }

    /**
     * Tints the label and each non-null compound drawable with SRC_IN, so every icon keeps its
     * shape and alpha but takes the color.
     */
    private void setCompoundDrawableColor(TextView view, int color) {
        view.setTextColor(color);
        Drawable[] drawables = view.getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    // pick color from the library
    public void colorpicker() {

        // The dialog opens with green preselected, not the current textcolor; cancelling leaves
        // the color unchanged.
        AmbilWarnaDialog colorPickerDialog = new AmbilWarnaDialog(this, Color.GREEN, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                textcolor = color;
                text_edt.setTextColor(color);

            }
        });


        colorPickerDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Matches the done button's first role by closing the panel if it is open; otherwise the
        // default back handling leaves the activity without setting a result here.
        if (text_font_size.getVisibility() == View.VISIBLE) {
            text_font_size.setVisibility(View.INVISIBLE);
            topbarLayout.setVisibility(View.VISIBLE);
            doneBtn.setImageResource(R.drawable.ic_action_donetext);
        } else {
            super.onBackPressed();
        }
    }
}

/*
 * Loads a template's metafile and images on a background task, draws its layers, lets the user
 * place a photo in the mask slot and rewrite editable texts, and saves the result as a PNG.
 * onCreate shows a blocking dialog and starts LoadTemplate. Its onPostExecute swaps the parsed
 * layers, bitmaps and template size into the activity's fields, which drawTemplate, onTap and
 * TemplateView read. The photo's centre, scale and angle are shared: onImagesChosen resets them,
 * TemplateView's touch handling changes them, and photoMatrix turns them into the drawing
 * transform. save draws the same layers into a bitmap of the template's own size.
 */
package com.alnoza.templates.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alnoza.templates.Math_classes.Vector2D;
import com.alnoza.templates.POJO_classes.JsonLayouts;
import com.alnoza.templates.R;
import com.alnoza.templates.db.DbDataSource;
import com.evnonex.global.stickers.model.ImageModel;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Edits one template. Its metafile is a JSON list of layers drawn in order: "image" layers
 * (image_url, image_cord), the "mask" layer that holds the user's photo (mask_url, mask_cord) and
 * "text" layers (text_deafulttext, text_fontsize, text_color, text_angle, text_editable,
 * text_coordinates). Cords are [left, top, width, height] and text coordinates the [x, y] centre,
 * in template pixels; relative URLs are resolved against the metafile's URL.
 */
public class TemplateEditorActivity extends AppCompatActivity implements ImagePickerCallback {

    /**
     * Intent extra key that holds the template's metafile URL; onCreate reads it and hands it to
     * LoadTemplate.
     */
    public static final String EXTRA_METAFILE_URL = "METAFILE_URL";

    /**
     * Layers in draw order, empty until a load succeeds. Until then, taps find nothing to hit.
     */
    private List<JsonLayouts> mLayers = new ArrayList<>();
    /**
     * Decoded bitmaps keyed by each image or mask layer's resolved absolute URL; drawTemplate
     * looks them up by the same string.
     */
    private Map<String, Bitmap> mImages = new HashMap<>();
    /**
     * Template size in template pixels: the largest right and bottom edge over the image and mask
     * cords. Both stay zero until loaded, and TemplateView skips drawing and touches while either
     * is zero.
     */
    private int mWidth, mHeight;
    /**
     * The user's photo, null until one is picked; until then mask slots are drawn with the mask
     * bitmap alone.
     */
    private Bitmap mPhoto;
    private Bitmap mWatermark;
    /**
     * Photo placement in template pixels: where the photo's centre lies, its scale factor and its
     * rotation in degrees, combined by photoMatrix.
     */
    private final Vector2D mPhotoCentre = new Vector2D();
    private float mPhotoScale = 1f;
    private float mPhotoAngle = 0f;
    private TemplateView mTemplateView;
    private ImagePicker mImagePicker;
    private MaterialDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_activity_editor);
        mTemplateView = new TemplateView(this);
        ((FrameLayout) findViewById(R.id.template_editor_canvas)).addView(mTemplateView);
        findViewById(R.id.template_editor_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // The watermark drawable is the resource id held in TemplateMainActivity's static field;
        // drawTemplate draws it over every layer.
        mWatermark = BitmapFactory.decodeResource(getResources(), TemplateMainActivity.mWatermarkDrawable);
        mImagePicker = new ImagePicker(this);
        mImagePicker.setImagePickerCallback(this);
        // The dialog cannot be cancelled or dismissed by touch, so the editor stays blocked until
        // onPostExecute dismisses it.
        mDialog = new MaterialDialog.Builder(this)
                .backgroundColor(ContextCompat.getColor(this, R.color.white))
                .title(R.string.fetching)
                .titleColor(ContextCompat.getColor(this, R.color.textColorSecondary))
                .content(R.string.please_wait)
                .contentColor(ContextCompat.getColor(this, R.color.textColorSecondary))
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .show();
        // The thread pool executor runs the load at once instead of queueing it behind other
        // AsyncTasks on the default serial executor.
        new LoadTemplate().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getIntent().getStringExtra(EXTRA_METAFILE_URL));
    }

    /**
     * Reads the metafile into JsonLayouts and every image it names into bitmaps, the images
     * through the database cache, so a template opened again needs only its metafile.
     */
    class LoadTemplate extends AsyncTask<String, Void, Boolean> {

        /**
         * The results are gathered here, apart from the activity's fields, and copied over only on
         * success, so a failed load never leaves a half-filled template.
         */
        private final List<JsonLayouts> layers = new ArrayList<>();
        private final Map<String, Bitmap> images = new HashMap<>();
        private int width, height;

        @Override
        protected Boolean doInBackground(String... metafileUrl) {
            DbDataSource dataSource = new DbDataSource(TemplateEditorActivity.this);
            try {
                URL base = new URL(metafileUrl[0]);
                // The whole body is read as UTF-8 and must be a JSON array. A parse error, a
                // missing required key or an image that fails to load throws into the catch and
                // fails the entire load.
                JSONArray json = new JSONArray(new String(download(metafileUrl[0]), "UTF-8"));
                for (int i = 0; i < json.length(); i++) {
                    JSONObject item = json.getJSONObject(i);
                    JsonLayouts layer = new JsonLayouts();
                    // A layer of any other type is still kept, with only its type set, so
                    // drawTemplate and onTap pass over it.
                    layer.set_type(item.getString("type"));
                    if ("image".equals(layer.get_type())) {
                        layer.set_imageurl(new URL(base, item.getString("image_url")).toString());
                        layer.set_coordinates(item.getJSONArray("image_cord"));
                        loadImage(dataSource, layer.get_imageurl());
                        // Only image and mask cords enlarge the template; text coordinates never
                        // change its size.
                        growTo(rect(layer.get_coordinates()));
                    } else if ("mask".equals(layer.get_type())) {
                        layer.set_mask_imageurl(new URL(base, item.getString("mask_url")).toString());
                        layer.set_mask_coordinates(item.getJSONArray("mask_cord"));
                        loadImage(dataSource, layer.get_mask_imageurl());
                        growTo(rect(layer.get_mask_coordinates()));
                    } else if ("text".equals(layer.get_type())) {
                        layer.setTextDefaulttext(item.getString("text_deafulttext"));
                        layer.setTextFontsize(item.getInt("text_fontsize"));
                        layer.setTextColor(item.getString("text_color"));
                        // The angle and editable flag are optional (0 and false when absent);
                        // every other text key uses get and throws when missing.
                        layer.setTextAngle(item.optInt("text_angle"));
                        layer.setTextEditable(item.optBoolean("text_editable"));
                        layer.setTextcoordinates(item.getJSONArray("text_coordinates"));
                    }
                    layers.add(layer);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                // The database is closed on success and on failure alike.
                dataSource.closeDatabase();
            }
        }

        /**
         * Reads the cache by URL first. On a miss it downloads the bytes and stores them with
         * category id 0 and type 0. Bytes that BitmapFactory cannot decode throw, which ends the
         * whole load.
         */
        private void loadImage(DbDataSource dataSource, String url) throws IOException {
            byte[] bytes = dataSource.getImageByUrl(url);
            if (bytes == null) {
                bytes = download(url);
                dataSource.insertImage(new ImageModel(0, url, 0, bytes));
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) {
                throw new IOException("Not an image: " + url);
            }
            images.put(url, bitmap);
        }

        /**
         * Example: cord [10, 20, 300, 400] gives right 310 and bottom 420, so width becomes at
         * least 310 and height at least 420.
         */
        private void growTo(RectF r) {
            width = Math.max(width, Math.round(r.right));
            height = Math.max(height, Math.round(r.bottom));
        }

        @Override
        protected void onPostExecute(Boolean loaded) {
            // If the activity is already closing, the loaded data is dropped and no toast is
            // shown.
            if (isFinishing()) {
                return;
            }
            mDialog.dismiss();
            if (!loaded) {
                Toast.makeText(TemplateEditorActivity.this, "Problem while fetching the template.", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // Assigned together and then redrawn, so onDraw never sees layers without their size
            // or bitmaps.
            mLayers = layers;
            mImages = images;
            mWidth = width;
            mHeight = height;
            mTemplateView.invalidate();
        }
    }

    /**
     * Connect and read each time out after 10 seconds. The whole body is buffered in memory in 8
     * KB reads. For HTTP error statuses, getInputStream throws an IOException.
     */
    private static byte[] download(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        InputStream stream = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = stream.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        stream.close();
        return bytes.toByteArray();
    }

    /**
     * Converts [left, top, width, height] into edges: [10, 20, 300, 400] becomes left 10, top 20,
     * right 310, bottom 420. A missing entry reads as NaN through optDouble.
     */
    private static RectF rect(JSONArray cord) {
        float left = (float) cord.optDouble(0);
        float top = (float) cord.optDouble(1);
        return new RectF(left, top, left + (float) cord.optDouble(2), top + (float) cord.optDouble(3));
    }

    /**
     * Returns the first mask layer in draw order; the picked photo is sized to its rectangle.
     * Returns null when the template has no mask.
     */
    private JsonLayouts photoSlot() {
        for (JsonLayouts layer : mLayers) {
            if ("mask".equals(layer.get_type())) {
                return layer;
            }
        }
        return null;
    }

    /**
     * drawTemplate and hitsText share this paint, so the tap box uses the same width as the drawn
     * text. Centre alignment puts x at the middle of the line. Color.parseColor throws for a
     * colour string it cannot read.
     */
    private Paint textPaint(JsonLayouts layer) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor(layer.getTextColor()));
        paint.setTextSize(layer.getTextFontsize());
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    /**
     * Draws the whole template at its own size: the editor's view scales the canvas to fit, Save
     * draws onto the picture it writes.
     */
    private void drawTemplate(Canvas canvas) {
        // Bitmap filtering smooths the scaling, since every bitmap is stretched into its
        // rectangle.
        Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (JsonLayouts layer : mLayers) {
            if ("image".equals(layer.get_type())) {
                // A null source rectangle stretches the whole bitmap into the layer's rectangle,
                // ignoring its aspect ratio.
                canvas.drawBitmap(mImages.get(layer.get_imageurl()), null, rect(layer.get_coordinates()), bitmapPaint);
            } else if ("mask".equals(layer.get_type())) {
                RectF slot = rect(layer.get_mask_coordinates());
                // The mask's opaque pixels give the slot its shape; the photo shows only through them.
                int saved = canvas.saveLayer(slot, null);
                canvas.drawBitmap(mImages.get(layer.get_mask_imageurl()), null, slot, bitmapPaint);
                if (mPhoto != null) {
                    Paint photoPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
                    // SRC_IN keeps the photo only where the layer already holds the mask's alpha,
                    // and takes that alpha.
                    photoPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(mPhoto, photoMatrix(), photoPaint);
                }
                // Restoring composites the masked photo onto the canvas and ends the offscreen
                // layer.
                canvas.restoreToCount(saved);
            } else if ("text".equals(layer.get_type())) {
                Paint paint = textPaint(layer);
                float x = (float) layer.getTextcoordinates().optDouble(0);
                float y = (float) layer.getTextcoordinates().optDouble(1);
                canvas.save();
                // The rotation turns around the text's own centre by text_angle degrees; save and
                // restore keep it from affecting the layers drawn after it.
                canvas.rotate(layer.getTextAngle(), x, y);
                // Shifts the baseline so the glyph box is centred on y. With ascent -30 and
                // descent 8, the baseline is drawn at y + 11.
                canvas.drawText(layer.getTextDefaulttext(), x, y - (paint.ascent() + paint.descent()) / 2, paint);
                canvas.restore();
            }
        }
        // The watermark fills a quarter of the width in the bottom right corner.
        float w = mWidth / 4f;
        // The height keeps the watermark's aspect ratio. For a template 800 wide and a 400 by 100
        // watermark: w is 200, h is 50 and the margin is 20, so it spans x 580 to 780, ending 20
        // above the bottom edge.
        float h = w * mWatermark.getHeight() / mWatermark.getWidth();
        float margin = mWidth / 40f;
        canvas.drawBitmap(mWatermark, null, new RectF(mWidth - margin - w, mHeight - margin - h, mWidth - margin, mHeight - margin), bitmapPaint);
    }

    /**
     * Moves the photo's centre to the origin, then scales and rotates about it, then moves it to
     * mPhotoCentre. So the photo's middle pixel always lands on mPhotoCentre, whatever the scale
     * or angle.
     */
    private Matrix photoMatrix() {
        Matrix matrix = new Matrix();
        matrix.postTranslate(-mPhoto.getWidth() / 2f, -mPhoto.getHeight() / 2f);
        matrix.postScale(mPhotoScale, mPhotoScale);
        matrix.postRotate(mPhotoAngle);
        matrix.postTranslate(mPhotoCentre.getX(), mPhotoCentre.getY());
        return matrix;
    }

    /**
     * A tap on an editable text asks for its new words; a tap on the photo slot picks a photo.
     */
    private void onTap(Vector2D point) {
        // Walks from the last-drawn layer down, so the topmost hit wins and only one action runs
        // per tap. Image layers never match, and a tap on no editable text or slot does nothing.
        for (int i = mLayers.size() - 1; i >= 0; i--) {
            final JsonLayouts layer = mLayers.get(i);
            if ("text".equals(layer.get_type()) && Boolean.TRUE.equals(layer.getTextEditable()) && hitsText(layer, point)) {
                final EditText editText = new EditText(this);
                editText.setText(layer.getTextDefaulttext());
                new AlertDialog.Builder(this)
                        .setTitle(R.string.template_edit_text)
                        .setView(editText)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The new words replace the layer's text in memory only, and so
                                // also resize its tap box.
                                layer.setTextDefaulttext(editText.getText().toString());
                                mTemplateView.invalidate();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                return;
            }
            // The hit test uses the slot's rectangle, not the mask's visible shape.
            if ("mask".equals(layer.get_type()) && rect(layer.get_mask_coordinates()).contains(point.getX(), point.getY())) {
                // The picker's result comes back through onActivityResult, then submit, then
                // onImagesChosen.
                mImagePicker.pickImage();
                return;
            }
        }
    }

    /**
     * Example: text centred at (100, 100) turned 90 degrees, tap at (100, 130). The offset (0, 30)
     * turned by -90 degrees becomes x 30, y 0, so the tap counts as a hit when half the text's
     * width is at least 30.
     */
    private boolean hitsText(JsonLayouts layer, Vector2D point) {
        Paint paint = textPaint(layer);
        Vector2D offset = Vector2D.subtract(point, new Vector2D((float) layer.getTextcoordinates().optDouble(0), (float) layer.getTextcoordinates().optDouble(1)));
        // Turned back by the text's angle, the point is compared with the unturned text box.
        double angle = Math.toRadians(-layer.getTextAngle());
        double x = offset.getX() * Math.cos(angle) - offset.getY() * Math.sin(angle);
        double y = offset.getX() * Math.sin(angle) + offset.getY() * Math.cos(angle);
        // The box height is the font size, not the measured ascent and descent.
        return Math.abs(x) <= paint.measureText(layer.getTextDefaulttext()) / 2 && Math.abs(y) <= layer.getTextFontsize() / 2f;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's own request code with a successful result is passed on; everything
        // else ends here.
        if (requestCode == Picker.PICK_IMAGE_DEVICE && resultCode == RESULT_OK) {
            mImagePicker.submit(data);
        }
    }

    @Override
    public void onImagesChosen(List<ChosenImage> images) {
        // Only the first chosen image is used. The decoding is moved to the main thread because it
        // sets the fields the view draws from.
        final String path = images.get(0).getOriginalPath();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                // Large photos are decoded at a fraction of their size, at most 2048 pixels a side.
                options.inSampleSize = 1;
                // Example: a 5000 by 3000 photo tries sample 1 (5000), then 2 (2500), then stops
                // at 4 and decodes at about 1250 by 750. If the bounds could not be read, the loop
                // does not run and the decode below returns null.
                while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                Bitmap photo = BitmapFactory.decodeFile(path, options);
                JsonLayouts slot = photoSlot();
                if (photo == null || slot == null) {
                    Toast.makeText(TemplateEditorActivity.this, "Unsupported file.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The photo starts centred in the slot, just covering it, unturned.
                RectF rect = rect(slot.get_mask_coordinates());
                mPhoto = photo;
                mPhotoCentre.set(rect.centerX(), rect.centerY());
                // The larger ratio makes the photo cover the slot. Example: a 400 by 300 slot and
                // a 1250 by 750 photo give max(0.32, 0.4) = 0.4, so the photo is drawn 500 by 300
                // and its overflow is cut off by the mask layer.
                mPhotoScale = Math.max(rect.width() / photo.getWidth(), rect.height() / photo.getHeight());
                mPhotoAngle = 0f;
                mTemplateView.invalidate();
            }
        });
    }

    @Override
    public void onError(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TemplateEditorActivity.this, "Unsupported file.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Writes the template at its own size as a PNG and hands its path back as STORED_FILE_PATH.
     */
    private void save() {
        // The picture is drawn at template size, so saved pixels match the metafile's coordinates
        // whatever the screen's size.
        Bitmap picture = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        drawTemplate(new Canvas(picture));
        // The file goes in the app's own external Pictures folder, with the current time in
        // milliseconds in its name.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "template_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Problem while saving the picture.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The path goes back to the caller, and the editor then closes.
        setResult(RESULT_OK, new Intent().putExtra("STORED_FILE_PATH", file.getAbsolutePath()));
        finish();
    }

    /**
     * Shows the template fitted to the view. One finger moves the photo, two fingers also scale
     * and turn it; a touch that does not move is a tap.
     */
    class TemplateView extends View {

        /**
         * The template-to-view mapping, recomputed on every onDraw; point() inverts it for
         * touches.
         */
        private float mScale = 1f, mOffsetX, mOffsetY;
        /**
         * The first pointer's position at touch down, in template pixels; a tap is reported there.
         */
        private final Vector2D mDown = new Vector2D();
        /**
         * The pointer centre at the last move that was taken up; the next move's difference from
         * it shifts the photo.
         */
        private final Vector2D mLast = new Vector2D();
        /**
         * The vector from pointer 0 to pointer 1 at the last two-finger move; its length and
         * direction give the scale and turn.
         */
        private final Vector2D mLastSpan = new Vector2D();
        /**
         * mMoved marks the gesture as no longer a tap. mRestart makes the next move only record
         * positions.
         */
        private boolean mMoved, mRestart;

        TemplateView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mWidth == 0 || mHeight == 0) {
                return;
            }
            // Fits the whole template with its ratio kept. Example: a 1080 by 1500 view and an 800
            // by 1000 template give scale 1.35, offset x 0 and offset y 75.
            mScale = Math.min(getWidth() / (float) mWidth, getHeight() / (float) mHeight);
            mOffsetX = (getWidth() - mWidth * mScale) / 2;
            mOffsetY = (getHeight() - mHeight * mScale) / 2;
            canvas.save();
            canvas.translate(mOffsetX, mOffsetY);
            canvas.scale(mScale, mScale);
            drawTemplate(canvas);
            canvas.restore();
        }

        /**
         * The pointer's position in template pixels.
         */
        private Vector2D point(MotionEvent event, int index) {
            // Inverts onDraw's transform. With the numbers above, a touch at (540, 750) maps to
            // (400, 500).
            return new Vector2D((event.getX(index) - mOffsetX) / mScale, (event.getY(index) - mOffsetY) / mScale);
        }

        /**
         * Centre of the first two pointers, or the only pointer.
         */
        private Vector2D centre(MotionEvent event) {
            if (event.getPointerCount() == 1) {
                return point(event, 0);
            }
            Vector2D a = point(event, 0);
            Vector2D b = point(event, 1);
            return new Vector2D((a.getX() + b.getX()) / 2, (a.getY() + b.getY()) / 2);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Before the template loads, touches are not consumed.
            if (mWidth == 0 || mHeight == 0) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDown.set(point(event, 0));
                    mLast.set(mDown);
                    mMoved = false;
                    mRestart = false;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    // The pointers change, so the next move only takes up the new positions.
                    mMoved = true;
                    mRestart = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    Vector2D now = centre(event);
                    // The span exists only with two or more pointers; any third pointer affects
                    // neither the span nor the centre.
                    Vector2D span = event.getPointerCount() >= 2 ? Vector2D.subtract(point(event, 1), point(event, 0)) : null;
                    // Touch slop is measured in screen pixels, so the template-pixel distance is
                    // multiplied by mScale. Until the centre leaves the slop, the gesture can
                    // still end as a tap.
                    if (!mMoved && Vector2D.getDistance(now, mDown) * mScale < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        break;
                    }
                    mMoved = true;
                    if (mPhoto != null && !mRestart) {
                        // The centre's movement since the last move shifts the photo by the same
                        // amount in template pixels.
                        mPhotoCentre.add(Vector2D.subtract(now, mLast));
                        if (span != null) {
                            // A zero-length previous span would make the ratio infinite, so the
                            // scale is left unchanged then.
                            if (mLastSpan.getLength() > 0) {
                                // Example: the fingers spread from 200 to 300 template pixels
                                // apart, so the scale is multiplied by 1.5.
                                mPhotoScale *= span.getLength() / mLastSpan.getLength();
                            }
                            // The turn between the two spans comes in radians and is added in
                            // degrees, the unit canvas rotation uses.
                            mPhotoAngle += (float) Math.toDegrees(Vector2D.getSignedAngleBetween(mLastSpan, span));
                        }
                        invalidate();
                    }
                    mRestart = false;
                    // Positions are taken up even without a photo, so a photo picked later starts
                    // from the current fingers.
                    mLast.set(now);
                    if (span != null) {
                        mLastSpan.set(span);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Only a gesture that never left the slop and never had a second pointer
                    // counts as a tap.
                    if (!mMoved) {
                        onTap(mDown);
                    }
                    break;
            }
            // Returning true on ACTION_DOWN is what makes the view receive the rest of the
            // gesture.
            return true;
        }
    }
}

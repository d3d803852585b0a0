/*
 * Loads the image at the "file_in" path, reduces it to a centred square, shows it, and writes it
 * on confirm. Decoding happens once in onCreate and the bitmap is kept in cropped until onClick
 * compresses it. If the picture can't be read the activity finishes at once with no result set,
 * and the left button or a failed write also finishes without RESULT_OK.
 */
package com.oblavex.ehealth.ui.view.corpimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblavex.ehealth.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture "file_in" to its centred square (at most SIZE pixels a side) and, on confirm,
 * writes it as a JPEG to "file_out" and returns RESULT_OK with the extra "file_out".
 */
public class CropImage extends Activity implements View.OnClickListener {
    /**
     * Target side in pixels, and also the bound the power-of-two subsampling in crop works
     * towards.
     */
    private static final int SIZE = 300;
    private Bitmap cropped;
    private String fileOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        fileOut = getIntent().getStringExtra("file_out");
        cropped = crop(getIntent().getStringExtra("file_in"));
        ((TextView) findViewById(R.id.title)).setText(R.string.select_photo);
        TextView right = (TextView) findViewById(R.id.right);
        right.setText(R.string.confirm);
        right.setOnClickListener(this);
        findViewById(R.id.left).setOnClickListener(this);
        // Finishing here leaves the caller with the default result, RESULT_CANCELED.
        if (cropped == null) {
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.crop_view)).setImageBitmap(cropped);
    }

    private static Bitmap crop(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, without allocating pixels, so the sample size can be
        // chosen before the real decode.
        options.inJustDecodeBounds = true;
        decode(path, options);
        // A missing or undecodable file leaves the size at 0 or below, which gives null here.
        int side = Math.min(options.outWidth, options.outHeight);
        if (side <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while the shorter side would still be at least SIZE after
        // halving again. For a 4000x3000 photo: 3000/2=1500, /4=750, /8=375 all reach 300, /16=187
        // does not, so inSampleSize is 8 and the decode is about 500x375.
        while (side / (options.inSampleSize * 2) >= SIZE) {
            options.inSampleSize *= 2;
        }
        Bitmap source = decode(path, options);
        if (source == null) {
            return null;
        }
        // Read again from the decoded bitmap, since the decoder may round the sampled size. A
        // 500x375 bitmap gives x offset 62, y 0 and side 375, then is scaled to 300x300; a side of
        // 300 or less is kept as it is.
        side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        return side > SIZE ? Bitmap.createScaledBitmap(square, SIZE, SIZE, true) : square;
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        // try-with-resources closes the stream on success and failure alike; an IOException yields
        // null, the same as a file that doesn't decode.
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        // Any other click, that is the left button, skips saving; finish runs in both cases.
        if (v.getId() == R.id.right) {
            File out = new File(fileOut);
            // Creates missing parent folders so the output stream can open the file.
            out.getParentFile().mkdirs();
            try (FileOutputStream os = new FileOutputStream(out)) {
                // JPEG at quality 90; the result extra is set only when the stream opened and
                // compress ran without an IOException.
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, os);
                setResult(RESULT_OK, new Intent().putExtra("file_out", fileOut));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}

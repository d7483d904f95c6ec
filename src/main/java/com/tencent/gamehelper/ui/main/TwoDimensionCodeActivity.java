/*
 * Shows the user's nickname and a 400-pixel QR code whose text is PREFIX followed by the user id,
 * both read from GlobalPrefs. encode draws the code pixel by pixel and returns null on failure. In
 * that case the image view keeps whatever its layout gives it.
 */
package com.tencent.gamehelper.ui.main;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.pubgm.R;

/** The user's own QR code: it holds the user id, so another helper can scan and add the user. */
public class TwoDimensionCodeActivity extends BaseActivity {
    public static final String PREFIX = "gamehelper://user/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_dimension_code);
        setTitle(getString(R.string.my_qrcode));
        String userId = GlobalPrefs.getInstance().getString2("user_id");
        String nickname = GlobalPrefs.getInstance().getString2("nickname");
        ((TextView) findViewById(R.id.qrcode_name)).setText(nickname == null ? "" : nickname);
        ImageView image = (ImageView) findViewById(R.id.qrcode_image);
        // A missing id still yields a code, holding the prefix alone.
        Bitmap bitmap = encode(PREFIX + (userId == null ? "" : userId), 400);
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        }
    }

    /** The QR code of the text as a square black-on-white bitmap; null when it can't be encoded. */
    public static Bitmap encode(String text, int size) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            // Each matrix cell becomes one pixel: set cells are black and the rest white. Only the
            // size-by-size square is read.
            for (int x = 0; x < size; x++) {
                for (int y = 0; y < size; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (Exception e) {
            // Any encoder failure gives null rather than a partly drawn bitmap.
            return null;
        }
    }
}

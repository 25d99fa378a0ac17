/*
 * Launches the camera as soon as it is created, and its single result callback turns the returned
 * picture into QR text before finishing. decode is static and uses no activity state, so it works
 * on any Bitmap.
 */
package bellatia.bravomobile.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Scans a QR code: it takes a picture with the camera (the system's image-capture intent),
 * decodes the QR code in it, and returns RESULT_OK with the text under the extra "result".
 * Without a picture or a code it returns RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {

    private static final int TAKE_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, including re-creation after a configuration change, which starts
        // another capture.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; any RESULT_OK reply with extras is treated as the
        // picture.
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            // Without an output URI, the image-capture intent returns only a small thumbnail
            // bitmap in this extra.
            Bitmap picture = (Bitmap) data.getExtras().get("data");
            String text = picture == null ? null : decode(picture);
            if (text != null) {
                Intent result = new Intent();
                result.putExtra("result", text);
                setResult(RESULT_OK, result);
            }
        }
        finish();
    }

    static String decode(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        // One int per pixel: a 320 by 240 thumbnail needs 76,800 entries, and a stride equal to
        // width packs the rows end to end.
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            Result result = new QRCodeReader().decode(bitmap);
            return result.getText();
        } catch (NotFoundException | com.google.zxing.ChecksumException | com.google.zxing.FormatException e) {
            return null;
        }
    }
}

package bellatia.bravomobile;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Shows an image URI (for example "drawable://" + a resource id) in an ImageView through
 * Universal Image Loader, which must be initialised first.
 */
public class ImageLoader {

    public static void loadImage(ImageView view, String image, DisplayImageOptions options) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(image, view, options);
    }
}

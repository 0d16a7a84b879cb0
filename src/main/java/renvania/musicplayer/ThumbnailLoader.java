/*
 * Base thread for loading one row's thumbnail, carrying the row's id, the thumbnail file path and
 * the views to update; the list adapters subclass it with their own run bodies. It also supplies
 * computeColor, which turns a bitmap into a dark tint for a row's background.
 */
package renvania.musicplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;

class ThumbnailLoader extends Thread {

    Bitmap bitmap;
    Context context;
    long id;
    String path;
    ImageView imageView;
    LinearLayout layout;
    int color;

    public ThumbnailLoader(Context context, long id, String path, ImageView imageView, LinearLayout layout) {
        this.context = context;
        this.id = id;
        this.path = path;
        this.imageView = imageView;
        this.layout = layout;
    }

    // Derives a dark, saturated background color from the bitmap's average color
    public int computeColor(Bitmap bitmap) {
        int r, g, b, gray, r1, g1, b1;
        long rSum, gSum, bSum;
        try {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            rSum = gSum = bSum = 0;
            for (int i = 0; i < pixels.length; i++) {
                rSum += Color.red(pixels[i]);
                gSum += Color.green(pixels[i]);
                bSum += Color.blue(pixels[i]);
            }
            // These are integer averages of each channel over every pixel.
            r = (int) (rSum / pixels.length);
            g = (int) (gSum / pixels.length);
            b = (int) (bSum / pixels.length);
            gray = r + g + b;
            // Scaling each channel so the three sum to about 270 keeps the hue but fixes the
            // brightness; an all-black image makes gray 0, and the integer division throws.
            r = 270 * r / gray;
            g = 270 * g / gray;
            b = 270 * b / gray;
            // Contrast around 128 is stretched by 1.5 and each channel is clamped to 20..80.
            // Example: averages 200, 100, 60 scale to 150, 75, 45, stretch to 161, 49, 4, and
            // clamp to 80, 49, 20.
            r1 = (r - 128) * 150 / 100 + 128;
            g1 = (g - 128) * 150 / 100 + 128;
            b1 = (b - 128) * 150 / 100 + 128;
            if (r1 > 80) r1 = 80;
            else if (r1 < 20) r1 = 20;
            if (g1 > 80) g1 = 80;
            else if (g1 < 20) g1 = 20;
            if (b1 > 80) b1 = 80;
            else if (b1 < 20) b1 = 20;
            return Color.argb(255, r1, g1, b1);
        } catch (Exception e) {
        }
        // Reached on any exception, such as a null bitmap or a channel sum of zero.
        return Color.argb(255, 96, 96, 96);
    }


    @Override
    public void run() {
    }
}

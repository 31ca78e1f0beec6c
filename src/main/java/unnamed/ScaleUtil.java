package unnamed;

import java.awt.Dimension;

/**
 * Scale factor that fits an image into a maximum size without enlarging it.
 */
public final class ScaleUtil
{
    private ScaleUtil()
    {
    }

    public static double computeScale(Dimension image, Dimension max)
    {
        double scale = 1.0;
        if (image.width > 0) {
            scale = Math.min(scale, (double) max.width / image.width);
        }
        if (image.height > 0) {
            scale = Math.min(scale, (double) max.height / image.height);
        }
        return scale;
    }
}

package eldetia.game.browser.video;

import android.graphics.Bitmap;
import android.view.Surface;

/**
 * Where the engine's video player draws a video, and where it reads the frames back.
 */
public interface RenderTarget {
    void setX(int x);

    void setY(int y);

    void setWidth(int width);

    void setHeight(int height);

    boolean isReady();

    void dispose();

    Bitmap getBitmap();

    Surface getSurface();

    void addListener(RenderTargetListener listener);
}

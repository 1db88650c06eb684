/*
 * Display-sized render target for video frames. The constructor allocates an ARGB_8888 bitmap
 * matching the screen and posts view creation to the UI thread; the class implements the
 * TextureView surface callbacks. When the surface texture becomes available, it is wrapped in a
 * Surface, ready is set and every registered listener is notified. Each frame update sets ready
 * again, and getBitmap copies the current frame into the bitmap and clears ready. dispose hands
 * teardown to DisposeTask on the UI thread.
 */
package eldetia.game.browser.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import java.util.ArrayList;

public final class VideoRenderTarget implements TextureView.SurfaceTextureListener, RenderTarget {
    Context context;
    private boolean ready;
    TextureView textureView;
    Surface surface;
    private ArrayList<RenderTargetListener> listeners = new ArrayList<RenderTargetListener>();
    AbsoluteLayout layout = null;
    int width;
    int height;
    Bitmap bitmap;

    public VideoRenderTarget(Context context, AbsoluteLayout layout) {
        this.context = context;
        this.layout = layout;
        ready = false;

        // "window" is the window service name, used here to read the display size in pixels.
        final WindowManager wm = (WindowManager)context.getSystemService("window");
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        ((Activity)this.context).runOnUiThread(new CreateViewTask(this, this));
    }

    @Override
    public final void setX(int x) {

    }

    @Override
    public final void setY(int y) {

    }

    /**
     * The bitmap is reallocated only when the width actually changes, and the new bitmap uses the
     * current height. setHeight mirrors this with the current width.
     */
    @Override
    public final void setWidth(int width) {
        if (this.width != width) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            this.width = width;
        }
    }

    @Override
    public final void setHeight(int height) {
        if (this.height != height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            this.height = height;
        }
    }

    @Override
    public final boolean isReady() {
        return ready;
    }

    @Override
    public final void dispose() {
        Log.i("LayaVideo", "[Debug][Video] dispose");
        ((Activity)context).runOnUiThread(new DisposeTask(this));
    }

    @Override
    public final Bitmap getBitmap() {
        // Clearing ready means isReady returns true again only after the next
        // onSurfaceTextureUpdated. textureView must already exist when this is called.
        ready = false;
        textureView.getBitmap(bitmap);
        return bitmap;
    }

    @Override
    public final Surface getSurface() {
        return surface;
    }

    @Override
    public final void addListener(RenderTargetListener listener) {
        listeners.add(listener);
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surface) {
        ready = true;
    }


    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Listeners are notified in the order they were added, only after the surface exists.
        this.surface = new Surface(surface);
        ready = true;
        for (int i = 0; i < listeners.size(); i++)
            listeners.get(i).onRenderTargetCreated();
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself once the wrapping
        // Surface is released here.
        if (this.surface != null) this.surface.release();
        return true;
    }
}

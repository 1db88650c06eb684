/*
 * Creates a TextureView on the target's context, stores it in target.textureView, and gives it the
 * listener that is told when its surface texture becomes available. It then adds the view to the
 * target's AbsoluteLayout at (0, 0).
 */
package eldetia.game.browser.video;

import android.view.TextureView;
import android.widget.AbsoluteLayout;

final class CreateViewTask implements Runnable {
    private VideoRenderTarget target;
    private TextureView.SurfaceTextureListener listener;

    CreateViewTask(VideoRenderTarget target, TextureView.SurfaceTextureListener listener) {
        this.target = target;
        this.listener = listener;
    }

    @Override
    public final void run() {
        target.textureView = new TextureView(target.context);
        target.textureView.setSurfaceTextureListener(listener);
        // Width and height are read when run executes; later changes on the target do not resize
        // this view.
        target.layout.addView(target.textureView, new AbsoluteLayout.LayoutParams(target.width, target.height, 0, 0));
    }
}

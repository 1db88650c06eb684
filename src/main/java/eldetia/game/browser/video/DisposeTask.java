/*
 * Runnable that VideoRenderTarget.dispose posts to the UI thread. It removes the target's
 * TextureView from its layout and drops the target's view, bitmap and surface references.
 */
package eldetia.game.browser.video;

final class DisposeTask implements Runnable {
    private VideoRenderTarget target;

    DisposeTask(VideoRenderTarget target) {
        this.target = target;
    }

    @Override
    public final void run() {
        target.layout.removeView(target.textureView);
        target.textureView = null;
        target.bitmap = null;
        target.surface = null;
    }
}

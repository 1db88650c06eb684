package eldetia.game.browser.video;

public interface RenderTargetListener {
    /** The target's Surface exists. */
    void onRenderTargetCreated();
}

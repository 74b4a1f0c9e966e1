package app.doodle.core.board.sticker;

import android.view.View;

/**
 * The editing side of a sticker: it reports selection, release, copy and delete to its listener.
 */
public interface StickerControl {
    void setListener(Listener listener);

    /** Cleanup before the sticker view is detached. */
    void release();

    interface Listener {
        <V extends View & Sticker> void onStickerReleased(V v);

        <V extends View & Sticker> boolean onStickerCopied(V v);

        <V extends View & Sticker> void onStickerSelected(V v);

        <V extends View & Sticker> boolean onStickerDeleted(V v);
    }
}

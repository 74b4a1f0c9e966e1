/*
 * Exposes the media item layout's resource id under this package.
 */
package app.media.res;

import ppgjaj.youme.gongju.R;

public final class LayoutRes {
    public static final int mediaItem = R.layout.media_item;
}

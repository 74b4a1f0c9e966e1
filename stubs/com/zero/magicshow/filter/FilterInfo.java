// Stand-in for MagicShow's filter info helper (com.zero.magicshow, not served by any registry): name and
// thumbnail of each filter type.
package com.zero.magicshow.filter;

import ppgjaj.youme.gongju.R;

public final class FilterInfo {
    private FilterInfo() {
    }

    public static String getName(FilterType type) {
        switch (type) {
            case WARM: return "暖色";
            case COOL: return "冷色";
            case GRAY: return "黑白";
            case SEPIA: return "怀旧";
            case VIVID: return "鲜艳";
            case FADE: return "淡雅";
            case INVERT: return "反色";
            default: return "原图";
        }
    }

    public static int getThumbnail(FilterType type) {
        switch (type) {
            case WARM: return R.drawable.ps_filter_warm;
            case COOL: return R.drawable.ps_filter_cool;
            case GRAY: return R.drawable.ps_filter_gray;
            case SEPIA: return R.drawable.ps_filter_sepia;
            case VIVID: return R.drawable.ps_filter_vivid;
            case FADE: return R.drawable.ps_filter_fade;
            case INVERT: return R.drawable.ps_filter_invert;
            default: return R.drawable.ps_filter_none;
        }
    }
}

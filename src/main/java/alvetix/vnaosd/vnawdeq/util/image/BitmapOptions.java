package alvetix.vnaosd.vnawdeq.util.image;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import alvetix.vnaosd.vnawdeq.entity.LightModel;

import ppgjaj.youme.gongju.R;

/**
 * Glide options for edited pictures (each step is a new file, nothing cached) and the picture
 * catalogues of the editors: stickers, light effects and photo frames.
 */
public final class BitmapOptions {
    public static final RequestOptions DEFAULT = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);

    private BitmapOptions() {
    }

    /** Sticker drawables (a new mutable list each call). */
    public static List<Integer> getStickers() {
        return new ArrayList<>(Arrays.asList(R.drawable.ps_sticker_01, R.drawable.ps_sticker_02,
                R.drawable.ps_sticker_03, R.drawable.ps_sticker_04, R.drawable.ps_sticker_05,
                R.drawable.ps_sticker_06, R.drawable.ps_sticker_07, R.drawable.ps_sticker_08));
    }

    public static List<LightModel> getLightModels() {
        return new ArrayList<>(Arrays.asList(
                new LightModel(R.drawable.ps_light_icon_01, R.drawable.ps_light_check_01, R.drawable.ps_light_01),
                new LightModel(R.drawable.ps_light_icon_02, R.drawable.ps_light_check_02, R.drawable.ps_light_02),
                new LightModel(R.drawable.ps_light_icon_03, R.drawable.ps_light_check_03, R.drawable.ps_light_03),
                new LightModel(R.drawable.ps_light_icon_04, R.drawable.ps_light_check_04, R.drawable.ps_light_04)));
    }

    /** Photo frames: bigIcon is the frame drawn over the picture (transparent inside). */
    public static List<LightModel> getFrameModels() {
        return new ArrayList<>(Arrays.asList(
                new LightModel(R.drawable.ps_frame_icon_01, R.drawable.ps_frame_check_01, R.drawable.ps_frame_01),
                new LightModel(R.drawable.ps_frame_icon_02, R.drawable.ps_frame_check_02, R.drawable.ps_frame_02),
                new LightModel(R.drawable.ps_frame_icon_03, R.drawable.ps_frame_check_03, R.drawable.ps_frame_03)));
    }
}

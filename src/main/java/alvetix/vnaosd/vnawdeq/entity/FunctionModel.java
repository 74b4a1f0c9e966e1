/*
 * A tool entry for the image-edit grid: an icon resource and a display title. getImageType builds
 * a new list of ten entries on each call, in a fixed order.
 */
package alvetix.vnaosd.vnawdeq.entity;

import java.util.ArrayList;
import java.util.List;

import ppgjaj.youme.gongju.R;

/** A tool of the Image-edit tab; the list order is the grid position ImageEditFragment dispatches on. */
public class FunctionModel {
    /**
     * Drawable resource id of the tool icon.
     */
    public int img;
    public String title;

    public FunctionModel(int img, String title) {
        this.img = img;
        this.title = title;
    }

    /**
     * The order is meaningful, for example position 0 is crop and 9 is jigsaw. Inserting or moving
     * an entry shifts every later position.
     */
    public static List<FunctionModel> getImageType() {
        List<FunctionModel> list = new ArrayList<>();
        list.add(new FunctionModel(R.mipmap.ic_fun_crop, "裁剪"));
        list.add(new FunctionModel(R.mipmap.ic_fun_rotate, "旋转"));
        list.add(new FunctionModel(R.mipmap.ic_fun_filter, "滤镜"));
        list.add(new FunctionModel(R.mipmap.ic_fun_txt, "文字"));
        list.add(new FunctionModel(R.mipmap.ic_fun_sticker, "贴纸"));
        list.add(new FunctionModel(R.mipmap.ic_fun_graffiti, "涂鸦"));
        list.add(new FunctionModel(R.mipmap.ic_fun_adjust, "调节"));
        list.add(new FunctionModel(R.mipmap.ic_fun_compress, "格式转换"));
        list.add(new FunctionModel(R.mipmap.ic_fun_mosaic, "马赛克"));
        list.add(new FunctionModel(R.mipmap.ic_fun_jigsaw, "拼图"));
        return list;
    }
}

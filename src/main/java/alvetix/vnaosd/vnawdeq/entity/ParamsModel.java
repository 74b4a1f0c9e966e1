/*
 * Mutable canvas settings that travel between screens as a Parcelable. writeToParcel and the
 * Parcel constructor move the ten fields in the same order. Screens that receive the model get a
 * separate copy, change it and pass it back, for example SpaceRatioActivity with ratio and
 * padding.
 */
package alvetix.vnaosd.vnawdeq.entity;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

/** Canvas settings passed between the frame/mask/space editors and their settings screens under "Model". */
public class ParamsModel implements Parcelable {
    /**
     * Defaults apply to a model built with new ParamsModel(): white mask, padding 100, ratio
     * "1:1".
     */
    private int maskColor = Color.WHITE;
    private String bg;
    private int paddingPercentage = 100;
    /**
     * SpaceRatioActivity passes these straight to setPadding, so they are pixel values.
     */
    private int paddingV, paddingH;
    /**
     * These start at -1, which is never a valid list index.
     */
    private int frame = -1, framePosition = -1;
    private int mask = -1, maskPosition = -1;
    /**
     * Uses the ConstraintLayout dimensionRatio form "width:height".
     */
    private String ratio = "1:1";

    public ParamsModel() {
    }

    /**
     * The read order must match writeToParcel field for field. Swapping two reads of the same type
     * would silently exchange their values.
     */
    protected ParamsModel(Parcel in) {
        maskColor = in.readInt();
        bg = in.readString();
        paddingPercentage = in.readInt();
        paddingV = in.readInt();
        paddingH = in.readInt();
        frame = in.readInt();
        framePosition = in.readInt();
        mask = in.readInt();
        maskPosition = in.readInt();
        ratio = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maskColor);
        // writeString accepts null, so a model with no bg set round-trips with bg still null.
        dest.writeString(bg);
        dest.writeInt(paddingPercentage);
        dest.writeInt(paddingV);
        dest.writeInt(paddingH);
        dest.writeInt(frame);
        dest.writeInt(framePosition);
        dest.writeInt(mask);
        dest.writeInt(maskPosition);
        dest.writeString(ratio);
    }

    @Override
    public int describeContents() {
        // 0 because the model holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR; getParcelableExtra uses it to rebuild the model.
     */
    public static final Creator<ParamsModel> CREATOR = new Creator<ParamsModel>() {
        @Override
        public ParamsModel createFromParcel(Parcel in) {
            return new ParamsModel(in);
        }

        @Override
        public ParamsModel[] newArray(int size) {
            return new ParamsModel[size];
        }
    };

    public int getMaskColor() { return maskColor; }
    public void setMaskColor(int maskColor) { this.maskColor = maskColor; }
    public String getBg() { return bg; }
    public void setBg(String bg) { this.bg = bg; }
    public int getPaddingPercentage() { return paddingPercentage; }
    public void setPaddingPercentage(int paddingPercentage) { this.paddingPercentage = paddingPercentage; }
    public int getPaddingV() { return paddingV; }
    public void setPaddingV(int paddingV) { this.paddingV = paddingV; }
    public int getPaddingH() { return paddingH; }
    public void setPaddingH(int paddingH) { this.paddingH = paddingH; }
    public int getFrame() { return frame; }
    public void setFrame(int frame) { this.frame = frame; }
    public int getFramePosition() { return framePosition; }
    public void setFramePosition(int framePosition) { this.framePosition = framePosition; }
    public int getMask() { return mask; }
    public void setMask(int mask) { this.mask = mask; }
    public int getMaskPosition() { return maskPosition; }
    public void setMaskPosition(int maskPosition) { this.maskPosition = maskPosition; }
    public String getRatio() { return ratio; }
    public void setRatio(String ratio) { this.ratio = ratio; }
}

package alvetix.vnaosd.vnawdeq.entity;

/**
 * One overlay picture (light effect or photo frame): list icon, its selected look, and the full overlay.
 */
public class LightModel {
    private final int icon;
    private final int checkIcon;
    private final int bigIcon;

    public LightModel(int icon, int checkIcon, int bigIcon) {
        this.icon = icon;
        this.checkIcon = checkIcon;
        this.bigIcon = bigIcon;
    }

    public int getIcon() {
        return icon;
    }

    public int getCheckIcon() {
        return checkIcon;
    }

    public int getBigIcon() {
        return bigIcon;
    }
}

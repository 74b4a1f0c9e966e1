// Replaces the unserved Doodle library's DoodleColor (cn.hzw.doodle.DoodleColor): the pen colour.
package cn.hzw.doodle;

public class DoodleColor {
    final int color;

    public DoodleColor(int color) {
        this.color = color;
    }
}

// Replaces the unserved Doodle library's DoodleColor (cn.hzw.doodle.c_2): the pen colour.
package cn.hzw.doodle;

public class c_2 {
    final int color;

    public c_2(int color) {
        this.color = color;
    }
}

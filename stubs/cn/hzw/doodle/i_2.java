// Replaces the unserved Doodle library's DoodlePen (cn.hzw.doodle.i_2): the brush paints, the eraser restores the original.
package cn.hzw.doodle;

public enum i_2 {
    BRUSH,
    ERASER
}

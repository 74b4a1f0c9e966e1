// Replaces the unserved Doodle library's DoodlePen (cn.hzw.doodle.DoodlePen): the brush paints, the eraser restores the original.
package cn.hzw.doodle;

public enum DoodlePen {
    BRUSH,
    ERASER
}

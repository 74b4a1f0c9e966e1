// Replaces the unserved Doodle library's DoodleShape (cn.hzw.doodle.DoodleShape): only the free-hand shape is used.
package cn.hzw.doodle;

public enum DoodleShape {
    HAND_WRITE
}

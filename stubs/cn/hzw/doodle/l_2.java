// Replaces the unserved Doodle library's DoodleShape (cn.hzw.doodle.l_2): only the free-hand shape is used.
package cn.hzw.doodle;

public enum l_2 {
    HAND_WRITE
}

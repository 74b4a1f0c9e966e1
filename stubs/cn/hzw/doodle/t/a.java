// Replaces the unserved Doodle library's core.IDoodle (cn.hzw.doodle.t.a): the doodle type handed to the listener.
package cn.hzw.doodle.t;

public interface a {
}

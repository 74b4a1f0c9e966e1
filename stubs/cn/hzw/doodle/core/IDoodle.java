// Replaces the unserved Doodle library's core.IDoodle (cn.hzw.doodle.core.IDoodle): the doodle type handed to the listener.
package cn.hzw.doodle.core;

public interface IDoodle {
}

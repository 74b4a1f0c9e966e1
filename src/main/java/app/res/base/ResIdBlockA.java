/*
 * Holds a single named int constant, inlined at compile time by its users.
 */
package app.res.base;

public final class ResIdBlockA {
   public static final int resId = 2130903278;
}

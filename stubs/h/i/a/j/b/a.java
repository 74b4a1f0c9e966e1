// Stand-in for MagicShow's filter list (com.zero.magicshow, not served by any registry).
package h.i.a.j.b;

public final class a {
    /** Every filter type; element 0 is NONE ("原图"). */
    public static final h.i.a.k.b.c.b[] a = h.i.a.k.b.c.b.values();

    private a() {
    }
}

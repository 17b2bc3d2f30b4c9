// Stand-in for g.a.n2.w, a minified coroutine-library type: the main-dispatcher factory contract (no member is called here).
package g.a.n2;

public interface w {
}

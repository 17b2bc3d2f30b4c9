// Stand-in for g.a.c0, a minified coroutine-library type: the exception-handler contract (no member is called here).
package g.a;

public interface c0 {
}

/*
 * Undoes one registration, such as a completion handler or a parent link.
 */
package concurrent.core;

public interface DisposableHandle {
    void dispose();
}

/*
 * Supplies the context that jobs started from this scope build on.
 */
package concurrent.core;

import stdlib.coroutines.CoroutineContext;

public interface CoroutineScope {
    CoroutineContext getCoroutineContext();
}

package stdlib.coroutines;

/**
 * Where a block's result goes once it is known. A block that cannot give its value at once returns
 * {@link #SUSPENDED} and later calls {@link #resumeWith} on the continuation it was handed.
 */
public interface Continuation<T> {
    /**
     * Compared by identity, so it equals no other object.
     */
    Object SUSPENDED = new Object();

    CoroutineContext getContext();

    /** Takes the value, or a {@link Failure} carrying the exception. */
    void resumeWith(Object result);

    /**
     * Wraps the exception so that a failure can travel through resumeWith's Object parameter.
     */
    final class Failure {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }
    }
}

package concurrent.core;

/** A job that also carries its block's value. */
public interface Deferred<T> extends Job {
    /**
     * The value; throws the failure or the cancellation if the job ended so, and
     * IllegalStateException if it has not completed.
     */
    T getCompleted();
}

package concurrent.core;

import java.util.concurrent.CancellationException;
import java.util.function.Consumer;

import stdlib.coroutines.CoroutineContext;

/**
 * A unit of work that is new (lazy, not started), active, or completed: with its block's value, its
 * failure or a cancellation. A job is a context holding itself.
 */
public interface Job extends CoroutineContext {
    /**
     * False both for a lazy job that has not been started and for a completed one.
     */
    boolean isActive();

    boolean isCompleted();

    /** Starts a lazy job; false if it was started or completed already. */
    boolean start();

    /** Completes the job as cancelled, with a default exception if the cause is null. */
    void cancel(CancellationException cause);

    /** The cancellation that stops a job which is not active. */
    CancellationException getCancellationException();

    /**
     * Runs the handler with the failure or cancellation (null on success) once the job completes, or
     * at once if it has; disposing the handle removes it.
     */
    DisposableHandle invokeOnCompletion(Consumer<? super Throwable> handler);

    @Override
    default <E> E get(Class<E> type) {
        // This lets a job stand as a context. get(Job.class) returns the job itself, and any
        // unrelated type gives null.
        return type.isInstance(this) ? type.cast(this) : null;
    }
}

package concurrent.core;

import java.util.concurrent.CancellationException;

import stdlib.coroutines.CoroutineContext;

final class JobOps {
    private JobOps() {
    }

    /** A new active job with the given parent (none if null); it ends only when cancelled. */
    static ChildHandle attach(Job parent) {
        // With no block, the job ends only through cancel or through its parent's failure or
        // cancellation.
        CoroutineJob<Object> job = new CoroutineJob<>(parent != null ? parent : CoroutineContext.EMPTY, null);
        // Started here so that isActive is true as soon as this returns.
        job.start();
        return job;
    }

    /** Mask bit 0x1 leaves out the parent (none). */
    static ChildHandle attachWithDefaults(Job parent, int mask, Object marker) {
        return attach((mask & 0x1) != 0 ? null : parent);
    }

    static void cancel(Job job) {
        // A null cause makes the job use its default CancellationException.
        job.cancel(null);
    }

    static void cancelContext(CoroutineContext context, CancellationException cause) {
        Job job = context.get(Job.class);
        if (job != null) job.cancel(cause);
    }

    static DisposableHandle disposeOn(Job job, DisposableHandle handle) {
        // The handle is disposed however the job ends: success, failure or cancellation.
        return job.invokeOnCompletion(cause -> handle.dispose());
    }

    static void checkActive(CoroutineContext context) {
        Job job = context.get(Job.class);
        // A context without a job passes. A lazy job that was never started also fails this check.
        if (job != null && !job.isActive()) throw job.getCancellationException();
    }
}

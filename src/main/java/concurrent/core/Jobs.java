/*
 * Static helpers over Job and CoroutineContext that each delegate to JobOps: attaching a child
 * handle, cancelling a job, cancelling by context with a given CancellationException, disposing a
 * handle on completion and checking that a context is active.
 */
package concurrent.core;

import java.util.concurrent.CancellationException;

import stdlib.coroutines.CoroutineContext;

public final class Jobs {
    public static final ChildHandle attachHandle(Job job) {
        return JobOps.attach(job);
    }

    public static final void cancelJob(Job job) {
        JobOps.cancel(job);
    }

    public static final void cancelWith(CoroutineContext context, CancellationException cancellationException) {
        JobOps.cancelContext(context, cancellationException);
    }

    public static final DisposableHandle disposeOnCompletion(Job job, DisposableHandle handle) {
        return JobOps.disposeOn(job, handle);
    }

    public static final void ensureActive(CoroutineContext context) {
        JobOps.checkActive(context);
    }

    public static ChildHandle attachHandle$default(Job job, int mask, Object marker) {
        return JobOps.attachWithDefaults(job, mask, marker);
    }
}

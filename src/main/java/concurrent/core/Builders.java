package concurrent.core;

import java.util.concurrent.CancellationException;

import stdlib.Unit;
import stdlib.coroutines.Continuation;
import stdlib.coroutines.CoroutineContext;
import stdlib.jvm.functions.Function2;

/** Starts blocks as jobs in the scope's context plus the given one (see CoroutineJob). */
final class Builders {
    private Builders() {
    }

    static <T> Deferred<T> doAsync(CoroutineScope scope, CoroutineContext context, CoroutineStart start,
            Function2<? super CoroutineScope, ? super Continuation<? super T>, ?> block) {
        // The job's parent is whatever Job this merged context holds.
        return begin(new CoroutineJob<T>(scope.getCoroutineContext().plus(context), block), start);
    }

    /** Mask bits (scope is the receiver): 0x1 leaves out context (empty), 0x2 start (DEFAULT). */
    @SuppressWarnings("unchecked")
    static Deferred doAsyncWithDefaults(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object marker) {
        if ((mask & 0x1) != 0) context = CoroutineContext.EMPTY;
        if ((mask & 0x2) != 0) start = CoroutineStart.DEFAULT;
        return doAsync(scope, context, start, block);
    }

    /** A failure other than a cancellation goes to the thread's uncaught-exception handler. */
    static Job doLaunch(CoroutineScope scope, CoroutineContext context, CoroutineStart start,
            Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block) {
        CoroutineJob<Unit> job = new CoroutineJob<>(scope.getCoroutineContext().plus(context), block);
        // Registered before begin because a DEFAULT start runs the block at once. A block that
        // fails during start is still reported.
        job.invokeOnCompletion(cause -> {
            // A success or a cancellation ends quietly.
            if (cause == null || cause instanceof CancellationException) return;
            // The handler runs on whichever thread completes the job. If that thread has no
            // handler of its own, Java returns its thread group.
            Thread thread = Thread.currentThread();
            thread.getUncaughtExceptionHandler().uncaughtException(thread, cause);
        });
        return begin(job, start);
    }

    /** Same mask bits as doAsyncWithDefaults. */
    @SuppressWarnings("unchecked")
    static Job doLaunchWithDefaults(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object marker) {
        if ((mask & 0x1) != 0) context = CoroutineContext.EMPTY;
        if ((mask & 0x2) != 0) start = CoroutineStart.DEFAULT;
        return doLaunch(scope, context, start, block);
    }

    /**
     * Runs the block at once in the caller's context plus the given one, as a child of the caller's
     * job. Returns its value (or throws its exception); if the block suspends, returns SUSPENDED and
     * resumes the caller's continuation when the block completes or the caller's job is cancelled.
     */
    static <T> Object doWithContext(CoroutineContext context,
            Function2<? super CoroutineScope, ? super Continuation<? super T>, ?> block, Continuation<? super T> continuation) {
        CoroutineContext merged = continuation.getContext().plus(context);
        // If the caller's job is no longer active, its cancellation is thrown before any block
        // runs.
        JobOps.checkActive(merged);
        CoroutineJob<T> job = new CoroutineJob<>(merged, block);
        job.start();
        // The block finished during start, so its value is returned, or its exception thrown,
        // without suspending.
        if (job.isCompleted()) return job.getCompleted();
        // The job also completes when the caller's job is cancelled, so the caller then resumes
        // with that cancellation as a Failure.
        job.invokeOnCompletion(cause -> continuation.resumeWith(job.result()));
        return Continuation.SUSPENDED;
    }

    private static <J extends Job> J begin(J job, CoroutineStart start) {
        // A LAZY job is returned unstarted. Any other start runs the block on the calling thread
        // before returning.
        if (start != CoroutineStart.LAZY) job.start();
        return job;
    }
}

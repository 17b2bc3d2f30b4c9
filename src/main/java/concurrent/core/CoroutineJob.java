package concurrent.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.function.Consumer;

import stdlib.coroutines.Continuation;
import stdlib.coroutines.CoroutineContext;
import stdlib.jvm.functions.Function2;

/**
 * A job running one block, which gets the job as its scope and continuation. The block's return
 * value, its exception or a later resumeWith completes the job, whichever comes first; a block
 * that returns {@link Continuation#SUSPENDED} leaves the job active until then. A job without a
 * block stays active until cancelled. The job is cancelled when its parent (the context's job)
 * fails or is cancelled; it does not wait for its own children.
 */
final class CoroutineJob<T> implements Deferred<T>, ChildHandle, CoroutineScope, Continuation<T> {
    private final CoroutineContext context;
    private final DisposableHandle parentHandle;
    private final List<Consumer<? super Throwable>> handlers = new ArrayList<>();
    private Function2<? super CoroutineScope, ? super Continuation<? super T>, ?> block;
    private boolean started;
    private boolean completed;
    private Object value;
    private Throwable cause;

    CoroutineJob(CoroutineContext parentContext, Function2<? super CoroutineScope, ? super Continuation<? super T>, ?> block) {
        // The context holds this job, so jobs started in it take this one as their parent.
        this.context = parentContext.plus(this);
        this.block = block;
        Job parent = parentContext.get(Job.class);
        // Looked up in parentContext, because the job's own context holds this job.
        parentHandle = parent == null ? null : parent.invokeOnCompletion(parentCause -> {
            // If the parent succeeds (null cause), this job keeps running. If the parent has
            // already failed, this runs at once and the job is cancelled during construction.
            // parentHandle is still null then, so complete skips dispose.
            if (parentCause != null) cancel(parent.getCancellationException());
        });
    }

    @Override
    public boolean start() {
        Function2<? super CoroutineScope, ? super Continuation<? super T>, ?> toRun;
        // The flag and the block are taken under the lock, so the block runs at most once under
        // concurrent start calls. It runs outside the lock, so other threads can cancel the job or
        // add handlers meanwhile.
        synchronized (this) {
            if (started || completed) return false;
            started = true;
            toRun = block;
            block = null;
        }
        // A job without a block (see JobOps.attach) stays active until it is cancelled.
        if (toRun == null) return true;
        Object result;
        try {
            result = toRun.invoke(this, this);
        } catch (Throwable e) {
            complete(null, e);
            return true;
        }
        // SUSPENDED leaves the job active until resumeWith or cancel.
        if (result != SUSPENDED) complete(result, null);
        return true;
    }

    @Override
    public void resumeWith(Object result) {
        if (result instanceof Failure) complete(null, ((Failure) result).exception);
        else complete(result, null);
    }

    @Override
    public void cancel(CancellationException cause) {
        complete(null, cause != null ? cause : new CancellationException("Job was cancelled"));
    }

    private void complete(Object result, Throwable failure) {
        List<Consumer<? super Throwable>> toNotify;
        synchronized (this) {
            // The first completion wins. Later results, failures and cancels are dropped.
            if (completed) return;
            completed = true;
            block = null;
            value = result;
            cause = failure;
            // Handlers are copied under the lock and run outside it, so they may call back into
            // jobs. A handler added after this point runs at once in invokeOnCompletion.
            toNotify = new ArrayList<>(handlers);
            handlers.clear();
        }
        // Detaches from the parent, so the parent no longer holds this job's handler.
        if (parentHandle != null) parentHandle.dispose();
        for (Consumer<? super Throwable> handler : toNotify) handler.accept(failure);
    }

    @Override
    public DisposableHandle invokeOnCompletion(Consumer<? super Throwable> handler) {
        synchronized (this) {
            if (!completed) {
                handlers.add(handler);
                return () -> {
                    synchronized (this) {
                        handlers.remove(handler);
                    }
                };
            }
        }
        // The job has already completed, so the handler runs now, on the caller's thread. The
        // returned handle does nothing.
        handler.accept(cause);
        return () -> { };
    }

    @Override
    public synchronized boolean isActive() {
        // A lazy job that has not been started is neither active nor completed.
        return started && !completed;
    }

    @Override
    public synchronized boolean isCompleted() {
        return completed;
    }

    @Override
    public synchronized CancellationException getCancellationException() {
        if (cause instanceof CancellationException) return (CancellationException) cause;
        // After a failure the cause is attached. After a success, or while still running, there is
        // no cause.
        CancellationException e = new CancellationException("Job is not active");
        if (cause != null) e.initCause(cause);
        return e;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized T getCompleted() {
        if (!completed) throw new IllegalStateException("Job has not completed");
        // The cause is thrown as it is, checked or not, without wrapping.
        if (cause != null) throw CoroutineJob.<RuntimeException>rethrow(cause);
        return (T) value;
    }

    /** The value, or a Failure with the cause, as a continuation takes it; only once completed. */
    synchronized Object result() {
        return cause != null ? new Failure(cause) : value;
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> E rethrow(Throwable t) throws E {
        throw (E) t;
    }

    /** Detaches the job from its parent. */
    @Override
    public void dispose() {
        // Only detaches from the parent. It neither cancels nor completes the job.
        if (parentHandle != null) parentHandle.dispose();
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return context;
    }

    @Override
    public CoroutineContext getContext() {
        return context;
    }
}

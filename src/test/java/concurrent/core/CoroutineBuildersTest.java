/*
 * Tests CoroutineBuilders' launch, async and withContext. Blocks either return a value at once or
 * return Continuation.SUSPENDED after storing their continuation in a list. The test later resumes
 * or cancels them to drive the job through its states. Failures are checked in three ways: through
 * the thread's uncaught-exception handler, through getCompleted, and through the caller
 * continuation's recorded results.
 */
package concurrent.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.junit.Test;
import stdlib.Unit;
import stdlib.coroutines.Continuation;
import stdlib.coroutines.CoroutineContext;

public class CoroutineBuildersTest {
  /**
   * The scope's context is empty, so coroutines launched in it have no parent job.
   */
  private static final CoroutineScope SCOPE = () -> CoroutineContext.EMPTY;

  @Test
  public void launchRunsTheBlockInItsJobAndCompletesWithIt() {
    List<Job> seen = new ArrayList<>();
    Job job = CoroutineBuilders.launch(SCOPE, CoroutineContext.EMPTY, CoroutineStart.DEFAULT, (scope, c) -> {
      // The scope handed to the block carries the launched job as its Job element.
      seen.add(scope.getCoroutineContext().get(Job.class));
      return Unit.INSTANCE;
    });
    assertEquals(List.of(job), seen);
    // The block returned a value without suspending, so the job has already completed when launch
    // returns.
    assertTrue(job.isCompleted());

    // A failure goes to the thread's uncaught-exception handler; a cancellation does not.
    Thread thread = Thread.currentThread();
    // The handler belongs to the whole thread, so the old one is saved here and put back in
    // finally, even if an assertion fails.
    Thread.UncaughtExceptionHandler previous = thread.getUncaughtExceptionHandler();
    List<Throwable> reported = new ArrayList<>();
    thread.setUncaughtExceptionHandler((t, e) -> reported.add(e));
    try {
      CoroutineBuilders.launch(SCOPE, CoroutineContext.EMPTY, CoroutineStart.DEFAULT, (s, c) -> {
        throw new ArithmeticException("boom");
      });
      // This block suspends, so the job stays active until cancelJob cancels it.
      Jobs.cancelJob(CoroutineBuilders.launch(SCOPE, CoroutineContext.EMPTY, CoroutineStart.DEFAULT, (s, c) -> Continuation.SUSPENDED));
    } finally {
      thread.setUncaughtExceptionHandler(previous);
    }
    // Only the ArithmeticException is reported; the cancellation adds nothing.
    assertEquals(1, reported.size());
    assertTrue(reported.get(0) instanceof ArithmeticException);
  }

  @Test
  public void asyncYieldsTheValueLaterOrLazilyAndRethrowsTheFailure() {
    List<Continuation<? super String>> later = new ArrayList<>();
    Deferred<String> suspended = CoroutineBuilders.async(SCOPE, CoroutineContext.EMPTY, CoroutineStart.DEFAULT, (s, c) -> {
      later.add(c);
      return Continuation.SUSPENDED;
    });
    // The block suspended, so the Deferred stays active until its continuation is resumed.
    assertTrue(suspended.isActive());
    // Resuming with "done" completes the Deferred, and getCompleted then returns that value.
    later.get(0).resumeWith("done");
    assertEquals("done", suspended.getCompleted());

    // mask 0x1: context left out, start given (LAZY); mask 0x3: start left out too, so DEFAULT.
    Deferred lazy = CoroutineBuilders.async$default(SCOPE, null, CoroutineStart.LAZY, (s, c) -> 42, 0x1, null);
    assertFalse(lazy.isActive());
    // A lazy Deferred has not run its block, so getCompleted throws instead of returning.
    assertThrows(IllegalStateException.class, lazy::getCompleted);
    // start returns true and runs the block now, so 42 becomes available.
    assertTrue(lazy.start());
    assertEquals(42, lazy.getCompleted());
    assertEquals(7, CoroutineBuilders.async$default(SCOPE, null, CoroutineStart.LAZY, (s, c) -> 7, 0x3, null).getCompleted());

    Deferred<Object> failed = CoroutineBuilders.async(SCOPE, CoroutineContext.EMPTY, CoroutineStart.DEFAULT, (s, c) -> {
      throw new ArithmeticException("boom");
    });
    // getCompleted throws the block's own exception again.
    assertThrows(ArithmeticException.class, failed::getCompleted);
  }

  @Test
  public void withContextReturnsTheValueOrResumesTheCallerWhenTheBlockDoes() {
    // A job made with its first argument left out (mask 0x1) becomes the caller's context, so
    // cancelling it reaches withContext's waiting call.
    Job callerJob = Jobs.attachHandle$default(null, 0x1, null);
    Caller caller = new Caller(callerJob);
    // When the block returns at once, withContext returns the value directly and never calls the
    // caller.
    assertEquals("now", CoroutineBuilders.withContext(CoroutineContext.EMPTY, (s, c) -> "now", caller));

    List<Continuation<? super String>> inner = new ArrayList<>();
    Object returned = CoroutineBuilders.<String>withContext(CoroutineContext.EMPTY, (s, c) -> {
      inner.add(c);
      return Continuation.SUSPENDED;
    }, caller);
    // When the block suspends, withContext returns SUSPENDED. The value then reaches the caller
    // through resumeWith.
    assertSame(Continuation.SUSPENDED, returned);
    inner.get(0).resumeWith("later");
    assertEquals(List.of("later"), caller.results);

    // Cancelling the caller's job resumes the caller with the cancellation.
    CoroutineBuilders.withContext(CoroutineContext.EMPTY, (s, c) -> Continuation.SUSPENDED, caller);
    Jobs.cancelJob(callerJob);
    // Index 1 holds the second result the caller received: a Failure that wraps the cancellation.
    assertTrue(((Continuation.Failure) caller.results.get(1)).exception instanceof CancellationException);
    // Once the caller's job is cancelled, withContext throws CancellationException and does not
    // return "never".
    assertThrows(CancellationException.class, () -> CoroutineBuilders.withContext(CoroutineContext.EMPTY, (s, c) -> "never", caller));
  }

  /**
   * A caller continuation that stores every result it receives, in order, and whose context is the
   * given job.
   */
  private static final class Caller implements Continuation<String> {
    final List<Object> results = new ArrayList<>();
    private final CoroutineContext context;

    Caller(CoroutineContext context) {
      this.context = context;
    }

    @Override
    public CoroutineContext getContext() {
      return context;
    }

    @Override
    public void resumeWith(Object result) {
      results.add(result);
    }
  }
}

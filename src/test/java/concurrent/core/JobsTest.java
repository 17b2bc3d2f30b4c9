/*
 * Tests Jobs' cancellation and completion helpers on jobs launched by CoroutineBuilders. Each
 * job's block stores its continuation and suspends, so the test decides when the job completes.
 * Resuming a stored continuation completes its job, and passing one job as another job's scope
 * context makes the second a child of the first.
 */
package concurrent.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.junit.Test;
import stdlib.Unit;
import stdlib.coroutines.Continuation;
import stdlib.coroutines.CoroutineContext;

public class JobsTest {
  /**
   * All jobs made here share one list, so later.get(0) is the first job's continuation.
   */
  private static Job suspendedJob(CoroutineScope scope, List<Continuation<? super Unit>> later) {
    return CoroutineBuilders.launch(scope, CoroutineContext.EMPTY, CoroutineStart.DEFAULT, (s, c) -> {
      later.add(c);
      return Continuation.SUSPENDED;
    });
  }

  @Test
  public void cancelWithStopsTheContextsJobAndItsChildrenSoEnsureActiveThrows() {
    List<Continuation<? super Unit>> later = new ArrayList<>();
    Job parent = suspendedJob(() -> CoroutineContext.EMPTY, later);
    // The child's scope returns the parent job as its context, so the child's job is a child of
    // the parent.
    Job child = suspendedJob(() -> parent, later);
    // While the job is active, ensureActive returns normally.
    Jobs.ensureActive(parent);

    CancellationException stop = new CancellationException("stop");
    Jobs.cancelWith(parent, stop);
    assertSame(stop, assertThrows(CancellationException.class, () -> Jobs.ensureActive(parent)));
    // Cancelling the parent also cancels the child, and both throw the same exception instance
    // that was passed in.
    assertSame(stop, assertThrows(CancellationException.class, () -> Jobs.ensureActive(child)));

    // A cancelled lazy job never runs its block.
    List<String> ran = new ArrayList<>();
    Job lazy = CoroutineBuilders.launch$default(() -> CoroutineContext.EMPTY, null, CoroutineStart.LAZY, (s, c) -> ran.add("ran"), 0x1, null);
    Jobs.cancelJob(lazy);
    // start on a cancelled lazy job returns false, and the block never runs.
    assertFalse(lazy.start());
    assertEquals(List.of(), ran);
  }

  @Test
  public void disposeOnCompletionDisposesOnceUnlessItsOwnHandleIsDisposed() {
    List<Continuation<? super Unit>> later = new ArrayList<>();
    Job job = suspendedJob(() -> CoroutineContext.EMPTY, later);
    int[] disposed = {0};
    Jobs.disposeOnCompletion(job, () -> disposed[0]++);
    // The handle returned here is disposed at once, so its +10 is never counted.
    Jobs.disposeOnCompletion(job, () -> disposed[0] += 10).dispose();
    // Nothing runs while the job is still suspended.
    assertEquals(0, disposed[0]);

    later.get(0).resumeWith(Unit.INSTANCE);
    later.get(0).resumeWith(Unit.INSTANCE);
    // The second resume runs nothing new, so the count is 1: the first handle ran once and the
    // disposed one never ran.
    assertEquals(1, disposed[0]);
  }
}

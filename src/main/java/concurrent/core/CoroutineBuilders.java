/*
 * Static entry points for starting coroutine work, each forwarding its arguments unchanged to
 * Builders. async returns a Deferred for the block's result, and launch returns a Job for work
 * whose result is Unit. withContext runs the block with the given context and passes the caller's
 * continuation through. The $default variants take an int mask and a marker object and hand them,
 * with raw types, to the WithDefaults methods in Builders.
 */
package concurrent.core;

import stdlib.Unit;
import stdlib.coroutines.Continuation;
import stdlib.coroutines.CoroutineContext;
import stdlib.jvm.functions.Function2;

public final class CoroutineBuilders {
    public static final <T> Deferred<T> async(CoroutineScope scope, CoroutineContext context, CoroutineStart start,
            Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block) {
        return Builders.doAsync(scope, context, start, block);
    }

    /**
     * Raw Function2 and Deferred types mean no generic checks on the block or result here.
     */
    public static Deferred async$default(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object marker) {
        return Builders.doAsyncWithDefaults(scope, context, start, block, mask, marker);
    }

    public static final Job launch(CoroutineScope scope, CoroutineContext context, CoroutineStart start,
            Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> block) {
        return Builders.doLaunch(scope, context, start, block);
    }

    public static Job launch$default(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object marker) {
        return Builders.doLaunchWithDefaults(scope, context, start, block, mask, marker);
    }

    public static final <T> Object withContext(CoroutineContext context,
            Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block,
            Continuation<? super T> continuation) {
        return Builders.doWithContext(context, block, continuation);
    }
}

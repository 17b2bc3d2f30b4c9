// Stand-in for kotlinx-coroutines-android's AndroidExceptionPreHandler: the g.a.c0 exception handler ServiceProviders lists.
package kotlinx.coroutines.android;

import g.a.c0;

public class AndroidExceptionPreHandler implements c0 {
}

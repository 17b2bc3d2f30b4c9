// Stand-in for kotlinx-coroutines-android's AndroidDispatcherFactory: the g.a.n2.w main-dispatcher factory ServiceProviders lists.
package kotlinx.coroutines.android;

import g.a.n2.w;

public class AndroidDispatcherFactory implements w {
}

/*
 * Checks that each of the two provider lists, exception handlers and dispatcher factories, yields
 * exactly one entry, the Android one from kotlinx.coroutines.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;

import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import org.junit.Test;

public class ServiceProvidersTest {
  @Test
  public void eachListHoldsItsOneAndroidProvider() {
    Iterator handlers = ServiceProviders.exceptionHandlers();
    assertTrue(handlers.next() instanceof AndroidExceptionPreHandler);
    // A second entry, such as the same provider registered twice, would fail here.
    assertFalse(handlers.hasNext());
    Iterator factories = ServiceProviders.dispatcherFactories();
    assertTrue(factories.next() instanceof AndroidDispatcherFactory);
    assertFalse(factories.hasNext());
  }
}

/*
 * Supplies fixed iterators, one over a single coroutine exception handler and one over a single
 * main dispatcher factory. Each call builds fresh instances.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

// Fixed provider lists used in place of ServiceLoader lookups
public final class ServiceProviders {
   public static Iterator exceptionHandlers() {
      // Any Throwable from building the provider is rethrown as ServiceConfigurationError, the
      // error type ServiceLoader iteration raises.
      try {
         return Arrays.asList(new CoroutineExceptionHandler[]{new AndroidExceptionPreHandler()}).iterator();
      } catch (Throwable e) {
         throw new ServiceConfigurationError(e.getMessage(), e);
      }
   }

   public static Iterator dispatcherFactories() {
      try {
         // Wraps a failure to build the Android main dispatcher factory in the same way.
         return Arrays.asList(new MainDispatcherFactory[]{new AndroidDispatcherFactory()}).iterator();
      } catch (Throwable e) {
         throw new ServiceConfigurationError(e.getMessage(), e);
      }
   }
}

package unnamed;

import g.a.c0;
import g.a.n2.w;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;

// Fixed provider lists used in place of ServiceLoader lookups
public final class ServiceProviders {
   public static Iterator exceptionHandlers() {
      try {
         return Arrays.asList(new c0[]{new AndroidExceptionPreHandler()}).iterator();
      } catch (Throwable e) {
         throw new ServiceConfigurationError(e.getMessage(), e);
      }
   }

   public static Iterator dispatcherFactories() {
      try {
         return Arrays.asList(new w[]{new AndroidDispatcherFactory()}).iterator();
      } catch (Throwable e) {
         throw new ServiceConfigurationError(e.getMessage(), e);
      }
   }
}

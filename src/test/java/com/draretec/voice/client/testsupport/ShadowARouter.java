package com.draretec.voice.client.testsupport;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import java.lang.ref.WeakReference;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * A new process per test, as far as ARouter goes. Robolectric creates a new Application for every
 * test but keeps the static state of library classes for the whole sandbox, so without this the
 * first test's ARouter.init would be the only one: later tests would get a no-op init, providers
 * initialised with (and navigation() without a context started from) the first test's Application.
 * When ARouter.init gets an Application it has not seen, this forgets the previous one's ARouter
 * state, then runs ARouter's own init. A second init with the same Application stays a no-op, as on
 * a device. Flags set before init (openDebug, openLog, ...) are left alone: the app sets them again.
 */
@Implements(ARouter.class)
public class ShadowARouter {
  private static WeakReference<Application> initialized = new WeakReference<>(null);

  @Implementation
  protected static void init(Application application) {
    if (initialized.get() != application) {
      initialized = new WeakReference<>(application);
      ReflectionHelpers.setStaticField(ARouter.class, "hasInit", false);
      ReflectionHelpers.setStaticField(
          classNamed("com.alibaba.android.arouter.core.InterceptorServiceImpl"), "interceptorHasInit", false);
      LogisticsCenter.suspend(); // Warehouse.clear(): route, group, provider (and instance), interceptor maps
    }
    reflector(ARouterReflector.class).init(application);
  }

  private static Class<?> classNamed(String name) {
    try {
      return Class.forName(name, false, ShadowARouter.class.getClassLoader());
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  @ForType(ARouter.class)
  interface ARouterReflector {
    @Static
    @Direct
    void init(Application application);
  }
}

package com.draretec.voice.client.testsupport;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.alibaba.android.arouter.core.LogisticsCenter;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * Host stand-in for the part of ARouter a JVM cannot do: finding the route classes that
 * arouter-compiler generated (package com.alibaba.android.arouter.routes).
 *
 * <p>On a device LogisticsCenter.init first calls loadRouterMap(), which the arouter-register Gradle
 * plugin fills at build time with register("...") calls; only if that registered nothing does ARouter
 * scan the APK's dex files (ClassUtils.getFileNameByPackageName, when debuggable or a new version;
 * else it reads the list cached in SharedPreferences). A JVM has no dex files. So this shadow does what
 * the plugin does, from the test class path: ARouter then skips the version check, the scan and the cache, whether or not the app calls
 * ARouter.openDebug(). Everything after that (root, provider and interceptor maps, lazy group loading,
 * navigation) is ARouter's own code.
 */
@Implements(LogisticsCenter.class)
public class ShadowLogisticsCenter {
  private static final String ROUTES_PACKAGE = "com.alibaba.android.arouter.routes";
  /** What the plugin registers; the ARouter$$Group$$* classes are loaded lazily through the roots. */
  private static final String[] REGISTERED_PREFIXES = {
    ROUTES_PACKAGE + ".ARouter$$Root$$",
    ROUTES_PACKAGE + ".ARouter$$Interceptors$$",
    ROUTES_PACKAGE + ".ARouter$$Providers$$",
  };

  @Implementation
  protected static void loadRouterMap() {
    Set<String> classNames = routeClassNames();
    if (classNames.isEmpty()) { // arouter-api itself has ARouter$$Root$$arouterapi: the class path is wrong
      throw new IllegalStateException("No " + ROUTES_PACKAGE + ".ARouter$$... classes on the class path");
    }
    for (String className : classNames) {
      reflector(LogisticsCenterReflector.class).register(className); // LogisticsCenter's own, as the plugin calls it
    }
  }

  /** Names of the classes to register, from every class path directory or jar that has the package. */
  static Set<String> routeClassNames() {
    String dir = ROUTES_PACKAGE.replace('.', '/') + "/";
    Set<String> names = new TreeSet<>();
    try {
      for (URL url : Collections.list(ShadowLogisticsCenter.class.getClassLoader().getResources(dir))) {
        if ("file".equals(url.getProtocol())) {
          String[] files = new File(url.toURI()).list();
          if (files != null) {
            for (String file : files) {
              addIfRegistered(names, ROUTES_PACKAGE + "." + file);
            }
          }
        } else if ("jar".equals(url.getProtocol())) {
          URLConnection connection = url.openConnection();
          connection.setUseCaches(false);
          try (JarFile jar = ((JarURLConnection) connection).getJarFile()) {
            for (JarEntry entry : Collections.list(jar.entries())) {
              String name = entry.getName();
              if (name.startsWith(dir) && name.indexOf('/', dir.length()) < 0) {
                addIfRegistered(names, name.replace('/', '.'));
              }
            }
          }
        }
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    } catch (URISyntaxException e) {
      throw new IllegalStateException(e);
    }
    return names;
  }

  private static void addIfRegistered(Set<String> names, String fileName) {
    if (!fileName.endsWith(".class")) {
      return;
    }
    String className = fileName.substring(0, fileName.length() - ".class".length());
    for (String prefix : REGISTERED_PREFIXES) {
      if (className.startsWith(prefix) && className.indexOf('$', prefix.length()) < 0) { // no inner classes
        names.add(className);
        return;
      }
    }
  }

  @ForType(LogisticsCenter.class)
  interface LogisticsCenterReflector {
    @Static
    void register(String className);
  }
}

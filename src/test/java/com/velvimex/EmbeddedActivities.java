package com.velvimex;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TabHost;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Test help for screens that hold other screens (the TabActivity after login, the map's
 * ActivityGroup). Under Robolectric on SDK 35 a LocalActivityManager cannot start an activity:
 * ActivityThread asks the system context (which Robolectric leaves unset) for the SDK sandbox
 * package, a call Robolectric's package-manager binder does not answer. {@link #allow()} sets a
 * system context whose package manager answers it. Robolectric's TabHost only records its tabs, so
 * {@link #showCurrentTab} starts the selected tab's screen and shows it the way a device's TabHost does.
 */
public final class EmbeddedActivities {

  private EmbeddedActivities() {}

  public static void allow() {
    try {
      Object activityThread = RuntimeEnvironment.getActivityThread();
      Context system = RuntimeEnvironment.getApplication().createPackageContext("android", 0);
      Field systemContext = ActivityThread.class.getDeclaredField("mSystemContext");
      systemContext.setAccessible(true);
      systemContext.set(activityThread, system);
      PackageManager packageManager = system.getPackageManager();
      Field binderField = packageManager.getClass().getDeclaredField("mPM");
      binderField.setAccessible(true);
      final Object binder = binderField.get(packageManager);
      Class<?> binderType = Class.forName("android.content.pm.IPackageManager");
      binderField.set(packageManager, Proxy.newProxyInstance(binderType.getClassLoader(),
          new Class<?>[] {binderType}, (proxy, method, args) ->
              method.getName().equals("getSdkSandboxPackageName")
                  ? "com.android.sdksandbox" : method.invoke(binder, args)));
    } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  /** Starts the screen of the tab host's selected tab in the host's LocalActivityManager. */
  @SuppressWarnings("deprecation")
  public static Activity showCurrentTab(TabActivity host) {
    TabHost tabHost = host.getTabHost();
    ShadowTabHost shadowTabHost = Shadow.extract(tabHost);
    ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowTabHost.getCurrentTabSpec());
    Intent content = spec.getContentAsIntent();
    Window window = host.getLocalActivityManager().startActivity(tabHost.getCurrentTabTag(), content);
    ViewGroup tabContent = host.findViewById(android.R.id.tabcontent);
    tabContent.removeAllViews();
    tabContent.addView(window.getDecorView());
    return host.getLocalActivityManager().getActivity(tabHost.getCurrentTabTag());
  }
}

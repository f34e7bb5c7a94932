/*
 * Checks isNetworkAvailable against the connectivity manager's active network, which is set
 * through its Robolectric shadow. A connected Wi-Fi network counts as available; no active
 * network, or a disconnected mobile one, does not.
 */
package com.velvimex.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The screens ask isNetworkAvailable before each platform call and show a toast without a network. */
@RunWith(RobolectricTestRunner.class)
public class SystemUtilsTest {

  /**
   * Replaces the active network that the connectivity service reports; null means no network is
   * active.
   */
  private void setActiveNetwork(NetworkInfo info) {
    Context context = RuntimeEnvironment.getApplication();
    shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
        .setActiveNetworkInfo(info);
  }

  @Test
  public void connectedNetworkIsAvailable() {
    setActiveNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    assertTrue(SystemUtils.isNetworkAvailable(RuntimeEnvironment.getApplication()));
  }

  @Test
  public void noOrDisconnectedNetworkIsNotAvailable() {
    setActiveNetwork(null);
    assertFalse(SystemUtils.isNetworkAvailable(RuntimeEnvironment.getApplication()));
    // Here a network is present but disconnected, so its state, not its presence, must decide the
    // answer.
    setActiveNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
    assertFalse(SystemUtils.isNetworkAvailable(RuntimeEnvironment.getApplication()));
  }
}

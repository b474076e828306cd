/*
 * Checks that BannerAdEventForwarder passes each banner event to the listener it wraps. The
 * recording listener stores each call as its name followed by its arguments, so one list
 * comparison checks order, count and arguments for twelve events. onImraidLog behaves differently:
 * the forwarder must print a ClassNotFoundException for IMraidLog to System.err and leave the
 * listener uncalled.
 */
package com.inmobi.media;

import static org.junit.Assert.*;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class BannerAdEventForwarderTest {
  /**
   * Holds one entry per listener call, in call order, each being the event name followed by the
   * arguments.
   */
  private final List<List<Object>> heard = new ArrayList<>();

  private void hear(Object... call) {
    heard.add(Arrays.asList(call));
  }

  /**
   * Every override only records its call, so heard holds exactly what the forwarder passed on.
   */
  private final BannerAdEventForwarder forwarder = new BannerAdEventForwarder(new BannerAdEventListener() {
    @Override public void onAdDisplayed(InMobiBanner a) { hear("displayed", a); }
    @Override public void onAdDismissed(InMobiBanner a) { hear("dismissed", a); }
    @Override public void onAdClicked(InMobiBanner a, Map<Object, ?> p) { hear("clicked", a, p); }
    @Override public void onRewardsUnlocked(InMobiBanner a, Map<Object, ?> r) { hear("rewards", a, r); }
    @Override public void onAdFetchSuccessful(InMobiBanner a, AdMetaInfo i) { hear("fetched", a, i); }
    @Override public void onAdFetchFailed(InMobiBanner a, InMobiAdRequestStatus s) { hear("fetchFailed", a, s); }
    @Override public void onAdImpression(InMobiBanner a) { hear("impression", a); }
    @Override public void onAdLoadSucceeded(InMobiBanner a, AdMetaInfo i) { hear("loaded", a, i); }
    @Override public void onAdLoadFailed(InMobiBanner a, InMobiAdRequestStatus s) { hear("loadFailed", a, s); }
    @Override public void onRequestPayloadCreated(byte[] p) { hear("payload", p); }
    @Override public void onRequestPayloadCreationFailed(InMobiAdRequestStatus s) { hear("payloadFailed", s); }
    @Override public void onImraidLog(InMobiBanner a, String d) { hear("imraid", a, d); }
    @Override public void onUserLeftApplication(InMobiBanner a) { hear("left", a); }
  });

  @Test
  public void eachEventReachesTheListenerWithTheSameArguments() {
    InMobiBanner ad = new InMobiBanner();
    Map<Object, Object> map = Map.of("k", "v");
    AdMetaInfo info = new AdMetaInfo();
    InMobiAdRequestStatus status = new InMobiAdRequestStatus();
    // List.equals compares a byte array by identity, so the payload check passes only if this very
    // array is forwarded.
    byte[] payload = {1};
    forwarder.onAdDisplayed(ad);
    forwarder.onAdDismissed(ad);
    forwarder.onAdClicked(ad, map);
    forwarder.onRewardsUnlocked(ad, map);
    forwarder.onAdFetchSuccessful(ad, info);
    forwarder.onAdFetchFailed(ad, status);
    forwarder.onAdImpression(ad);
    forwarder.onAdLoadSucceeded(ad, info);
    forwarder.onAdLoadFailed(ad, status);
    forwarder.onRequestPayloadCreated(payload);
    forwarder.onRequestPayloadCreationFailed(status);
    forwarder.onUserLeftApplication(ad);
    // onImraidLog is not called above, so the expected list has no imraid entry.
    assertEquals(Arrays.asList(
        Arrays.asList("displayed", ad), Arrays.asList("dismissed", ad), Arrays.asList("clicked", ad, map),
        Arrays.asList("rewards", ad, map), Arrays.asList("fetched", ad, info), Arrays.asList("fetchFailed", ad, status),
        Arrays.asList("impression", ad), Arrays.asList("loaded", ad, info), Arrays.asList("loadFailed", ad, status),
        Arrays.asList("payload", payload), Arrays.asList("payloadFailed", status), Arrays.asList("left", ad)), heard);
  }

  @Test
  public void imraidLogWithoutTheLoggerOnlyPrints() {
    ByteArrayOutputStream err = new ByteArrayOutputStream();
    PrintStream old = System.err;
    // The capture stream flushes on each write, and System.err is restored in finally even if the
    // call throws.
    System.setErr(new PrintStream(err, true));
    try {
      forwarder.onImraidLog(new InMobiBanner(), "log");
    } finally {
      System.setErr(old);
    }
    assertTrue(err.toString().contains("ClassNotFoundException: IMraidLog"));
    assertTrue(heard.isEmpty());
  }
}

package com.google.android.datatransport.runtime;

import static org.junit.Assert.*;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Event;
import com.google.android.datatransport.Transport;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransportRuntimeTest {
  private final BlockingQueue<Object> heard = new LinkedBlockingQueue<>();

  private Object scheduleAndWait(Transport<String> t, Event<String> e) throws Exception {
    t.schedule(e, error -> heard.add(error == null ? "ok" : error));
    return heard.poll(10, TimeUnit.SECONDS);
  }

  @Test
  public void transportEventsLandInTheOneStore() throws Exception {
    TransportRuntime.initialize(RuntimeEnvironment.getApplication());
    k_2 component = TransportRuntime.component;
    TransportRuntime.initialize(RuntimeEnvironment.getApplication());
    assertSame(component, TransportRuntime.component);
    assertSame(component.a(), component.a());
    assertSame(component.b(), TransportRuntime.getInstance());

    TransportContext context = new TransportContext();
    Encoding json = Encoding.of("json");
    Transport<String> t =
        TransportRuntime.getInstance().newTransport(context, "clicks", json, String::getBytes);
    Event<String> first = new Event<>("a");
    Event<String> second = new Event<>("b");
    t.send(first);
    assertEquals("ok", scheduleAndWait(t, second));

    List<PersistedEvent> stored = component.a().loadAll(context);
    assertEquals(2, stored.size());
    SendRequest r = stored.get(1).request;
    assertSame(context, r.getTransportContext());
    assertSame(second, r.getEvent());
    assertEquals("clicks", r.getTransportName());
    assertSame(json, r.getEncoding());
    assertArrayEquals("a".getBytes(), stored.get(0).payload);
  }

  @Test
  public void sendDropsFailuresThatScheduleReports() throws Exception {
    TransportRuntime.initialize(RuntimeEnvironment.getApplication());
    TransportContext context = new TransportContext();
    Transport<String> t =
        TransportRuntime.getInstance()
            .newTransport(context, "bad", Encoding.of("json"), s -> { throw new IllegalStateException(s); });
    t.send(new Event<>("x"));
    Object outcome = scheduleAndWait(t, new Event<>("y"));
    assertEquals("y", ((IllegalStateException) outcome).getMessage());
    assertTrue(TransportRuntime.component.a().loadAll(context).isEmpty());
  }
}

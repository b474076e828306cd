/*
 * Builds a transport runtime component on the Robolectric application and sends events through
 * RuntimeTransport to see where they land. Events for the cct backend, whether sent or scheduled,
 * must land in the component's single event store with their backend, transport name and encoding.
 * For an unregistered backend, schedule must report an IllegalArgumentException and nothing may be
 * stored. JUnit makes a new instance per test, so each test gets its own component, which
 * closeStore closes.
 */
package com.google.android.datatransport.runtime;

import static org.junit.Assert.*;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Event;
import com.google.android.datatransport.Transport;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransportRuntimeTest {
  /**
   * Collects each schedule outcome, either "ok" or the reported error, for scheduleAndWait to
   * take.
   */
  private final BlockingQueue<Object> heard = new LinkedBlockingQueue<>();
  private final TransportRuntimeComponent component =
      TransportRuntimeComponentImpl.builder().setApplicationContext(RuntimeEnvironment.getApplication()).build();

  @After
  public void closeStore() throws Exception {
    component.close();
  }

  @SuppressWarnings("unchecked")
  private Transport<String> transport(TransportContext context, String name, Encoding encoding) {
    // The transformer turns each String payload into its bytes in the platform default charset.
    return new RuntimeTransport(context, name, encoding, s -> ((String) s).getBytes(), component.getTransportRuntime());
  }

  private Object scheduleAndWait(Transport<String> t, Event<String> e) throws Exception {
    t.schedule(e, error -> heard.add(error == null ? "ok" : error));
    // Waits up to 10 seconds for the outcome and yields null if none arrives.
    return heard.poll(10, TimeUnit.SECONDS);
  }

  @Test
  public void eventsForTheRegisteredBackendLandInTheComponentsOneStore() throws Exception {
    // Repeated getters must return the same instance, so the store read below is the one the
    // runtime writes to.
    assertSame(component.getEventStore(), component.getEventStore());
    assertSame(component.getTransportRuntime(), component.getTransportRuntime());

    TransportContext context = TransportContext.builder().setBackendName("cct").build();
    Encoding json = Encoding.of("json");
    Transport<String> t = transport(context, "clicks", json);
    // send takes no callback, so its event is only seen later in the store.
    t.send(Event.ofData("a"));
    assertEquals("ok", scheduleAndWait(t, Event.ofData("b")));

    EventStore store = component.getEventStore();
    Set<String> payloads = new HashSet<>();
    // The payloads are gathered into a set, so the order in which events are stored does not
    // matter.
    for (PersistedEvent stored : store.loadBatch(context)) {
      assertEquals(context.getBackendName(), stored.getTransportContext().getBackendName());
      assertEquals("clicks", stored.getEvent().getTransportName());
      assertEquals(json, stored.getEvent().getEncodedPayload().getEncoding());
      payloads.add(new String(stored.getEvent().getEncodedPayload().getBytes()));
    }
    assertEquals(Set.of("a", "b"), payloads);
  }

  @Test
  public void anUnregisteredBackendFailsScheduleAndSendDropsIt() throws Exception {
    TransportContext context = TransportContext.builder().setBackendName("none").build();
    Transport<String> t = transport(context, "clicks", Encoding.of("json"));
    t.send(Event.ofData("x"));
    Object outcome = scheduleAndWait(t, Event.ofData("y"));
    assertTrue(String.valueOf(outcome), outcome instanceof IllegalArgumentException);
    // The sent event, x, must be dropped just like the scheduled one, y: the store holds nothing
    // for this backend.
    assertFalse(component.getEventStore().loadBatch(context).iterator().hasNext());
  }
}

/*
 * Checks the event bus on fresh instances. Register finds @LeboSubscribe methods by their
 * parameter type, including overrides in subclasses, and post delivers each event once, on the
 * main looper.
 */
package com.hpplay.happyplay.lib.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The event bus that screens and services talk over. */
@RunWith(RobolectricTestRunner.class)
public class LeboEventTest {

    /**
     * A subscriber with two annotated handlers and one unannotated handler, which must receive
     * nothing.
     */
    public static class Screen {
        final List<String> got = new ArrayList<>();
        Thread thread;

        @LeboSubscribe
        public void onEvent(InfoEvent event) {
            got.add("info" + event.type);
            thread = Thread.currentThread();
        }

        @LeboSubscribe
        public void onEvent(ServerStateEvent event) {
            got.add("server" + event.serverState);
        }

        public void onEvent(NetworkEvent event) {
            got.add("not subscribed");
        }
    }

    /**
     * Overrides the annotated server-state handler; only the override may run, and only once.
     */
    public static class LoginScreen extends Screen {
        @Override
        @LeboSubscribe
        public void onEvent(ServerStateEvent event) {
            got.add("login server" + event.serverState);
        }
    }

    @Test
    public void eachEventReachesTheMethodsOfItsTypeOnceIncludingInheritedOnes() {
        LeboEvent bus = new LeboEvent();
        LoginScreen screen = new LoginScreen();
        bus.register(screen);
        // A second registration of the same object must not double delivery.
        bus.register(screen);
        bus.post(new InfoEvent(2));
        bus.post(new ServerStateEvent(3));
        bus.post(new NetworkEvent());
        // NetworkEvent reached no method, and the override ran instead of the base handler.
        assertEquals(List.of("info2", "login server3"), screen.got);

        bus.unRegister(screen);
        bus.post(new InfoEvent(1));
        assertEquals(2, screen.got.size());
    }

    @Test
    public void eventsPostedOnOtherThreadsArriveOnTheMainThread() throws Exception {
        LeboEvent bus = new LeboEvent();
        Screen screen = new Screen();
        bus.register(screen);
        Thread worker = new Thread(() -> bus.post(new InfoEvent(1)));
        worker.start();
        worker.join();
        // Posted off the main thread, nothing arrives until the main looper runs, and then it
        // arrives on that thread.
        assertEquals(0, screen.got.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("info1"), screen.got);
        assertSame(Looper.getMainLooper().getThread(), screen.thread);
    }
}

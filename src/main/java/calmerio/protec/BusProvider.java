package calmerio.protec;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The one event bus of the app. Subscribers register from background threads too, so the bus
 * takes any thread.
 */
public class BusProvider {
    public static final Bus bus = new Bus(ThreadEnforcer.ANY);

    public static void register(Object object) {
        bus.register(object);
    }

    public static void unregister(Object object) {
        bus.unregister(object);
    }

    public static void post(Object event) {
        bus.post(event);
    }
}

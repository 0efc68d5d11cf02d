package in.syberia.app.model;

import org.greenrobot.eventbus.EventBus;

/**
 * The one EventBus on which the app posts MessageEvent.
 */
public class GlobalBus {
    public static EventBus getBus() {
        return EventBus.getDefault();
    }
}

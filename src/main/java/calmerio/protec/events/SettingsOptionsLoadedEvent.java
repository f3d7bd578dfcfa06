/*
 * Carries no data; its type alone signals that settings options have loaded.
 */
package calmerio.protec.events;

public class SettingsOptionsLoadedEvent {

    public SettingsOptionsLoadedEvent() {
    }
}

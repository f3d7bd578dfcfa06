/*
 * Carries one AlarmDataModel, set in the constructor and returned as is by getModel.
 */
package calmerio.protec.events;

import calmerio.protec.model.AlarmDataModel;

public class AlarmLoadedEvent {
    private AlarmDataModel model;

    public AlarmLoadedEvent(AlarmDataModel model) {
        this.model = model;
    }

    public AlarmDataModel getModel() {
        return model;
    }
}

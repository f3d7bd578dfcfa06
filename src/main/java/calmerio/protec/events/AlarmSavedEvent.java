/*
 * Carries one AlarmDataModel for a saved alarm, set in the constructor and returned by getModel.
 */
package calmerio.protec.events;

import calmerio.protec.model.AlarmDataModel;

public class AlarmSavedEvent {
    private AlarmDataModel model;

    public AlarmSavedEvent(AlarmDataModel model) {
        this.model = model;
    }

    public AlarmDataModel getModel() {
        return model;
    }
}

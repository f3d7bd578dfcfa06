/*
 * Declares the activation contract: engine start-up and the activation-state lookup each report
 * back through their own single-method callback rather than returning a value.
 */
package calmerio.protec.data;

import calmerio.protec.model.ActiveOption;

public interface ActivationRepository {

    void initializeEngine(EngineInitializationCallback callback);

    void getActivationState(ApplicationActivationCallback callback);

    interface EngineInitializationCallback {
        void onEngineInitializationFinished(int status);
    }

    interface ApplicationActivationCallback {
        void onStatusChecked(ActiveOption activationOption);
    }

}

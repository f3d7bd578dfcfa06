/*
 * Pairs the startup screen's view callbacks with the one action its presenter performs, which is
 * working out the activation option asynchronously.
 */
package calmerio.protec.initialize;

import calmerio.protec.model.ActiveOption;

public class InitializeContract {

    interface View {
        void showProgress();

        void activeOptionCalculated(ActiveOption activeOption);

        void hideProgress();
    }

    /**
     * The only action the presenter offers; its result is delivered through
     * View.activeOptionCalculated.
     */
    interface UserActionsListener {

       void calculateActiveOption();
    }
}

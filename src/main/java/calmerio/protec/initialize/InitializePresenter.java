/*
 * Asks the activation repository for the current state and hands the result to the view, calling
 * showProgress before the lookup starts.
 */
package calmerio.protec.initialize;

import calmerio.protec.data.ActivationRepository;
import calmerio.protec.model.ActiveOption;

public class InitializePresenter implements InitializeContract.UserActionsListener {

    InitializeContract.View view;
    ActivationRepository repository;

    public InitializePresenter(InitializeContract.View view, ActivationRepository repository) {
        this.view = view;
        this.repository = repository;
    }


    @Override
    public void calculateActiveOption() {
        view.showProgress();

        repository.getActivationState(new ActivationRepository.ApplicationActivationCallback() {
            @Override
            public void onStatusChecked(ActiveOption option) {
                // Progress is hidden before the result is delivered, so the view receives
                // hideProgress even if activeOptionCalculated returns early.
                view.hideProgress();
                view.activeOptionCalculated(option);
            }
        });

    }

}

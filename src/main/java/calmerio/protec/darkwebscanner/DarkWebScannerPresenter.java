/*
 * Fetches all breaches from the repository singleton and reduces them to two totals for the view:
 * the number of breached sites and the sum of affected accounts.
 */
package calmerio.protec.darkwebscanner;

import androidx.annotation.NonNull;

import calmerio.protec.data.DarkWebScannerRepository;
import calmerio.protec.data.DarkWebScannerRepositoryImplementation;
import calmerio.protec.model.BreachModel;

import java.util.List;

public class DarkWebScannerPresenter implements DarkWebScannerContract.UserActionListener {
    private static final String TAG = DarkWebScannerPresenter.class.getSimpleName();

    private DarkWebScannerRepository repository;
    private DarkWebScannerContract.View view;

    public DarkWebScannerPresenter(@NonNull DarkWebScannerContract.View view) {
        this.view = view;
        repository = DarkWebScannerRepositoryImplementation.getInstance();
    }

    @Override
    public void getAllBreaches() {
        // Progress is shown before the request and hidden in the callback before the totals are
        // delivered.
        view.showProgress();

        repository.getAllBreaches(new DarkWebScannerRepository.GetAllBreachesCallback() {
            @Override
            public void onFinished(List<BreachModel> breaches) {

                int allBreachedWebsitesCount = breaches.size();

                // Example: breaches with counts 3 and 5 give 2 sites and 8 accounts, and an empty
                // list gives 0 and 0. A long keeps large sums from wrapping at the int limit.
                long allBreachedAccountCount = 0;
                for (BreachModel breach : breaches) {
                    allBreachedAccountCount += breach.getPwnCount();
                }

                view.hideProgress();

                view.setAllBreachedWebsitesCount(allBreachedWebsitesCount);
                view.setAllBreachedAccountsCount(allBreachedAccountCount);
            }
        });
    }
}

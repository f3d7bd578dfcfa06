/*
 * Fetches all applications from the repository, keeps those of the requested category, sorts them
 * and hands them to the view. Progress is shown before the request and hidden in both the success
 * and the failure callback. Only success delivers a list.
 */
package calmerio.protec.privacylist;

import calmerio.protec.data.ApplicationDataRepository;
import calmerio.protec.model.ApplicationModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrivacyListPresenter implements PrivacyListContract.UserActionsListener {
    private static final String TAG = PrivacyListPresenter.class.getSimpleName();
    private PrivacyListContract.View view;
    private ApplicationDataRepository repository;

    public PrivacyListPresenter(PrivacyListContract.View view, ApplicationDataRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    @Override
    public void getApplicationList(int category) {
        view.showProgress();
        repository.getApps(new ApplicationDataRepository.LoadedAppsCallback() {
            @Override
            public void onAppsLoaded(List<ApplicationModel> appsList) {
                // For category -1 this is the repository's own list object, so the sort below
                // reorders that list in place.
                List<ApplicationModel> selectedAppsList = getCategory(category,appsList);
                // Sorting uses ApplicationModel's natural ordering, so the model must implement
                // Comparable.
                Collections.sort(selectedAppsList);
                view.hideProgress();
                view.setAppList(selectedAppsList);
            }

            @Override
            public void onDataNotAvailable() {
                view.hideProgress();
            }
        });

    }


    /**
     * Category -1 returns the given list itself. Any other value keeps, in their original order,
     * the apps whose mark equals it: marks [2, 0, 2] with category 2 keep the first and third
     * apps, and an unmatched category gives an empty list.
     */
    private List<ApplicationModel> getCategory(int category, List<ApplicationModel> appsList) {
        List<ApplicationModel> selected = new ArrayList<>();
        if (category == -1) {
            selected = appsList;
        } else {
            for (ApplicationModel app : appsList) {
                if (app.getMark() == category) {
                    selected.add(app);
                }
            }
        }
        return selected;
    }
}

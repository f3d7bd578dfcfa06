/*
 * Drives the main screen's actions. Each open method checks that the attached view is a
 * MainFragment, takes its hosting MainActivity and pushes a newly built feature fragment onto that
 * activity's fragment stack with animation. The constructor stores the view and fetches the two
 * repositories that later calls rely on. Loading statistics shows progress on the view and asks
 * the application data repository for counts; its callback hides progress and hands the result to
 * the view. Active protection is written through the scan preferences repository, and browser
 * requests either start a supplied intent or open a store listing.
 */
package calmerio.protec.main;

import android.content.Intent;
import android.net.Uri;

import calmerio.protec.MainActivity;
import calmerio.protec.appspermissionmain.AppsPermissionMainFragment;
import calmerio.protec.avmain.AVMainFragment;
import calmerio.protec.browser.HomePageWebViewFragment;
import calmerio.protec.darkwebscanner.DarkWebScannerFragment;
import calmerio.protec.data.ApplicationDataRepository;
import calmerio.protec.data.ApplicationDataRepositoryImplementation;
import calmerio.protec.data.ScanPreferencesRepository;
import calmerio.protec.data.ScanPreferencesRepositoryImplementation;
import calmerio.protec.documentscanner.DocumentScannerFragment;
import calmerio.protec.model.AppStatistics;
import calmerio.protec.privacymain.PrivacyMainFragment;
import calmerio.protec.vpn.VPNFragment;

public class MainPresenter implements MainContract.UserActionsListener {

    /**
     * The screen this presenter drives; it is also the only route to a Context or Activity here,
     * reached by casting it to MainFragment.
     */
    MainContract.View view;
    ApplicationDataRepository applicationDataRepository;
    ScanPreferencesRepository scanPreferencesRepository;
    public static boolean isDocScanRunning;

    public MainPresenter(MainContract.View view) {
        this.view = view;
        // Both repositories are fetched once at construction and reused by every later call on
        // this presenter.
        scanPreferencesRepository = ScanPreferencesRepositoryImplementation.getInstance();
        applicationDataRepository = ApplicationDataRepositoryImplementation.getInstance();
    }

    /**
     * Does nothing when the view is missing or is not a MainFragment; otherwise each call builds a
     * new HomePageWebViewFragment and presents it.
     */
    public void openWebView() {
        if (view != null) {
            if (view instanceof MainFragment) {
                // The host is cast to MainActivity because getFragmentStack comes from there;
                // every open method below follows the same steps with a different fragment.
                MainActivity mainActivity = (MainActivity) ((MainFragment) view).getActivity();
                mainActivity.getFragmentStack().presentFragmentAnimate(HomePageWebViewFragment.newInstance());
            }
        }
    }

    @Override
    public void openAntivirus() {
        if (view != null) {
            if (view instanceof MainFragment) {
                MainActivity mainActivity = (MainActivity) ((MainFragment) view).getActivity();
                mainActivity.getFragmentStack().presentFragmentAnimate(AVMainFragment.newInstance());
            }
        }
    }

    @Override
    public void openVPN() {
        if (view != null) {
            if (view instanceof MainFragment) {
                MainActivity mainActivity = (MainActivity) ((MainFragment) view).getActivity();
                mainActivity.getFragmentStack().presentFragmentAnimate(VPNFragment.newInstance());
            }
        }
    }

    @Override
    public void openDarkWebScanner() {
        if (view != null) {
            if (view instanceof MainFragment) {
                MainActivity mainActivity = (MainActivity) ((MainFragment) view).getActivity();
                mainActivity.getFragmentStack().presentFragmentAnimate(DarkWebScannerFragment.newInstance());
            }
        }
    }

    @Override
    public void openDocumentScanner() {
        if (view != null) {
            if (view instanceof MainFragment) {
                MainActivity mainActivity = (MainActivity) ((MainFragment) view).getActivity();
                mainActivity.getFragmentStack().presentFragmentAnimate(DocumentScannerFragment.newInstance());
            }
        }
    }

    @Override
    public void installOrOpenBrowser(Intent browserIntent) {
        // A non-null intent is started directly from the view's context after the boolean extra
        // cyber_is_pro is added to it with the value true.
        if (browserIntent != null) {
            browserIntent.putExtra("cyber_is_pro", true);
            ((MainFragment) view).getContext().startActivity(browserIntent);
        } else {
            // With no intent, a store listing is opened instead; FLAG_ACTIVITY_NEW_TASK lets the
            // activity start from the context the view returns.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setData(Uri.parse("market://details?id=calmerio.protec.calmerio.browser"));
            ((MainFragment) view).getContext().startActivity(i);
        }
    }

    @Override
    public void openPrivacyAdvisor() {
        if (view != null) {
            if (view instanceof MainFragment) {
                MainActivity mainActivity = (MainActivity) ((MainFragment) view).getActivity();
                mainActivity.getFragmentStack().presentFragmentAnimate(PrivacyMainFragment.newInstance("", ""));
            }
        }
    }

    @Override
    public void openPermissions() {
        if (view != null) {
            if (view instanceof MainFragment) {
                MainActivity mainActivity = (MainActivity) ((MainFragment) view).getActivity();
                mainActivity.getFragmentStack().presentFragmentAnimate(AppsPermissionMainFragment.newInstance());
            }
        }
    }

    @Override
    public void setActiveProtection(boolean active) {
        // The success flag passed to this callback is discarded, so the view gets no report on
        // whether the setting was stored.
        scanPreferencesRepository.setActiveProtection(active, new ScanPreferencesRepository.SettingsOptionCallback() {
            @Override
            public void onSettingsOptionSet(boolean success) {
            }
        });
    }

    @Override
    public void getAppStatistics() {
        // Progress is shown before the request and hidden inside the callback just before the
        // statistics are handed over, so the indicator stays up until the repository answers.
        view.showProgress();
        applicationDataRepository.getMainStatistics(new ApplicationDataRepository.LoadedAppStatisticsCallback() {
            @Override
            public void onStatisticsLoaded(AppStatistics appStatistics) {
                view.hideProgress();
                view.setAppStatistics(appStatistics);
            }
        });
    }
}

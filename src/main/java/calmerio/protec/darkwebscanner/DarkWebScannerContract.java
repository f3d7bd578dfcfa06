/*
 * Pairs a view that shows progress and breach totals with a single action that requests all
 * breaches.
 */
package calmerio.protec.darkwebscanner;

public interface DarkWebScannerContract {
    interface View {
        void setAllBreachedAccountsCount(long allBreachedAccountsCount);

        void setAllBreachedWebsitesCount(int allBreachedWebsitesCount);

        void showProgress();

        void hideProgress();
    }

    interface UserActionListener {
        void getAllBreaches();
    }
}

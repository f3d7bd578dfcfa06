/*
 * Declares empty view and user-action interfaces for the scan results screen.
 */
package calmerio.protec.darkwebscannerresults;

public interface DarkWebScannerResultsContract {

    interface View {

    }

    interface UserActionsListener {

    }
}

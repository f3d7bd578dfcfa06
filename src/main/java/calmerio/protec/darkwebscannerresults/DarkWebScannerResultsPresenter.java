package calmerio.protec.darkwebscannerresults;

/**
 * Has no members; the results fragment reads the repository directly.
 */
public class DarkWebScannerResultsPresenter {
}

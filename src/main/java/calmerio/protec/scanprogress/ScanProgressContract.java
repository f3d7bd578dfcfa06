/*
 * Declares the scan progress screen and its start and stop actions.
 */
package calmerio.protec.scanprogress;

public interface ScanProgressContract {

    interface View {
    }

    interface UserActionsListener {

        void startScan(int scanType);

        void stopScan();
    }
}

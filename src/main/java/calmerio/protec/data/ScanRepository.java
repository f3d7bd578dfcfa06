/*
 * Starts and stops a scan by type and reports whether a scan is running.
 */
package calmerio.protec.data;

public interface ScanRepository {

    void startScan(int scanType);

    void stopScan();

    boolean isScannerRunning();
}

/*
 * Forwards the progress screen's start and stop requests unchanged to the injected ScanRepository,
 * passing the scan type through as given, and holds no scan state of its own.
 */
package calmerio.protec.scanprogress;

import calmerio.protec.data.ScanRepository;

public class ScanProgressPresenter implements ScanProgressContract.UserActionsListener{

    private final ScanRepository repository;
    private final ScanProgressContract.View view;

    public ScanProgressPresenter(ScanRepository repository, ScanProgressContract.View view) {
        this.repository = repository;
        this.view = view;
    }

    @Override
    public void startScan(int scanType) {
        repository.startScan(scanType);
    }

    @Override
    public void stopScan() {
        repository.stopScan();
    }
}

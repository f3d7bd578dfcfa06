package calmerio.protec.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Scan state is kept as LiveData in a ViewModel, so observers keep the values across configuration
 * changes.
 */
public class DocumentScannerViewModel extends ViewModel {
    // Observables for tracking scan process and the resulting documents
    private MutableLiveData<List<DocumentScannerModel>> scannedDocuments;
    private MutableLiveData<Boolean> isScanning; // True if a scan is in progress
    private MutableLiveData<Float> scanProgress;
    /**
     * This flag is separate from isScanning: startScan and finishScan change only isScanning.
     */
    private MutableLiveData<Boolean> isScanRunning;

    public DocumentScannerViewModel() {
        // Initialize mutable live data
        isScanning = new MutableLiveData<>(false);
        scanProgress = new MutableLiveData<>(0.0f);
        scannedDocuments = new MutableLiveData<>(new ArrayList<>());
        isScanRunning = new MutableLiveData<>(false);
    }

    // LiveData for observing scan status
    public LiveData<Boolean> getIsScanning() {
        return isScanning;
    }

    // LiveData for observing the progress of the scan
    public LiveData<Float> getScanProgress() {
        return scanProgress;
    }

    // LiveData for observing the results of the scanned documents
    public LiveData<List<DocumentScannerModel>> getScannedDocuments() {
        return scannedDocuments;
    }

    // Method to start the scan
    public void startScan() {
        // LiveData.setValue must run on the main thread. A background scan has to use postValue
        // instead, or switch threads before calling these methods.
        isScanning.setValue(true);
        scanProgress.setValue(0.0f); // Reset progress when scan starts
    }

    public LiveData<Boolean> getScanStatus(){
        return this.isScanRunning;
    }

    public void setScanRunning(boolean isScanRunning){
        this.isScanRunning.setValue(isScanRunning);
    }

    public boolean isScanRunning(){
        return this.isScanRunning.getValue() != null && this.isScanRunning.getValue();
    }

    // Method to update the scan progress (used while scanning)
    public void updateProgress(float progress) {
        scanProgress.setValue(progress);
    }

    // Method to finish the scan and store the results
    public void finishScan(List<DocumentScannerModel> documents) {
        // Progress is not reset here. It keeps its last value until the next startScan. The list
        // is stored as given, so passing null replaces the initial empty list.
        isScanning.setValue(false);
        scannedDocuments.setValue(documents); // Store the scanned documents
    }
}

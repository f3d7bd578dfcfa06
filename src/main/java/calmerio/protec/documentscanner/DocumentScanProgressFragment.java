/*
 * Shows the live state of a document scan and lets the user cancel it. While the fragment is
 * resumed it is registered on the event bus, and its subscriber methods write found, scanned and
 * total file counts and the progress value into the bound views. A fragment-scoped
 * DocumentScannerViewModel feeds the same progress bar and scanned-count view through LiveData.
 * Cancelling only sends a stop intent to DocumentScanningService. Leaving the screen happens when
 * a ScanFinishedDocumentEvent arrives: the ViewModel's running flag is cleared and the back stack
 * is popped.
 */
package calmerio.protec.documentscanner;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModelProvider;

import com.squareup.otto.Subscribe;

import calmerio.protec.BaseFragment;
import calmerio.protec.BusProvider;
import calmerio.protec.R;
import calmerio.protec.databinding.FragmentDocumentProgressScannerBinding;
import calmerio.protec.documentscanner.service.DocumentScanningService;
import calmerio.protec.events.DocumentFoundEvent;
import calmerio.protec.events.ScanDocumentProgressEvent;
import calmerio.protec.events.ScanFinishedDocumentEvent;
import calmerio.protec.events.ScanInitProgressEvent;
import calmerio.protec.model.DocumentScannerViewModel;
import calmerio.protec.utilities.Utilities;

public class DocumentScanProgressFragment extends BaseFragment {

    private static final String TAG = "DocumentScanProgressFragment";
    /**
     * Set in onCreateView; the posted UI updates below check it for null when they run.
     */
    private FragmentDocumentProgressScannerBinding binding;
    private DocumentScannerViewModel viewModel;

    public static DocumentScanProgressFragment newInstance() {
        return new DocumentScanProgressFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentDocumentProgressScannerBinding.inflate(inflater, container, false);
        LinearLayout rootView = binding.getRoot();

        Log.e(TAG, TAG);

        // The owner is this fragment and NewInstanceFactory uses the no-argument constructor, so
        // the ViewModel lives in this fragment's own store and is not shared with the activity.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(DocumentScannerViewModel.class);
        // Both observers are bound to the view lifecycle, so they stop receiving values once the
        // view is destroyed.
        observeViewModel();

        // The button does not close the screen itself; that happens in onScanFinishedEvent.
        binding.buttonScan.setOnClickListener(v -> cancelScan());

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Add bottom padding to the bottom_scan_button_container for the navigation bar
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            // Get the insets for the bottom navigation bar (gesture or 3-button)
            Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());

            // Apply bottom padding to the bottom_scan_button_container
            if (binding != null && binding.bottomScanButtonContainer != null) {
                int bottomNavigationBarHeight = systemBarsInsets.bottom;

                binding.bottomScanButtonContainer.setPadding(
                        binding.bottomScanButtonContainer.getPaddingLeft(),
                        binding.bottomScanButtonContainer.getPaddingTop(),
                        binding.bottomScanButtonContainer.getPaddingRight(),
                        bottomNavigationBarHeight // Apply the bottom inset here
                );
                Log.d(TAG, "Applied bottom padding to bottom_scan_button_container: " + bottomNavigationBarHeight + "px");
            }
            return insets; // Return the original insets
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bus handlers run only between this call and the unregister in onPause, so the two calls
        // must stay paired.
        BusProvider.register(this);


    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.unregister(this);
    }


    @Subscribe
    public void onScanProgressEvent(final ScanDocumentProgressEvent event) {
        Log.e(TAG, "onScanProgressEvent");
        // The file size from the event is shown as the scanned-file count, and the float value
        // drives the progress bar.
        publishProgress(event.getFileSize());
        updateProgress(event.getProgressFloat());
    }

    @Subscribe
    public void onFoundDocumentEvent(final DocumentFoundEvent event) {
        // Update UI with the number of found documents
        int foundDocument = event.getFoundDocument();
        // The found-document count is written straight to the view, without a UI-thread post or a
        // binding null check.
        binding.numberOfItemsFound.setText(String.valueOf(foundDocument));
    }

    @Subscribe
    public void onScanFinishedEvent(final ScanFinishedDocumentEvent event) {

        Log.e(TAG, "onScanFinishedEvent");
        // The interrupting text is set just before the fragment is popped.
        binding.textScanning.setText(getString(R.string.interrupting));

        viewModel.setScanRunning(false);
        viewModel.isScanRunning();

        // Pops the activity's top back-stack entry to leave the progress screen.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Subscribe
    public void onInitProgressUpdate(final ScanInitProgressEvent event) {
        Log.e(TAG, "onInitProgressUpdate. ");
        // The file size from the init event becomes the total-files text.
        publishInitProgress(event.getFileSize());
    }

    private void observeViewModel() {
        // Observe the progress value
        viewModel.getScanProgress().observe(getViewLifecycleOwner(), progress -> {
            // Shares the bar with updateProgress, so whichever source sets it last is what is
            // shown.
            binding.customProgressBar.setProgress(progress);
        });

        // Observe the list of scanned documents
        viewModel.getScannedDocuments().observe(getViewLifecycleOwner(), documents -> {
            // Writes the list size into the same view that publishProgress writes to.
            binding.scannedProgressFilesNumber.setText(String.valueOf(documents.size()));
        });
    }

    private void cancelScan() {
        Intent intent = new Intent(getActivity(), DocumentScanningService.class);
        // The action string is what distinguishes this intent; startService delivers it to the
        // service's onStartCommand.
        intent.setAction("stop_service");
        getActivity().startService(intent);
    }

    /**
     * Updates the UI with scanning progress
     *
     * @param fileSize the number of scanned files
     */
    public void publishProgress(final int fileSize) {
        // Binding is checked when the posted runnable runs, not when it is posted.
        Utilities.runOnUiThread(() -> {
            if (binding != null) {
                Log.e(TAG, "scannedProgressFilesNumber: " + fileSize);
                binding.scannedProgressFilesNumber.setText(String.valueOf(fileSize));
            }
        });
    }

    public void updateProgress(final float scanProgress) {
        if (binding != null) {
            binding.customProgressBar.setProgress(scanProgress);
        }
    }

    /**
     * Sets the total-files text from the init event, posting the change through
     * Utilities.runOnUiThread.
     */
    public void publishInitProgress(final int initProgress) {
        Log.e(TAG, "publishInitProgress.");
        Utilities.runOnUiThread(() -> {
            if (binding != null) {
                Log.e(TAG, "publishInitProgress.");
                if (binding != null) {
                    binding.totalFilesNumber.setText(String.valueOf(initProgress));
                }
            }
        });
    }
}

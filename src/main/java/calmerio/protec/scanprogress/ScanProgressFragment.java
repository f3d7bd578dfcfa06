/*
 * Shows a running scan's progress. Otto bus events from the scanner only store the latest issue
 * count, progress, path and file count in fields, and a Handler-driven task redraws those fields
 * every 100 ms. A scan is started through ScanProgressPresenter only when the static
 * shouldStartScan flag is set at view creation, and bus events are received only between onResume
 * and onPause. A finished or interrupted scan stops the redraw loop, paints the final values once
 * and presents the scan report.
 */
package calmerio.protec.scanprogress;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.squareup.otto.Subscribe;

import calmerio.protec.BaseFragment;
import calmerio.protec.BusProvider;
import calmerio.protec.MainActivity;
import calmerio.protec.R;
import calmerio.protec.data.ScanRepositoryImplementation;
import calmerio.protec.databinding.FragmentScanProgressBinding;
import calmerio.protec.events.ScanFinishedEvent;
import calmerio.protec.events.ScanInitFinishedEvent;
import calmerio.protec.events.ScanInitProgressEvent;
import calmerio.protec.events.ScanInitStartedEvent;
import calmerio.protec.events.ScanInterruptedEvent;
import calmerio.protec.events.ScanProgressEvent;
import calmerio.protec.events.ScanStartedEvent;
import calmerio.protec.scanner.ScanningService;
import calmerio.protec.scanreport.ScanReportFragment;
import calmerio.protec.utilities.Utilities;
import calmerio.protec.views.CircularProgressBar;

public class ScanProgressFragment extends BaseFragment implements ScanProgressContract.View {

    private final String TAG = getClass().getSimpleName();

    private static final int UPDATE_INTERVAL = 100; //100ms
    /**
     * Read and cleared in onCreateView, so a scan starts once per time the flag is set rather than
     * each time the view is rebuilt.
     */
    public static boolean shouldStartScan;
    private FragmentScanProgressBinding binding;

    private int numberOfIssues;
    private float progress;
    private String currentFile;
    private int fileCount;
    private int fileSize;
    private boolean scanStarted = false;

    /**
     * Created only when this fragment starts a scan. While it is null, the status checker draws
     * once without rescheduling and stopRepeatingTask does nothing.
     */
    private Handler publishHandler;

    ProgressBar indeterminateProgressBar;
    CircularProgressBar progressBarView;
    TextView currentFileView;
    TextView issuesView;
    TextView scanStatus;
    TextView filesScanned;
    ImageView stopScan;
    TextView filesToScanTxt;

    TextView preparingForScanTxt;
    LinearLayout preparingForScanLayout;

    private ScanProgressPresenter mActionsListener;


    /**
     * The scan type is kept in the arguments bundle under scan_type and read back in onCreateView
     * when a scan is started.
     */
    public static ScanProgressFragment newInstance(int scanType) {
        ScanProgressFragment fragment = new ScanProgressFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("scan_type", scanType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Retains this instance across configuration changes, so the progress fields and
        // publishHandler survive activity recreation.
        setRetainInstance(true);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Pads the bottom button container by the navigation bar inset while keeping its other
        // padding, so the stop button stays above the system bar. The insets are returned
        // unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            if (binding != null && binding.bottomButtonContainer != null) {
                int navBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                View buttonContainer = binding.bottomButtonContainer;
                buttonContainer.setPadding(
                    buttonContainer.getPaddingLeft(),
                    buttonContainer.getPaddingTop(),
                    buttonContainer.getPaddingRight(),
                    navBarHeight
                );
                Log.d(TAG, "Applied bottom padding to bottom_scan_button_container: " + navBarHeight + "px");
            }
            return insets;
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Use View Binding
        binding = FragmentScanProgressBinding.inflate(inflater, container, false);
        View view = binding.getRoot();

        initializeFields();
        setOnClickListeners();

        ScanRepositoryImplementation scanRepository = ScanRepositoryImplementation.getInstance();
        // The presenter gets this fragment as its view and the shared repository instance from
        // getInstance.
        mActionsListener = new ScanProgressPresenter(scanRepository, this);


        // Ako zelis da startujes scan kada se fragment kreira
        if (shouldStartScan) {
            // A no-argument Handler binds to the looper of the thread running onCreateView, so
            // later status checker passes run on that same thread.
            publishHandler = new Handler();
            mActionsListener.startScan(getArguments().getInt("scan_type"));
            shouldStartScan = false;
        }
        return view;
    }

    private void setOnClickListeners() {
        binding.stopScan.setOnClickListener(v -> {
            binding.scanStatus.setText(R.string.interrupting);
            mActionsListener.stopScan();
        });
    }

    private void initializeFields() {
        indeterminateProgressBar = binding.scanProgressBar;
        progressBarView = binding.customProgressBar;
        issuesView = binding.numberOfIssuesFound;
        currentFileView = binding.currentFile;
        filesScanned = binding.filesScanned;
        scanStatus = binding.scanStatus;
        stopScan = binding.stopScan;
        filesToScanTxt = binding.filesToScanText;

        preparingForScanTxt = binding.preparingForScanTextView;
        preparingForScanLayout = binding.preparingForScanLayout;
    }

    @Override
    public void onResume() {
        super.onResume();

        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Both branches start the redraw loop. When the service reports it is not
                // publishing progress, the stored values are also drawn once more right away.
                if(!ScanningService.isPublishingProgress()){
                    Log.e(TAG, "go to report- values are not ok");
                    startRepeatingTask();
                    publishProgress();
                    ScanningService.setPublishingProgress(false);
                }
                else{
                    startRepeatingTask();
                }
            }
        });

        // Registered only while resumed, so events posted while paused are not delivered to this
        // fragment and the fields keep their older values until a later event.
        BusProvider.bus.register(this);
    }

    @Override
    public void onPause() {
        BusProvider.bus.unregister(this);
        stopRepeatingTask();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        binding = null;
    }

    public void stopScanning(){
        scanStatus.setText(R.string.interrupting);
        mActionsListener.stopScan();
    }

    /**
     * Redraws the stored values and, in finally, re-posts itself every UPDATE_INTERVAL ms even if
     * drawing throws. The loop ends through removeCallbacks in stopRepeatingTask.
     */
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            try {
                publishProgress();
            } finally {
                // 100% guarantee that this always happens, even if
                // your update method throws an exception
                if(publishHandler != null) {
                    publishHandler.postDelayed(mStatusChecker, UPDATE_INTERVAL);
                }

            }
        }
    };

    void startRepeatingTask() {
        // Runs the first pass synchronously on the caller's thread; later passes come from
        // publishHandler.
        mStatusChecker.run();
    }

    void stopRepeatingTask() {
        if(publishHandler != null) {
            // Removing the pending callback stops the loop, and one last redraw is then posted to
            // the UI thread so the latest stored state is shown.
            publishHandler.removeCallbacks(mStatusChecker);

            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    publishProgress();
                }
            });
        }
    }

    @Subscribe
    public void onScanStart(ScanStartedEvent event) {
        scanStarted = true;
    }

    /**
     * Only stores the values. The next status checker pass draws them, so the screen is redrawn at
     * most once per 100 ms however often events arrive.
     */
    @Subscribe
    public void onProgressUpdate(ScanProgressEvent event) {
        numberOfIssues = event.getIssues();
        progress = event.getProgress();
        currentFile = event.getPath();
        fileCount = event.getFileCount();


    }

    /**
     * Stores the final values, stops the loop and draws them once directly, then presents
     * ScanReportFragment. getActivity is cast to MainActivity, so the fragment must be attached to
     * that activity when the event arrives.
     */
    @Subscribe
    public void onScanningCompleted(ScanFinishedEvent event) {
        Log.i(TAG, "onScanningCompleted");

            scanStarted = false;

            numberOfIssues = event.getIssues();
            progress = event.getProgress();
            currentFile = event.getPath();
            fileCount = event.getFileCount();

            stopRepeatingTask();
            publishProgress();

            MainActivity activity = (MainActivity) getActivity();
            activity.getFragmentStack().presentFragment(ScanReportFragment.newInstance(),
                    "ScanReportFragment", true, 1, 1);

    }

    /**
     * Handled the same way as completion, so an interrupted scan also ends on the report screen
     * with whatever counts were reached.
     */
    @Subscribe
    public void onScanningInterrupted(ScanInterruptedEvent event) {
        Log.i(TAG, "onScanningInterrupted");

        scanStarted = false;

        numberOfIssues = event.getIssues();
        progress = event.getProgress();
        currentFile = event.getPath();
        fileCount = event.getFileCount();

        stopRepeatingTask();
        publishProgress();

        MainActivity activity = (MainActivity) getActivity();
        activity.getFragmentStack().presentFragment(ScanReportFragment.newInstance(),
                "ScanReportFragment", true, 1, 1);
    }

    @Subscribe
    public void onInitScanStart(ScanInitStartedEvent event) {
        Log.e(TAG, "onInitScanStart");
        // preparingForScanLayout is null until onCreateView has run, so an init event arriving
        // earlier changes nothing.
        if(preparingForScanLayout != null){
            if(preparingForScanLayout.getVisibility() == View.GONE)
                preparingForScanLayout.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onInitProgressUpdate(ScanInitProgressEvent event) {
        Log.i(TAG, "onInitProgressUpdate");
        // The file size from the init event is what publishInitProgress shows in filesToScanTxt.
        fileSize = event.getFileSize();

        publishInitProgress();
    }

    @Subscribe
    public void onInitScanningCompleted(ScanInitFinishedEvent event) {
        Log.i(TAG, "onInitScanningCompleted");

        fileSize = event.getFileSize();

        hideInitProgress();
    }

    private void hideInitProgress(){
        Utilities.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "hideInitProgress");

                if(preparingForScanLayout != null){
                    if(preparingForScanLayout.getVisibility() == View.VISIBLE){
                        Log.e(TAG, "hideInitProgress GONE");

                        preparingForScanLayout.setVisibility(View.GONE);
                    }
                }

            }
        });

    }


    public void publishInitProgress() {
        Utilities.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(filesToScanTxt != null) {
                    // getContext returns null once the fragment is detached, and no text is set in
                    // that case.
                    if (getContext() != null)
                        filesToScanTxt.setText("" + fileSize);
                }
            }
        });
    }

    /**
     * All exceptions are swallowed. For example, currentFile is still null before the first
     * progress event, so currentFile.length() throws and nothing further is drawn.
     */
    public void publishProgress() {
        try {
            String inProgressNumberOfIssues = "" + numberOfIssues;
            issuesView.setText(inProgressNumberOfIssues);
            progressBarView.setProgress(progress);
            // Long paths keep only their last 30 characters: a 45-character path becomes
            // substring(15), which is characters 15 through 44.
            if(currentFile.length() > 30){
                currentFileView.setText(currentFile.substring(currentFile.length() - 30));
            } else{
                currentFileView.setText(currentFile);
            }
            // The count is concatenated directly with the string resource, so any spacing between
            // them must come from that resource.
            filesScanned.setText(fileCount + getString(R.string.progress_files_scanned));
        } catch (Exception ignore) {
        }
    }
}

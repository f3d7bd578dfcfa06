/*
 * Lets the user browse folders, tick files and folders, and start a custom scan of what is ticked.
 * Navigation state lives in mModel: a stack of opened folders whose top is the folder on screen,
 * plus the selected models. Each selection change is written back to the pager controller through
 * saveState. onResume asks the controller for the stored tree, loadedFileTreeCallback then
 * requests the top folder's listing, and showFiles displays it. showProgress and hideProgress
 * toggle clickEnabled, which blocks opening folders, moving up and scanning while a listing loads.
 * A scan starts only after it passes checks for selection, app status and, on API 30 and up, the
 * all-files, notification and exact-alarm permissions.
 */
package calmerio.protec.avmain;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import calmerio.protec.AllFilesAccessDialog;
import calmerio.protec.MainActivity;
import calmerio.protec.PSApplication;
import calmerio.protec.R;
import calmerio.protec.adapters.FileAdapter;
import calmerio.protec.databinding.FragmentFileAndFolderScanBinding;
import calmerio.protec.dialogs.CallerType;
import calmerio.protec.dialogs.ScheduleScanDialog;
import calmerio.protec.model.FileModel;
import calmerio.protec.model.FileTreeDataModel;
import calmerio.protec.scanprogress.ScanProgressFragment;
import calmerio.protec.views.CustomDivider;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class FileAndFolderScanFragment extends MainPagerFragment {
    private static final String TAG = "FileAndFolderScanFragment";
    private FragmentFileAndFolderScanBinding binding;
    /**
     * Starts with an empty stack and list and is replaced whole by loadedFileTreeCallback; peek on
     * an empty stack throws, so the code relies on the stored tree holding at least a root.
     */
    private volatile FileTreeDataModel mModel = new FileTreeDataModel(new Stack<>(), new ArrayList<>());
    public static boolean fileAndFolderCalled = false;
    // Disabled while a file operation is in progress
    private boolean clickEnabled = true;
    /**
     * Set by checkItems and cleared when a folder is opened, the view moves up or an item is
     * deselected; checkItems(false) only clears item flags while it is true.
     */
    private boolean selectedAll;
    private AllFilesAccessDialog dialog;
    private ScheduleScanDialog scheduleScanDialog;
    FileItemListener mItemListener = new FileItemListener() {
        @Override
        public void onFileClick(FileModel clickedFile) {
            // Only directories navigate, and only when no listing is loading; the folder is pushed
            // before getFiles so the stack top always matches the folder being loaded.
            if (clickedFile.isDirectory()) {
                if (clickEnabled) {
                    mModel.getModelStack().push(clickedFile);
                    // Selection is per folder, so it is dropped on entry; selectedAll is cleared
                    // before unchecking so the checkbox listener's checkItems(false) leaves flags
                    // alone, and deselectItems then clears them explicitly.
                    mModel.getSelectedModels().clear();
                    selectedAll = false;
                    binding.checkBoxSelectAll.setChecked(false);
                    deselectItems();
                    getPagerController().getFiles(clickedFile);
                }
            }
        }

        @Override
        public void onSelectFileClick(FileModel selectedFile) {
            // Counts selected rows and ticks select-all when the count reaches the list size, e.g.
            // 3 of 3 selected; the check passes only on the last row of a fully selected list, and
            // an empty list never ticks it.
            List<FileModel> files = adapter.getFiles();
            int counter = 0;
            for (int i = 0; i < files.size(); i++) {
                if (files.get(i).isSelected()) {
                    counter += 1;
                }
                if (counter == files.size()) {
                    binding.checkBoxSelectAll.setChecked(true);
                }
            }
            saveState();
        }

        @Override
        public void onDeselectFileClick(FileModel deselectedFile) {
            // selectedAll is cleared before unchecking so the listener's checkItems(false) does
            // not clear the other rows the user still has selected.
            if (selectedAll) {
                selectedAll = false;
                binding.checkBoxSelectAll.setChecked(false);
            }
            saveState();
        }
    };
    private Handler handler;
    private final int DELAY = 500;
    private FileAdapter adapter;

    public FileAndFolderScanFragment() {
    }

    public static FileAndFolderScanFragment newInstance() {
        return new FileAndFolderScanFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = FragmentFileAndFolderScanBinding.inflate(inflater, container, false);

        LinearLayout root = binding.getRoot();
        handler = new Handler();

        // Built once per view and reused by showScheduleScanDialog.
        scheduleScanDialog = new ScheduleScanDialog(getContext());

        binding.fileList.setLayoutManager(new LinearLayoutManager(getActivity()));
        Drawable dividerDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.divider_drawable);
        CustomDivider itemDecoration = new CustomDivider(dividerDrawable);
        binding.fileList.addItemDecoration(itemDecoration);

        // Starts empty; rows arrive later through showFiles.
        adapter = new FileAdapter(new ArrayList<>(0), mItemListener, getActivity());
        binding.fileList.setAdapter(adapter);

        // Also fires on programmatic setChecked calls elsewhere in this class, which is why
        // selectedAll is adjusted before each of them.
        binding.checkBoxSelectAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkItems(isChecked);
        });

        binding.scanButton.setOnClickListener(view -> startScan());

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Use WindowInsets API to handle bottom padding for bottom_scan_button_container
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            // binding is null after onDestroyView, and the listener can still be invoked after
            // that.
            if (binding != null && binding.bottomScanButtonContainer != null) {
                // Pads only the bottom by the navigation bar height and returns the insets
                // unchanged so other views still receive them.
                int bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                
                // Apply bottom padding to bottom_scan_button_container
                binding.bottomScanButtonContainer.setPadding(
                    binding.bottomScanButtonContainer.getPaddingLeft(),
                    binding.bottomScanButtonContainer.getPaddingTop(),
                    binding.bottomScanButtonContainer.getPaddingRight(),
                    bottomInset  // Add padding based on navigation bar height
                );
                
                Log.d(TAG, "Applied bottom padding to bottom_scan_button_container: " + bottomInset + "px");
            }
            return insets;
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Loads the stored tree, which comes back in loadedFileTreeCallback; if no controller
            // has been set, the resulting exception is caught and logged.
            getPagerController().getSelectedFileTree();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // Detaching the adapter lets the RecyclerView release it; nulling binding makes later
        // callbacks skip UI work.
        if (binding.fileList != null) {
            binding.fileList.setAdapter(null);
        }
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void showFiles(List<FileModel> files) {
        // Listings can arrive after the view is gone, so UI work is skipped then.
        if (binding != null && isAdded() && getView() != null) {
            adapter.setFiles(files);
            // set the current state
            adapter.setSelected(mModel.getSelectedModels());
            saveState();
            clickEnabled = true;
            if (binding.checkBoxSelectAll != null) {
                // An empty folder disables select-all because there is nothing to tick.
                if (files.size() == 0) {
                    binding.checkBoxSelectAll.setEnabled(false);
                } else {
                    binding.checkBoxSelectAll.setEnabled(true);
                }
            }
        }
    }

    @Override
    public void loadedFileTreeCallback(FileTreeDataModel mModel) {
        this.mModel = mModel;
        getPagerController().getFiles(this.mModel.getModelStack().peek());
    }

    /**
     * Called by the select-all checkbox; true ticks every row, false clears rows only if
     * selectedAll was set, and selectedAll ends up true in both cases.
     */
    public void checkItems(boolean isCheck) {
        if (adapter != null) {
            List<FileModel> files = adapter.getFiles();
            if (isCheck) {
                for (int i = 0; i < files.size(); i++) {
                    files.get(i).setSelected(true);
                }
            } else {
                if (selectedAll) {
                    for (int i = 0; i < files.size(); i++) {
                        files.get(i).setSelected(false);
                    }
                }
            }
            selectedAll = true;
            adapter.notifyDataSetChanged();
            saveState();
        }
    }

    private void deselectItems() {
        if (adapter != null) {
            List<FileModel> files = adapter.getFiles();
            for (int i = 0; i < files.size(); i++) {
                files.get(i).setSelected(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies the adapter's selection into the current model and hands the whole model to the
     * controller; failures are logged and not rethrown.
     */
    private void saveFileTreeState() {
        try {
            FileTreeDataModel mModel = this.mModel;
            mModel.setSelectedModels(adapter.getSelectedFiles());
            getPagerController().setSelectedFileTree(mModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when back navigation was consumed. While loading it consumes without moving;
     * the root is never popped, so a stack [root, A] pops A and loads root, but [root] returns
     * false for the caller to handle.
     */
    @Override
    public boolean moveUp() {
        if (!clickEnabled) {
            return true;
        }
        if (mModel.getModelStack().size() > 1) {
            mModel.getModelStack().pop();
            getPagerController().getFiles(mModel.getModelStack().peek());
            selectedAll = false;
            binding.checkBoxSelectAll.setChecked(false);
            return true;
        }
        return false;
    }

    private void startScan() {
        // we shouldn't start scan if operation is in progress
        if (!clickEnabled) {
            return;
        }
        // Nothing selected shows the subtitle hint and scans nothing.
        List<FileModel> selectedFiles = adapter.getSelectedFiles();
        if (selectedFiles == null || selectedFiles.isEmpty()) {
            Toast.makeText(getActivity(), R.string.file_and_folder_scan_subtitle, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!PSApplication.isAppActive()) {
            Toast.makeText(getActivity(), R.string.trial_expired, Toast.LENGTH_SHORT).show();
            return;
        }

        // From API 30 up the permission chain runs; older versions scan at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            checkAllAccessPermission();
        } else {
            startCustomScan();
        }
    }

    private void checkAllAccessPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // True only when all-files access has been granted to the app.
            boolean isAllAccessPermissionEnabled = Environment.isExternalStorageManager();
            if (!isAllAccessPermissionEnabled) {
                showAllAccessPermissionDialog();
            } else {
                checkNotificationPermission();
            }
        }
    }

    private void showAllAccessPermissionDialog() {
        // The scan does not start from here; the user taps scan again after granting access.
        AllFilesAccessDialog dialog = new AllFilesAccessDialog(getContext(), CallerType.ANTIVIRUS);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void checkNotificationPermission() {
        // Reached only from API 30 up, so the else branch covers API 30 and scans directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(getContext());
            boolean isNotificationEnabled = notificationManagerCompat.areNotificationsEnabled();
            // The runtime request exists only from API 33; on 31 and 32 with notifications off the
            // flow still goes on to the alarm check, and after a request the scan does not start
            // here.
            if (!isNotificationEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.requestPermissions(getActivity(), MainActivity.PERMISSIONS_NOTIFICATION, 1);
            } else {
                checkExactAlarmPermission();
            }
        } else {
            startCustomScan();
        }
    }

    private void checkExactAlarmPermission() {
        // Called only on API 31 and up, where canScheduleExactAlarms exists.
        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Without exact-alarm rights the schedule dialog is shown instead of scanning.
            if (!alarmManager.canScheduleExactAlarms()) {
                showScheduleScanDialog();
            } else {
                startCustomScan();
            }
        }
    }

    private void showScheduleScanDialog() {
        if (scheduleScanDialog != null && !scheduleScanDialog.isShowing()) {
            scheduleScanDialog.show();
        }
    }

    private void startCustomScan() {
        // The static flag is set before the progress screen is presented; the cast requires the
        // host to be MainActivity.
        ScanProgressFragment.shouldStartScan = true;
        ((MainActivity)getActivity()).getFragmentStack()
                .presentFragmentAnimate(ScanProgressFragment.newInstance(3));
    }

    public interface FileItemListener {
        void onFileClick(FileModel clickedFile);

        void onSelectFileClick(FileModel file);

        void onDeselectFileClick(FileModel clickedFile);
    }

    @Override
    public void showProgress() {
        // Blocks navigation and scanning until hideProgress or showFiles re-enables clicks.
        clickEnabled = false;
        if (binding != null && binding.progressBar != null) {
            binding.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        clickEnabled = true;
        if (binding != null && binding.progressBar != null) {
            binding.progressBar.setVisibility(View.GONE);
        }
    }

    private void saveState() {
        saveFileTreeState();
    }
}

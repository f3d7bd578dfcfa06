/*
 * Runs the sensitive-document scan screen, which shows one of four states: an info message, scan
 * progress, the list of found documents, or a nothing-found message. The current state is kept in
 * currentState and replayed in onResume, with the counts and document list pulled back from the
 * presenter's caches. The single bottom button changes role. It starts a scan by going through an
 * all-files-access check, an optional settings dialog, a progress fragment and
 * DocumentScanningService, or it deletes the selected documents once its label reads delete.
 * Adapter callbacks report clicks, expansion and selection changes back here. Deletions go through
 * the repository callback, which then updates the adapter, the database and the saved document
 * count in shared preferences.
 */
package calmerio.protec.documentscanner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.squareup.otto.Subscribe;

import calmerio.protec.AllFilesAccessDialog;
import calmerio.protec.BaseFragment;
import calmerio.protec.BusProvider;
import calmerio.protec.MainActivity;
import calmerio.protec.PSApplication;
import calmerio.protec.R;
import calmerio.protec.adapters.DocumentScannerAdapter;
import calmerio.protec.data.DocumentScannerRepository;
import calmerio.protec.data.DocumentScannerRepositoryImplementation;
import calmerio.protec.database.DocumentScannerDatabaseHelper;
import calmerio.protec.databinding.FragmentDocumentScannerBinding;
import calmerio.protec.dialogs.CallerType;
import calmerio.protec.dialogs.DocumentScannerSettingsDialog;
import calmerio.protec.documentscanner.service.DocumentScanningService;
import calmerio.protec.events.ScanInitFinishedEvent;
import calmerio.protec.main.MainPresenter;
import calmerio.protec.model.DocumentScannerModel;
import calmerio.protec.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

public class DocumentScannerFragment extends BaseFragment implements DocumentScannerContract.View {

    private static final String TAG = DocumentScannerFragment.class.getSimpleName();
    /**
     * Holds one of the four STATE_ strings. showProgress, hideProgress and showInfoNothingFound
     * set it, and onResume reads it. The starting info state makes onResume change nothing, so the
     * inflated layout stays as it is.
     */
    private String currentState = STATE_INFO_SHOWING;
    private static final String STATE_PROGRESS_SHOWING = "progress_showing";
    private static final String STATE_SCAN_RESULT_SHOWING = "scan_result_showing";
    private static final String STATE_INFO_SHOWING = "info_showing";
    private static final String STATE_INFO_NOTHING_FOUND_SHOWING = "info_nothing_found_showing";
    private FragmentDocumentScannerBinding binding;
    private DocumentScannerPresenter mPresenter;
    /**
     * True only while checkSelection changes the select-all checkbox from code, so the checkbox
     * listener does not push that change back into the adapter as a select-all or clear-all.
     */
    private boolean settingManually;
    /**
     * Opened in the constructor from the application context, so it can be read before the
     * fragment is attached. buttonScanClicked reads the same preferences file again through the
     * fragment context.
     */
    private SharedPreferences prefs;
    /**
     * Read once per view inflation from the saved scan count. It is -1 when no count was ever
     * stored. onResume treats any value above zero as having results to show.
     */
    private int lastScanCount;

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment DocumentScannerFragment.
     */
    public static DocumentScannerFragment newInstance() {
        DocumentScannerFragment fragment = new DocumentScannerFragment();
        Bundle args = new Bundle();
        // Sets an empty Bundle, so getArguments() returns a non-null bundle for this instance.
        fragment.setArguments(args);
        return fragment;
    }

    public DocumentScannerFragment() {
        prefs = PSApplication.getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this fragment instance, and so currentState and lastScanCount, across
        // configuration changes. The view and binding are still rebuilt each time, which is why
        // onDestroyView clears binding.
        setRetainInstance(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This ensures the fragment's root view adjusts for insets
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            if (binding != null && binding.bottomScanButtonContainer != null) {
                // Get the bottom inset value for content positioned at the very bottom
                int bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;

                // Apply padding to bottom_scan_button_container to ensure it stays above navigation bar
                binding.bottomScanButtonContainer.setPadding(
                    binding.bottomScanButtonContainer.getPaddingLeft(),
                    binding.bottomScanButtonContainer.getPaddingTop(),
                    binding.bottomScanButtonContainer.getPaddingRight(),
                    bottomInset
                );

                Log.d(TAG, "Applied bottom padding to bottom_scan_button_container: " + bottomInset + "px");
            }

            return insets;
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        binding = FragmentDocumentScannerBinding.inflate(inflater,container,false);
        View view = binding.getRoot();
        // A new presenter is made for every inflated view, with this fragment as its view.
        mPresenter = new DocumentScannerPresenter(this);
        boolean issuedWarn = prefs.getBoolean("issued_warning", false);
        boolean userTrial = prefs.getBoolean("user_trial", false);

        binding.buttonScan.setOnClickListener(v -> {
            buttonScanClicked();
        });

        binding.documentScannerSettings.setOnClickListener(v -> {
            openSettings();
        });

        // Keeps at most one row expanded, keyed by path. Clicking the row that is already expanded
        // collapses it. Clicking any other row collapses the current one and expands the clicked
        // one. Change animations are turned off first so rows rebind without the default
        // crossfade.
        itemClickedListener = new DocumentScannerAdapter.ItemClickedListener() {
            @Override
            public void onItemClicked(DocumentScannerModel documentScannerModel) {
                ((SimpleItemAnimator) binding.documentList.getItemAnimator()).setSupportsChangeAnimations(false);
                DocumentScannerAdapter adapter = (DocumentScannerAdapter) binding.documentList.getAdapter();
                // The comparison ignores case, and getPath() must be non-null because the method
                // is called on it. A null expanded path simply compares as unequal.
                if(documentScannerModel.getPath().equalsIgnoreCase(adapter.getExpandedOne())){
                    adapter.collapseFor(documentScannerModel.getPath());
                } else {
                    adapter.collapseFor(adapter.getExpandedOne());
                    adapter.expandFor(documentScannerModel.getPath());
                }
            }
        };

        deleteClickedListener = new DocumentScannerAdapter.DeleteClickedListener() {
            @Override
            public void onDeleteClicked(final DocumentScannerModel documentScannerModel) {
                deleteFileAlert(documentScannerModel);
            }
        };

        // Opening needs an activity, so clicks that arrive while detached are dropped.
        viewClickedListener = documentScannerModel -> {
            if(getActivity() == null){
                return;
            }
            mPresenter.openDocument(getActivity(), documentScannerModel);
        };

        selectedChangeListener = documentScannerModels -> {
            checkSelection(documentScannerModels);
        };

        // Scrolls only when the expanded row is the last visible one, so its new content comes
        // into view. The scroll is posted to the handler so it runs after the pending layout pass
        // has measured the expanded height.
        onExpandedListener = new DocumentScannerAdapter.OnExpandedListener() {
            @Override
            public void onExpanded(final int position) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) binding.documentList.getLayoutManager();
                int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                if(lastVisiblePosition == position){
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            binding.documentList.smoothScrollToPosition(position);
                        }
                    });
                }

            }
        };
        binding.documentList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts empty. showDocuments later replaces its list, and all five callbacks
        // above are passed in here.
        binding.documentList.setAdapter(new DocumentScannerAdapter(getContext(), new ArrayList<>(), itemClickedListener, deleteClickedListener, viewClickedListener, selectedChangeListener, onExpandedListener));
        binding.checkboxSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DocumentScannerAdapter adapter;
                // Only a change made by the user reaches the adapter. Changes made from code in
                // checkSelection are skipped through settingManually.
                if (!settingManually) {
                    adapter = (DocumentScannerAdapter) binding.documentList.getAdapter();
                    adapter.selectAll(isChecked);
                }

            }
        });
        lastScanCount = prefs.getInt("sensitive_documents_last_scan_count", -1);
        return view;
    }


    @Override
    public void onPause() {
        // Bus registration is paired with onResume, so events are delivered only while the
        // fragment is resumed.
        BusProvider.unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.register(this);
        if(getActivity() != null){
            ((MainActivity) getActivity()).setNavigationSelectedItem(6);
        }

        // A stored count above zero forces the results state unless a scan is in progress, even
        // when the last state was info or nothing-found.
        if(lastScanCount > 0 && !currentState.equalsIgnoreCase(STATE_PROGRESS_SHOWING)){
            currentState = STATE_SCAN_RESULT_SHOWING;
        }

        // Restores the progress state from the presenter's cached document count and cached
        // progress value.
        if(currentState.equalsIgnoreCase(STATE_PROGRESS_SHOWING)){
            showProgress();
            updateItemsFoundCount(mPresenter.getCachedDocuments().size());
            updateProgress(mPresenter.getCachedProgress());
        } else if(currentState.equalsIgnoreCase(STATE_SCAN_RESULT_SHOWING)){
            hideProgress();
            // The cached documents are read on a worker thread, and the list is then applied on
            // the UI thread. The binding check there covers a view destroyed while the read was
            // running.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<DocumentScannerModel> cachedDocuments = mPresenter.getCachedDocuments();
                    Utilities.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (binding == null) {
                                return;
                            }
                            showDocuments(cachedDocuments);
                            checkSelection(cachedDocuments);
                        }
                    });

                }
            });
            thread.start();

        } else if(currentState.equalsIgnoreCase(STATE_INFO_NOTHING_FOUND_SHOWING)){
            // Nothing is done for the info state, which is left as the inflated layout shows it.
            showInfoNothingFound();
        }
    }

    @Subscribe
    public void onInitScanningCompleted(ScanInitFinishedEvent scanInitFinishedEvent){
        // Only logs the event. No view state changes here.
        Log.e(TAG, "onInitScanningCompleted.");
    }

    /**
     * Resets the total-files label to zero on the UI thread, and does nothing if the view is gone.
     */
    private void hideInitProgress() {
        Utilities.runOnUiThread(() -> {
            if (binding != null) {
                Log.e(TAG, "publishInitProgress.");

                if(binding != null){
                    binding.totalFilesNumber.setText(String.valueOf(0));
                }

            }
        });
    }

    /**
     * May be called from any thread. The value is posted to the UI thread and written into the
     * total-files label.
     */
    public void publishInitProgress(int progress) {
        Log.e(TAG, "publishInitProgress.");

        Utilities.runOnUiThread(() -> {
            if (binding != null) {
                Log.e(TAG, "publishInitProgress.");

                if(binding != null){
                    binding.totalFilesNumber.setText(String.valueOf(progress));
                }

            }
        });
    }

    /**
     * Posts the value to the UI thread as the scanned-files label text, and skips it if the view
     * no longer exists.
     */
    public void publishProgress(int percentage) {
        Utilities.runOnUiThread(() -> {
            if(binding != null){
                if(binding != null){
                    Log.e(TAG, "publishProgress: "+percentage);
                    binding.scannedFilesNumber.setText(String.valueOf(percentage));
                }

            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared when the view goes away. Callbacks that can run later check for null before
        // touching views.
        binding = null;
    }

    /**
     * Needs at least one enabled term or preset, otherwise it shows a toast and stops. On Android
     * 11 and later it also needs all-files access, otherwise it returns without any message. It
     * then presents the progress fragment, starts the service with action "start_service" and sets
     * the shared running flag. The activity is assumed to be MainActivity.
     */
    private void startScan(){
        if(!mPresenter.hasTermsOrPresetsEnabled()){
            Toast.makeText(PSApplication.getContext(), R.string.no_terms_to_search_for, Toast.LENGTH_SHORT).show();
            return;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()){
            return;
        }
        ((MainActivity)getActivity()).getFragmentStack().presentFragmentAnimate(DocumentScanProgressFragment.newInstance());
        Intent scanIntentService = new Intent(this.getActivity(), DocumentScanningService.class);
        scanIntentService.setAction("start_service");
        getActivity().startService(scanIntentService);
        MainPresenter.isDocScanRunning = true;
    }

    /**
     * Without all-files access on Android 11 and later it only shows the access dialog. Otherwise
     * it plays a 300 ms color animation and picks the action when the animation ends: delete the
     * selected documents, open settings, or start a scan directly when the do-not-show-again
     * preference is set.
     */
    public void buttonScanClicked() {
        if (getContext() == null){
            return;
        }
        Log.e(TAG, "buttonScanClicked");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()){
            AllFilesAccessDialog dialog = new AllFilesAccessDialog(getContext(), CallerType.DOCUMENT_SCANNER);

            if (!dialog.isShowing())
                dialog.show();

            return;
        }

        SharedPreferences prefs = getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);

        boolean doNotShowAgain = prefs.getBoolean("document_scanner_settings_do_not_show_again", false);
        // The mode comes from the button label, which checkSelection switches between the delete
        // and scan-again texts.
        boolean deleteButtonShowing = binding.buttonScan.getText().equals(getString(R.string.document_scanner_delete));

        final ValueAnimator colorAnimation = new ValueAnimator();
        int colorPressState = ContextCompat.getColor(PSApplication.getContext(), R.color.colorGreenButtonAnimation);
        int colorNormalState = ContextCompat.getColor(PSApplication.getContext(), R.color.colorGreenButton);
        // In delete mode the color fades from the pressed color to the normal color. In scan mode
        // both ends are the pressed color, so the button just holds that color for the 300 ms
        // before acting.
        colorAnimation.setIntValues(colorPressState, deleteButtonShowing ? colorNormalState : colorPressState );
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.addUpdateListener(valueAnimator -> {
            if (binding != null && binding.buttonScan != null)
                binding.buttonScan.setBackgroundColor((int) valueAnimator.getAnimatedValue());
        });
        colorAnimation.addListener( new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The view may have been destroyed during the animation. In that case no action is
                // taken.
                if(binding == null || binding.buttonScan == null){
                    return;
                }
                if (!deleteButtonShowing) {
                    if (!doNotShowAgain) {
                        openSettings();
                    } else {
                        startScan();
                    }
                } else {
                    DocumentScannerAdapter adapter = (DocumentScannerAdapter) binding.documentList.getAdapter();
                    List<DocumentScannerModel> selected = adapter.getSelectedDocuments();
                    deleteSelectedAlert(selected);
                }
            }
        });

        colorAnimation.setDuration(300);
        colorAnimation.start();
    }

    /**
     * Shows the settings dialog only while the app is active, and on Android 11 and later only
     * with all-files access. The tag lookup stops repeated taps from stacking several dialogs. The
     * dialog's callback starts the scan.
     */
    public void openSettings(){
        if(!PSApplication.isAppActive()){
            return;
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            if(!Environment.isExternalStorageManager()){
                return;
            }
            if(getActivity() != null && getActivity().getSupportFragmentManager().findFragmentByTag(DocumentScannerSettingsDialog.TAG) == null){
                DocumentScannerSettingsDialog.getInstance(() -> startScan()).show(getActivity().getSupportFragmentManager(), DocumentScannerSettingsDialog.TAG);
            }
        } else {

            if(getActivity() != null && getActivity().getSupportFragmentManager().findFragmentByTag(DocumentScannerSettingsDialog.TAG) == null){
                DocumentScannerSettingsDialog.getInstance(() -> startScan()).show(getActivity().getSupportFragmentManager(), DocumentScannerSettingsDialog.TAG);
            }
        }
    }

    @Override
    public void updateProgress(float progress) {
    }

    @Override
    public void showProgress() {
        currentState=STATE_PROGRESS_SHOWING;
        if(binding != null){
            binding.documentsFoundCount.setText("");
            if(binding.info != null)
                binding.info.setVisibility(View.GONE);
            if(binding.documentsFrame != null)
                binding.documentsFrame.setVisibility(View.GONE);
            if(binding.documentScannerSettings != null)
                binding.documentScannerSettings.setVisibility(View.GONE);
            if(binding.progressView != null)
                binding.progressView.setVisibility(View.VISIBLE);
            if(binding.buttonScan != null)
                binding.buttonScan.setText(R.string.document_scanner_cancel);

        }
    }

    @Override
    public void hideProgress() {
        currentState=STATE_SCAN_RESULT_SHOWING;
        if(binding != null){
            if(binding.info != null)
                binding.info.setVisibility(View.GONE);
            if(binding.progressView != null)
                binding.progressView.setVisibility(View.GONE);
            if(binding.documentsFrame != null)
                binding.documentsFrame.setVisibility(View.VISIBLE);
            if(binding.buttonScan != null)
                binding.buttonScan.setText(R.string.document_scanner_scan_again);

        }
    }

    @Override
    public void showInfoNothingFound() {
        currentState=STATE_INFO_NOTHING_FOUND_SHOWING;
        if(binding != null){
            if(binding.documentsFrame != null)
                binding.documentsFrame.setVisibility(View.GONE);
            if(binding.progressView != null)
                binding.progressView.setVisibility(View.GONE);
            if(binding.info != null){
                binding.info.setText(R.string.no_sensitive_files_found);
                binding.info.setVisibility(View.VISIBLE);
            }
            if(binding.buttonScan != null)
                binding.buttonScan.setText(R.string.document_scanner_scan_again);
            if(binding.documentScannerSettings != null)
                binding.documentScannerSettings.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showDocuments(List<DocumentScannerModel> documentModels) {
        Log.e(TAG, "Prikazujem dokumente: "+documentModels.size());
        if(binding != null){
            if(binding.documentList != null && binding.documentList.getAdapter() != null){
                ((DocumentScannerAdapter) binding.documentList.getAdapter()).setDocumentScannerModelList(documentModels);
                binding.documentsFoundCount.setText(documentModels.size()+" "+getString(R.string.documents_found));
            }
            if(binding.documentScannerSettings != null){
                binding.documentScannerSettings.setVisibility(View.VISIBLE);
            }


        }
    }

    @Override
    public void updateItemsFoundCount(int count) {
        if(binding != null){
            binding.numberOfItemsFound.setText(String.valueOf(count));
        }
    }

    /**
     * Created in onCreateView and handed to the adapter constructor. They are rebuilt with each
     * new view.
     */
    DocumentScannerAdapter.SelectedChangeListener selectedChangeListener;
    DocumentScannerAdapter.ItemClickedListener itemClickedListener;
    DocumentScannerAdapter.DeleteClickedListener deleteClickedListener;
    DocumentScannerAdapter.ViewClickedListener viewClickedListener;
    DocumentScannerAdapter.OnExpandedListener onExpandedListener;

    /**
     * Confirms deleting one document. Yes deletes it and shows the single-file toast.
     */
    private void deleteFileAlert(final DocumentScannerModel documentScannerModel){
        if(getActivity() == null){
            return;
        }

        androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity(),R.style.HuaweiAlertDialog)
                .setTitle(R.string.delete)
                .setMessage(R.string.are_you_sure_that_you_want_to_delete_this_file)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(getActivity() == null){
                            return;
                        }

                        deleteFile(getActivity(), documentScannerModel, true, false);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    private void deleteSelectedAlert(final List<DocumentScannerModel> selectedDocuments){
        final boolean isOneSelected;
        int message;
        // One document selected gives the singular message. Any other count, zero included, gives
        // the plural message.
        if((selectedDocuments.size()) == 1){
            message = R.string.are_you_sure_that_you_want_to_delete_this_file;
            isOneSelected = true;
        } else {
            message = R.string.are_you_sure_that_you_want_to_delete_this_files;
            isOneSelected = false;
        }
        if(getActivity() == null){
            return;
        }
        androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity(),R.style.HuaweiAlertDialog)
                .setTitle(R.string.delete)
                .setMessage(message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(getActivity() == null){
                            return;
                        }
                        // Deletions are requested in list order, and only the last one shows a
                        // toast. With three selected, the first two are silent and the third shows
                        // "Files deleted" or "Files not deleted", depending only on that third
                        // result.
                        for (int i = 0; i < selectedDocuments.size(); i++) {
                            DocumentScannerModel docModel = selectedDocuments.get(i);

                            if(i == selectedDocuments.size()-1 && getActivity() != null){
                                deleteFile(getActivity(), docModel, true, !isOneSelected);
                            } else if(getActivity() != null) {
                                deleteFile(getActivity(), docModel, false, false);
                            }

                        }
                        // This runs with settingManually false, so the checkbox listener calls
                        // selectAll(false) on the adapter and clears the selection of any rows
                        // still listed.
                        binding.checkboxSelectAll.setChecked(false);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Asks the repository to delete the file. On success the row leaves the adapter and the
     * database, the saved count drops by one and the count label is rebuilt from the adapter size.
     * On failure the list stays as it is. Toast text is singular unless multipleDeleted is set.
     */
    private void deleteFile(Context context, final DocumentScannerModel documentScannerModel, final boolean showToast, final boolean multipleDeleted) {

        DocumentScannerRepository repository = DocumentScannerRepositoryImplementation.getInstance();
        repository.deleteDocument(context, documentScannerModel, new DocumentScannerRepository.DocumentDeleteCallback() {
            @Override
            public void onDocumentDeleted(boolean success) {
                if (success) {
                    if (binding.documentList != null && binding.documentList.getAdapter() != null) {
                        ((DocumentScannerAdapter) binding.documentList.getAdapter()).remove(documentScannerModel);
                        DocumentScannerDatabaseHelper.getInstance().deleteFile(documentScannerModel);
                        reduceSaved();
                        binding.documentsFoundCount.setText(binding.documentList.getAdapter().getItemCount() + " " + getString(R.string.documents_found));
                    }
                    if (showToast) {
                        String deletedString = "File deleted";
                        if (multipleDeleted) {
                            deletedString = "Files deleted";
                        }
                        Toast.makeText(getContext(), deletedString, Toast.LENGTH_SHORT).show();

                    }
                } else {

                    if (showToast) {
                        String notDeletedString = "File not deleted";
                        if (multipleDeleted) {
                            notDeletedString = "Files not deleted";
                        }
                        Toast.makeText(getContext(), notDeletedString, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Read-modify-write of the saved count, one step per successful delete. A stored 5 becomes 4,
     * and a missing key is read as -1 and written as -2.
     */
    private void reduceSaved() {
        int tempLast = prefs.getInt("sensitive_documents_last_scan_count", -1);
        prefs.edit().putInt("sensitive_documents_last_scan_count", tempLast-1).apply();
    }

    /**
     * Keeps the select-all checkbox matching the list, with settingManually raised around each
     * change made from code. Any selected row turns the button into delete with a blue-to-green
     * fade. No selection turns it back to scan-again with a green-to-blue fade. Each fade runs
     * only when the label actually changes, so repeated callbacks do not restart it.
     */
    private void checkSelection(List<DocumentScannerModel> documentScannerModelList){
        if(allSelected(documentScannerModelList)){

            if(binding.checkboxSelectAll != null && !binding.checkboxSelectAll.isChecked()){
                settingManually = true;
                binding.checkboxSelectAll.setChecked(true);
                settingManually = false;
            }

        } else {
            if(binding.checkboxSelectAll != null && binding.checkboxSelectAll.isChecked()){
                settingManually = true;
                binding.checkboxSelectAll.setChecked(false);
                settingManually = false;
            }

        }
        // Stops at the first selected row. An empty list leaves selected false, so the button goes
        // to scan-again.
        boolean selected = false;
        for(DocumentScannerModel documentScannerModel : documentScannerModelList){
            if(documentScannerModel.isSelected()){
                selected = true;
                break;
            }
        }
        if(selected){
            if(binding.buttonScan != null && !binding.buttonScan.getText().toString().equalsIgnoreCase(getString(R.string.document_scanner_delete))){
                binding.buttonScan.setText(R.string.document_scanner_delete);
                final ValueAnimator colorAnimation = new ValueAnimator();
                int colorScanState = ContextCompat.getColor(PSApplication.getContext(), R.color.colorBlueButton);
                int colorDeleteState = ContextCompat.getColor(PSApplication.getContext(), R.color.colorGreenButton);
                colorAnimation.setIntValues(colorScanState, colorDeleteState);
                colorAnimation.setEvaluator(new ArgbEvaluator());
                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        if(binding != null && binding.buttonScan != null){
                            binding.buttonScan.setBackgroundColor((int) valueAnimator.getAnimatedValue());
                        }
                    }
                });

                colorAnimation.setDuration(300);
                colorAnimation.start();
            }
        } else {
            if(binding.buttonScan != null && !binding.buttonScan.getText().toString().equalsIgnoreCase(getString(R.string.document_scanner_scan_again))){
                binding.buttonScan.setText(R.string.document_scanner_scan_again);
                final ValueAnimator colorAnimation = new ValueAnimator();
                int colorScanState = ContextCompat.getColor(PSApplication.getContext(), R.color.colorGreenButton);
                int colorDeleteState = ContextCompat.getColor(PSApplication.getContext(), R.color.colorBlueButton);
                colorAnimation.setIntValues(colorScanState, colorDeleteState);
                colorAnimation.setEvaluator(new ArgbEvaluator());
                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        if(binding != null && binding.buttonScan != null){
                            binding.buttonScan.setBackgroundColor((int) valueAnimator.getAnimatedValue());
                        }
                    }
                });

                colorAnimation.setDuration(300);
                colorAnimation.start();
            }
        }



    }

    /**
     * Returns false at the first unselected row. An empty list returns true, so checkSelection
     * checks the select-all box for it.
     */
    private boolean allSelected(List<DocumentScannerModel> documentScannerModelList){
        for(DocumentScannerModel documentScannerModel : documentScannerModelList){
            if(!documentScannerModel.isSelected()){
                return false;
            }
        }
        return true;
    }
}

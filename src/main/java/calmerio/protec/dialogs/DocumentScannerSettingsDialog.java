/*
 * Shows a dialog where the user edits a list of scan terms and preset toggles, then starts a
 * document scan. The constructor gets the shared repository. onCreateView builds a TermListener
 * that sends removals and preset toggles to the repository, then initViews wires the widgets, and
 * onResume sizes the window. New terms are written to both the repository and the adapter, and
 * removals come back from the adapter through the listener, so the two lists must keep the same
 * order. A "do not show again" flag lives in shared preferences, and the scan button calls the
 * optional ScanPressedListener before closing.
 */
package calmerio.protec.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import calmerio.protec.R;
import calmerio.protec.adapters.TermsAdapter;
import calmerio.protec.data.DocumentScannerRepository;
import calmerio.protec.data.DocumentScannerRepositoryImplementation;

public class DocumentScannerSettingsDialog extends DialogFragment {

    public static final String TAG = "DocumentScannerSettingsDialog";
    private View root;
    private Context context;
    /**
     * Created in onCreateView and passed to the TermsAdapter constructor, so it must be assigned
     * before initViews builds the adapter.
     */
    private TermsAdapter.TermListener termRemovedListener;
    private TextView addNew;
    private EditText termInput;
    private TextView addButton;
    private RecyclerView termList;
    private TextView scanButton;
    private ImageView closeButton;
    private CheckBox checkBoxDoNotShowAgain;
    /**
     * Holds the terms and preset states; every call takes a Context, which is why each use also
     * checks the context field.
     */
    private DocumentScannerRepository repository;
    /**
     * Null when the no-argument constructor is used; the scan button checks for null before
     * calling it.
     */
    private ScanPressedListener scanPressedListener;

    public static DocumentScannerSettingsDialog getInstance(ScanPressedListener listener) {
        return new DocumentScannerSettingsDialog(listener);
    }

    /**
     * The system uses this no-argument constructor when it recreates a fragment, so a recreated
     * instance has no scan listener.
     */
    public DocumentScannerSettingsDialog() {
        this(null);
    }

    public DocumentScannerSettingsDialog(ScanPressedListener listener) {
        super();
        this.scanPressedListener = listener;
        // Fetched here so the repository is available before onCreateView and the listeners need
        // it.
        repository = DocumentScannerRepositoryImplementation.getInstance();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retaining the instance across configuration changes keeps scanPressedListener, which is
        // only set through the constructor and is not saved in a Bundle.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.dialog_document_scanner_settings, container, false);
        // Stored for initViews and the listeners; initViews does nothing if this is null, which
        // leaves an empty dialog.
        context = getContext();

        if (getDialog() != null) {
            // A tap outside no longer closes the dialog, so the close and scan buttons are the
            // on-screen ways out.
            getDialog().setCanceledOnTouchOutside(false);
        }

        // Listener for updating existing terms in repository. When tapped on exit button inside
        // RecyclerView, this listener removes that element from the repository; preset toggles
        // are stored as well.
        termRemovedListener = new TermsAdapter.TermListener() {
            @Override
            public void onTermRemoved(int index) {
                if (context != null && repository != null) {
                    // The index is the adapter position, and the repository removes the same
                    // index, so both lists must stay in the same order.
                    repository.removeTerm(context,index);
                }
            }

            @Override
            public void onPresetChanged(int index, boolean selected) {
                if (context != null && repository != null) {
                    repository.onPresetChanged(context, index, selected);
                }
            }
        };

        // Must run after termRemovedListener is assigned, because the adapter created inside
        // receives it.
        initViews(root);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sizing happens here rather than in onCreateView because the dialog window is set up by
        // then, and this repeats each time the dialog resumes.
        initWindow();
    }

    private void initViews(View root) {
        if (root != null && context != null) {
            SharedPreferences preferences = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
            // Defaults to false, so the checkbox starts unchecked until the user has saved a
            // choice.
            boolean checked = preferences.getBoolean("document_scanner_settings_do_not_show_again", false);
            checkBoxDoNotShowAgain = root.findViewById(R.id.checkbox_dont_show_it_again);
            checkBoxDoNotShowAgain.setChecked(checked);
            checkBoxDoNotShowAgain.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Only changes made by touch are saved, so setChecked calls made in code do not
                // rewrite the stored flag.
                if (buttonView.isPressed()) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("document_scanner_settings_do_not_show_again", isChecked);
                    // apply writes in the background and does not block the click.
                    editor.apply();
                }
            });

            closeButton = root.findViewById(R.id.close_button);
            closeButton.setOnClickListener(v -> dismiss());

            termList = root.findViewById(R.id.term_list);
            termList.setLayoutManager(new LinearLayoutManager(context));
            // The adapter is filled with the repository's terms and preset states as they are when
            // the view is built.
            termList.setAdapter(new TermsAdapter(context, repository.getTerms(context), repository.getPresetState(context), termRemovedListener));

            addNew = root.findViewById(R.id.add_new);
            addNew.setTypeface(null, Typeface.BOLD);
            termInput = root.findViewById(R.id.term_input);

            addButton = root.findViewById(R.id.button_add);
            addButton.setOnClickListener(view -> {
                if (termInput != null && termList != null && termList.getAdapter() != null && repository != null) {
                    // The cast relies on the TermsAdapter set on the list in this method.
                    TermsAdapter adapter = (TermsAdapter) termList.getAdapter();
                    String inputString = termInput.getText().toString();
                    // Empty and blank input is ignored: "   " trims to "" and is skipped. "  tax "
                    // is stored as typed, spaces included, because the untrimmed string is saved.
                    if (!inputString.isEmpty() && !inputString.trim().isEmpty()) {
                        // The term goes to the repository first and then to the adapter, both at
                        // the end of the list, so positions stay the same for later onTermRemoved
                        // calls.
                        repository.addTerm(context, inputString);
                        adapter.addTerm(inputString);
                        termInput.setText("");
                    }
                }
            });

            scanButton = root.findViewById(R.id.button_scan);
            scanButton.setOnClickListener(view -> {
                if (scanPressedListener != null) {
                    // The listener fires before dismiss, and the dialog still closes when no
                    // listener is set.
                    scanPressedListener.onScanPressed();
                }

                dismiss();
            });
        }
    }

    private void initWindow() {
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            // A transparent window background lets the layout's own background and shape show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Overrides the MATCH_PARENT width from setLayout with 95% of the display width, for
            // example 1080 px becomes 1026 px; the height stays WRAP_CONTENT.
            layoutParams.width = (int) (getDeviceMetrics(context).widthPixels * 0.95D);
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Reads metrics of the window manager's default display; the context must be non-null, and
     * initWindow passes the field set in onCreateView.
     */
    public DisplayMetrics getDeviceMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * return response when Scan button is pressed inside settings dialog to
     * trigger scanning process which should happen right after.
     */
    public interface ScanPressedListener {
        void onScanPressed();
    }
}

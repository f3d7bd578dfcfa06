/*
 * Shows the scan entry screen, where the user picks email or password mode with two radio images
 * and types a value to check. Tapping scan validates the text for the chosen mode, saves an email
 * under a preferences key that the breach detail screen also reads, and pushes the run screen
 * through the activity's fragment stack with the text and mode. The view binding is created in
 * onCreateView and cleared in onDestroyView, so the inset listener checks it for null. Each new
 * view gets a new presenter, and the two progress methods only toggle the progress bar's
 * visibility.
 */
package calmerio.protec.darkwebscanner;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import calmerio.protec.BaseFragment;
import calmerio.protec.Constants;
import calmerio.protec.MainActivity;
import calmerio.protec.PSApplication;
import calmerio.protec.R;
import calmerio.protec.darkwebscannerrun.DarkWebScannerRunFragment;
import calmerio.protec.databinding.FragmentDarkWebScannerBinding;

public class DarkWebScannerFragment extends BaseFragment implements DarkWebScannerContract.View {
    private static final String TAG = DarkWebScannerFragment.class.getSimpleName();
    /**
     * Preferences file name shared with the breach detail screen, which reads the saved email from
     * it under the same key.
     */
    private static final String PREFS_NAME = "MyPrefsFile";

    private FragmentDarkWebScannerBinding binding;
    DarkWebScannerContract.UserActionListener mPresenter;
    EditText inputField;
    LinearLayout buttonScan;
    ProgressBar progress;
    ImageView  selectTypeEmail,selectTypePassword;
    /**
     * Holds SCAN_TYPE_EMAIL or SCAN_TYPE_PASSWORD and starts in email mode; scanDarkWeb reads it
     * to pick the validation rule and the mode passed on, and setCurrentSelectionText reads it to
     * draw the radio images and hint.
     */
    int currentScanType = SCAN_TYPE_EMAIL;
    public static final int SCAN_TYPE_EMAIL = 0;
    public static final int SCAN_TYPE_PASSWORD = 1;

    public static DarkWebScannerFragment newInstance() {
        DarkWebScannerFragment fragment = new DarkWebScannerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public DarkWebScannerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this fragment instance across configuration changes, so fields such as
        // currentScanType keep their values while the view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sets the scan button's bottom padding to the navigation bar height and keeps its other
        // paddings, so the bar does not cover the button; the inset replaces any bottom padding
        // from the layout rather than adding to it.
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            // The listener can fire after onDestroyView has cleared the binding, and it does
            // nothing in that case.
            if (binding != null && binding.darkWebScan != null) {
                int navigationBarInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;

                binding.darkWebScan.setPadding(
                        binding.darkWebScan.getPaddingLeft(),
                        binding.darkWebScan.getPaddingTop(),
                        binding.darkWebScan.getPaddingRight(),
                        navigationBarInset
                );

                Log.d(TAG, "Applied bottom padding to bottom_scan_button_container: " + navigationBarInset + "px");
            }

            return insets;
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentDarkWebScannerBinding.inflate(inflater, container, false);
        LinearLayout rootView = binding.getRoot();

        // Fields must be taken from the fresh binding before the listeners use them, and each
        // rebuilt view gets a new presenter tied to this fragment.
        initializeFields();
        setOnClickListeners();
        mPresenter = new DarkWebScannerPresenter(this);

        return rootView;
    }

    private void initializeFields() {
        buttonScan = binding.darkWebScan;
        progress = binding.progress;
        selectTypeEmail = binding.selectTypeEmail;
        selectTypePassword = binding.selectTypePassword;
        inputField = binding.inputField;
    }

    private void setOnClickListeners() {
        binding.darkWebScan.setOnClickListener(view -> {
            scanDarkWeb();
        });
        binding.selectTypeEmail.setOnClickListener(view -> {
            currentScanType = SCAN_TYPE_EMAIL;
            setCurrentSelectionText(currentScanType);
        });
        binding.selectTypePassword.setOnClickListener(view -> {
            currentScanType = SCAN_TYPE_PASSWORD;
            setCurrentSelectionText(currentScanType);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            MainActivity activity = (MainActivity) getActivity();
            activity.setNavigationSelectedItem(8);
        }
        // Reapplies the current mode to the radio images and hint, so a rebuilt view matches
        // currentScanType instead of the layout defaults.
        setCurrentSelectionText(currentScanType);
    }

    /**
     * Runs the checks in order and stops at the first one that fails, with a toast. Scanning is
     * blocked only when ads are disabled and the app is not active. Email mode needs text that
     * matches the email pattern. Password mode only needs non-empty text, so a single space
     * passes.
     */
    public void scanDarkWeb() {
        if (getActivity() == null || inputField == null) {
            return;
        }
        if (!Constants.ADS.ADS_ENABLED && !PSApplication.isAppActive()) {
            Toast.makeText(getActivity(), R.string.trial_or_code_expired_scanner_is_disabled, Toast.LENGTH_SHORT).show();
            return;
        }
        String inputText = inputField.getText().toString();
        if (currentScanType == SCAN_TYPE_EMAIL && !isValidEmail(inputText)) {
            Toast.makeText(getActivity(), R.string.invalid_email, Toast.LENGTH_SHORT).show();
            return;
        }
        if (currentScanType == SCAN_TYPE_PASSWORD && inputText.isEmpty()) {
            Toast.makeText(getActivity(), R.string.password_can_not_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only emails are stored, and the detail screen shows this saved value, so a password scan
        // leaves the earlier email in place.
        if (currentScanType == SCAN_TYPE_EMAIL) {
            saveToSharedPreferences(inputField.getText().toString());
        }
        ((MainActivity) getActivity()).getFragmentStack().presentFragmentAnimate(
                DarkWebScannerRunFragment.newInstance(inputText, currentScanType), true);
    }

    /**
     * apply writes in the background and overwrites any earlier value under the same key; this
     * relies on getActivity being non-null, which scanDarkWeb checks first.
     */
    private void saveToSharedPreferences(String inputText) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("input_text", inputText);
        editor.apply();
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
        // Drops the binding so the destroyed view is not held; the inset listener's null check
        // depends on this.
        binding = null;
    }

    @Override
    public void setAllBreachedAccountsCount(long allBreachedAccountsCount) {
    }

    @Override
    public void setAllBreachedWebsitesCount(int allBreachedWebsitesCount) {
    }

    @Override
    public void showProgress() {
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * Any type other than the two constants leaves the images and hint unchanged.
     */
    private void setCurrentSelectionText(int type) {
        switch (type) {
            case SCAN_TYPE_EMAIL:
                selectTypeEmail.setImageResource(R.drawable.ic_radio_checked);
                selectTypePassword.setImageResource(R.drawable.ic_radio_unchecked);
                inputField.setHint(R.string.mail_example_com);
                break;
            case SCAN_TYPE_PASSWORD:
                selectTypePassword.setImageResource(R.drawable.ic_radio_checked);
                selectTypeEmail.setImageResource(R.drawable.ic_radio_unchecked);
                inputField.setHint(R.string.password);
                break;
        }
    }

    /**
     * TextUtils.isEmpty returns true for null as well as for empty text, so both fail before the
     * pattern runs; text without an @ also fails the pattern.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}

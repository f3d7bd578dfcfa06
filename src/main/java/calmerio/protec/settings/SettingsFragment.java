/*
 * Shows the settings screen and turns each control change into a stored preference. The
 * automatic-update dropdown and the reset button go through SettingsPresenter, which reports the
 * saved state back through setSavedSettingsState on every resume. The language dropdown bypasses
 * the presenter: it writes a locale code into the state_shared_preferences file, may start
 * AppInstalledService, and recreates the activity. loadSelectedLanguage must select the stored
 * language before the posted language listener is attached.
 */
package calmerio.protec.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import calmerio.protec.BaseFragment;
import calmerio.protec.MainActivity;
import calmerio.protec.R;
import calmerio.protec.data.ScanPreferencesRepositoryImplementation;
import calmerio.protec.databinding.FragmentSettingsBinding;
import calmerio.protec.model.SettingsState;
import calmerio.protec.realtime.AppInstalledService;

public class SettingsFragment extends BaseFragment implements SettingsContract.View {

    private static final String TAG = "SettingsFragment";

    // This is a handle so that we can call methods on our
    // presenter.
    private SettingsPresenter mActionsListener;

    // Set while the saved state is being applied to the views.
    private boolean updatingState;

    private FragmentSettingsBinding binding;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this fragment object when the activity is re-created; onCreateView still builds a
        // fresh binding and presenter for each new view.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        binding = FragmentSettingsBinding.inflate(inflater, container, false);
        ScrollView root = binding.getRoot();

        // The new presenter holds this fragment as its View, so repository results land in
        // setSavedSettingsState here.
        mActionsListener = new SettingsPresenter(
                ScanPreferencesRepositoryImplementation.getInstance(), this);

        // Same private file that loadSelectedLanguage reads; the language listener below also
        // reads the active_protection flag from it.
        final SharedPreferences prefs = getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);

        Handler handler = new Handler(Looper.getMainLooper());

        // Posting defers attaching the language listener until after onCreateView has returned, by
        // which point loadSelectedLanguage has already set the stored position.
        handler.post(() -> {
            if (binding.languagesDropdown != null) {
                binding.languagesDropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // For example, position 3 gives de, and any position outside 1 to 11 gives
                        // en.
                        String localeString = getLocaleStringFromPosition(position);

                        // Save selected language in shared preferences
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("saved_locale", localeString);
                        // apply writes to disk in the background, but the in-memory preferences
                        // already hold the new code, so reads during the re-creation below see it.
                        editor.apply();

                        // Start the service, when real-time protection is on
                        Intent intent = new Intent(getActivity(), AppInstalledService.class);
                        // With no attached activity the method returns after saving the locale, so
                        // no service is started and nothing is recreated; otherwise the service
                        // starts only when active_protection is true, defaulting to false.
                        if (getActivity() != null) {
                            if (prefs.getBoolean("active_protection", false)) {
                                getActivity().startService(intent);
                            }
                        } else {
                            return;
                        }
                        // Recreate activity
                        getActivity().recreate();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        });


        // The raw position is stored as the update period index, and setSavedSettingsState selects
        // that stored index on this same dropdown, so both sides share one numbering.
        binding.auDropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                mActionsListener.setAutomaticUpdate(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        binding.resetIgnored.setOnClickListener((View.OnClickListener) view -> resetIgnored());

        loadSelectedLanguage();

        return root;
    }

    /**
     * Only the Yes button calls the presenter; because the dialog is not cancelable, back presses
     * and outside taps cannot close it.
     */
    private void resetIgnored() {

        AlertDialog alertDialog = new AlertDialog.Builder(requireActivity(), R.style.AlertDialogCustom)
                .setTitle(getString(R.string.reset_ignore_list))
                .setMessage(R.string.are_you_sure)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, (di, i) -> {
                    mActionsListener.resetIgnored();
                    di.dismiss();
                })
                .setNegativeButton(R.string.no, (di, i) -> di.dismiss())
                .show();

        // The styling below must follow show, because the dialog's title, message and buttons
        // exist only once it is shown; before that getButton returns null.
        int textColor = ContextCompat.getColor(requireContext(), R.color.colorBlueButton);
        int backgroundColor = ContextCompat.getColor(requireContext(), R.color.colorLightGray);

        // Change the alert dialog title and message color
        TextView title = alertDialog.findViewById(getResources().getIdentifier(
                "alertTitle", "id", "android"));
        TextView message = alertDialog.findViewById(android.R.id.message);
        // getIdentifier resolves the platform title id by name at runtime, and either lookup can
        // return null, hence these checks.
        if (title != null) {
            title.setTextColor(textColor);
        }
        if (message != null) {
            message.setTextColor(textColor);
        }

        // Change the button color for the positive and negative buttons
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(textColor);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(textColor);

        // Set background drawable
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) getActivity()).setNavigationSelectedItem(SettingsFragment.class);

        // Reloads the saved settings on every resume, so the dropdown reflects the stored period
        // each time the screen returns.
        mActionsListener.getSettingsState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding releases the old view; code that touches binding must run only
        // between onCreateView and this point.
        binding = null;
    }

    @Override
    public void setSavedSettingsState(SettingsState settingsState) {

        updatingState = true;

        // The stored period is used directly as a dropdown position, so it must fall within the
        // dropdown's entry range.
        binding.auDropdown.setSelection(settingsState.getAuPeriod());

        updatingState = false;
    }

    /**
     * Falls back to en when nothing is stored; for example, a stored pl selects position 11, and
     * an unknown code selects 0.
     */
    private void loadSelectedLanguage() {

        // Retrieve the selected language from app's preferences
        if (getContext() == null) return;
        SharedPreferences prefs = getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);

        String currentLanguage = prefs.getString("saved_locale", "en");

        // default index to 0
        int selectedPosition = getPositionFromLocale(currentLanguage);

        if (binding.languagesDropdown != null) {
            // Applied at once (not at the next layout), so the listener posted in onCreateView
            // does not take it for the user's choice.
            binding.languagesDropdown.setSelection(selectedPosition, false);
        }
    }

    /**
     * Inverse of getPositionFromLocale; both switches and the dropdown's entry order must change
     * together when a language is added.
     */
    private String getLocaleStringFromPosition(int position) {
        switch (position) {
            case 1:
                return "fr";
            case 2:
                return "es";
            case 3:
                return "de";
            case 4:
                return "pt";
            case 5:
                return "da";
            case 6:
                return "nl";
            case 7:
                return "it";
            case 8:
                return "no";
            case 9:
                return "fi";
            case 10:
                return "sv";
            case 11:
                return "pl";
            default:
                return "en"; // default language
        }
    }

    /**
     * Unknown codes, and en itself, map to position 0.
     */
    private int getPositionFromLocale(String locale) {
        switch (locale) {
            case "fr":
                return 1;
            case "es":
                return 2;
            case "de":
                return 3;
            case "pt":
                return 4;
            case "da":
                return 5;
            case "nl":
                return 6;
            case "it":
                return 7;
            case "no":
                return 8;
            case "fi":
                return 9;
            case "sv":
                return 10;
            case "pl":
                return 11;
            default:
                return 0;
        }
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }
}

/*
 * Shows the outcome of a dark web scan, either the breaches found for an email or how many times a
 * password has been seen. The factory methods put the count, scan type and two flags into the
 * arguments, and onCreate copies them into fields. onCreateView resets every result view to hidden
 * and then shows one branch. Email breaches are read from the shared repository singleton and
 * shown in a two-row horizontal grid that the arrow buttons page through. Buttons on the screen
 * open the Have I Been Pwned site, earlier results, a breach detail screen or a new scan, all
 * through MainActivity's fragment stack.
 */
package calmerio.protec.darkwebscannerresults;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import calmerio.protec.BaseFragment;
import calmerio.protec.MainActivity;
import calmerio.protec.R;
import calmerio.protec.adapters.BreachesAdapter;
import calmerio.protec.darkwebscanner.DarkWebScannerFragment;
import calmerio.protec.darkwebscannerbreach.DarkWebScannerBreachFragment;
import calmerio.protec.data.DarkWebScannerRepositoryImplementation;
import calmerio.protec.databinding.FragmentDarkWebScannerResultsBinding;
import calmerio.protec.model.EmailCheckResponse;

import java.util.List;

public class DarkWebScannerResultsFragment extends BaseFragment {

    // the fragment initialization parameters
    private static final String ARG_PASSWORD_USED_COUNT = "password_used_count";
    /**
     * Argument keys are shared by all three factory methods and onCreate, so renaming one here
     * changes both the writing and the reading side.
     */
    private static final String ARG_SCAN_TYPE = "scan_type";
    private static final String ARG_ALREADY_SCANNED = "alreadyScanned";
    private static final String ARG_USE_LAST_SCAN_LIST = "useLastScanList";
    private static final String TAG = DarkWebScannerResultsFragment.class.getSimpleName();
    // interface implementation
    BreachesAdapter.OnBreachClickedListener onBreachClickedListener;
    // data received in arguments
    private long passwordUsedCount;
    private int scanType;
    private boolean alreadyScanned;
    private boolean useLastScanList;
    /**
     * Stays null until the first email-branch onCreateView fills it from the repository; because
     * the instance is retained, later view recreations reuse the same list.
     */
    private List<EmailCheckResponse.Breach> breaches;
    // binding
    private FragmentDarkWebScannerResultsBinding binding;
    /**
     * Rows in the horizontal grid, and also the step used by the arrow buttons, so one arrow press
     * moves by one column of two items.
     */
    private static final int ROWS_COUNT = 2;

    public DarkWebScannerResultsFragment() {
        // required empty public constructor
    }

    /**
     * Configura el listener para ajustar el padding del bottom según el navigation bar.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the bottom button container's bottom padding to the navigation bar height, for
        // example 48px, so the buttons sit above it; left, top and right padding are kept as they
        // are.
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            // The listener can fire after onDestroyView has cleared binding, so nothing is touched
            // then.
            if (binding != null && binding.bottomScanButtonContainer != null) {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                int bottomInset = systemBars.bottom;

                binding.bottomScanButtonContainer.setPadding(
                        binding.bottomScanButtonContainer.getPaddingLeft(),
                        binding.bottomScanButtonContainer.getPaddingTop(),
                        binding.bottomScanButtonContainer.getPaddingRight(),
                        bottomInset
                );

                Log.d(TAG, "Applied bottom padding to bottom_scan_button_container: " + bottomInset + "px");
            }
            // The insets are returned unchanged, so other views still receive them.
            return insets;
        });
    }

    /**
     * Use this factory method to create a new instance of
     * DarkWebScannerResultsFragment using the provided parameters.
     *
     * @param passwordUsedCount amount of times this password has been used
     * @param scanType          type of scan requested
     * @return A new instance of fragment DarkWebScannerResultsFragment.
     */
    public static DarkWebScannerResultsFragment newInstance(long passwordUsedCount, int scanType) {
        // Both flags are false, so the previous-results button stays hidden and the last-scan-list
        // mode is off.
        DarkWebScannerResultsFragment fragment = new DarkWebScannerResultsFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_PASSWORD_USED_COUNT, passwordUsedCount);
        args.putInt(ARG_SCAN_TYPE, scanType);
        args.putBoolean(ARG_ALREADY_SCANNED, false);
        args.putBoolean(ARG_USE_LAST_SCAN_LIST, false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Use this factory method to create a new instance of
     * DarkWebScannerResultsFragment using the provided parameters.
     *
     * @param passwordUsedCount amount of times this password has been used
     * @param scanType          type of scan requested
     * @param alreadyScanned    if the last scan results are being displayed
     * @return A new instance of fragment DarkWebScannerResultsFragment.
     */
    public static DarkWebScannerResultsFragment newInstance(long passwordUsedCount, int scanType,
                                                            boolean alreadyScanned) {
        DarkWebScannerResultsFragment fragment = new DarkWebScannerResultsFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_PASSWORD_USED_COUNT, passwordUsedCount);
        args.putInt(ARG_SCAN_TYPE, scanType);
        args.putBoolean(ARG_ALREADY_SCANNED, alreadyScanned);
        args.putBoolean(ARG_USE_LAST_SCAN_LIST, false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Use this factory method to create a new instance of
     * DarkWebScannerResultsFragment using the provided parameters.
     *
     * @param passwordUsedCount amount of times this password has been used
     * @param scanType          type of scan requested
     * @param alreadyScanned    if the last scan results are being displayed
     * @param useLastScanList   if the last scan list is requested
     * @return A new instance of fragment DarkWebScannerResultsFragment.
     */
    public static DarkWebScannerResultsFragment newInstance(long passwordUsedCount, int scanType,
                                                            boolean alreadyScanned, boolean useLastScanList) {
        DarkWebScannerResultsFragment fragment = new DarkWebScannerResultsFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_PASSWORD_USED_COUNT, passwordUsedCount);
        args.putInt(ARG_SCAN_TYPE, scanType);
        args.putBoolean(ARG_ALREADY_SCANNED, alreadyScanned);
        args.putBoolean(ARG_USE_LAST_SCAN_LIST, useLastScanList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: count 0, scan type 0 and both flags
        // false.
        if (getArguments() != null) {
            passwordUsedCount = getArguments().getLong(ARG_PASSWORD_USED_COUNT);
            scanType = getArguments().getInt(ARG_SCAN_TYPE);
            alreadyScanned = getArguments().getBoolean(ARG_ALREADY_SCANNED);
            useLastScanList = getArguments().getBoolean(ARG_USE_LAST_SCAN_LIST);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this instance and its fields, including the loaded breaches, across activity
        // recreation instead of building a new fragment.
        this.setRetainInstance(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A fresh binding is inflated on every call, so the visibility reset and the text prefix
        // below run once per inflated view.
        binding = FragmentDarkWebScannerResultsBinding.inflate(inflater, container, false);
        LinearLayout root = binding.getRoot();

        binding.arrowLeft.setOnClickListener(view -> {
            onLeftArrowClick();
        });

        binding.arrowRight.setOnClickListener(view -> {
            onRightArrowClick();
        });

        // reset all visibilities
        binding.emailNotFound.setVisibility(View.GONE);
        binding.emailFound.setVisibility(View.GONE);
        binding.passwordSeen.setVisibility(View.GONE);
        binding.passwordNotSeen.setVisibility(View.GONE);
        binding.previousResults.setVisibility(View.GONE);
        // The steps view starts visible and is hidden only when email breaches are found.
        binding.steps.getRoot().setVisibility(View.VISIBLE);
        binding.space.setVisibility(View.VISIBLE);
        binding.haveibeenpwned.setVisibility(View.GONE);
        // Runs before the click listener is set and before the link is made visible, so the
        // prefixed, underlined text is in place when it is first shown.
        setHaveIBeenPwned();
        binding.haveibeenpwned.setOnClickListener(view -> {
            Intent visitBreachedWebsite = new Intent(Intent.ACTION_VIEW);
            visitBreachedWebsite.setData(Uri.parse("https://haveibeenpwned.com/"));
            startActivity(visitBreachedWebsite);
        });
        // Opens another results screen with alreadyScanned false and useLastScanList true, so that
        // screen does not show this button again.
        binding.previousResults.setOnClickListener(view -> {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).getFragmentStack().presentFragmentAnimate(
                        DarkWebScannerResultsFragment.newInstance(0, scanType,
                                false, true), true);
            }
        });

        // Opens the detail screen for the tapped breach and passes its position in the list along
        // with it.
        onBreachClickedListener = (breach, position) -> {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).getFragmentStack().presentFragmentAnimate(
                        DarkWebScannerBreachFragment.newInstance(breach, position));
            }
        };


        // either we have email/password results
        if (scanType == DarkWebScannerFragment.SCAN_TYPE_EMAIL) {
            // email
            // load breaches if they aren't loaded yet
            if (breaches == null) {
                // The email scan result is not passed in the arguments; it is read from the same
                // repository singleton that the scan wrote to.
                breaches = DarkWebScannerRepositoryImplementation.getInstance().getCachedBreaches();
            }

            // show the previous results button if a scan was already done
            if (alreadyScanned) {
                binding.previousResults.setVisibility(View.VISIBLE);
            }

            // An empty list shows only the not-found view and leaves the steps view visible.
            if (breaches.size() > 0) {
                binding.steps.getRoot().setVisibility(View.GONE);
                binding.emailFound.setVisibility(View.VISIBLE);
                String breachesCategory = getString(R.string.data_breaches_found) + " : "
                        + breaches.size();

                // When the repository reports more breaches than its limit, a plus is added, for
                // example 10 breaches give the count text followed by " : 10+".
                if (DarkWebScannerRepositoryImplementation.getInstance().isHasMoreThanLimit()) {
                    breachesCategory += "+";
                }

                binding.breachesCount.setText(breachesCategory);
                binding.breachesCount.setTypeface(binding.breachesCount.getTypeface(), Typeface.BOLD);

                // Configura o GridLayoutManager com orientação horizontal e 2 linhas
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), ROWS_COUNT, RecyclerView.HORIZONTAL, false);
                // With a horizontal grid of two rows, items fill top then bottom in each column,
                // so items 0 and 1 form the first column and 2 and 3 the second.
                binding.breachesList.setLayoutManager(layoutManager);

                BreachesAdapter breachesAdapter = new BreachesAdapter(getContext(), breaches,
                        onBreachClickedListener);
                binding.breachesList.setAdapter(breachesAdapter);
            } else {
                binding.emailNotFound.setVisibility(View.VISIBLE);
            }
            // The link is shown in both the email and the password branch.
            if (binding.haveibeenpwned.getVisibility() != View.VISIBLE) {
                binding.haveibeenpwned.setVisibility(View.VISIBLE);
                Log.e(TAG, "haveibeenpwned text: " + binding.haveibeenpwned.getText());
            }

        }
        // or password results
        else {
            // password
            if (passwordUsedCount > 0) {
                // Builds the message from the two string resources around the count, for example a
                // count of 5 gives the pwned text, " 5 " and the times text.
                binding.passwordSeen.setVisibility(View.VISIBLE);
                String passwordSeen = getString(R.string.your_password_has_been_pwned) + " "
                        + passwordUsedCount + " " + getString(R.string.times);
                binding.passwordCount.setText(passwordSeen);
            } else {
                binding.passwordNotSeen.setVisibility(View.VISIBLE);
            }
            if (binding.haveibeenpwned.getVisibility() != View.VISIBLE) {
                binding.haveibeenpwned.setVisibility(View.VISIBLE);
                Log.e(TAG, "haveibeenpwned text: " + binding.haveibeenpwned.getText());
            }
        }
        // Starts over by opening a fresh scanner screen.
        binding.darkWebScanAgain.setOnClickListener(v -> {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).getFragmentStack().presentFragmentAnimate(
                        DarkWebScannerFragment.newInstance(), true);
            }
        });

        return root;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so the fragment does not keep the old view tree; callbacks that run
        // later must check binding for null.
        binding = null;
        super.onDestroyView();
    }

    private void onLeftArrowClick() {
        if (binding.breachesList != null && binding.breachesList.getLayoutManager() != null) {
            GridLayoutManager layoutManager = (GridLayoutManager) binding.breachesList.getLayoutManager();

            // Paging left starts from the first fully visible item, for example item 6 gives a
            // target of 4, one column back.
            int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();

            int targetPosition = firstVisibleItemPosition - ROWS_COUNT;

            // Move the RecyclerView to the target position
            layoutManager.smoothScrollToPosition(binding.breachesList, new RecyclerView.State(), targetPosition);
        }
    }

    private void onRightArrowClick() {
        if (binding.breachesList != null && binding.breachesList.getLayoutManager() != null) {
            GridLayoutManager layoutManager = (GridLayoutManager) binding.breachesList.getLayoutManager();

            int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();

            // Paging right starts from the last fully visible item, for example item 7 gives a
            // target of 9, one column forward.
            int targetPosition = lastVisibleItemPosition + ROWS_COUNT;

            // Scroll to the target position
            layoutManager.smoothScrollToPosition(binding.breachesList, new RecyclerView.State(), targetPosition);
        }
    }

    private void setHaveIBeenPwned() {
        if (binding.haveibeenpwned == null) {
            return;
        }

        // prefix the XML haveibeenpwned text with the intro string
        // and underline the original text part
        String text = binding.haveibeenpwned.getText().toString();

        String intro = getString(R.string.search_results_are_powered_by);
        // The layout text follows the intro and a space, for example an intro of 10 characters
        // puts the original text at index 11.
        text = intro + " " + text;

        SpannableString spannableString = new SpannableString(text);
        // The underline covers only the original text, from just past the intro and space up to
        // the end, so with a 10-character intro and 12 original characters it spans 11 to 23.
        spannableString.setSpan(new UnderlineSpan(), intro.length() + 1, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        binding.haveibeenpwned.setText(spannableString);
        Log.e(TAG, "setHaveIBeenPwned text: " + binding.haveibeenpwned.getText());
    }
}

/*
 * Runs an email or password scan and moves to the results screen when it finishes. onCreate reads
 * the input and scan type from the arguments and creates the presenter. onResume starts the scan
 * that matches the scan type unless one is already running. The presenter then calls
 * showEmailScanResults or showPasswordScanResults, and each of them presents a results fragment
 * through MainActivity's fragment stack. The progress methods are empty, and the writing-status
 * fields are only read by the start check.
 */
package calmerio.protec.darkwebscannerrun;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import calmerio.protec.BaseFragment;
import calmerio.protec.MainActivity;
import calmerio.protec.darkwebscanner.DarkWebScannerFragment;
import calmerio.protec.darkwebscannerresults.DarkWebScannerResultsFragment;
import calmerio.protec.databinding.FragmentDarkWebScannerRunBinding;

import java.util.List;

public class DarkWebScannerRunFragment extends BaseFragment implements DarkWebScannerRunContract.View {

    private static final String TAG = DarkWebScannerRunFragment.class.getSimpleName();
    // the fragment initialization parameters
    private static final String ARG_EMAIL_OR_PASSWORD = "email_or_password";
    private static final String ARG_SCAN_TYPE = "scan_type";
    /**
     * Delay and status values for the decorative text display; writingStatus is compared against
     * WRITING_STATUS_IN_PROGRESS in onResume.
     */
    private static final int CHECK_WRITING_FINISHED_DELAY = 2000;
    private static final int NEXT_CHAR_DELAY = 10;
    private static final int WRITING_STATUS_FINISHED = 1;
    private static final int WRITING_STATUS_IN_PROGRESS = 0;
    // data received in arguments
    private String emailOrPassword;
    private int scanType;
    // binding
    private FragmentDarkWebScannerRunBinding binding;
    // presenter
    private DarkWebScannerRunContract.UserActionsListener mPresenter;
    // decorational text display
    private List<ImageView> dotList;
    private List<TextView> textViewList;
    /**
     * Starts at -1, so it does not block the start check in onResume unless it is set to
     * WRITING_STATUS_IN_PROGRESS.
     */
    private int writingStatus = -1;

    public DarkWebScannerRunFragment() {
        // required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * DarkWebScannerRunFragment using the provided parameters.
     *
     * @param emailOrPassword email or password to scan for breaches and pwning
     * @param scanType        type of scan requested
     * @return A new instance of fragment DarkWebScannerRunFragment.
     * @see DarkWebScannerResultsFragment
     */
    public static DarkWebScannerRunFragment newInstance(String emailOrPassword, int scanType) {
        DarkWebScannerRunFragment fragment = new DarkWebScannerRunFragment();
        Bundle args = new Bundle();
        args.putString(ARG_EMAIL_OR_PASSWORD, emailOrPassword);
        args.putInt(ARG_SCAN_TYPE, scanType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            emailOrPassword = getArguments().getString(ARG_EMAIL_OR_PASSWORD);
            scanType = getArguments().getInt(ARG_SCAN_TYPE);
        }

        // Created once per retained instance, so after an activity recreation the same presenter
        // and its running flag are reused and onResume does not start a second scan.
        mPresenter = new DarkWebScannerRunPresenter(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this fragment and its presenter alive across activity recreation.
        this.setRetainInstance(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentDarkWebScannerRunBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        // if text is not being displayed and scan is not running
        // start scan
        if (!mPresenter.isScanRunning() && writingStatus != WRITING_STATUS_IN_PROGRESS) {
            // 0 = email scan, 1 = password scan
            if (scanType == DarkWebScannerFragment.SCAN_TYPE_EMAIL) {
                // The same argument holds either the email or the password, and the scan type
                // chooses how it is used; a type that matches neither starts nothing.
                mPresenter.getEmailScanResults(emailOrPassword);
            } else if (scanType == DarkWebScannerFragment.SCAN_TYPE_PASSWORD) {
                mPresenter.getPasswordScanResults(emailOrPassword);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void showEmailScanResults() {
        // updating ui has to run on main thread
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The navigation runs later as a posted Runnable and is skipped if the fragment
                // has no activity by then.
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).getFragmentStack().presentFragmentAnimate(
                            DarkWebScannerResultsFragment.newInstance(0, scanType), true);
                }
            }
        });
    }

    @Override
    public void showPasswordScanResults(final long timesPasswordUsed) {
        // updating ui has to run on main thread
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).getFragmentStack().presentFragmentAnimate(
                            DarkWebScannerResultsFragment.newInstance(timesPasswordUsed,
                                    scanType), true);
                }
            }
        });
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }
}

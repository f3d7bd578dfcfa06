/*
 * Shows this app's version, the definition database version and date, and whether the latest app
 * version is installed, and starts an app update from a button. On resume it asks the presenter
 * for each value still unknown; the presenter answers through the View callbacks, which store the
 * value in a field and redraw through updateView. Zero stands for "not yet known" in both version
 * codes, so the installed/latest comparison and the update action wait until both are nonzero. A
 * click runs a short colour animation, and only when it ends does the code decide between a toast
 * and an update request.
 */
package calmerio.protec.update;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import calmerio.protec.BaseFragment;
import calmerio.protec.MainActivity;
import calmerio.protec.PSApplication;
import calmerio.protec.R;
import calmerio.protec.data.ScanPreferencesRepositoryImplementation;
import calmerio.protec.databinding.FragmentUpdateBinding;

import java.text.DateFormat;
import java.util.Date;

public class UpdateFragment extends BaseFragment implements UpdateContract.View {

    private static final String TAG = "UpdateFragment";

    private FragmentUpdateBinding binding;
    private UpdatePresenter mActionsListener;
    /**
     * Stays zero until the presenter reports a value. While zero, no version text is shown, no
     * status line is set and the update button does nothing.
     */
    private int installedVersionCode;
    private int latestVersionCode;
    /**
     * dbDate and dbVersion must both be non-null before the database line is shown. If either is
     * null, onResume requests the state again.
     */
    private Date dbDate;
    private String dbVersion;

    public static UpdateFragment newInstance() {
        return new UpdateFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this fragment object, and so its cached fields, across configuration changes, so
        // onResume skips requests for values it already has.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentUpdateBinding.inflate(inflater, container, false);
        LinearLayout root = binding.getRoot();

        // Pads the bottom button container by the system bar inset so the button sits above the
        // navigation bar. The other three paddings are kept.
        ViewCompat.setOnApplyWindowInsetsListener(binding.bottomUpdateAppButtonContainer, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), insets.bottom);
            return windowInsets;
        });

        // A new presenter is made on each view creation, bound to this fragment as its View.
        mActionsListener = new UpdatePresenter(ScanPreferencesRepositoryImplementation.getInstance(), this);

        binding.buttonUpdateApp.setOnClickListener(this::updateApp);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).setNavigationSelectedItem(10);

        // Only missing values are requested. Each reply arrives through a setter, which redraws on
        // its own.
        if(dbDate == null || dbVersion == null) {
            mActionsListener.getDatabaseState();
        }
        if(installedVersionCode == 0) {
            mActionsListener.getInstalledAppVersion();
        }

        if(latestVersionCode == 0) {
            mActionsListener.getLatestAppVersion();
        }

        //make sure the button is green
        binding.buttonUpdateApp.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorGreenButton));
        // Draws whatever is cached now. On a retained instance this can be every value, with no
        // request sent.
        updateView();
    }

    @Override
    public void showProgress(int code) {
        // The code is ignored. The presenter sends 1 for database requests and 2 for version
        // requests, and both show and hide this same bar.
        binding.progressBar2.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress(int code) {
        binding.progressBar2.setVisibility(View.INVISIBLE);
    }

    /**
     * Fades the button from the normal green to the animation green over 300 ms and leaves it at
     * that colour; onResume sets it back to green.
     */
    public void updateApp(View view){
        ValueAnimator colorAnimation = new ValueAnimator();
        colorAnimation.setIntValues(ContextCompat.getColor(getActivity(), R.color.colorGreenButton), ContextCompat.getColor(getActivity(), R.color.colorGreenButtonAnimation));
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Skips frames when binding is not set.
                if(binding != null && binding.buttonUpdateApp != null) {
                    binding.buttonUpdateApp.setBackgroundColor((int) valueAnimator.getAnimatedValue());
                }
            }
        });

        colorAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Nothing happens while either code is zero. Equal codes only show a toast, and
                // any difference, higher or lower, asks the presenter to update.
                if(installedVersionCode != 0 && latestVersionCode != 0) {
                    if(installedVersionCode == latestVersionCode) {
                        // getActivity() is null once the fragment is detached, so the toast is
                        // skipped then.
                        if(getActivity() != null) Toast.makeText(getActivity(), R.string.latest_version_already_installed, Toast.LENGTH_SHORT).show();
                    }
                    else {
                        mActionsListener.updateApp();
                    }
                }
            }
        });

        colorAnimation.setDuration(300);
        colorAnimation.start();
    }


    @Override
    public void setLatestAppVersion(int version) {
        latestVersionCode = version;
        updateView();
    }

    @Override
    public void setInstalledAppVersion(int version) {
        installedVersionCode = version;
        updateView();
    }

    @Override
    public void setDatabaseState(String version, Date date) {
        dbVersion = version;
        dbDate = date;
        updateView();
    }

    @Override
    public void engineUpdatedCallback(boolean success) {
        mActionsListener.getDatabaseState();
    }


    /**
     * Rebuilds the three text lines from the cached fields. Any exception, such as getString on a
     * detached fragment or a missing package, is printed and the rest of the redraw is skipped.
     */
    private void updateView() {
        try {
            String currentVersion = "";
            // installedVersionCode only decides whether a version is shown. The text itself is this app's own
            // versionName, not installedVersionCode.
            if (installedVersionCode == 0) {
                currentVersion = "";
            } else {
                PackageInfo pInfo = PSApplication.getContext().getPackageManager().getPackageInfo(PSApplication.getContext().getPackageName(), 0);
                currentVersion = pInfo.versionName;
            }

            // With installedVersionCode 0 the label ends with an empty string, and no span is
            // added.
            String string = getString(R.string.shield_version_text) + currentVersion;

            Spannable spannable = new SpannableString(string);
            // Colours from the first match of the version text to the end. For example, with label
            // "Version " and version "1.2", the string is "Version 1.2", indexOf gives 8 and
            // length 11, so characters 8 to 10 are coloured.
            if (!currentVersion.isEmpty()) spannable.setSpan(
                    new ForegroundColorSpan(getActivity().getResources().getColor(R.color.colorAppBlueText)),
                    string.indexOf(currentVersion), //beginning of the index
                    string.length(), //end of the index
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            binding.textFirstLine2.setText(spannable);

            if (dbVersion != null && dbDate != null) {
                // The date uses the default locale's date format.
                binding.subtitle2.setText(getString(R.string.definition_version) + ": " + dbVersion + "\n"
                        + getString(R.string.definition_last_update) + ": " + DateFormat.getDateInstance().format(dbDate));
            }

            // The status line is left unchanged until both codes are known.
            if (latestVersionCode != 0 && installedVersionCode != 0) {
                if (latestVersionCode == installedVersionCode) {
                    binding.textSecondLine2.setText(R.string.update_status_installed);
                } else {
                    binding.textSecondLine2.setText(R.string.update_status_not_installed);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

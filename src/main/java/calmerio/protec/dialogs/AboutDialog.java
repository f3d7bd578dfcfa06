/*
 * Shows an about screen with the app version, license terms, activation date, Android ID and
 * license key, filled once while the dialog is built. The constructor sizes the window from the
 * host activity's display. It then fills the views from the package info and from static getters
 * on PSApplication, after starting a key-details request through Communicator. A static flag in
 * Constants.DIALOG_DEFAULTS is cleared on construction and set again on dismiss, so other code can
 * tell whether this dialog has been closed.
 */
package calmerio.protec.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import calmerio.protec.Constants;
import calmerio.protec.MainActivity;
import calmerio.protec.PSApplication;
import calmerio.protec.R;
import calmerio.protec.model.ActiveOption;
import calmerio.protec.retrofit.Communicator;
import calmerio.protec.utilities.Utilities;

public class AboutDialog extends Dialog {

    private static final String TAG = AboutDialog.class.getSimpleName();
    private final Context context;

    public AboutDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_about);
        initWindow();
        initViews();
        // Cleared at construction rather than in show(), so the flag reads false from the moment
        // the dialog object exists until it is dismissed.
        Constants.DIALOG_DEFAULTS.CLOSED_ABOUT_DIALOG = false;
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Constants.DIALOG_DEFAULTS.CLOSED_ABOUT_DIALOG = true;
            }
        });
    }

    private void initWindow() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((MainActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        window.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.colorAccent)));
        lp.copyFrom(window.getAttributes());
        // The width is the screen width minus 40 raw pixels, not dp, so a 1080 px wide display
        // gives a 1040 px dialog. The height follows the content.
        lp.width = width - 40;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    private void initViews() {
        ImageView closeButton = findViewById(R.id.close_button);
        TextView version = findViewById(R.id.version);
        TextView licenseValidity = findViewById(R.id.license_validity);
        TextView activationDate = findViewById(R.id.activation_date);
        TextView androidID = findViewById(R.id.android_id);
        TextView licenseNumber = findViewById(R.id.license_number);
        TextView allRightsReserved = findViewById(R.id.rights_reserved);
        TextView privacyPolicy = findViewById(R.id.privacy_policy);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Communicator communicator = new Communicator(getContext());
        // Issued with the stored key and Android ID. The fields below read PSApplication straight
        // away, so they show whatever it holds at this moment.
        communicator.getKeyDetails(PSApplication.getKey(), PSApplication.getAndroidID());

        // Stays empty if the package lookup fails, so the version line then shows only its label.
        String versionName = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        SharedPreferences mStatePreferences = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        int currentOption = mStatePreferences.getInt("current_active_option",
                ActiveOption.ACTIVATION_OPTION_NONE);
        Log.e(TAG, "setTrialPeriodWarning: " + currentOption);
        String status = "";
        if (currentOption == ActiveOption.ACTIVATION_OPTION_TRIAL) {
            status = context.getString(R.string.trial);
        } else if (currentOption == ActiveOption.ACTIVATION_OPTION_SUBSCRIPTION) {
            status = context.getString(R.string.pro);
        } else if (currentOption == ActiveOption.ACTIVATION_OPTION_CODE) {
            status = context.getString(R.string.pro);
        } else if (currentOption == ActiveOption.ACTIVATION_OPTION_NONE) {
            status = context.getString(R.string.trial_expired_status);
        }

        version.setText(getContext().getResources().getString(R.string.version) + versionName);

        ActiveOption activationOption = PSApplication.getActivationOption();
        // License terms are shown only for code activation; every other option shows the
        // placeholder.
        if (activationOption.getOption() == ActiveOption.ACTIVATION_OPTION_CODE) {
            // The value is treated here as a count of months. Integer.MAX_VALUE marks a lifetime
            // license, and values below 12 are shown as months. Anything else is cut to whole
            // years by integer division, so 30 becomes 2 years and 12 becomes 1 year.
            int months = activationOption.getDaysLeft();
            String period = "";
            if (months == Integer.MAX_VALUE) {
                period = context.getString(R.string.lifetime);
            } else if (months < 12) {
                if (months == 1)
                    period = months + " " + context.getString(R.string.month);
                else
                    period = months + " " + context.getString(R.string.months);
            } else {
                months /= 12;
                // After the division the value is at least 1, so this picks the singular for
                // exactly one year; for example, 23 months gives 1 year.
                if (months <= 1)
                    period = months + " " + context.getString(R.string.year);
                else
                    period = months + " " + context.getString(R.string.years);
            }
            // Shows the license count, the devices label, a bar and the period; for example, 3
            // licenses and 24 months give 3, the devices label, a bar, then 2 and the years label.
            licenseValidity.setText(activationOption.getNumLicenses() + " " + context.getString(R.string.devices) + " | " + period);
        } else {
            licenseValidity.setText("- - -");
        }

        String date = activationOption.getActivationDate();
        // Only the first ten characters are shown, so a longer value is cut. Empty values and
        // values shorter than ten characters show the placeholder.
        if (!date.isEmpty() && date.length() >= 10)
            activationDate.setText(date.substring(0, 10));
        else
            activationDate.setText("- - -");
        androidID.setText(PSApplication.getAndroidID());

        String key = PSApplication.getKey();
        if (key == null || key.isEmpty()) {
            licenseNumber.setText("- - -");
        } else {
            // A raw 20-character key gets dashes added by Utilities.addDashesToKey. A 23-character
            // key (20 characters plus 3 dashes, as ActivationCodeDialog builds it) is shown
            // unchanged. Any other length shows the placeholder.
            if (key.length() == 20)
                licenseNumber.setText(Utilities.addDashesToKey(key));
            else if (key.length() == ActivationCodeDialog.CODE_LENGTH_WITH_DASHES)
                licenseNumber.setText(key);
            else
                licenseNumber.setText("- - -");
        }

        allRightsReserved.setText(R.string.all_rights_reserved);
        privacyPolicy.setText(R.string.privacy_policy);
        // Without a movement method, links in the privacy-policy text would render but not respond
        // to taps.
        privacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }
}

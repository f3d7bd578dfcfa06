/*
 * A dialog shown after the app's permission request has been refused. When isDenied is false, it
 * explains why the permissions are needed and asks for them again. When isDenied is true, it sends
 * the user to this app's system settings page. The activity comes from the BackStack singleton; if
 * that is null, the try-again button does nothing and the dialog stays open.
 */
package calmerio.protec.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import calmerio.protec.BackStack;
import calmerio.protec.MainActivity;
import calmerio.protec.R;

public class PermissionsDialog extends Dialog {

    private TextView moreInfoLink;
    private Button cancelBtn;
    private Button tryAgainBtn;
    private TextView messageTextView;
    private boolean isDenied;
    String[] PERMISSIONS_NOTIFICATION = {
            android.Manifest.permission.POST_NOTIFICATIONS,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.READ_PHONE_STATE};


    public PermissionsDialog(Context context, boolean isDenied) {
        super(context);
        // Requested before setContentView, as the platform requires for window features.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_permissions);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        // Ninety percent of the screen width; for example, 1080 px gives 972 px.
        layoutParams.width = (int) (width * 0.9);
        getWindow().setAttributes(layoutParams);
        // Runs after setAttributes and sets the width to MATCH_PARENT and the height to
        // WRAP_CONTENT.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Chooses both the message and button text below and which branch tryAgainRequest takes.
        this.isDenied = isDenied;

        tryAgainBtn = findViewById(R.id.try_again_btn);
        cancelBtn = findViewById(R.id.cancel_btn);
        messageTextView = findViewById(R.id.message_text_view);

        Log.e("MOJ_DEBUG:", "is it denied: " + isDenied);

        // When permissions were permanently denied, the user is sent to the app settings instead
        if (!isDenied) {
            messageTextView.setText(R.string.those_permisisons_are_requied_to_use_app);
            tryAgainBtn.setText(R.string.please_try_again);
        } else {
            messageTextView.setText(R.string.please_go_to_settings);
            tryAgainBtn.setText(R.string.settings);
        }

        tryAgainBtn.setOnClickListener(view -> tryAgainRequest());
        cancelBtn.setOnClickListener(view -> dismissDialog());

    }

    private void tryAgainRequest() {
        Activity activity = BackStack.getInstance().getActivity();
        if (!isDenied) {
            if (activity != null) {
                // On API 33 and later, the notification permission array from MainActivity is
                // requested instead of the general one, with request code 1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    ActivityCompat.requestPermissions(activity,
                            MainActivity.PERMISSIONS_NOTIFICATION,
                            1
                    );
                } else {
                    ActivityCompat.requestPermissions(
                            activity,
                            MainActivity.PERMISSIONS,
                            1
                    );
                }

                // Dismissed only after a request was made; without an activity the dialog stays
                // open.
                dismiss();
            }
        } else {
            if (activity != null) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A package URI for this app makes the settings screen open this app's details
                // page.
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);

                dismiss();
            }
        }
    }


    /**
     * Cancel only closes the dialog and makes no request.
     */
    private void dismissDialog() {
        dismiss();
    }
}

/*
 * Shows a full-screen notice about camera use with agree and decline buttons. Agree asks the
 * system for the camera permission if it is not already granted and then closes the notice;
 * decline only closes it. Once the view is created, a window-insets listener pads the bottom
 * button row by the height of the navigation bar.
 */
package calmerio.protec.dialogs;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;

import calmerio.protec.R;

public class CameraUsageDialog extends DialogFragment {
    /**
     * Request code passed to requestPermissions for the camera request.
     */
    private final int REQUEST_CAMERA_PERMISSION = 11;
    private final String[] cameraPermission = new String[]{Manifest.permission.CAMERA};

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public CameraUsageDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen style with no title bar, set in onCreate before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_camera_usage, container, false);

        Button btnAgree = view.findViewById(R.id.btn_agree);
        Button btnDecline = view.findViewById(R.id.btn_decline);

        btnAgree.setOnClickListener(v -> {
            // The notice dismisses right after asking, without waiting for the user's answer.
            if (!hasCameraPermissions()) {
                Log.e("TAG", "Ask for camera permission");
                requestPermissions(cameraPermission, REQUEST_CAMERA_PERMISSION);
            }
            dismiss();
        });

        btnDecline.setOnClickListener(v -> {
            dismiss();
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayout bottomButtonContainer = view.findViewById(R.id.bottom_button_container);

        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            if (bottomButtonContainer != null && bottomButtonContainer != null) {
                // Only the bottom padding changes: a 48 px navigation bar sets it to 48, while
                // left, top and right keep their values. The insets are returned unconsumed.
                int bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                bottomButtonContainer.setPadding(
                        bottomButtonContainer.getPaddingLeft(),
                        bottomButtonContainer.getPaddingTop(),
                        bottomButtonContainer.getPaddingRight(),
                        bottomInset);
            }
            return insets;
        });
    }

    private boolean hasCameraPermissions() {
        // Returns false when the fragment is not attached to an activity, as well as when the
        // permission has not been granted.
        return getActivity() != null && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }
}

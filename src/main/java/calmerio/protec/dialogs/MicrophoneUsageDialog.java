/*
 * A full-screen dialog that explains microphone and phone-state use. The agree button requests
 * RECORD_AUDIO and READ_PHONE_STATE unless both are already granted, then closes; decline just
 * closes. The bottom button row is padded so it sits above the navigation bar.
 */
package calmerio.protec.dialogs;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;

import calmerio.protec.R;

public class MicrophoneUsageDialog extends DialogFragment {

    /**
     * Sent with the permission request so the result can be matched to it.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 12;

    private String[] microphonePermissions = new String[]{
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.READ_PHONE_STATE
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen theme with no title bar makes the dialog cover the whole screen.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_microphone_usage, container, false);

        Button getStartedBtn = view.findViewById(R.id.btn_agree);
        Button cancelBtn = view.findViewById(R.id.btn_decline);

        getStartedBtn.setOnClickListener(v -> {
            // If either permission is missing, both are requested.
            if (!hasMicrophonePermissions()) {
                // The request is started and the dialog closes at once, while the system prompt
                // stays on screen.
                requestPermissions(microphonePermissions, REQUEST_CODE_PERMISSIONS);
            }
            dismiss();
        });

        cancelBtn.setOnClickListener(v -> dismiss());

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayout linearLayout = view.findViewById(R.id.bottom_button_container);

        // Keep the bottom buttons above the navigation bar
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            if (linearLayout != null && linearLayout != null) {
                // The bottom padding is replaced with the navigation bar height, not added to it;
                // a 48 px bar gives 48 px of padding.
                Insets navBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                linearLayout.setPadding(
                        linearLayout.getPaddingLeft(),
                        linearLayout.getPaddingTop(),
                        linearLayout.getPaddingRight(),
                        navBars.bottom
                );
            }
            // The insets are returned as they are, so child views still receive them.
            return insets;
        });
    }

    private boolean hasMicrophonePermissions() {
        // getActivity must be non-null, which holds because this runs only from a click while the
        // fragment is attached.
        return ContextCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

}

/*
 * Shows the details of one breach, which arrives as a serialized argument together with an image
 * resource id, and renders each field as a bold, gray label followed by its value. onCreate reads
 * both arguments, and onCreateView fills in any missing nested objects before formatting the
 * fields, so the later reads do not hit null. The email line does not come from the breach: it
 * comes from the preferences entry that the scanner screen stores for its last email scan. The
 * added date is reformatted to year-month-day, and a fixed advice text stands in when the breach
 * has no recommendations.
 */
package calmerio.protec.darkwebscannerbreach;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import calmerio.protec.BaseFragment;
import calmerio.protec.R;
import calmerio.protec.databinding.FragmentDarkWebScannerBreachBinding;
import calmerio.protec.model.EmailCheckResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DarkWebScannerBreachFragment extends BaseFragment {
    /**
     * Must match the scanner screen's file name so that getSavedInputText finds the stored email.
     */
    private static final String PREFS_NAME = "MyPrefsFile";
    private static final String ARG_BREACH = "breach";
    private static final String ARG_IMAGE_ID = "image_id";

    ImageView breachImage;
    TextView name, type, source, date, addeddate, domain, email, description, recommendations, back;

    private FragmentDarkWebScannerBreachBinding binding;

    private int imageID;
    private EmailCheckResponse.Breach breach;

    public DarkWebScannerBreachFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setRetainInstance(true);
    }

    /**
     * The breach goes into the arguments as a Serializable, so it and its nested types must stay
     * serializable; imageID is a resource id that is set on the image view.
     */
    public static DarkWebScannerBreachFragment newInstance(EmailCheckResponse.Breach breach, int imageID) {
        DarkWebScannerBreachFragment fragment = new DarkWebScannerBreachFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_BREACH, breach);
        args.putInt(ARG_IMAGE_ID, imageID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, breach stays null and onCreateView leaves every field at its layout
        // default.
        if (getArguments() != null) {
            breach = (EmailCheckResponse.Breach) getArguments().getSerializable(ARG_BREACH);
            imageID = getArguments().getInt(ARG_IMAGE_ID);
        }
    }



    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            // Uses the same inset handling as the scanner screen: the container's bottom padding
            // becomes the navigation bar height, and nothing happens once the binding is cleared.
            if (binding != null && binding.bottomScanButtonContainer != null) {
                int navigationBarInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;

                binding.bottomScanButtonContainer.setPadding(
                        binding.bottomScanButtonContainer.getPaddingLeft(),
                        binding.bottomScanButtonContainer.getPaddingTop(),
                        binding.bottomScanButtonContainer.getPaddingRight(),
                        navigationBarInset
                );
            }

            return insets;
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentDarkWebScannerBreachBinding.inflate(inflater, container, false);
        LinearLayout rootView = binding.getRoot();

        initializeFields();

        if (breach != null) {
            breachImage.setImageResource(imageID);
            // Missing nested objects are replaced with empty ones on the breach itself, so the
            // reads below cannot throw and a rebuilt view finds them already filled.
            if (breach.source ==null){
                breach.source = new EmailCheckResponse.Source();
            }
            if (breach.information == null) {
                breach.information = new EmailCheckResponse.Information();
            }
            if (breach.information.masked == null) {
                breach.information.masked = new EmailCheckResponse.Masked();
            }

            name.setText(setSpan(getString(R.string.name), breach.source.name));
            type.setText(setSpan(getString(R.string.type), breach.source.type));
            source.setText(setSpan(getString(R.string.source), breach.source.source));
            date.setText(setSpan(getString(R.string.date), breach.information.date));
            Log.e("Darkweb", "Added date: " + breach.information.addeddate);

            String addedDate = breach.information.addeddate;
            // A value shaped like yyyy-MM-ddTHH:mm:ssZ is parsed and cut down to its yyyy-MM-dd
            // part; the quoted T and Z are matched as literal letters.
            SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
            SimpleDateFormat desiredFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            // Stays a single space when the date is null or fails to parse, so the line still
            // shows just the label.
            String formattedDate =" ";

            try {
                if (addedDate != null) {
                    Date parsedDate = originalFormat.parse(addedDate);
                    formattedDate = desiredFormat.format(parsedDate);
                }
            } catch (ParseException e) {
                e.printStackTrace();

            }
            addeddate.setText(setSpan(getString(R.string.added_date), formattedDate));
            domain.setText(setSpan(getString(R.string.domain), breach.information.domain));
            // Shows the last email saved by the scanner screen, or an empty value if none was ever
            // saved.
            String inputText = getSavedInputText();
            email.setText(setSpan(getString(R.string.email_capital), inputText));
            description.setText(setSpan(getString(R.string.description), breach.source.description));

            // Null or empty recommendations fall back to the fixed advice text.
            if (breach.source.recommendations != null && !breach.source.recommendations.isEmpty()) {
                recommendations.setText(setSpan(getString(R.string.recommendations), breach.source.recommendations));
            } else {
                recommendations.setText(setSpan(getString(R.string.recommendations), "Update your password to the account associated to the exposure immediately and review any other services where you use the same or similar password as soon as possible. Be alert for suspicious activity related to your identity."));
            }
        }

        return rootView;
    }

    private void initializeFields() {
        breachImage = binding.breachImage;
        name = binding.name;
        type = binding.type;
        source = binding.source;
        date = binding.date;
        // The added date and the domain are shown in the views bound as address and city.
        addeddate = binding.address;
        domain = binding.city;
        email = binding.email;
        description = binding.description;
        recommendations = binding.recommendations;
        // Back delegates to the activity's onBackPressed.
        binding.back.setOnClickListener(v -> getActivity().onBackPressed());
    }

    /**
     * Needs an attached activity; it is called from onCreateView, when one exists.
     */
    private String getSavedInputText() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString("input_text", "");
    }

    private SpannableString setPasswordSpan(String key, String pass) {
        String value;
        if (pass != null && !pass.isEmpty() && pass.equals("1")) {
            value = getString(R.string.yes);
        } else {
            value = getString(R.string.no);
        }
        return setSpan(key, value);
    }

    /**
     * Builds the label, then a colon and a space, then the value, with null shown as empty. Bold
     * always covers only the label and the colon, and so does the gray color when a context is
     * available. Example: the label Name with a null value gives "Name: ", with all six characters
     * styled.
     */
    private SpannableString setSpan(String staticPart, String variablePart) {
        String keyWithColon = staticPart + ": ";
        String text = variablePart == null ? "" : variablePart;
        String fullText = keyWithColon + text;

        SpannableString spannableString = new SpannableString(fullText);

        spannableString.setSpan(
                new StyleSpan(Typeface.BOLD),
                0,
                keyWithColon.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        if (getContext() != null) {
            spannableString.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorDarkWebScannerGrayText)),
                    0,
                    keyWithColon.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }

        return spannableString;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the binding so the destroyed view is released and the inset listener stops
        // touching it.
        binding = null;
    }
}

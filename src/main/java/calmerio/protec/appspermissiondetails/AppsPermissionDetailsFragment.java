/*
 * Screen listing the applications that hold one system permission, opened by passing that
 * permission to newInstance. The permission object is kept in a static field, and its name goes
 * into the arguments as a fallback. onCreateView builds the header and an empty adapter, and each
 * onResume asks the presenter to fill the list. Tapping an app opens its privacy details through
 * the MainActivity fragment stack.
 */
package calmerio.protec.appspermissiondetails;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import calmerio.protec.BaseFragment;
import calmerio.protec.MainActivity;
import calmerio.protec.R;
import calmerio.protec.adapters.ApplicationAdapter;
import calmerio.protec.data.ApplicationDataRepositoryImplementation;
import calmerio.protec.databinding.FragmentPrivacyListBinding;
import calmerio.protec.model.ApplicationModel;
import calmerio.protec.model.SystemPermission;
import calmerio.protec.privacydetailslist.PrivacyDetailsListFragment;
import calmerio.protec.privacylist.PrivacyListFragment;
import calmerio.protec.views.CustomDivider;

import java.util.ArrayList;
import java.util.List;

// app list grouped by specific permission
public class AppsPermissionDetailsFragment extends BaseFragment implements AppsPermissionDetailsContract.View {

    private FragmentPrivacyListBinding binding;
    /**
     * Argument key for the permission name, the only part of the permission stored in the
     * fragment's arguments.
     */
    private static final String PERMISSION_NAME = "permission_name";
    private static final String APP = "app";

    /**
     * Static and shared by every instance. onCreate rebuilds it from the name in the arguments when
     * it is gone or names another permission, as after the process was restarted.
     */
    private static SystemPermission systemPermission;

    private String permissionName;
    private AppsPermissionDetailsPresenter mActionsListener;
    ApplicationAdapter adapter;


    public AppsPermissionDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * The permission is stored in the static field, which is shared with every other instance;
     * only its name goes into the arguments.
     */
    public static AppsPermissionDetailsFragment newInstance(SystemPermission systemPermission) {
        AppsPermissionDetailsFragment fragment = new AppsPermissionDetailsFragment();
        AppsPermissionDetailsFragment.systemPermission = systemPermission;
        Bundle args = new Bundle();
        args.putString(PERMISSION_NAME, systemPermission.getName());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            permissionName = getArguments().getString(PERMISSION_NAME);
            // Example: after a restart the static field is null, so a bare permission holding only
            // the saved name is created. Its app list stays null until the presenter fills it from
            // the repository.
            if (systemPermission == null || !permissionName.equals(systemPermission.getName())) {
                systemPermission = new SystemPermission();
                systemPermission.setName(permissionName);
            }
            if (systemPermission != null)
                Log.e(getClass().getSimpleName(), "onCreate : permission not null");
            else
                Log.e(getClass().getSimpleName(), "onCreate : permission is null");
        }
    }
    /**
     * Reads systemPermission directly, so either newInstance or onCreate with arguments must have
     * set it first. The icon and the label both come from that object.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = FragmentPrivacyListBinding.inflate(inflater, container, false);
        View view = binding.getRoot();

        binding.goBackButton.setOnClickListener(paramView -> onBackPressed());

        //get the icon of the permission and set it to imageView
        binding.permissionIconFrame.setVisibility(View.VISIBLE);
        binding.permissionIcon.setImageDrawable(systemPermission.getCustomIconWhite(getContext()));
        binding.permissionIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAppBlue));

        // hide title of page (last nav item)
        binding.pageTitle.setVisibility(View.GONE);

        binding.pageDescription.setText(systemPermission.getCustomName(getContext()));
        binding.pageDescription.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        //initialize actionsListener as presenter for current view
        mActionsListener = new AppsPermissionDetailsPresenter(this, ApplicationDataRepositoryImplementation.getInstance());

        //Init recyclerView
        binding.appsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        //custom divider
        Drawable dividerDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.divider_drawable);
        CustomDivider dividerItemDecoration = new CustomDivider(dividerDrawable);
        binding.appsList.addItemDecoration(dividerItemDecoration);

        // The adapter starts empty; rows arrive through setApplicationListForSelectedPermission
        // after onResume.
        adapter = new ApplicationAdapter(getContext(), new ArrayList<>(), itemListener);

        binding.appsList.setAdapter(adapter);

        return view;
    }

    /**
     * Needs a MainActivity host. The details screen is keyed by the clicked app's package name.
     */
    PrivacyListFragment.PrivacyItemListener itemListener = new PrivacyListFragment.PrivacyItemListener() {
        @Override
        public void onAppClicked(ApplicationModel clickedApplication) {
            MainActivity mainActivity = (MainActivity) getActivity();
            PrivacyDetailsListFragment privacyDetailsListFragment = PrivacyDetailsListFragment.newInstance(clickedApplication.getPackageName());
            mainActivity.getFragmentStack().presentFragmentAnimate(privacyDetailsListFragment);
        }
    };

    /**
     * Reloads every time the screen returns. A permission that already holds its apps is reused
     * without asking the repository.
     */
    @Override
    public void onResume() {
        super.onResume();
        mActionsListener.getApplicationListForSelectedPermission(systemPermission);
    }

    public void goBack(View view) {
        onBackPressed();
    }

    /**
     * Pops this fragment from MainActivity's fragment stack, then lets the base class supply the
     * return value.
     */
    @Override
    public boolean onBackPressed() {
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.getFragmentStack().finishFragment();
        return super.onBackPressed();
    }

    /**
     * Left empty because this screen shows no progress indicator, although the presenter calls
     * these methods.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    /**
     * The adapter receives the list as given; the loop below only logs each app name.
     */
    @Override
    public void setApplicationListForSelectedPermission(List<ApplicationModel> applicationList) {
        adapter.setAppsList(applicationList);

        if (applicationList != null)
            for (ApplicationModel app:applicationList) {
                Log.e(getClass().getSimpleName(), "App name : " + app.getName());
            }
        else Log.e(getClass().getSimpleName(), ("LIST IS NULL !!!"));
    }
}

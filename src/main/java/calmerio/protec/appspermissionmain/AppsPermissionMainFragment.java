/*
 * Shows the device's system permissions as one list split into two groups, each topped by a header
 * entry. The presenter is created in onCreateView and asked for data on every resume. It calls
 * showProgress, hideProgress and setPermissionList back on this fragment. setPermissionList splits
 * and sorts the entries and hands them to the adapter. A click on an item opens a details screen
 * for that permission through the activity's fragment stack. Back, from the system or from the
 * on-screen button, closes this screen.
 */
package calmerio.protec.appspermissionmain;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import calmerio.protec.BaseFragment;
import calmerio.protec.MainActivity;
import calmerio.protec.R;
import calmerio.protec.adapters.AppsPermissionAdapter;
import calmerio.protec.appspermissiondetails.AppsPermissionDetailsFragment;
import calmerio.protec.data.ApplicationDataRepositoryImplementation;
import calmerio.protec.databinding.FragmentAppsPermissionsMainBinding;
import calmerio.protec.model.SystemPermission;
import calmerio.protec.views.CustomDivider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppsPermissionMainFragment extends BaseFragment implements AppsPermissionMainContract.View {

    private AppsPermissionAdapter adapter;
    private FragmentAppsPermissionsMainBinding binding;
    private AppsPermissionMainPresenter mActionsListener;

    /**
     * Passed to the adapter. A click pushes a details fragment built from the clicked permission
     * onto MainActivity's fragment stack, so the hosting activity must be a MainActivity for the
     * cast to hold.
     */
    AppsPermissionItemListener itemListener = new AppsPermissionItemListener() {

        @Override
        public void onAppClicked(SystemPermission permission) {
            ((MainActivity) getActivity()).getFragmentStack().presentFragmentAnimate(AppsPermissionDetailsFragment.newInstance(permission));
        }

    };

    public interface AppsPermissionItemListener {

        void onAppClicked(SystemPermission permission);

    }

    public static AppsPermissionMainFragment newInstance() {
        return new AppsPermissionMainFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentAppsPermissionsMainBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        initializeFields();

        // A new presenter is built with each new view. The list is first requested in onResume,
        // not here.
        mActionsListener = new AppsPermissionMainPresenter(this, ApplicationDataRepositoryImplementation.getInstance());

        binding.permissionList.setLayoutManager(new LinearLayoutManager(getActivity()));
        Drawable differentDivider = ContextCompat.getDrawable(getActivity(), R.drawable.divider_drawable);
        CustomDivider divider = new CustomDivider(differentDivider);
        binding.permissionList.addItemDecoration(divider);
        // The adapter starts with an empty list, and setPermissionList later replaces its
        // contents.
        adapter = new AppsPermissionAdapter(getContext(), new ArrayList<>(), itemListener);
        binding.permissionList.setAdapter(adapter);

        setOnClickListeners();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setNavigationSelectedItem(4);
        // Runs on every resume, so the list is reloaded each time the screen comes back.
        // Navigation item 4 is marked as selected in the activity first.
        mActionsListener.getPermissionList();
    }

    @Override
    public void showProgress() {
        if (binding.progressBar != null) {
            binding.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if (binding.progressBar != null) {
            binding.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the adapter's list from the raw permissions. Level 0 entries go to the dangerous
     * group, and every other level, a negative one included, goes to the other group. Each group
     * starts with its header and is then sorted by SystemPermission's own ordering, so where the
     * header lands depends on that ordering. The other group comes before the dangerous group.
     * Example: levels [0, 1, 2] give a dangerous group of size 2 and an other group of size 3, so
     * both are shown. An empty input leaves both groups at size 1, and the adapter gets an empty
     * list.
     */
    @Override
    public void setPermissionList(List<SystemPermission> systemPermissionList) {
        List<SystemPermission> list = new ArrayList<>();
        List<SystemPermission> dangerousPermissionList = new ArrayList<>();
        List<SystemPermission> otherPermissionList = new ArrayList<>();

        // header entries, marked by negative levels
        SystemPermission headerOther = new SystemPermission();
        headerOther.setLevel(-2);

        SystemPermission headerDangerous = new SystemPermission();
        headerDangerous.setLevel(-1);

        dangerousPermissionList.add(headerDangerous);
        otherPermissionList.add(headerOther);

        for(SystemPermission p : systemPermissionList ) {
            if(p.getLevel() == 0)
                dangerousPermissionList.add(p);
            else
                otherPermissionList.add(p);
        }

        Collections.sort(dangerousPermissionList);
        Collections.sort(otherPermissionList);

        // a group is shown only if it holds more than its header
        if(otherPermissionList.size() > 1) {
            list.addAll(otherPermissionList);
        }
        if(dangerousPermissionList.size() > 1) {
            list.addAll(dangerousPermissionList);
        }
        adapter.setSystemPermissions(list);

    }

    /**
     * Closes this screen on the activity's fragment stack and always reports the back press as
     * handled.
     */
    @Override
    public boolean onBackPressed() {
        ((MainActivity) getActivity()).getFragmentStack().finishFragment();
        return true;
    }

    private void initializeFields() {

    }

    private void setOnClickListeners() {
        // The on-screen back button takes the same path as the system back press.
        binding.goBackButton.setOnClickListener(e -> onBackPressed());
    }

}

/*
 * Hosts a three-page pager for scheduled, on-demand and folder-or-file scans, and passes work
 * between those pages and a StartPresenter. Page requests such as alarm options, engine update,
 * file listing and file tree go to the presenter. The presenter's results come back through the
 * StartContract.View methods, and each is forwarded to the page that uses it. Pages are reached
 * through MainPagerAdapter's static map, keyed by the page position constants. An entry may be
 * absent, or its get() may return null, so every forward checks both. A shared MainPagerModel
 * holds the real-time service state and is pushed to every live page whenever the page or that
 * state changes.
 */
package calmerio.protec.avmain;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import calmerio.protec.BaseFragment;
import calmerio.protec.Constants;
import calmerio.protec.MainActivity;
import calmerio.protec.PSApplication;
import calmerio.protec.R;
import calmerio.protec.adapters.MainPagerAdapter;
import calmerio.protec.data.ScanPreferencesRepositoryImplementation;
import calmerio.protec.dialogs.EnableOverlayDialog;
import calmerio.protec.model.AlarmDataModel;
import calmerio.protec.model.FileModel;
import calmerio.protec.model.FileTreeDataModel;
import calmerio.protec.model.MainPagerModel;
import calmerio.protec.realtime.AppInstalledService;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class AVMainFragment extends BaseFragment implements PagerContract.UserActionsListener, StartContract.View {

    private static final String TAG = "AVMainFragment";

    public static final int SCHEDULED_SCAN = 0;
    public static final int ON_DEMAND_SCAN = 1;
    public static final int FOLDER_OR_FILE_SCAN = 2;

    /**
     * A value of -1 means no page has been chosen yet, and onResume then opens the on-demand page.
     */
    private int currentPage = -1;
    private ViewPager pager;

    private MainPagerAdapter pagerAdapter;
    private MainPagerModel mainPagerModel;

    private StartPresenter mActionsListener;

    public static AVMainFragment newInstance() {
        return new AVMainFragment();
    }

    /**
     * The model is created once per instance. setRetainInstance in onActivityCreated keeps the
     * instance, and with it this model, across configuration changes.
     */
    public AVMainFragment() {
        mainPagerModel = new MainPagerModel();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_av_main, container, false);

        // The saved real-time flag is loaded only when the app is active or ads are enabled.
        // Otherwise the model keeps whatever state it already had.
        if(PSApplication.isAppActive() || Constants.ADS.ADS_ENABLED) {
            SharedPreferences prefs = PSApplication.getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
            boolean serviceRunning = prefs.getBoolean("av_realtime_enabled", false);
            mainPagerModel.setRtServiceRunning(serviceRunning);
        }

        mActionsListener = new StartPresenter(ScanPreferencesRepositoryImplementation.getInstance(), this);

        pager = (ViewPager) root.findViewById(R.id.pager);

        pagerAdapter = buildAdapter();
        pager.setAdapter(pagerAdapter);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPage in step with swipes, updates the navigation selection and
                // refreshes every live page with the model.
                currentPage = position;
                setSelection(currentPage);
                notifyPages();
            }

        });

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = getArguments();
        // A 'tag' argument asks for a starting page and is reset to -1 afterwards, so it acts only
        // once. Only ON_DEMAND_SCAN is acted on, and any other value is simply consumed. With no
        // request, the on-demand page is shown on the first resume or when it was already current,
        // and any other page is left as it was.
        if (bundle != null && (int) getArguments().get("tag") != -1) {
            int selection = (int)getArguments().get("tag");
            if(selection == ON_DEMAND_SCAN) {
                setSelection(ON_DEMAND_SCAN);
                setPage(ON_DEMAND_SCAN);
            }
            getArguments().putInt("tag", -1);
        } else {
            if(currentPage == -1) {
                setSelection(ON_DEMAND_SCAN);
                setPage(ON_DEMAND_SCAN);
            } else if (currentPage == ON_DEMAND_SCAN) {
                setSelection(ON_DEMAND_SCAN);
                setPage(ON_DEMAND_SCAN);
            }
        }
    }

    @Override
    public void setSelection(int pagerPosition) {
        // Only the on-demand page maps to a navigation item, item 1. The scheduled page and any
        // other position leave the navigation untouched.
        switch (pagerPosition) {
            case SCHEDULED_SCAN:

                break;
            case ON_DEMAND_SCAN:
                ((MainActivity) getActivity()).setNavigationSelectedItem(1);
                break;
        }
    }

    @Override
    public void setPage(int pageNum) {
        // currentPage is set here as well, so it holds the new page even when ViewPager delivers
        // no page-selected event, as when the pager is already on that item.
        pager.setCurrentItem(pageNum);
        currentPage = pageNum;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * The pager uses the child fragment manager, so its page fragments belong to this fragment,
     * and it gets this fragment as the pages' listener.
     */
    private MainPagerAdapter buildAdapter() {
        return(new MainPagerAdapter(getActivity(), getChildFragmentManager(), this));

    }


    /**
     * This and the request methods that follow forward straight to the presenter, and their
     * results arrive later through the callback methods below.
     */
    @Override
    public void setAlarmsSet(AlarmDataModel alarmOptions) {
        mActionsListener.setAlarmsSet(alarmOptions);
    }

    @Override
    public void getSavedAlarmOptions() {
        mActionsListener.getSavedAlarmOptions();
    }

    @Override
    public void updateEngine() {
        mActionsListener.updateEngine();
    }

    @Override
    public void getFiles(FileModel file) {
        mActionsListener.getFiles(file);
    }

    @Override
    public void setSelectedFileTree(FileTreeDataModel selectedFileTree) {
        mActionsListener.setSelectedFileTree(selectedFileTree);
    }

    @Override
    public void getSelectedFileTree() {
        mActionsListener.getSelectedFileTree();
    }

    /**
     * Flips real-time protection on or off. With no activity nothing happens. When the app is not
     * active, the service is stopped and nothing is saved. On Android 10 and later without overlay
     * permission, the how-to dialog is shown and nothing changes. Example: if the service is
     * running with camera blocking on, this saves active_protection true and av_realtime_enabled
     * false and leaves the service running. Running with no blocking saves both false and stops
     * the service. Not running saves both true and starts it.
     */
    @Override
    public void toggleService() {
        if(getActivity() == null)
            return;

        if(!PSApplication.isAppActive()) {
            Intent service = new Intent(getActivity(), AppInstalledService.class);
            getActivity().stopService(service);
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean isEnabled = Settings.canDrawOverlays(getActivity());
            if(!isEnabled) {
                showEnableOverlayHowTo();
                return;
            }
        }

        SharedPreferences prefs = PSApplication.getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        boolean serviceRunning = prefs.getBoolean("av_realtime_enabled", false);
        boolean isCameraBlockOrMicrophoneBlockEnabled = prefs.getBoolean("cam_block_enabled", false)
                || prefs.getBoolean("mic_block_enabled", false);
        SharedPreferences.Editor editor = prefs.edit();
        // The service stays wanted (active_protection, read at boot) while real-time protection is
        // on or camera or microphone blocking is enabled, so the two flags never drift apart.
        editor.putBoolean("active_protection", !serviceRunning || isCameraBlockOrMicrophoneBlockEnabled);
        editor.putBoolean("av_realtime_enabled", !serviceRunning);
        editor.apply();
        mainPagerModel.setRtServiceRunning(!serviceRunning);
        // The branch tests the old value: a running service is stopped unless camera or microphone
        // blocking still needs it, and otherwise it is started.
        if(serviceRunning) {
            Log.e(TAG, "stop service enabled: " + serviceRunning);
            Intent service = new Intent(getActivity(), AppInstalledService.class);
            if(!isCameraBlockOrMicrophoneBlockEnabled)
                getActivity().stopService(service);
        } else {
            Log.e(TAG, "start service enabled: " + serviceRunning);
            Intent service = new Intent(getActivity(), AppInstalledService.class);
            getActivity().startService(service);
        }

        // Every live page is refreshed so it shows the new running state.
        notifyPages();
    }

    @Override
    public MainPagerModel getState() {
        return mainPagerModel;
    }

    /**
     * Progress for file listing and file tree work is shown only on the folder-or-file page.
     */
    @Override
    public void showProgress() {
        if (MainPagerAdapter.getList().containsKey(FOLDER_OR_FILE_SCAN) && MainPagerAdapter.getList().get(FOLDER_OR_FILE_SCAN).get() != null) {
            MainPagerAdapter.getList().get(FOLDER_OR_FILE_SCAN).get().showProgress();
        }
    }

    @Override
    public void hideProgress() {
        if (MainPagerAdapter.getList().containsKey(FOLDER_OR_FILE_SCAN) && MainPagerAdapter.getList().get(FOLDER_OR_FILE_SCAN).get() != null) {
            MainPagerAdapter.getList().get(FOLDER_OR_FILE_SCAN).get().hideProgress();
        }
    }

    /**
     * Engine update progress is shown on both the on-demand and the scheduled page.
     */
    @Override
    public void showUpdateProgress() {
        if (MainPagerAdapter.getList().containsKey(ON_DEMAND_SCAN) && MainPagerAdapter.getList().get(ON_DEMAND_SCAN).get() != null) {
            MainPagerAdapter.getList().get(ON_DEMAND_SCAN).get().showUpdateProgress();
        }
        if (MainPagerAdapter.getList().containsKey(SCHEDULED_SCAN) && MainPagerAdapter.getList().get(SCHEDULED_SCAN).get() != null) {
            MainPagerAdapter.getList().get(SCHEDULED_SCAN).get().showUpdateProgress();
        }
    }

    @Override
    public void hideUpdateProgress() {
        if (MainPagerAdapter.getList().containsKey(ON_DEMAND_SCAN) && MainPagerAdapter.getList().get(ON_DEMAND_SCAN).get() != null) {
            MainPagerAdapter.getList().get(ON_DEMAND_SCAN).get().hideUpdateProgress();
        }
        if (MainPagerAdapter.getList().containsKey(SCHEDULED_SCAN) && MainPagerAdapter.getList().get(SCHEDULED_SCAN).get() != null) {
            MainPagerAdapter.getList().get(SCHEDULED_SCAN).get().hideUpdateProgress();
        }
    }

    /**
     * Alarm results go only to the scheduled page.
     */
    @Override
    public void alarmsSetCallback(int minutes) {
        if (MainPagerAdapter.getList().containsKey(SCHEDULED_SCAN) && MainPagerAdapter.getList().get(SCHEDULED_SCAN).get() != null) {
            MainPagerAdapter.getList().get(SCHEDULED_SCAN).get().alarmsSetCallback(minutes);
        }
    }

    @Override
    public void savedAlarmOptionsCallback(AlarmDataModel alarmDataModel) {
        if (MainPagerAdapter.getList().containsKey(SCHEDULED_SCAN) && MainPagerAdapter.getList().get(SCHEDULED_SCAN).get() != null) {
            MainPagerAdapter.getList().get(SCHEDULED_SCAN).get().savedAlarmOptionsCallback(alarmDataModel);
        }
    }

    /**
     * File listings and file tree results go only to the folder-or-file page.
     */
    @Override
    public void showFiles(List<FileModel> files) {
        if (MainPagerAdapter.getList().containsKey(FOLDER_OR_FILE_SCAN) && MainPagerAdapter.getList().get(FOLDER_OR_FILE_SCAN).get() != null) {
            MainPagerAdapter.getList().get(FOLDER_OR_FILE_SCAN).get().showFiles(files);
        }
    }

    @Override
    public void savedFileTreeCallback(int result) {
        if (MainPagerAdapter.getList().containsKey(FOLDER_OR_FILE_SCAN) && MainPagerAdapter.getList().get(FOLDER_OR_FILE_SCAN).get() != null) {
            MainPagerAdapter.getList().get(FOLDER_OR_FILE_SCAN).get().savedFileTreeCallback(result);
        }
    }

    @Override
    public void loadedFileTreeCallback(FileTreeDataModel result) {
        if (MainPagerAdapter.getList().containsKey(FOLDER_OR_FILE_SCAN) && MainPagerAdapter.getList().get(FOLDER_OR_FILE_SCAN).get() != null) {
            MainPagerAdapter.getList().get(FOLDER_OR_FILE_SCAN).get().loadedFileTreeCallback(result);
        }
    }

    /**
     * On the folder-or-file page, back first asks the page to move up one level, and when moveUp
     * returns false it returns to the on-demand page. If that page's entry is missing or cleared,
     * the second branch runs instead. Any page other than on-demand also goes back to on-demand.
     * Only on the on-demand page is the press passed to BaseFragment. Both pager cases report the
     * press as handled.
     */
    @Override
    public boolean onBackPressed() {

        if (currentPage == FOLDER_OR_FILE_SCAN && MainPagerAdapter.getList().containsKey(FOLDER_OR_FILE_SCAN) && MainPagerAdapter.getList().get(FOLDER_OR_FILE_SCAN).get() != null) {
            if(!MainPagerAdapter.getList().get(FOLDER_OR_FILE_SCAN).get().moveUp())
                setPage(ON_DEMAND_SCAN);
            return true;
        }

        else if(currentPage != ON_DEMAND_SCAN) {
            setPage(ON_DEMAND_SCAN);
            return true;
        }
        else
            return super.onBackPressed();
    }

    /**
     * Pushes the shared model to each page that is still reachable. Pages not yet created, or
     * whose reference is cleared, are skipped.
     */
    private void notifyPages() {
        if (MainPagerAdapter.getList().containsKey(ON_DEMAND_SCAN) && MainPagerAdapter.getList().get(ON_DEMAND_SCAN).get() != null) {
            MainPagerAdapter.getList().get(ON_DEMAND_SCAN).get().refresh(mainPagerModel);
        }
        if (MainPagerAdapter.getList().containsKey(SCHEDULED_SCAN) && MainPagerAdapter.getList().get(SCHEDULED_SCAN).get() != null) {
            MainPagerAdapter.getList().get(SCHEDULED_SCAN).get().refresh(mainPagerModel);
        }
        if (MainPagerAdapter.getList().containsKey(FOLDER_OR_FILE_SCAN) && MainPagerAdapter.getList().get(FOLDER_OR_FILE_SCAN).get() != null) {
            MainPagerAdapter.getList().get(FOLDER_OR_FILE_SCAN).get().refresh(mainPagerModel);
        }
    }

    /**
     * The dialog is shown from a Runnable posted to a Handler on the current thread's looper, so
     * it appears after this call returns rather than inside it.
     */
    public void showEnableOverlayHowTo() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        EnableOverlayDialog enableOverlayDialog = EnableOverlayDialog.newInstance();
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                enableOverlayDialog.show(fm, "usage_stats_dialog_fragment");
            }
        });
    }

    /**
     * Starts a scan on the on-demand page, which must be a StartFragment for the cast to hold.
     * Nothing happens if that page is not live.
     */
    public void startScanning() {
        if (MainPagerAdapter.getList().containsKey(ON_DEMAND_SCAN) && MainPagerAdapter.getList().get(ON_DEMAND_SCAN).get() != null) {
            ((StartFragment)MainPagerAdapter.getList().get(ON_DEMAND_SCAN).get()).startScanning();
        }
    }

}

/*
 * Supplies the three main pager pages, creating the fragment for each position and giving it the
 * shared pager controller. Each created fragment is also recorded in a static map from position to
 * weak reference. Other code can then reach the live page views through getList without keeping
 * them in memory.
 */
package calmerio.protec.adapters;

import android.content.Context;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import calmerio.protec.avmain.FileAndFolderScanFragment;
import calmerio.protec.avmain.MainPagerFragment;
import calmerio.protec.avmain.PagerContract;
import calmerio.protec.avmain.ScheduledScanFragment;
import calmerio.protec.avmain.StartFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class MainPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private final PagerContract.UserActionsListener pagerController;
    private static final String TAG = MainPagerAdapter.class.getSimpleName();
    /**
     * Static, so every adapter instance shares it and it outlives any one of them; an entry is
     * overwritten when its page is created again.
     */
    private static HashMap<Integer, WeakReference<PagerContract.View>> viewList = new HashMap<>();

    public MainPagerAdapter(Context ctxt, FragmentManager mgr, PagerContract.UserActionsListener pagerController) {
        super(mgr);
        context = ctxt;
        this.pagerController = pagerController;
    }

    public static HashMap<Integer, WeakReference<PagerContract.View>> getList() {
        return viewList;
    }

    /**
     * FragmentPagerAdapter calls this only when the FragmentManager does not already hold the
     * fragment for a position. Position 0 gives the scheduled scan page, 1 the start page and 2
     * the file and folder scan page.
     */
    @Override
    public MainPagerFragment getItem(final int position) {
        MainPagerFragment fragment = null;
        if (position == 1) {

            fragment = StartFragment.newInstance();
            viewList.put(1, new WeakReference<PagerContract.View>(fragment));
        }
        if (position == 0) {
            fragment = ScheduledScanFragment.newInstance();
            viewList.put(0, new WeakReference<PagerContract.View>(fragment));
        }
        if (position == 2) {
            fragment = FileAndFolderScanFragment.newInstance();
            viewList.put(2, new WeakReference<PagerContract.View>(fragment));
        }

        fragment.setPagerController(pagerController);

        return fragment;

    }


    @Override
    public int getCount() {
        return 3;
    }
}

/*
 * Implements the report repository over ReportsDatabaseHelper with the same two-step pattern in
 * every method. It posts a runnable to Utilities.uiLooperThread, does the database work there with
 * a new helper instance, then posts the result to the caller's callback through
 * Utilities.runOnUiThread. Resolving threats also asks each ThreatModel to act on itself, and on
 * success writes the threat's action back and raises the matching counter of its parent report
 * through updateReport. Deleting works on whole reports, either those marked selected or those
 * older than a cutoff date.
 */
package calmerio.protec.data;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import calmerio.protec.PSApplication;
import calmerio.protec.R;
import calmerio.protec.database.ReportsDatabaseHelper;
import calmerio.protec.model.ReportModel;
import calmerio.protec.model.ThreatModel;
import calmerio.protec.utilities.Utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This is repository for Report data.
 */
public class ReportDataRepositoryImplementation implements ReportDataRepository {
    private static final String TAG = ReportDataRepositoryImplementation.class.getSimpleName();

    /**
     * Passed to ThreatModel.resolve and used for the Toast messages shown when resolving fails.
     */
    private final Context context;
    boolean notResolved;

    public ReportDataRepositoryImplementation(Context context) {
        this.context = context;
    }

    @Override
    public void loadLastReport(final LoadedReportCallback loadedReportCallback) {
        Utilities.uiLooperThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Runs inside the posted runnable, so the query happens off the calling method's
                // stack and the callback always fires later, never before loadLastReport returns.
                final ReportModel reportModel = new ReportsDatabaseHelper(PSApplication.getContext()).getLastReport();
                Utilities.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadedReportCallback.onReportLoaded(reportModel);
                    }
                });
            }
        });
    }

    @Override
    public void loadReport(final long reportId, final LoadedReportCallback loadedReportCallback) {
        Utilities.uiLooperThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                final ReportModel reportModel = new ReportsDatabaseHelper(PSApplication.getContext()).getReport(reportId);
                Utilities.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadedReportCallback.onReportLoaded(reportModel);
                    }
                });
            }
        });
    }

    @Override
    public void loadThreats(final long reportId, final LoadedThreatsCallback loadedThreatsCallback) {
        Utilities.uiLooperThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                final List<ThreatModel> list = new ReportsDatabaseHelper(PSApplication.getContext()).getThreatsForReport(reportId);
                Log.i("MOJ_DEBUG: ", "listSize: " + list.size());

                for(int i = 0; i < list.size(); i++) {
                    Log.i("MOJ_DEBUG: ", "|ReportDataRepositoryImplementation| loadThreats. Lista: " + list.get(i).toString());
                }
                Utilities.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadedThreatsCallback.onThreatsLoaded(list);
                    }
                });
            }
        });

    }

    @Override
    public void resolveSelectedItem(final ThreatModel threatModel, final ResolvedThreatsCallback resolvedThreatCallback) {
        Utilities.uiLooperThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Threats whose action is NOTHING are not resolved and cause no database change,
                // but the callback below still fires.
                if (threatModel.getAction() != ThreatModel.USER_ACTION.NOTHING) {
                    ReportsDatabaseHelper db = new ReportsDatabaseHelper(PSApplication.getContext());
                    threatModel.resolve(context, new ThreatModel.ResolvedThreatCallback() {
                        @Override
                        public void onThreatResolved(boolean resolved) {
                            Log.e(TAG, "onThreatResolved: item " + resolved);
                            if (resolved) {
                                // The threat row and the report counters are updated only when
                                // resolve reports success, so a failed deletion leaves the stored
                                // report unchanged.
                                db.updateThreat(threatModel.getId(), threatModel.getAction());
                                updateReport(db, threatModel);
                            } else {
                                Toast.makeText(context, R.string.unable_to_resolve_some_items, Toast.LENGTH_SHORT).show();
                                Log.i("MOJ_DEBUG: ", "|ReportDataRepositoryImplementation| onThreatResolved. Unable to resolve some items");
                            }
                        }
                    });
                }
                // This is posted after resolve is called, not from inside its callback. It passes
                // the threat's action value rather than a success flag.
                Utilities.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resolvedThreatCallback.onThreatResolved(threatModel.getAction());
                    }
                });
            }
        });
    }


    @Override
    public void resolveSelectedItems(final List<ThreatModel> selectedItems, final ResolvedThreatsCallback resolvedThreatsCallback) {
        Utilities.uiLooperThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                // An AtomicInteger lets the anonymous callbacks increment a counter that the
                // enclosing code reads afterwards; a plain local int could not be changed from
                // inside them.
                final AtomicInteger notResolved = new AtomicInteger();
                for (ThreatModel threatModel : selectedItems) {
                    if (threatModel.getAction() != ThreatModel.USER_ACTION.NOTHING) {
                        // A new database helper is made for each threat that needs resolving and
                        // is captured by that threat's callback.
                        ReportsDatabaseHelper db = new ReportsDatabaseHelper(PSApplication.getContext());
                        threatModel.resolve(context, new ThreatModel.ResolvedThreatCallback() {
                            @Override
                            public void onThreatResolved(boolean resolved) {
                                Log.e(TAG, "onThreatResolved: items " + resolved);
                                if (resolved) {
                                    db.updateThreat(threatModel.getId(), threatModel.getAction());
                                    updateReport(db, threatModel);
                                } else {
                                    notResolved.incrementAndGet();
                                }
                            }
                        });
                    }
                }

                // Counts only failures reported by the time the loop ends, and the same value is
                // then sent to the callback.
                if (notResolved.get() > 0) {
                    Toast.makeText(context, R.string.unable_to_resolve, Toast.LENGTH_SHORT).show();
                }

                Utilities.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resolvedThreatsCallback.onThreatResolved(notResolved.get());
                    }
                });
            }
        });
    }


    /**
     * Update report that contains updated Threat.
     *
     * @param db          is instance of ReportDatabaseHelper
     * @param threatModel is the Threat that has been updated.
     */
    private void updateReport(ReportsDatabaseHelper db, ThreatModel threatModel) {
        // Writes the new total for one counter of the threat's report. Example: a report with 2
        // deleted threats and a threat whose action is DELETE gives deleted = 3, passed to
        // db.updateReport with that action. A threat with any other action leaves both counters at
        // 0 and writes nothing.
        int deleted = 0;
        int ignored = 0;
        ReportModel reportModel = db.getReport(threatModel.getReportId());

        // action 1 means deleted, action 0 means ignored
        if (threatModel.getAction() == ThreatModel.USER_ACTION.DELETE) {
            deleted = reportModel.getThreatsDeleted() + 1;
        } else if (threatModel.getAction() == ThreatModel.USER_ACTION.IGNORE) {
            ignored = reportModel.getThreatsIgnored() + 1;
        }

        if (deleted > 0) {
            db.updateReport(threatModel.getReportId(), deleted, threatModel.getAction());
        } else if (ignored > 0) {
            db.updateReport(threatModel.getReportId(), ignored, threatModel.getAction());
        }
    }

    @Override
    public void loadReports(final LoadedReportsCallback loadedReportsCallback) {
        Utilities.uiLooperThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The list is loaded in the posted runnable and handed unchanged to the callback
                // on the UI thread.
                final List<ReportModel> list = new ReportsDatabaseHelper(PSApplication.getContext()).getAllReports();
                Utilities.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadedReportsCallback.onReportsLoaded(list);
                    }
                });
            }
        });
    }

    @Override
    public void deleteSelectedItems(final List<ReportModel> selectedItems, final ItemsDeletedCallback itemsDeletedCallback) {
        Utilities.uiLooperThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                int numberOfReports = 0;
                final ReportsDatabaseHelper db = new ReportsDatabaseHelper(PSApplication.getContext());

                for (ReportModel reportModel : selectedItems) {
                    // Reports not marked selected are skipped, so callers may pass the whole
                    // displayed list.
                    if (reportModel.isSelected()) {
                        // Adds whatever count deleteReport returns, then removes that report's
                        // threats whether or not the report row was removed.
                        numberOfReports += db.deleteReport(reportModel.getId());
                        db.deleteThreatsForReport(reportModel.getId());
                    }
                }

                // Copied into a final local because the anonymous runnable below cannot capture
                // the changing counter.
                final int deletedScore = numberOfReports;
                Utilities.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        itemsDeletedCallback.onItemsDeleted(deletedScore);
                    }
                });
            }
        });
    }

    @Override
    public void deleteItemsBefore(final int numberOfDays, final ItemsDeletedCallback itemsDeletedCallback) {
        Utilities.uiLooperThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                Calendar cal = Calendar.getInstance();
                // Subtracting days through Calendar rolls across month and year ends. For
                // numberOfDays 30 the cutoff is the calendar day thirty days before today.
                cal.add(Calendar.DAY_OF_YEAR, -numberOfDays);

                // The cutoff is a date-only string in yyyy-MM-dd form, so the time of day plays no
                // part.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String deleteDataTo = dateFormat.format(cal.getTime());
                final int deletedScore = new ReportsDatabaseHelper(PSApplication.getContext()).deleteReportsBefore(deleteDataTo);

                Utilities.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        itemsDeletedCallback.onItemsDeleted(deletedScore);
                    }
                });
            }
        });
    }

    @Override
    public void resetIgnored() {
        Utilities.uiLooperThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Runs on the looper thread with no result passed back.
                new ReportsDatabaseHelper(PSApplication.getContext()).resetIgnoredThreats();
            }
        });
    }
}

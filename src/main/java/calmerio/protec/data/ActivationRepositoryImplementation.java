/*
 * Works out which activation option applies to the app by verifying a key with a remote service
 * and combining the answer with stored state. getActivationState posts work to
 * Utilities.uiLooperThread, where currentActiveCode picks the key, records the Android ID and
 * starts Communicator.verifyCode. The response comes back through CodeVerificationCallback into a
 * branch that sets the option on the shared ActiveOption held by PSApplication. isSubscribed and
 * currentActiveCode both read the same "state_shared_preferences" file. The result is saved
 * through PSApplication when its option is non-zero and is then handed to the caller's callback.
 */
package calmerio.protec.data;

import android.content.Context;
import android.content.SharedPreferences;

import calmerio.protec.PSApplication;
import calmerio.protec.model.ActiveOption;
import calmerio.protec.model.VerificationResponse;
import calmerio.protec.retrofit.Communicator;
import calmerio.protec.utilities.Utilities;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ActivationRepositoryImplementation implements ActivationRepository {
    private final Context context;
    private static final String TAG = "ActivationRepositoryImplementation";

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    public ActivationRepositoryImplementation(Context context) {
        this.context = context;
    }

    @Override
    public void initializeEngine(final EngineInitializationCallback callback) {
    }

    @Override
    public void getActivationState(final ApplicationActivationCallback callback) {

        Utilities.uiLooperThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                currentActiveCode(new CodeVerificationCallback() {
                    @Override
                    public void onCodeVerified(VerificationResponse response) {
                        // The shared ActiveOption is changed in place. When the response is null,
                        // it is passed on with whatever option it already held.
                        ActiveOption activationOption = PSApplication.getActivationOption();
                        if (response != null) {

                            // Trial lasts 7 days from the first run
                            final int daysLeft = (int) (7 - response.getSecSinceFirstRun() / (60 * 60 * 24));
                            // The branch order sets precedence: an API registration wins over a
                            // stored subscription, which wins over the trial. Example: 259200
                            // seconds since first run is 3 days, so daysLeft is 4 and an
                            // unregistered, unsubscribed app gets the trial. At 7 days or more,
                            // daysLeft is 0 or less, and the option becomes NONE while still
                            // carrying that daysLeft.
                            if (response.isApiRegistered()) {
                                activationOption.setOption(ActiveOption.ACTIVATION_OPTION_CODE);
                                Communicator.appRegistered = true;
                                activationOption.setSecondsSinceFirstRun(response.getSecSinceFirstRun());
                            } else if (isSubscribed()) {
                                activationOption.setOption(ActiveOption.ACTIVATION_OPTION_SUBSCRIPTION);
                            } else if (!response.isApiRegistered() && daysLeft > 0) {
                                activationOption.setOption(ActiveOption.ACTIVATION_OPTION_TRIAL);
                                activationOption.setSecondsSinceFirstRun(response.getSecSinceFirstRun());
                                activationOption.setDaysLeft(daysLeft);
                            } else {
                                activationOption.setOption(ActiveOption.ACTIVATION_OPTION_NONE);
                                activationOption.setDaysLeft(daysLeft);
                            }
                        }
                        // Only a non-zero option is written back. Otherwise the option is read
                        // again from PSApplication before it is delivered.
                        if (activationOption.getOption() != 0) {
                            PSApplication.saveActivationOption(activationOption);
                        } else {
                            activationOption = PSApplication.getActivationOption();
                        }

                        callback.onStatusChecked(activationOption);
                    }
                });
            }
        });
    }

    private boolean isSubscribed() {
        // Subscription state comes from the stored "current_active_option" int, which defaults to
        // NONE when the key is absent.
        SharedPreferences sp = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        int option = sp.getInt("current_active_option", ActiveOption.ACTIVATION_OPTION_NONE);
        return option == ActiveOption.ACTIVATION_OPTION_SUBSCRIPTION;
    }

    private void currentActiveCode(final CodeVerificationCallback callback) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);

        // The stored "active_code" takes priority over PSApplication.getKey(). A code of exactly
        // 20 characters goes through Utilities.addDashesToKey first, and codes of other lengths
        // are used unchanged.
        String codeFromSP = sharedPreferences.getString("active_code", null);
        String key;
        if (codeFromSP != null) {
            if (codeFromSP.length() == 20) {
                codeFromSP = Utilities.addDashesToKey(codeFromSP);
            }
            key = codeFromSP;
        } else {
            key = PSApplication.getKey();
        }
        // A null or empty key from either source is replaced by the literal "0000", so verifyCode
        // always receives a non-empty key.
        if (key == null || key.isEmpty()) {
            key = "0000";
        }

        final String androidID = PSApplication.getAndroidID();
        File file = new File(PSApplication.getAndroidIDFile());
        // The Android ID is written out only when its file does not exist yet, so this method
        // never overwrites an existing file.
        if (!file.exists()) {
            PSApplication.saveAndroidID(androidID);
        }

        PSApplication.saveBrariliaKey();
        /*check code for validity */

        Communicator communicator = new Communicator(context);
        // Both outcomes reach the caller's callback. An error is printed and reported as a null
        // response, which getActivationState treats as no new answer.
        communicator.verifyCode(key, androidID, new Communicator.VerificationCallback() {
            @Override
            public void returnResponse(VerificationResponse codeResponse) {
                callback.onCodeVerified(codeResponse);
            }

            @Override
            public void returnError(Throwable t) {
                t.printStackTrace();
                callback.onCodeVerified(null);
            }
        });
    }

    public interface CodeVerificationCallback {
        void onCodeVerified(VerificationResponse response);
    }

}

/*
 * Scores an app for risky behaviour from the permissions it requests and the method signatures it
 * calls. analyze builds two fixed rule lists on each call: permission rules, each a set of
 * permission names with a score and an "only" flag, and API rules, each a list of method
 * signatures with a score. Each permission rule checks the stored permission list, each API rule
 * checks the stored method set, and the result is the sum of the scores of every rule that
 * matches, or 0 when none do.
 */
package calmerio.protec.utilities;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class StaticAnalysisData {

    private static final String TAG = StaticAnalysisData.class.getSimpleName();
    /**
     * Full permission names such as "android.permission.READ_SMS". Matching is exact string
     * equality.
     */
    private final List<String> permissions;
    /**
     * Entries must match the rule format exactly, lowercase "name:lclass/path;", for example
     * "getdeviceid:landroid/telephony/telephonymanager;". Any other casing or layout never
     * matches.
     */
    private final HashSet<String> methods;

    /**
     * The given collections are stored by reference, so changes the caller makes later show up in
     * analyze.
     */
    public StaticAnalysisData(List<String> permissions, HashSet<String> methods) {
        this.permissions = permissions;
        this.methods = methods;
    }

    /**
     * Example: permissions [INTERNET, ACCESS_FINE_LOCATION] with no matching methods score 5. The
     * INTERNET-only rule fails because the app requests two permissions, and the
     * fine-location-plus-internet rule adds 5. Permissions [INTERNET] alone score 3 from the
     * INTERNET-only rule.
     */
    public int analyze(){
        int totalScore = 0;
        for (PermissionCombination permissionCombination : this.getPermissionCombinations()){
            totalScore += permissionCombination.analyse(this.permissions);
        }
        for (ApiCallCombination apiCallCombination : this.getApiCallCombinations()){
            totalScore += apiCallCombination.analyse(this.methods);
        }
        return totalScore;
    }

    /**
     * Single-permission rules score 3, and rules needing two or more permissions together score 5.
     * A rule with only=false also matches when the app requests more than the rule's permissions.
     */
    private List<PermissionCombination> getPermissionCombinations(){
        List<PermissionCombination> combinations = new ArrayList<>();

        HashSet<String> set1 = new HashSet<>();
        set1.add("android.permission.READ_SMS");
        PermissionCombination combination1 = new PermissionCombination(set1, false, 3);
        combinations.add(combination1);

        HashSet<String> set2 = new HashSet<>();
        set2.add("android.permission.WRITE_SMS");
        PermissionCombination combination2 = new PermissionCombination(set2, false, 3);
        combinations.add(combination2);

        HashSet<String> set3 = new HashSet<>();
        set3.add("android.permission.RECEIVE_SMS");
        PermissionCombination combination3 = new PermissionCombination(set3, false, 3);
        combinations.add(combination3);

        HashSet<String> set4 = new HashSet<>();
        set4.add("android.permission.WRITE_CONTACTS");
        PermissionCombination combination4 = new PermissionCombination(set4, false, 3);
        combinations.add(combination4);

        HashSet<String> set5 = new HashSet<>();
        set5.add("android.permission.WRITE_APN_SETTINGS");
        PermissionCombination combination5 = new PermissionCombination(set5, false, 3);
        combinations.add(combination5);

        HashSet<String> set6 = new HashSet<>();
        set6.add("android.permission.WRITE_APN_SETTINGS");
        PermissionCombination combination6 = new PermissionCombination(set6, false, 3);
        combinations.add(combination6);

        HashSet<String> set7 = new HashSet<>();
        set7.add("android.permission.SEND_SMS");
        PermissionCombination combination7 = new PermissionCombination(set7, false, 3);
        combinations.add(combination7);

        HashSet<String> set8 = new HashSet<>();
        set8.add("android.permission.INTERNET");
        // only=true: this rule and the next score only when the app requests exactly that one
        // permission and nothing else.
        PermissionCombination combination8 = new PermissionCombination(set8, true, 3);
        combinations.add(combination8);

        HashSet<String> set9 = new HashSet<>();
        set9.add("android.permission.WRITE_EXTERNAL_STORAGE");
        PermissionCombination combination9 = new PermissionCombination(set9, true, 3);
        combinations.add(combination9);

        HashSet<String> set10 = new HashSet<>();
        set10.add("android.permission.WRITE_SMS");
        set10.add("android.permission.RECEIVE_SMS");
        PermissionCombination combination10 = new PermissionCombination(set10, false, 5);
        combinations.add(combination10);

        HashSet<String> set11 = new HashSet<>();
        set11.add("android.permission.WRITE_SMS");
        set11.add("android.permission.SEND_SMS");
        PermissionCombination combination11 = new PermissionCombination(set11, false, 5);
        combinations.add(combination11);

        HashSet<String> set12 = new HashSet<>();
        set12.add("android.permission.INTERNET");
        set12.add("android.permission.WRITE_EXTERNAL_STORAGE");
        PermissionCombination combination12 = new PermissionCombination(set12, false, 5);
        combinations.add(combination12);

        HashSet<String> set13 = new HashSet<>();
        set13.add("android.permission.INTERNET");
        set13.add("android.permission.RECORD_AUDIO");
        set13.add("android.permission.READ_PHONE_STATE");
        set13.add("android.permission.MODIFY_PHONE_STATE");
        PermissionCombination combination13 = new PermissionCombination(set13, false, 5);
        combinations.add(combination13);

        HashSet<String> set15 = new HashSet<>();
        set15.add("android.permission.ACCESS_FINE_LOCATION");
        set15.add("android.permission.INTERNET");
        PermissionCombination combination15 = new PermissionCombination(set15, false, 5);
        combinations.add(combination15);

        HashSet<String> set16 = new HashSet<>();
        set16.add("android.permission.ACCESS_COARSE_LOCATION");
        set16.add("android.permission.INTERNET");
        PermissionCombination combination16 = new PermissionCombination(set16, false, 5);
        combinations.add(combination16);

        HashSet<String> set17 = new HashSet<>();
        set17.add("android.permission.PROCESS_OUTGOING_CALLS");
        set17.add("android.permission.RECORD_AUDIO");
        set17.add("android.permission.INTERNET");
        PermissionCombination combination17 = new PermissionCombination(set17, false, 5);
        combinations.add(combination17);

        return  combinations;
    }

    /**
     * Every API rule scores 5 and matches only when every signature in its list appears in the
     * app's method set. One missing entry scores that rule 0.
     */
    private List<ApiCallCombination> getApiCallCombinations(){
        List<ApiCallCombination> combinations = new ArrayList<>();

        List<String> apis1 = new ArrayList<>();
        apis1.add("getdeviceid:landroid/telephony/telephonymanager;");
        apis1.add("getlastknownlocation:landroid/location/locationmanager;");
        apis1.add("getlatitude:landroid/location/location;");
        apis1.add("getlongitude:landroid/location/location;");
        apis1.add("sendtextmessage:landroid/telephony/smsmanager;");
        apis1.add("parse:landroid/net/uri;");
        apis1.add("getbestprovider:landroid/location/locationmanager;");
        ApiCallCombination combination1 = new ApiCallCombination(apis1, 5);
        combinations.add(combination1);

        List<String> apis2 = new ArrayList<>();
        apis2.add("encode:ljava/net/urlencoder;");
        apis2.add("getquery:ljava/net/uri;");
        apis2.add("connect:ljava/net/httpurlconnection;");
        apis2.add("geturl:ljava/net/httpurlconnection;");
        apis2.add("getheaderfield:ljava/net/httpurlconnection;");
        apis2.add("getbestprovider:landroid/location/locationmanager;");
        apis2.add("getlatitude:landroid/location/location;");
        apis2.add("getlongitude:landroid/location/location;");
        apis2.add("sendtextmessage:landroid/telephony/smsmanager;");
        ApiCallCombination combination2 = new ApiCallCombination(apis2, 5);
        combinations.add(combination2);

        List<String> apis3 = new ArrayList<>();
        apis3.add("parse:landroid/net/uri;");
        apis3.add("query:landroid/content/contentresolver;");
        apis3.add("movetonext:landroid/database/cursor;");
        apis3.add("getcolumnindex:landroid/database/cursor;");
        apis3.add("getstring:landroid/database/cursor;");
        apis3.add("close:landroid/database/cursor;");
        apis3.add("movetolast:landroid/database/cursor;");
        apis3.add("movetoprevious:landroid/database/cursor;");
        ApiCallCombination combination3 = new ApiCallCombination(apis3, 5);
        combinations.add(combination3);

        List<String> apis4 = new ArrayList<>();
        apis4.add("parse:landroid/net/uri;");
        apis4.add("encode:ljava/net/urlencoder;");
        apis4.add("openstream:ljava/net/url;");
        apis4.add("getdeviceid:landroid/telephony/telephonymanager;");
        apis4.add("getline1number:landroid/telephony/telephonymanager;");
        apis4.add("getnetworkcountryiso:landroid/telephony/telephonymanager;");
        apis4.add("getnetworkoperatorname:landroid/telephony/telephonymanager;");
        apis4.add("readline:ljava/io/bufferedreader;");
        apis4.add("hassystemfeature:landroid/content/pm/packagemanager;");
        ApiCallCombination combination4 = new ApiCallCombination(apis4, 5);
        combinations.add(combination4);

        List<String> apis5 = new ArrayList<>();
        apis5.add("getlocalhost:ljava/net/inetaddress;");
        apis5.add("gethostname:ljava/net/inetaddress;");
        apis5.add("openstream:ljava/net/url;");
        apis5.add("getbyname:ljava/net/inetaddress;");
        apis5.add("equals:ljava/net/inetaddress;");
        apis5.add("hashcode:ljava/net/inetaddress;");
        apis5.add("parse:landroid/net/uri;");
        apis5.add("getdefault:landroid/telephony/smsmanager;");
        apis5.add("dividemessage:landroid/telephony/smsmanager;");
        apis5.add("sendtextmessage:landroid/telephony/smsmanager;");
        apis5.add("getdeviceid:landroid/telephony/telephonymanager;");
        apis5.add("listen:landroid/telephony/telephonymanager;");
        ApiCallCombination combination5 = new ApiCallCombination(apis5, 5);
        combinations.add(combination5);

        List<String> apis6 = new ArrayList<>();
        apis6.add("encode:ljava/net/urlencoder;");
        apis6.add("<init>:ljava/net/uri;");
        apis6.add("hasaccuracy:landroid/location/location;");
        apis6.add("distanceto:landroid/location/location;");
        apis6.add("gettime:landroid/location/location;");
        apis6.add("getaccuracy:landroid/location/location;");
        apis6.add("getlatitude:landroid/location/location;");
        apis6.add("getlongitude:landroid/location/location;");
        apis6.add("getprovider:landroid/location/location;");
        apis6.add("requestlocationupdates:landroid/location/locationmanager;");
        apis6.add("<init>:landroid/location/location;");
        apis6.add("setaccuracy:landroid/location/location;");
        ApiCallCombination combination6 = new ApiCallCombination(apis6, 5);
        combinations.add(combination6);

        List<String> apis7 = new ArrayList<>();
        apis7.add("encode:ljava/net/urlencoder;");
        apis7.add("<init>:ljava/net/url;");
        apis7.add("openconnection:ljava/net/url;");
        apis7.add("getline1number:landroid/telephony/telephonymanager;");
        apis7.add("getdefault:landroid/telephony/smsmanager;");
        apis7.add("sendtextmessage:landroid/telephony/smsmanager;");
        apis7.add("getdisplayoriginatingaddress:landroid/telephony/smsmessage;");
        apis7.add("getmessagebody:landroid/telephony/smsmessage;");
        apis7.add("createfrompdu:landroid/telephony/smsmessage;");
        ApiCallCombination combination7 = new ApiCallCombination(apis7, 5);
        combinations.add(combination7);

        return  combinations;
    }

    private class PermissionCombination{

        /**
         * The permissions that must all appear in the app's list for the score to count.
         */
        private HashSet<String> permissionsSet;
        /**
         * When true, the app's list must also have exactly as many entries as this set.
         */
        private boolean only;
        private int score;

        public PermissionCombination(HashSet<String> permissionsSet, boolean only, int score) {
            this.permissionsSet = permissionsSet;
            this.only = only;
            this.score = score;
        }

        /**
         * Counts down once for each app permission found in the set, so reaching zero means each
         * rule permission was seen. A permission listed twice by the app is counted twice, which
         * drives the counter below zero and gives 0. An empty or null list also gives 0.
         */
        public int analyse(List<String> appPermList){
            if (appPermList == null || appPermList.size() == 0){
                return 0;
            }

            int setRemainingElements = permissionsSet.size();

            for (String appPerm : appPermList){
                if (permissionsSet.contains(appPerm)) {
                    setRemainingElements --;
                }
            }
            if (setRemainingElements == 0){
                if(!this.only)
                    return score;
                else{
                    // Example: the set {INTERNET} and the list [INTERNET] both have size 1, so the
                    // score is 3. The list [INTERNET, CAMERA] has size 2 and gives 0.
                    if(permissionsSet.size() == appPermList.size()){
                        return score;
                    }
                }
            }
            return 0;
        }
    }

    private class ApiCallCombination{

        /**
         * Signatures that must all be present. Each is looked up once, so a longer list costs more
         * lookups but not more score.
         */
        private List<String> apiCallCombination;
        private int score;

        public ApiCallCombination(List<String> apiCallCombination, int score) {
            this.apiCallCombination = apiCallCombination;
            this.score = score;
        }

        public int analyse(HashSet<String> apiCallsSet){
            // A null or empty method set matches no rule.
            if (apiCallsSet == null || apiCallsSet.size() == 0){
                return 0;
            }

            int setRemainingElements = apiCallCombination.size();

            // Returns 0 at the first signature the app does not call. Only a full pass through the
            // list reaches the check below, and there the counter has reached zero.
            for (String apiCall : apiCallCombination){
                if (apiCallsSet.contains(apiCall)) {
                    setRemainingElements --;
                }else{
                    return 0;
                }
            }
            if (setRemainingElements == 0){
                // Logged at error level for every matching rule, under this class's tag.
                Log.e(TAG, "analyse: FOUND COMBINATION" );
                return score;
            }
            return 0;
        }

    }
}

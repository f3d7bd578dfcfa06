/*
 * Pairs each integer result code of a registration-code check with a short text explanation, and
 * gathers those pairs into a lookup map. Code 0 means success, -1 to -6 are failure reasons, and
 * -100 means no response from the server.
 */
package calmerio.protec.utilities;

import java.util.HashMap;
import java.util.Map;

public class RegistrationResponseCodesMapper {
    public final static int TYPE_CODE_DOES_NOT_EXISTS = -1;
    public final static String CODE_EXPLANATION_1 = "Code doesn't exists";
    public final static int TYPE_DISABLED = -2;
    public final static String CODE_EXPLANATION_2 = "Disabled";
    public final static int TYPE_EXPIRED = -3;
    public final static String CODE_EXPLANATION_3 = "Expired";
    public final static int TYPE_NO_MORE_USES = -4;
    public final static String CODE_EXPLANATION_4 = "No more uses (used >= maxuses)";
    public final static int TYPE_BAD_KEY_FORMAT = -5;
    public final static String CODE_EXPLANATION_5 = "Bad key format";
    public final static int TYPE_INTERNAL_ERROR = -6;
    public final static String CODE_EXPLANATION_6 = "Internal error";

    /**
     * This code is -100, not -7, although its text is CODE_EXPLANATION_7.
     */
    public final static int TYPE_NO_RESPONSE_FROM_SERVER = -100;
    public final static String CODE_EXPLANATION_7 = "No response from server";

    public final static int TYPE_OK = 0;
    public final static String CODE_EXPLANATION_0 = "Code ok";

    /**
     * A double-brace initializer, which builds an anonymous HashMap subclass and fills it once at
     * class load. Example: map.get(-3) returns "Expired", and a code not listed here returns null.
     * The map is a plain HashMap, so any caller can change its entries.
     */
    public final static Map<Integer, String> map = new HashMap<Integer, String>() {{
        put(TYPE_OK, CODE_EXPLANATION_0);
        put(TYPE_CODE_DOES_NOT_EXISTS, CODE_EXPLANATION_1);
        put(TYPE_DISABLED, CODE_EXPLANATION_2);
        put(TYPE_EXPIRED, CODE_EXPLANATION_3);
        put(TYPE_NO_MORE_USES, CODE_EXPLANATION_4);
        put(TYPE_BAD_KEY_FORMAT, CODE_EXPLANATION_5);
        put(TYPE_INTERNAL_ERROR, CODE_EXPLANATION_6);
        put(TYPE_NO_RESPONSE_FROM_SERVER, CODE_EXPLANATION_7);
    }};
}

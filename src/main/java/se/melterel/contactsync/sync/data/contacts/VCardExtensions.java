/*
 * Holds string constants for vCard parameter and type names, most with the X- prefix used for
 * non-standard extensions; the class has no state or behavior beyond these values.
 */
package se.melterel.contactsync.sync.data.contacts;

@SuppressWarnings("unused")
public class VCardExtensions {
    public static final String PARAM_X_ASSISTANT = "X-ASSISTANT";
    public static final String PARAM_X_MAIN = "X-MAIN";
    public static final String PARAM_X_COMPANY_MAIN = "X-COMPANY-MAIN";
    public static final String PARAM_X_HOMEPAGE = "X-HOMEPAGE";
    public static final String PARAM_X_RADIO = "X-RADIO";
    public static final String PARAM_X_TTY_TDD = "X-TTY-TDD";
    public static final String PARAM_X_TELEX = "X-TELEX";
    public static final String PARAM_X_BLOG = "X-BLOG";
    public static final String PARAM_X_FTP = "X-FTP";
    public static final String PARAM_X_CALLBACK = "X-CALLBACK";
    public static final String PARAM_PERSONAL = "PERSONAL";
    public static final String PARAM_BUSINESS = "BUSINESS";
    public static final String PARAM_MOBILE = "MOBILE";
    public static final String PARAM_X_PROFILE = "X-PROFILE";

    /**
     * The public no-argument constructor allows instances, even though every member is static.
     */
    public VCardExtensions() {
    }
}

package common;

/**
 * The web pages the native screens open on the app's server: the home page after login and the
 * account page where a password is changed or reset.
 */
public final class ApiUrls {
    private ApiUrls() {
    }

    public static final String HOME_URL = "https://main.example/app/home";
    public static final String WEB_PAGE_URL = "https://main.example/app/account/password";
    public static final String ACCOUNT_WEB_URL = WEB_PAGE_URL;
    public static final String webUrl = WEB_PAGE_URL;
    public static final String WEB_URL = WEB_PAGE_URL;
}

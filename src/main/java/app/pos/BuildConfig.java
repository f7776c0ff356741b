package app.pos;

/**
 * The build's settings (written by hand: there is no Gradle build to generate them). The payment
 * server is the site.url setting; the partner id and the API password (VERSION, kept encrypted) are
 * not known to this build.
 */
public final class BuildConfig {
    public static final String FLAVOR_LIVE = "live";
    public static final String ENV_FLAVOR = "test";
    public static final String BASE_URL_LIVE = System.getProperty("site.url", "https://pos.gateway.example") + "/pos";
    public static final String BASE_URL_TEST = System.getProperty("site.url", "https://pos.gateway.example") + "/pos";
    public static final String PARTNER_ID = "";
    public static final String VERSION = "";

    private BuildConfig() {
    }
}

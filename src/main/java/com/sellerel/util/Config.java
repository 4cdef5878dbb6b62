package com.sellerel.util;

/**
 * Used to record various environmental configurations of the project
 */
public final class Config {

    /*Public service addresses*/
    public static final String PRODUCTION_PUBLIC_SERVER_URL = "https://app.waiter-service.example/api-customer/v1.3/";//Formal environment
    /**
     * The test and development addresses carry no version segment, unlike production and
     * pre-release, which both end in v1.3/.
     */
    public static final String TEST_PUBLIC_SERVER_URL = "https://app-ts.waiter-service.example/api-customer/";//Test environment address
    public static final String DEVELOPMENT_PUBLIC_SERVER_URL = "https://app-dev.waiter-service.example/api-customer/";//Development environment
    public static final String UNPRODUCTION_PUBLIC_SERVER_URL = "https://app-pre.waiter-service.example/api-customer/v1.3/";//Pre-environment
    /**
     * Decides which server every address in Api points to; it is read only once, when Api is first
     * loaded.
     */
    public static Environment env = Environment.PRODUCTION;
    /**
     * System property naming a server that replaces every address (e.g. -Dwaiter.server=http://127.0.0.1:8080/
     * for the local stand-in); unset, the addresses above stay as they are.
     */
    private static final String SERVER = "waiter.server";

    /**
     * Define the environment
     */
    enum Environment {
        DEVELOPMENT,
        TEST,
        PRODUCTION,
        UNPRODUCTION
    }

    /**
     * Get openapi path
     */
    public static String getOpenApi() {
        if (System.getProperty(SERVER) != null) {
            return toServer(PRODUCTION_PUBLIC_SERVER_URL);
        }
        // Every branch returns only one base address, and the empty string is reached only if a
        // new enum value is added without a branch here.
        if (env == Environment.DEVELOPMENT) {
            return Config.DEVELOPMENT_PUBLIC_SERVER_URL;
        } else if (env == Environment.TEST) {
            return Config.TEST_PUBLIC_SERVER_URL;
        } else if (env == Environment.PRODUCTION) {
            return Config.PRODUCTION_PUBLIC_SERVER_URL;
        } else if (env == Environment.UNPRODUCTION) {
            return Config.UNPRODUCTION_PUBLIC_SERVER_URL;
        }
        // With an empty base, every Api address becomes a relative path and requests will fail.
        return "";
    }


    /**
     * @ Descriptio Check for version update analysis url and get the interface version
     */
    public static String getUpdateUrl() {
        String updateUrl;
        // Development and test share the test update config, while pre-release shares
        // production's, so a pre-release build sees production update notices.
        if (env == Environment.DEVELOPMENT) {//Development
            updateUrl = "https://ota.waiter-service.example/ota/WholefoodXRTestAndroidConfig.txt";//The file version contains version number and update path
        } else if (env == Environment.TEST) {//Test environment uses the test upgrade config
            updateUrl = "https://ota.waiter-service.example/ota/WholefoodXRTestAndroidConfig.txt";
        } else if (env == Environment.PRODUCTION) {//Formal environment official version
            updateUrl = "https://ota.waiter-service.example/ota/WholefoodXRProdAndroidConfig.txt";
        } else if (env == Environment.UNPRODUCTION) {//pre-environment uses the production upgrade config
            updateUrl = "https://ota.waiter-service.example/ota/WholefoodXRProdAndroidConfig.txt";
        } else {
            updateUrl = "";
        }

        updateUrl = toServer(updateUrl);
        return updateUrl;
    }

    /**
     * @ Descriptio Web page access domain name
     */
    public static String getH5Url() {
        // Follows the same per-environment host as getOpenApi, but under the /w/ path in place of
        // the API path.
        String h5url;
        if (env == Environment.DEVELOPMENT) {//Development Scene
            h5url = "https://app-dev.waiter-service.example/w/";
        } else if (env == Environment.TEST) {//Test environment
            h5url = "https://app-ts.waiter-service.example/w/";
        } else if (env == Environment.PRODUCTION) {//Formal environment official version
            h5url = "https://app.waiter-service.example/w/";
        } else if (env == Environment.UNPRODUCTION) {//pre-environment
            h5url = "https://app-pre.waiter-service.example/w/";
        } else {
            h5url = "";
        }

        h5url = toServer(h5url);
        return h5url;
    }

    /**
     * Moves an address onto the server named by the waiter.server property, keeping its path
     * (https://host/w/ becomes http://127.0.0.1:8080/w/); unchanged when the property is unset.
     */
    public static String toServer(String url) {
        String server = System.getProperty(SERVER);
        if (server == null || server.isEmpty() || url.isEmpty()) {
            return url;
        }
        String path = url.replaceFirst("^[a-z]+://[^/]*/?", "");
        return server.endsWith("/") ? server + path : server + "/" + path;
    }
}

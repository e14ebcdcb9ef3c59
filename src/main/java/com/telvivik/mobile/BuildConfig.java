package com.telvivik.mobile;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.telvivik.mobile";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "acmeProd";
    public static final String FLAVOR_customer = "acme";
    public static final String FLAVOR_environment = "prod";
    public static final String MIXPANEL_TOKEN = "";
    public static final String REGISTER_URL = "https://acme.example/web/register";
    public static final String REST_URL = "https://www.acme.example/rest/";
    public static final int VERSION_CODE = 80507;
    public static final String VERSION_NAME = "8.5.7";
}

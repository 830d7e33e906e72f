package com.belvadex.wastickerstore;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belvadex.wastore";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "1.1.1";
  // Fields from build type: release
  public static final String API_KEY = "YOUR_API_KEY";
  public static final String BASE_URL_TRACK = "https://api.stickerstore.example/";
  public static final String CONTENT_PROVIDER_AUTHORITY = "com.belvadex.wastore.stickercontentprovider";
  public static final String IOS_APPSTORE_ID = "YOUR_IOS_APPSTORE_ID";
}

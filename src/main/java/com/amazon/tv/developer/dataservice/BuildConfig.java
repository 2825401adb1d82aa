package com.amazon.tv.developer.dataservice;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.amazon.tv.developer.dataservice";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "arm";
  public static final int VERSION_CODE = 1001601710;
  public static final String VERSION_NAME = "1.0-AlbertoService-1001601700";
}

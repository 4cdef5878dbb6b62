package com.sellerel.eshop;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sellerel.eshop";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "qms";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "1.8.4";
}

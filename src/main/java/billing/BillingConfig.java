/*
 * Build-time constants for a release, non-debug build and its application identifier.
 */
package billing;

public final class BillingConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "io.flutter.plugins.inapppurchase";
  public static final String BUILD_TYPE = "release";
}

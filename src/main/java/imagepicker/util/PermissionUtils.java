/*
 * Wraps runtime permission checks and requests, and treats every permission as granted below
 * Android 6.0, where none are requested at runtime. requestPermissions sorts the current state
 * into one of four PermissionCallback outcomes: granted, rationale, first request or denied. It
 * tells a first request from a later one by a per-permission flag kept through PreferenceUtils,
 * which it clears on the first request. requestPermissions never shows the system prompt itself;
 * requestPermissionsIfNeeded does. openAppSettings sends the user to this app's system settings
 * page.
 */
package imagepicker.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

public class PermissionUtils {

  public static void requestPermissions(Activity activity, String[] permissions,
                                        PermissionCallback callback) {
    // An empty array counts as all granted, so permissions[0] is read only when some permission is
    // missing; only the first permission drives the rationale and first-request checks.
    if (!hasAllPermissions(activity, permissions)) {
      if (shouldShowRationale(activity, permissions[0])) {
        callback.onShowRationale();
      } else {
        // The flag defaults to true, so a permission never asked about counts as a first request.
        // It is set to false before onPermissionRequested, and any later call with no rationale to
        // show reports onPermissionDenied.
        boolean isFirstRequest = PreferenceUtils.getPreference(activity, permissions[0]);
        if (isFirstRequest) {
          PreferenceUtils.setPreference(activity, permissions[0], false);
          callback.onPermissionRequested();
        } else {
          callback.onPermissionDenied();
        }
      }
    } else {
      callback.onPermissionGranted();
    }
  }

  public interface PermissionCallback {

    void onShowRationale();

    void onPermissionGranted();

    void onPermissionRequested();

    void onPermissionDenied();
  }

  /**
   * @return true if given permission result is PERMISSION_GRANTED
   */
  public static boolean isGranted(int permissionResult) {
    return permissionResult == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * @return true if all given permissions are granted
   */
  public static boolean allGranted(int[] grantResults) {
    // An empty results array returns true.
    for (int grantResult : grantResults) {
      if (!isGranted(grantResult)) {
        return false;
      }
    }
    return true;
  }

  public static boolean isPermissionGranted(Context context, String permission) {
    if (isRuntimePermissionSupported()) {
      return checkPermission(context, permission);
    }
    return true;
  }

  public static boolean hasAllPermissions(Context context, String[] permissions) {
    if (isRuntimePermissionSupported()) {
      for (String permison : permissions) {
        if (!checkPermission(context, permison)) return false;
      }
    }
    return true;
  }

  public static boolean shouldShowRationale(Activity activity, String permission) {
    return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
  }

  /**
   * Reached only on API 23 and up, where Context.checkSelfPermission exists.
   */
  @TargetApi(Build.VERSION_CODES.M)
  private static boolean checkPermission(Context context, String permission) {
    return isGranted(context.checkSelfPermission(permission));
  }

  public static void requestPermissionsIfNeeded(
      Activity activity, String[] permissions, int requestCode) {
    // Below API 23 nothing is requested, because permissions there are granted at install time.
    if (isRuntimePermissionSupported()) {
      requestPermissionsCompat(activity, permissions, requestCode);
    }
  }

  /**
   * Requests permissions to be granted to this application at runtime
   *
   * <p>For Android Marshmallow+, it requests permissions.
   */
  @TargetApi(Build.VERSION_CODES.M)
  private static void requestPermissionsCompat(Activity activity, String[] permissions,
                                               int requestCode) {
    // A null activity raises IllegalArgumentException instead of a NullPointerException.
    if (activity != null) {
      activity.requestPermissions(permissions, requestCode);
    } else {
      throw new IllegalArgumentException("Given activity is null.");
    }
  }

  private static boolean isRuntimePermissionSupported() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
  }

  public static void openAppSettings(Activity activity) {
    // Opens this package's app-details settings page in a new task that stays out of the history
    // and the recents list.
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        Uri.fromParts("package", activity.getPackageName(), null));
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    activity.startActivity(intent);
  }
}

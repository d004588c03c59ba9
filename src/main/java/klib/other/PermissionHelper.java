package klib.other;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import org.norvanex.lib.NorvanexEngine;

public class PermissionHelper {
    private static final int PERMISSION_HELPER = 3001;

    public static String checkPermissionsNeed() {
        final char separator = '\u0001';
        final String[] permissions = getRequiredPermissions();
        StringBuilder permissionsBuf = new StringBuilder();
        for(final String permission: permissions) {
            if(!permission.isEmpty()) {
                if (permissionsBuf.length() > 0) permissionsBuf.append(separator);
                permissionsBuf.append(permission);
            }
        }
        return permissionsBuf.toString();
    }

    public static void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == PERMISSION_HELPER) {
                if (permissions.length != grantResults.length)
                    nativeRequirePermissionResult("", false);
                else
                    for (int i = 0; i < permissions.length; ++i)
                        nativeRequirePermissionResult(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
    }

    public static void showPermissionSetting () {
        AppCompatActivity context = NorvanexEngine.getActivity();
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String[] getRequiredPermissions() {
        try {
            final Context ctx = NorvanexEngine.getActivity();
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_PERMISSIONS);
            final String[] permissions = pi.requestedPermissions;
            if(permissions == null || permissions.length <= 0)
                return new String[] {};
            return permissions;
        } catch (Exception ex) {
            return new String[] {};
        }
    }

    public static boolean isPermissionGranted(String permission){
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
            return true;
        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            return true;
        if (Manifest.permission.READ_MEDIA_IMAGES.equals(permission) && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
            return true;

        return ContextCompat.checkSelfPermission(NorvanexEngine.getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isAllPermissionsGranted() {
        final String[] permissions = getRequiredPermissions();
        for (String permission : permissions) {
            if (!isPermissionGranted(permission)) {
                return false;
            }
        }
        return true;
    }

    public static String getPermissionsNoGrant() {
        final char separator = '\u0001';
        StringBuilder permissionsNoGrantBuf = new StringBuilder();
        final String[] permissions = getRequiredPermissions();
        for (String permission : permissions)
            if (!isPermissionGranted(permission)) {
                if (permissionsNoGrantBuf.length() > 0) permissionsNoGrantBuf.append(separator);
                permissionsNoGrantBuf.append(permission);
            }

        return permissionsNoGrantBuf.toString();
    }

    public static void requestAllPermissions() {
        List<String> requestList = new ArrayList<>();
        final String[] permissions = getRequiredPermissions();
        for (String permission : permissions)
            if (!isPermissionGranted(permission))
                requestList.add(permission);
        if (!requestList.isEmpty()) {
            ActivityCompat.requestPermissions(NorvanexEngine.getActivity(), requestList.toArray(new String[]{}), PERMISSION_HELPER);
        }
    }

    public static void requestPermission(String permission) {
        if (isPermissionGranted(permission)) {
            nativeRequirePermissionResult(permission, true);
            return;
        }
        List<String> requestList = new ArrayList<>();
        requestList.add(permission);
        ActivityCompat.requestPermissions(NorvanexEngine.getActivity(), requestList.toArray(new String[]{}), PERMISSION_HELPER);
    }

    public static boolean shouldShowRequestPermission(String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(NorvanexEngine.getActivity(), permission);
    }

    private static native void nativeRequirePermissionResult(String permission, boolean isGranted);
}

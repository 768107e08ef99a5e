// Stand-in for the Rentavik mediation host: com.rentavik.lib.util.ManifestValidator, which checks the
// app's manifest (through PackageManager) for what a network needs declared.
package com.rentavik.lib.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ManifestValidator {

    private ManifestValidator() {
    }

    /**
     * Lists which of the given activities and permissions the app does not declare; null lists count as empty.
     */
    public static ValidationResults customValidate(List<String> activities, List<String> mandatoryPermissions,
            List<String> optionalPermissions) throws PackageManager.NameNotFoundException {
        Context context = Utils.getApplicationContext();
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_ACTIVITIES | PackageManager.GET_PERMISSIONS);
        List<String> declaredActivities = new ArrayList<String>();
        if (info.activities != null) {
            for (ActivityInfo activity : info.activities) {
                declaredActivities.add(activity.name);
            }
        }
        List<String> declaredPermissions = info.requestedPermissions == null ? new ArrayList<String>()
                : Arrays.asList(info.requestedPermissions);
        return new ValidationResults(missing(activities, declaredActivities),
                missing(mandatoryPermissions, declaredPermissions), missing(optionalPermissions, declaredPermissions));
    }

    private static List<String> missing(List<String> wanted, List<String> declared) {
        List<String> result = new ArrayList<String>();
        if (wanted != null) {
            for (String name : wanted) {
                if (!declared.contains(name)) {
                    result.add(name);
                }
            }
        }
        return result;
    }

    /**
     * What a network needs and the manifest lacks. Missing mandatory items make it invalid.
     */
    public static class ValidationResults {

        private final List<String> mActivities;
        private final List<String> mMandatoryPermissions;
        private final List<String> mOptionalPermissions;
        private String mNetworkName;

        ValidationResults(List<String> activities, List<String> mandatoryPermissions,
                List<String> optionalPermissions) {
            mActivities = activities;
            mMandatoryPermissions = mandatoryPermissions;
            mOptionalPermissions = optionalPermissions;
        }

        public void setNetworkName(String networkName) {
            mNetworkName = networkName;
        }

        public List<String> getMandatoryPermissions() {
            return mMandatoryPermissions;
        }

        public boolean isValid() {
            return mActivities.isEmpty() && mMandatoryPermissions.isEmpty();
        }

        @Override
        public String toString() {
            return mNetworkName + (isValid() ? " valid" : " invalid") + "; missing activities " + mActivities
                    + ", mandatory permissions " + mMandatoryPermissions
                    + ", optional permissions " + mOptionalPermissions;
        }
    }
}

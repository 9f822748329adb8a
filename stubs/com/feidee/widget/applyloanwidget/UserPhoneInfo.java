package com.feidee.widget.applyloanwidget;

/**
 * Stand-in for UserPhoneInfo of the outside apply-loan widget library: device details sent with a
 * loan application; only its installed-app entry is used.
 */
public class UserPhoneInfo {

    public static class UserAppsEntity {
        private String packageName;
        private int versioncode;
        private String versionname;
        private String appName;

        public void setPackageName(String packageName) { this.packageName = packageName; }
        public void setVersioncode(int versioncode) { this.versioncode = versioncode; }
        public void setVersionname(String versionname) { this.versionname = versionname; }
        public void setAppName(String appName) { this.appName = appName; }
    }
}

/*
 * Holds permission names as string constants in a nested class, so code can refer to them by field
 * rather than repeating the literals.
 */
package com.selrito.androidtv;

public final class Manifest {
    public static final class permission {
        /**
         * Unlike the other entries, this permission sits under the application's own package
         * prefix rather than android.permission.
         */
        public static final String JPUSH_MESSAGE="com.syvivel.training.permission.JPUSH_MESSAGE";
        public static final String MOUNT_UNMOUNT_FILESYSTEMS="android.permission.MOUNT_UNMOUNT_FILESYSTEMS";
        public static final String READ_LOGS="android.permission.READ_LOGS";
        public static final String WRITE_SETTINGS="android.permission.WRITE_SETTINGS";
    }
}

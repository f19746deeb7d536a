/*
 * Holds the sets of Android permission names that the app's features request together at run time,
 * one array per feature.
 */
package app.util;

import android.Manifest;

/**
 * The runtime permission groups the app asks for, one per feature.
 */
public final class PermissionConstants {
    private PermissionConstants() {
    }

    /**
     * The arrays are public and mutable, so callers must only read their elements.
     */
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] INSTALL_PERMISSIONS = {Manifest.permission.REQUEST_INSTALL_PACKAGES};
    /**
     * Camera capture asks for write access to storage together with the camera.
     */
    public static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] SCAN_PERMISSIONS = {Manifest.permission.CAMERA};
    public static final String[] ALBUM_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Same array object as ALBUM_PERMISSIONS, so both name read access to storage only.
     */
    public static final String[] GALLERY_PERMISSIONS = ALBUM_PERMISSIONS;
    public static final String[] SAVE_PIC_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] VIDEO_PERMISSIONS = {
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    public static final String[] RECORD_AUDIO_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};
    public static final String[] CONTACTS_PERMISSIONS = {
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
}

/*
 * Issues runtime permission requests for an Activity through a lazily created singleton. Each
 * request method passes a permission group and a request code to requestPermission, which checks
 * only the first permission in the group. If that permission is not granted, the whole group is
 * requested and false is returned. Otherwise true is returned and nothing is requested. The user's
 * answer arrives later in the Activity's onRequestPermissionsResult under the given code, not in
 * this return value.
 */
package com.renvenia.library.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 权限工具
 *
 */

public class LKPermissionUtil {
    private static LKPermissionUtil mInstance;

    private LKPermissionUtil(){

    }

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both passed the outer check from each creating an instance.
     */
    public static LKPermissionUtil getInstance(){
        if(mInstance == null){
            synchronized(LKPermissionUtil.class){
                if(mInstance == null){
                    mInstance = new LKPermissionUtil();
                }
            }
        }

        return mInstance;
    }

    /**
     * 相机
     */
    public static final int REQUEST_PERMISSION_CAMERA = 501;
    /**
     * 存储
     */
    public static final int REQUEST_PERMISSION_SD = 502;
    /**
     * 录音
     */
    public static final int REQUEST_PERMISSION_AUDIO = 503;
    /**
     * 位置
     */
    public static final int REQUEST_PERMISSION_LOCATION = 504;
    /**
     * 文件系统
     */
    public static final int REQUEST_PERMISSION_FILESYSTEMS = 505;
    /**
     * 联系人
     */
    public static final int REQUEST_PERMISSION_CONTACTS = 506;
    /**
     * 拨打电话
     */
    public static final int REQUEST_PERMISSION_CALL = 507;

    /**
     * @param permissions
     * @param requestCode
     * @return 是否已拥有该权限（只检查第一个）
     */
    private boolean requestPermission(Activity activity, String[] permissions, int requestCode) {
        // Only permissions[0] is checked, and an empty array throws
        // ArrayIndexOutOfBoundsException. For example, requestSD returns true without asking when
        // WRITE_EXTERNAL_STORAGE is granted, even if READ_EXTERNAL_STORAGE is not.
        if (ContextCompat.checkSelfPermission(activity, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
            return false;
        }
        return true;
    }

    /**
     * 相机
     */
    public boolean requestCamera(Activity activity) {
        return requestPermission( activity, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
    }

    public boolean requestSD(Activity activity) {
        return requestPermission( activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_SD);
    }
    /**
     * Behaves like requestSD(activity), but the result comes back under the caller's requestCode,
     * so one Activity can tell different storage requests apart.
     */
    public boolean requestSD(Activity activity, int requestCode) {
        return requestPermission( activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
    }

    /**
     * 录音
     */
    public boolean requestAudio(Activity activity) {
        // RECORD_AUDIO comes first, so it decides the return value; storage is requested alongside
        // it (recordings go to the app's own external files folder).
        return requestPermission( activity, new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_AUDIO);
    }

    /**
     * 地址
     */
    public boolean requestLocation(Activity activity) {
        // Coarse location is listed first, so once it is granted this returns true and fine
        // location is not asked for.
        return requestPermission(activity, new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCATION);
    }

    /**
     * 联系人
     */
    public boolean requestContacts(Activity activity) {
        // READ_CONTACTS decides the result. A granted read permission skips the request for
        // WRITE_CONTACTS.
        return requestPermission(activity,new String[]{
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS}, REQUEST_PERMISSION_CONTACTS);
    }

    /**
     * 文件系统
     */
    public boolean requestFilesystems(Activity activity) {
        // The group holds only MOUNT_UNMOUNT_FILESYSTEMS, so the return value reflects that single
        // permission.
        return requestPermission( activity,new String[]{
                Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS},  REQUEST_PERMISSION_FILESYSTEMS);
    }


    /**
     * 拨打电话
     */
    public boolean requestCallPhone(Activity activity) {
        return requestPermission( activity,new String[]{
                Manifest.permission.CALL_PHONE},  REQUEST_PERMISSION_CALL);
    }

    /**
     * The whole list is requested under REQUEST_PERMISSION_CAMERA, so the Activity sees the camera
     * code in its result callback. If CAMERA is already granted, nothing is requested, whatever
     * the state of the other permissions.
     */
    public void requestAll_(Activity activity) {
        requestPermission( activity, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                Manifest.permission.CALL_PHONE,}, REQUEST_PERMISSION_CAMERA);
    }
    /**
     * The same CAMERA-first rule applies as in requestAll_. This list adds READ_PHONE_STATE and
     * leaves out location, contacts and the filesystem permission. Its boolean result is
     * discarded.
     */
    public void requestAll(Activity activity) {
        requestPermission( activity, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE,}, REQUEST_PERMISSION_CAMERA);
    }



}

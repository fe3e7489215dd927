/*
 * Reads the Build fields once, in the static initializer, and keeps brand, model and product in
 * lower case. From the release string it derives a coarse sdkLevel and an emulator flag, and from
 * those an "old device" flag. The query methods then only substring-match the cached brand and
 * model, and printDeviceInfo logs all the flags through Logger.
 */
package com.cyvolia.host;

import android.os.Build;

public class DeviceInfo {
    private static boolean isOldDevice;
    private static int sdkLevel = 0;

    private static final String brand;
    private static final String model;
    private static final String product;
    private static final String release;
    private static final String sdkVersion;

    private static boolean isEmulator;

    static {
        brand = Build.BRAND.toLowerCase();
        model = Build.MODEL.toLowerCase();
        product = Build.PRODUCT.toLowerCase();
        release = Build.VERSION.RELEASE;
        sdkVersion = Build.VERSION.SDK;

        // The first matching substring wins, so the order of the checks decides the level; for
        // example release "2.2.1" matches "2.2" and gives 5, while a release matching none of
        // them, such as "4.4", falls to the else branch and gets 1.
        if (DeviceInfo.release.indexOf("1.1") != -1) {
            sdkLevel = 0;
        } else if (DeviceInfo.release.indexOf("1.5") != -1) {
            sdkLevel = 1;
        } else if (DeviceInfo.release.indexOf("1.6") != -1) {
            sdkLevel = 2;
        } else if (DeviceInfo.release.indexOf("2.0") != -1) {
            sdkLevel = 3;
        } else if (DeviceInfo.release.indexOf("2.1") != -1) {
            sdkLevel = 4;
        } else if (DeviceInfo.release.indexOf("2.2") != -1) {
            sdkLevel = 5;
        } else if (DeviceInfo.release.indexOf("2.3") != -1) {
            sdkLevel = 6;
        } else if (DeviceInfo.release.indexOf("3.0") != -1) {
            sdkLevel = 7;
        } else if (DeviceInfo.release.indexOf("3.1") != -1) {
            sdkLevel = 8;
        } else if (DeviceInfo.release.indexOf("4.0") != -1) {
            sdkLevel = 9;
        } else {
            sdkLevel = 1;
        }

        // Both conditions must hold, a brand containing "generic" and a model containing "sdk",
        // for the device to count as an emulator.
        isEmulator = brand.indexOf("generic") != -1
                && model.indexOf("sdk") != -1;

        // Levels 0 and 1 count as old on real hardware, so a release that matched no pattern
        // (level 1) is also treated as old unless it is an emulator.
        isOldDevice = (sdkLevel < 2) && !isEmulator;
    }

    public static boolean isOldDevice() {
        return isOldDevice;
    }

    public static boolean isHtc() {
        return brand.indexOf("htc") != -1;
    }

    public static boolean isSamsungGalaxy() {
        return (brand.indexOf("samsung") != -1)
                && (model.indexOf("galaxy") != -1);
    }

    public static boolean isMotorolaDroid() {
        // Any brand containing "moto" qualifies, as long as the model contains either "droid" or
        // "milestone".
        return (brand.indexOf("moto") != -1)
                && ((model.indexOf("droid") != -1) || (model.indexOf("milestone") != -1));
    }

    public static void printDeviceInfo() {
        StringBuffer msg = new StringBuffer();
        msg.append("\n\nEMULATOR=").append(isEmulator);
        msg.append(",isSamsungGalaxy=").append(isSamsungGalaxy());
        msg.append(",isDroidOrMilestone=").append(isMotorolaDroid());
        msg.append(",isHTC=").append(isHtc());
        msg.append(",TMP_MAJOR=").append(sdkLevel).append("\n\n");

        Logger.log(msg.toString());
    }
}

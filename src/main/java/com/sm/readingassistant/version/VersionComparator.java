/*
 * Decides whether the store version is newer than the installed one. Names that are equal ignoring
 * case are never newer. A store version that parses as a number once dots are removed is compared
 * part by part after both part lists are padded to matching shapes. Any other store version falls
 * back to comparing the store's update date with the package's last update time. hasNewerParts
 * first settles on the leading part, then pads shorter parts with a zero and compares running
 * concatenations of the parts.
 */
package com.sm.readingassistant.version;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.sm.readingassistant.common.DateUtils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

class VersionComparator {

    /**
     * updateVersion is the store version from the task and may be "0". packageInfo.lastUpdateTime
     * is in milliseconds and is turned into a string for the date path.
     */
    static boolean isUpdateAvailable(Context context, PackageInfo packageInfo, String updateVersion, String updateDate){
        String packageVersion = packageInfo.versionName;
        String installedDate = String.valueOf(packageInfo.lastUpdateTime);

        boolean result = false;
        if(!packageVersion.equalsIgnoreCase(updateVersion))
            result = isNewerVersion(packageVersion, updateVersion, installedDate, updateDate);

        return result;
    }

    /**
     * The install time goes through DateUtils.formatDate and is then parsed by the same method as
     * the store date, so both millisecond values come from one parser. An empty formatted string
     * returns false, and a parse that throws leaves its value at 0.
     */
    private static boolean isNewerThanDate(String installedDate, String updateDate) {
        String dateFormatted = "";
        try {
            dateFormatted = DateUtils.formatDate(Long.valueOf(installedDate));
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        if(!TextUtils.isEmpty(dateFormatted)){

            long installedTimeInMillis = 0;
            long updateTimeInMillis = 0;
            try {
                installedTimeInMillis = DateUtils.parseDateToMillis(dateFormatted);
                updateTimeInMillis = DateUtils.parseDateToMillis(updateDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only a strictly later store date counts as newer; equal times return false.
            return updateTimeInMillis > installedTimeInMillis;
        }
        return false;
    }

    private static boolean isNewerVersion(String packageVersion, String updateVersion, String installedDate, String updateDate) {
        long updateVersionNumeric = 0;
        try {
             // Removing dots and parsing as a long only chooses the path. For example, 2.1.3 gives
             // 213 and takes the part-by-part path, while "0", other text, or a number too large
             // for a long leaves 0 and falls back to dates.
             updateVersionNumeric = Long.parseLong(updateVersion.replace(".", ""));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if(updateVersionNumeric > 0) {

            // split takes a regex, hence the escaped dot. The parts are copied into LinkedLists
            // because hasNewerParts adds to them, which the fixed-size list from Arrays.asList
            // would refuse.
            String[] packageVersionSplit = packageVersion.split("\\.");
            String[] updateVersionSplit = updateVersion.split("\\.");
            List<String> packageVersionList = new LinkedList<>(Arrays.asList(packageVersionSplit));
            List<String> updateVersionList = new LinkedList<>(Arrays.asList(updateVersionSplit));
            return hasNewerParts(packageVersionList, updateVersionList);
        }else{
            return isNewerThanDate(installedDate, updateDate);
        }
    }

    /**
     * Both lists are changed in place. Example: installed 1.2.10 against latest 1.3 needs no
     * padding; it compares 1 with 1, then 12 with 13, and returns true.
     */
    private static boolean hasNewerParts(List<String> installedList, List<String> latestList) {
        try {
            // A larger first part decides at once either way, e.g. 3.0 against 2.9.9 returns true
            // and 1.10 against 2.0 returns false.
            if (Integer.parseInt(latestList.get(0)) > Integer.parseInt(installedList.get(0))) {
                return true;
            } else if (Integer.parseInt(latestList.get(0)) < Integer.parseInt(installedList.get(0))) {
                return false;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // When the installed version has more parts, each installed part except the last is
        // compared in length with the latest part at the same index. A shorter latest part gets
        // one leading zero, and a missing latest part is appended as "0". Example: installed
        // 1.10.0 against 1.9 turns the latest list into 1, 09.
        if (installedList.size() > latestList.size() ){
            try {
                for (int i = 0; i < installedList.size() - 1; i++) {
                    int latestListLength = 0;
                    if (i <= latestList.size() - 1) {
                        latestListLength = latestList.get(i).length();
                    }
                    int installedListLength = installedList.get(i).length();
                    if (installedListLength > latestListLength) {
                        for (int j = 0; j < installedListLength; j++) {
                            if (j == latestListLength ) {
                                // Here j equals the shorter length, so this is always 0 and the
                                // loop below puts exactly one "0" in front, e.g. 9 becomes 09
                                // beside 10.
                                int addZeroCount = latestListLength - j;
                                if (addZeroCount < 0) {
                                    addZeroCount = 0;
                                }
                                StringBuilder tmpStringBuilder;
                                if (i <= latestList.size() - 1) {
                                    tmpStringBuilder = new StringBuilder(latestList.get(i));
                                } else {
                                    tmpStringBuilder = new StringBuilder();
                                }
                                for(int k = 0; k <= addZeroCount; k++) {
                                    tmpStringBuilder.insert(0, "0");
                                }
                                if(latestListLength == 0) {
                                    latestList.add(tmpStringBuilder.toString());
                                } else {
                                    latestList.set(i, tmpStringBuilder.toString());
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (installedList.size() < latestList.size()) {
            try {
                for (int i = 0; i < latestList.size(); i++) {
                    int installedListLength = 0;
                    if (i <= installedList.size() - 1) {
                        installedListLength = installedList.get(i).length();
                    }
                    int latestListLength = latestList.get(i).length();
                    if (installedListLength < latestListLength) {
                        for (int j = 0; j < latestListLength; j++) {
                            if (j == installedListLength) {
                                int addZeroCount = installedListLength - j;
                                if (addZeroCount < 0) {
                                    addZeroCount = 0;
                                }
                                StringBuilder tmpStringBuilder;
                                if (i <= installedList.size() - 1) {
                                    tmpStringBuilder = new StringBuilder(installedList.get(i));
                                } else {
                                    tmpStringBuilder = new StringBuilder();
                                }
                                for (int k = 0; k <= addZeroCount; k++) {
                                    tmpStringBuilder.insert(0, "0");
                                }
                                if (installedListLength == 0) {
                                    installedList.add(tmpStringBuilder.toString());
                                } else {
                                    installedList.set(i, tmpStringBuilder.toString());
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Parts are joined into growing numbers, and the two are compared after each part; the
        // method returns true at the first point where the latest is larger. Example: installed
        // 1.10.0 against latest 1, 09 compares 1 with 1, then 110 with 109, then 1100 with 109
        // (the missing third latest part keeps the previous value), so the result is false.
        int installedSubVersion = 0;
        int latestSubVersion = 0;
        try {
            for (int i = 0; i < installedList.size(); i++) {
                if (i == 0) {
                    try {
                        installedSubVersion = Integer.parseInt(installedList.get(i));
                    } catch (Exception e) {
                        // keep it at 0. No need to print error
                    }
                    try {
                        latestSubVersion = Integer.parseInt(latestList.get(i));
                    } catch (Exception e) {
                        // keep it at 0. No need to print error
                    }
                } else {
                    try {
                        // Joining text and reparsing keeps the zero padding meaningful, so 1
                        // followed by 09 gives 109. A value beyond the int range throws, and the
                        // previous value is kept.
                        installedSubVersion = Integer.valueOf(String.valueOf(installedSubVersion).concat(installedList.get(i)));
                    } catch (Exception e) {
                        // keep it at the previous value
                    }
                    try {
                        latestSubVersion = Integer.valueOf(String.valueOf(latestSubVersion).concat(latestList.get(i)));
                    } catch (Exception e) {
                        // keep it at the previous value
                    }
                }
                if(installedSubVersion < latestSubVersion) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reaching the end without the latest ever being larger, equal versions included, returns
        // false.
        return false;
    }
}

/*
 * Lists running app processes by scanning /proc, treating each numeric directory name as a pid. A
 * pid's name comes from /proc/<pid>/cmdline, or, when that yields nothing, from the comm field of
 * /proc/<pid>/stat parsed by StatFile. A pid counts as an app process only when a name was found
 * and /data/data holds an entry for the package part of that name. Failures on a single pid are
 * logged and skipped, so one unreadable entry does not stop the scan. Both types are Parcelable,
 * and each parcel constructor reads fields in the order writeToParcel writes them.
 */
package com.hpplay.happyplay.aw.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hpplay.happyplay.lib.utils.FileReader;
import com.hpplay.happyplay.lib.utils.LePlayLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AndroidProcessesFinder {

    private static final String TAG = "AndroidProcessesFinder";

    public static class AndroidAppProcess implements Parcelable {

        public final int mPid;

        public final String mName;

        /**
         * Throws NotAndroidAppProcessException when no name was found or no /data/data entry
         * matches its package, and IOException when both name sources fail.
         */
        public AndroidAppProcess(int pid) throws NotAndroidAppProcessException, IOException {
            mPid = pid;
            mName = getProcessName(pid);

            // Example: name "com.example.app:remote" gives package "com.example.app", so
            // /data/data/com.example.app must exist.
            if (mName == null || !new File("/data/data", getPackageName()).exists()) {
                throw new NotAndroidAppProcessException(pid);
            }
        }

        /**
         * Reads name then pid, the same order writeToParcel writes them.
         */
        public AndroidAppProcess(Parcel in) {
            mName = in.readString();
            mPid = in.readInt();
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mName);
            dest.writeInt(mPid);
        }

        private String getProcessName(int pid) throws IOException {
            String name = null;
            try {
                String path = String.format(Locale.ENGLISH, "/proc/%d/cmdline", pid);
                String origin = FileReader.readFile(path);
                // Read failures are only logged here; a null or empty result falls through to the
                // stat file below.
                name = origin.trim();
            } catch (Exception e) {
                LePlayLog.w(TAG, e);
            }
            // Kernel threads have an empty cmdline, so their name can only come from the comm
            // field.
            if (TextUtils.isEmpty(name)) {
                try {
                    StatFile statFile = StatFile.get(pid);
                    name = statFile.getComm();
                } catch (Exception e) {
                    LePlayLog.w(TAG, e);
                    throw new IOException(String.format(Locale.ENGLISH, "Error reading /proc/%d/stat", pid));
                }
            }
            return name;
        }


        public String getPackageName() {
            // Drops a ':' suffix used for secondary processes; a name without ':' is returned
            // whole.
            return mName.split(":")[0];
        }


        class NotAndroidAppProcessException extends Exception {

            public NotAndroidAppProcessException(int pid) {
                super(String.format("The process %d does not belong to any application", pid));
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<AndroidAppProcess> CREATOR = new Creator<AndroidAppProcess>() {
            @Override
            public AndroidAppProcess createFromParcel(Parcel in) {
                return new AndroidAppProcess(in);
            }

            @Override
            public AndroidAppProcess[] newArray(int size) {
                return new AndroidAppProcess[size];
            }
        };
    }

    /**
     * A File whose content is read once, in the constructor, and split so field 0 is the pid and
     * field 1 is the parenthesised comm.
     */
    static class StatFile extends File implements Parcelable {

        public final String mContent;

        private final String[] mFields;

        private StatFile(String path) {
            super(path);
            mContent = FileReader.readFile(path);
            mFields = splitFields(mContent);
        }

        /**
         * Splits on whitespace, but keeps the parenthesised comm field whole up to the last ')'.
         */
        private static String[] splitFields(String content) {
            // The comm may contain spaces or ')', so the last ')' marks its end. Example: "123 (my
            // app) S 1" splits into "123", "(my app)", "S", "1".
            int close = content.lastIndexOf(')');
            // With no ')', a plain whitespace split is used and field 1 is simply the second
            // token.
            if (close < 0) {
                return content.split("\\s+");
            }
            // The limit of 2 keeps everything after the pid, including the spaces inside the
            // parentheses, as one field.
            String[] head = content.substring(0, close + 1).split("\\s+", 2);
            String[] rest = content.substring(close + 1).trim().split("\\s+");
            String[] fields = new String[head.length + rest.length];
            System.arraycopy(head, 0, fields, 0, head.length);
            System.arraycopy(rest, 0, fields, head.length, rest.length);
            return fields;
        }

        /**
         * Reads path, content and fields in the order writeToParcel writes them.
         */
        private StatFile(Parcel in) {
            super(in.readString());
            mContent = in.readString();
            mFields = in.createStringArray();
        }


        public static StatFile get(int pid) throws IOException {
            return new StatFile(String.format(Locale.ENGLISH, "/proc/%d/stat", pid));
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(getAbsolutePath());
            dest.writeString(mContent);
            dest.writeStringArray(mFields);
        }

        public int getPid() {
            // Throws NumberFormatException if field 0 is not an integer.
            return Integer.parseInt(mFields[0]);
        }

        public String getComm() {
            // Strips every '(' and ')', including any that are part of the process name itself.
            return mFields[1].replace("(", "").replace(")", "");
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<StatFile> CREATOR = new Creator<StatFile>() {
            @Override
            public StatFile createFromParcel(Parcel in) {
                return new StatFile(in);
            }

            @Override
            public StatFile[] newArray(int size) {
                return new StatFile[size];
            }
        };
    }

    /**
     * If /proc cannot be listed, listFiles returns null and the loop throws; the outer catch logs
     * it and an empty list is returned.
     */
    public static List<AndroidAppProcess> getRunningAppProcesses() {
        List<AndroidAppProcess> processes = new ArrayList<AndroidAppProcess>();
        try {
            File[] files = new File("/proc").listFiles();
            for (File file : files) {
                if (file.isDirectory()) {
                    int pid = 0;
                    try {
                        // Non-numeric entries such as "self" are skipped.
                        pid = Integer.parseInt(file.getName());
                    } catch (NumberFormatException e) {
                        LePlayLog.w(TAG, e);
                        continue;
                    }

                    try {
                        AndroidAppProcess process = new AndroidAppProcess(pid);
                        processes.add(process);
                    } catch (Exception e) {
                        // Processes that are not apps, or whose files cannot be read, are left out
                        // of the result.
                        LePlayLog.w(TAG, e);
                    }
                }
            }
        } catch (Exception e) {
            LePlayLog.w(TAG, e);
        }
        return processes;
    }
}

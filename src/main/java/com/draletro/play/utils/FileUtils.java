/*
 * Small file helpers: size measurement with unit conversion, whole-file text reads, string writes
 * that overwrite or append, and lookup of config.json in the app's files directory. Sizes come
 * from FileInputStream.available() per file and are summed recursively for directories. formatSize
 * then scales them to the requested unit and rounds them to two decimals. Most helpers report
 * failure through 0.0, null or false instead of throwing.
 */
package com.draletro.play.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FileUtils {
    /**
     * 1：B 2:KB 3:M 4:G
     */
    public static double formatSize(long size, int formatTpye) {
        // US symbols force '.' as the decimal separator so Double.valueOf can parse the text back;
        // e.g. 1000 bytes as type 2 gives 0.9765625, formatted ".98", parsed as 0.98.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        double filesize = 0;
        switch (formatTpye) {
            case 1:
                filesize = size;
                break;
            case 2:
                filesize = (double) size / 1024;
                break;
            case 3:
                filesize = (double) size / (1024 * 1024);
                break;
            case 4:
                filesize = (double) size / (1024 * 1024 * 1024);
                break;
            // Any unit other than 1 to 4 yields 0.0 without formatting.
            default:
                return 0.0;
        }
        return Double.valueOf(df.format(filesize));
    }

    public static double getFileSize(File f, int formatType) {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                // available() is taken as the byte count; a missing file leaves size at 0, so the
                // result is 0.0.
                size = fis.available();
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
        return formatSize(size, formatType);
    }

    public static double getPathSize(String path, int formatType, String excludePath) {
        File f = new File(path);
        try {
            // Directories are summed recursively; any exception thrown while measuring makes the
            // whole result 0.0.
            return formatSize(f.isDirectory() ? getDirSize(f, excludePath) : getFileSizeExcluding(f, excludePath), formatType);
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0;
        }
    }

    public static long getFileSizeExcluding(File f, String excludePath) throws IOException {
        FileInputStream fis;
        long size = 0;
        // excludePath is matched as a substring of the file's own name, not its path; excluded or
        // missing files count as 0.
        if (f.exists() && !f.getName().contains(excludePath)) {
            fis = new FileInputStream(f);
            size = fis.available();
            fis.close();
        }
        return size;
    }

    public static String getFilesDirPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static String readFileToString(String filePath) {
        if (TextUtils.isEmpty(filePath)) return null;
        StringBuffer sb = new StringBuffer();
        File file = new File(filePath);
        if (!file.exists()) return null;
        try {
            FileInputStream fis = new FileInputStream(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            try {
                String line = null;
                // Lines are joined with no separator, so line breaks are lost before the final
                // trim.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                fis.close();
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // A read error keeps the text gathered so far; null is returned only for an empty path or
        // a missing file.
        return sb.toString().trim();
    }

    public static boolean writeToFile(String msg, String packageName, String filePath, boolean backUp) {
        if (TextUtils.isEmpty(msg)) return false;
        // packageName is treated as a directory path and is created, with its parents, when
        // absent.
        if (!TextUtils.isEmpty(packageName)) {
            File dir = new File(packageName);
            if (!dir.exists()) dir.mkdirs();
        }
        int dataSize = msg.length();
        File file = new File(filePath);
        boolean isRcvSuccess = false;
        try {
            if (!file.exists()) file.createNewFile();
            FileOutputStream out = new FileOutputStream(file, backUp);// 如果要进行备份“true” 如果不进行备份，直接传进”false”...
            byte[] bytes = new byte[dataSize];
            try {
                out.write(msg.getBytes());
                // In append mode each message is followed by "||", so repeated writes build a
                // separated record; overwrite mode writes the message alone.
                if (backUp) out.write("||".getBytes());
                out.flush();
                isRcvSuccess = true;
            } catch (IOException e) {
                isRcvSuccess = false;
            } finally {
                out.close();
            }
        }catch (Exception e){

        }catch (OutOfMemoryError e){
            e.printStackTrace();
        }

        // true only when write and flush both completed; an empty msg or any exception gives
        // false.
        return isRcvSuccess;
    }

    public static boolean writeToFile(String msg, String filePath, boolean backUp) {
        return writeToFile(msg, "", filePath, backUp);
    }

    /**
     * Recurses into subdirectories; a null listing counts as 0.
     */
    private static long getDirSize(File dir, String excludePath) throws IOException {
        long size = 0;
        File[] txtArray = dir.listFiles();
        if (null != txtArray) {
            for (int i = 0; i < txtArray.length; i++) {
                size += txtArray[i].isDirectory() ? getDirSize(txtArray[i], excludePath) : getFileSizeExcluding(txtArray[i], excludePath);
            }

        }
        return size;
    }

    public static String getConfigPath(Context context) {
        String filePath = getFilesDirPath(context) + File.separator + "config.json";
        File file = new File(filePath);
        if (!file.exists()) {
            try {
                // Creates an empty config.json on the first call; the path is returned even when
                // creation fails.
                file.createNewFile();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return file.getAbsolutePath();

        } else {
            return file.getAbsolutePath();
        }
    }

    public static boolean hasConfigFile(Context context) {
        String filePath = getFilesDirPath(context) + File.separator + "config.json";
        File file = new File(filePath);
        if (!file.exists()) {
            return false;

        } else {
            return true;
        }
    }

}

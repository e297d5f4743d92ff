/*
 * Loads a permission configuration kept as a byte-inverted zip archive, either from external
 * storage or from a fixed internal directory. Each load inverts every byte of the source into
 * Main.zip beside it, unzips that archive in place, reads the entry Main/927/1 as JSON and maps
 * selected keys into an immutable PermissionConfig. syncConfigFromSd copies the external source
 * over the internal one byte for byte, so both locations hold the same inverted form. The clear
 * methods remove the extracted Main directory and the Main.zip that a load leaves behind. Every
 * step reports failure by printing the exception and returning null or doing nothing, never by
 * throwing.
 */
package com.ralvivan;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class PermissionConfigManager {

    /**
     * Internal base directory; the internal source file, Main.zip and the extracted Main tree all
     * sit directly inside it.
     */
    private static String CONFIG_DIR = "/data2/senter/product/configuration";

    /**
     * Source file on external storage; both paths are computed once, when the class loads.
     */
    private static String SD_CONFIG_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/system_permission_configuration";
    private static String INTERNAL_CONFIG_PATH = CONFIG_DIR + "/system_permission_configuration";

    public static PermissionConfig loadExternalConfig() {
        File externalConfigFile = new File(SD_CONFIG_PATH);
        if (externalConfigFile == null || !externalConfigFile.exists())
            return null;
        // The source holds inverted bytes, so it is first restored into Main.zip in the storage
        // root; null here means the copy failed.
        File zipFile = copyInvertedFile(Environment.getExternalStorageDirectory(), externalConfigFile);
        if (zipFile == null)
            return null;
        try {
            // An unzip failure is only printed, so the existence check below decides whether
            // anything is parsed; a Main/927/1 already present from an earlier extraction would
            // still be read.
            ZipUtils.unzip(zipFile, Environment.getExternalStorageDirectory().getAbsolutePath() + "/");
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Only this one extracted entry is read; other archive contents are ignored.
        File externalMainFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Main/927/1");
        if (!externalMainFile.exists())
            return null;
        return parseConfig(externalMainFile);
    }

    /**
     * Same steps as loadExternalConfig, but Main.zip and the extracted tree are placed in
     * CONFIG_DIR.
     */
    public static PermissionConfig loadInternalConfig() {
        File internalConfigFile = new File(INTERNAL_CONFIG_PATH);
        if (internalConfigFile == null || !internalConfigFile.exists())
            return null;
        File zipFileInternal = copyInvertedFile(new File(CONFIG_DIR), internalConfigFile);
        if (zipFileInternal == null)
            return null;
        try {
            ZipUtils.unzip(zipFileInternal, CONFIG_DIR + "/");
        } catch (IOException e) {
            e.printStackTrace();
        }
        File internalMainFile = new File(CONFIG_DIR + "/Main/927/1");
        if (!internalMainFile.exists())
            return null;
        return parseConfig(internalMainFile);
    }

    /**
     * Writes srcFile to dstDir/Main.zip with every byte bitwise inverted and returns that file, or
     * null on any I/O error. Inversion is its own reverse: 0x0F becomes 0xF0 and back again, so
     * the same routine also turns a plain archive into the stored form.
     */
    private static File copyInvertedFile(File dstDir, File srcFile) {
        File dstFile = new File(dstDir, "Main.zip");
        // Creating the file first turns a target that cannot be created into an early null result;
        // an existing Main.zip is truncated by the FileOutputStream below.
        if (!dstFile.exists()) {
            try {
                dstFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(srcFile));
            bos = new BufferedOutputStream(new FileOutputStream(dstFile));
            byte[] bytes = new byte[1024];
            int length;
            // Only the first length bytes of the buffer are inverted and written, so a short final
            // read of, say, 300 bytes leaves bytes 300 to 1023 untouched and unused.
            while (-1 != (length = bis.read(bytes, 0, bytes.length))) {
                for (int i = 0; i < length; ++i) {
                    byte temp = bytes[i];
                    bytes[i] = (byte) (~temp);
                }
                bos.write(bytes, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The input is closed first, then the output is flushed and closed; each failure is
            // printed without stopping the next close, and a close failure does not change the
            // returned file.
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return dstFile;
    }

    /**
     * Copies the external source to INTERNAL_CONFIG_PATH without inverting, so loadInternalConfig
     * later inverts the copy exactly as loadExternalConfig inverts the original.
     */
    public static void syncConfigFromSd() {
        File configFileInternal = new File(INTERNAL_CONFIG_PATH);
        try {
            // FileSetup.touchFile runs on the internal path before the source is checked; its
            // failure is only printed and the copy is still tried.
            FileSetup.touchFile(configFileInternal);
        } catch (IOException e) {
            e.printStackTrace();
        }
        File configSDFile = new File(SD_CONFIG_PATH);
        // With no external source the internal file is left as it is.
        if (!configSDFile.exists())
            return;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(configSDFile));
            // FileOutputStream truncates the internal file, so a shorter source leaves no old
            // trailing bytes behind.
            bos = new BufferedOutputStream(new FileOutputStream(configFileInternal));
            byte[] bytes = new byte[1024];
            int length;
            // read returns the count actually filled, and only those bytes are written; an empty
            // source produces an empty internal file.
            while (-1 != (length = bis.read(bytes))) {
                bos.write(bytes, 0, length);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void clearExternalMain() {
        // Removes what a load extracted into the storage root; the result of delete is not
        // checked.
        DirUtils.deleteDir(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Main");
        File mainZipFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Main.zip");
        if (mainZipFile.exists()) {
            mainZipFile.delete();
        }
    }

    public static void clearInternalMain() {
        // Removes the extracted tree and Main.zip from CONFIG_DIR and leaves the internal source
        // file in place.
        DirUtils.deleteDir(CONFIG_DIR + "/Main");
        File mainZipFile = new File(CONFIG_DIR + "/Main.zip");
        if (mainZipFile.exists()) {
            mainZipFile.delete();
        }
    }

    /**
     * Returns null when the file cannot be read or its text is not a JSON object; otherwise each
     * key falls back to its default when absent. Example: the text {"senter_inscheck_isenabled":1}
     * yields enabled "1" (getString coerces the number), mode "blacklist", packages "" and "0" for
     * the four right modes.
     */
    private static PermissionConfig parseConfig(File configFile) {
        PermissionConfig result = null;
        String configStr = readFileText(configFile);
        if (configStr != null) {
            try {
                JSONObject configJSON = new JSONObject(configStr);
                String senter_inscheck_isenabled = getJsonString(configJSON, "senter_inscheck_isenabled", "0");
                String senter_inscheck_mode = getJsonString(configJSON, "senter_inscheck_mode", "blacklist");
                String senter_inscheck_packages = getJsonString(configJSON, "senter_inscheck_packages", "");
                String senter_phone_rightmode = getJsonString(configJSON, "senter_phone_rightmode", "0");
                String senter_mms_rightmode = getJsonString(configJSON, "senter_mms_rightmode", "0");
                String senter_wifi_rightmode = getJsonString(configJSON, "senter_wifi_rightmode", "0");
                String senter_bluetooth_rightmode = getJsonString(configJSON, "senter_bluetooth_rightmode", "0");
                // The joined file text is kept as source, so callers can still inspect keys that
                // are not mapped here.
                result = new PermissionConfig(configStr,
                        senter_inscheck_isenabled,
                        senter_inscheck_mode,
                        senter_inscheck_packages,
                        senter_phone_rightmode,
                        senter_mms_rightmode,
                        senter_wifi_rightmode,
                        senter_bluetooth_rightmode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static String readFileText(File file) {
        BufferedReader bufferedReader = null;
        try {
            // Decodes with the platform default charset, and lines are appended without their
            // terminators, so a file holding "{" and "}" on two lines becomes "{}".
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            StringBuffer stringBuffer = new StringBuffer();
            String temp;
            while (null != (temp = bufferedReader.readLine())) {
                stringBuffer.append(temp);
            }
            // An empty file gives an empty string, which parseConfig then fails to parse as JSON
            // and reports as null.
            return stringBuffer.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A missing key makes getString throw JSONException, which is printed and replaced by defVal,
     * so a sparse config never fails as a whole.
     */
    private static String getJsonString(JSONObject json, String name, String defVal) {
        String result = defVal;
        try {
            result = json.getString(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Immutable holder of the raw config text and the seven mapped values, all kept as strings
     * exactly as read or defaulted; nothing here checks that they are valid modes or flags.
     */
    public static class PermissionConfig {
        private String source;
        private String inscheckEnabled;
        private String inscheckMode;
        private String inscheckPackages;
        private String phoneRightMode;
        private String mmsRightMode;
        private String wifiRightMode;
        private String bluetoothRightMode;

        public PermissionConfig(String source,
                                String inscheckEnabled,
                                String inscheckMode,
                                String inscheckPackages,
                                String phoneRightMode,
                                String mmsRightMode,
                                String wifiRightMode,
                                String bluetoothRightMode) {
            this.source = source;
            this.inscheckEnabled = inscheckEnabled;
            this.inscheckMode = inscheckMode;
            this.inscheckPackages = inscheckPackages;
            this.phoneRightMode = phoneRightMode;
            this.mmsRightMode = mmsRightMode;
            this.wifiRightMode = wifiRightMode;
            this.bluetoothRightMode = bluetoothRightMode;
        }

        public String getSource() {
            return source;
        }

        public String getInscheckEnabled() {
            return inscheckEnabled;
        }

        public String getInscheckMode() {
            return inscheckMode;
        }

        public String getInscheckPackages() {
            return inscheckPackages;
        }

        public String getPhoneRightMode() {
            return phoneRightMode;
        }

        public String getMmsRightMode() {
            return mmsRightMode;
        }

        public String getWifiRightMode() {
            return wifiRightMode;
        }

        public String getBluetoothRightMode() {
            return bluetoothRightMode;
        }
    }
}

/*
 * Covers shared helpers: FileSetup creating nested folders and files, the permission configuration
 * loader, and ByteUtils conversions. writeConfiguration builds the configuration as an in-memory
 * zip holding one JSON entry, inverts every byte and writes it to external storage, where
 * loadExternalConfig reads it back. The tests check the parsed values, the defaults, the cleanup,
 * and the null result for bad JSON or an entry path that leaves the folder.
 */
package com.ralvivan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SharedHelpersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fileSetupCreatesNestedDirectoryAndFile() throws Exception {
        File dir = new File(tmp.getRoot(), "a/b");
        // ensureDirectory creates the missing parent "a" as well as "b".
        FileSetup.ensureDirectory(dir);
        assertTrue(dir.isDirectory());
        File file = new File(dir, "counter");
        FileSetup.touchFile(file);
        assertTrue(file.isFile());
    }

    /** The configuration file is a zip holding Main/927/1, stored with every byte inverted. */
    private static void writeConfiguration(String json) throws Exception {
        writeConfiguration("Main/927/1", json);
    }

    /**
     * Lets a test choose the entry name, so the path-escape case can put "../escaped" inside the
     * archive.
     */
    private static void writeConfiguration(String entry, String json) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(json.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        byte[] bytes = zip.toByteArray();
        for (int i = 0; i < bytes.length; i++) {
            // Bitwise NOT, so 0x50 becomes 0xAF; inverting again restores the byte.
            bytes[i] = (byte) ~bytes[i];
        }
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "system_permission_configuration"))) {
            out.write(bytes);
        }
    }

    @Test
    public void permissionConfigurationLoadsAndClears() throws Exception {
        File sd = Environment.getExternalStorageDirectory();
        writeConfiguration("{\"senter_inscheck_isenabled\":\"1\",\"senter_inscheck_mode\":\"whitelist\",\"senter_wifi_rightmode\":\"2\"}");
        PermissionConfigManager.PermissionConfig config = PermissionConfigManager.loadExternalConfig();
        assertEquals("1", config.getInscheckEnabled());
        assertEquals("whitelist", config.getInscheckMode());
        assertEquals("2", config.getWifiRightMode());
        // phone right mode is absent from the JSON yet reads "0", the loader's default.
        assertEquals("0", config.getPhoneRightMode());
        // Loading leaves the unpacked entry on external storage at Main/927/1.
        assertTrue(new File(sd, "Main/927/1").isFile());

        // Clearing removes both the unpacked Main folder and a Main.zip.
        PermissionConfigManager.clearExternalMain();
        assertFalse(new File(sd, "Main").exists());
        assertFalse(new File(sd, "Main.zip").exists());

        writeConfiguration("{not json");
        // JSON that does not parse makes the loader return null instead of a partial config.
        assertNull(PermissionConfigManager.loadExternalConfig());

        // A configuration's entries stay inside the folder it is unpacked in.
        writeConfiguration("../escaped", "{}");
        assertNull(PermissionConfigManager.loadExternalConfig());
        // "../escaped" would resolve to a sibling of external storage; the loader rejects it and
        // writes nothing there.
        assertFalse(new File(sd.getParentFile(), "escaped").exists());
    }

    @Test
    public void byteUtilsFormatsRepliesAsTheDriversCompareThem() {
        // Upper-case two-digit pairs joined by single spaces; the signed byte (byte) 0xD0 still
        // prints as D0, not as a negative number.
        assertEquals("04 D0 00 00 FF 2C", ByteUtils.toHexString(new byte[]{4, (byte) 0xD0, 0, 0, (byte) 0xFF, 0x2C}));
        assertEquals("", ByteUtils.toHexString(new byte[0]));
        // Big-endian in the given width: 300 is 0x012C, so four bytes are 00 00 01 2C, and
        // bytesToInt turns them back into 300.
        assertArrayEquals(new byte[]{0, 0, 0x01, 0x2C}, ByteUtils.intToBytes(300, 4));
        assertEquals(300, ByteUtils.bytesToInt(ByteUtils.intToBytes(300, 4)));
    }
}

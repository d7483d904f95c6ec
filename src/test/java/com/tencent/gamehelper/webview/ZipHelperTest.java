/*
 * Checks ZipHelper's round trip of a folder through zipDirectory and unzip, and checks that unzip
 * refuses bad input. The first test zips a folder that holds a nested file and unpacks it
 * somewhere else, then compares the contents. The second test builds an archive by hand with an
 * entry whose name climbs out of the target folder, and also passes an archive path that does not
 * exist.
 */
package com.tencent.gamehelper.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipHelperTest {
    /**
     * TemporaryFolder gives each test a fresh directory and removes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void anOfflinePackageUnpacksIntoItsFolder() throws Exception {
        File src = tmp.newFolder("page");
        new File(src, "js").mkdirs();
        Files.write(new File(src, "index.html").toPath(), "<html/>".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(src, "js/app.js").toPath(), "go()".getBytes(StandardCharsets.UTF_8));
        File zip = new File(tmp.getRoot(), "page.zip");

        // Both calls return true on success, and the tests assert that result directly.
        assertTrue(ZipHelper.zipDirectory(src.getPath(), zip.getPath()));
        File out = tmp.newFolder("offline");
        assertTrue(ZipHelper.unzip(zip.getPath(), out.getPath()));

        assertEquals("<html/>", new String(Files.readAllBytes(new File(out, "index.html").toPath()), StandardCharsets.UTF_8));
        // The nested js/app.js shows that subfolders are recreated when the archive is unpacked.
        assertEquals("go()", new String(Files.readAllBytes(new File(out, "js/app.js").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void anEntryReachingOutsideTheFolderStopsTheUnpacking() throws Exception {
        File zip = new File(tmp.getRoot(), "bad.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The name ../escaped.txt would resolve to the temporary root, one level above the
            // target folder.
            out.putNextEntry(new ZipEntry("../escaped.txt"));
            out.write(1);
            out.closeEntry();
        }
        File target = tmp.newFolder("target");

        assertFalse(ZipHelper.unzip(zip.getPath(), target.getPath()));
        // Beyond the false result, no file appears outside the target folder.
        assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
        // An archive that does not exist also yields false rather than an exception.
        assertFalse(ZipHelper.unzip(new File(tmp.getRoot(), "missing.zip").getPath(), target.getPath()));
    }
}

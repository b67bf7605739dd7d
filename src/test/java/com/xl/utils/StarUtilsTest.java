/*
 * Robolectric tests of the helpers in StarUtils, StarUtil, Utils and AppInfoUtils. They cover
 * reading the manifest's meta-data, checking assets, copying files and joining strings. They also
 * cover formatting the app signature's digests and reading entries from a zip. Each test stands
 * alone and builds any files it needs under the app's files directory.
 */
package com.xl.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

import com.ixvinia.analytics.Utils;
import com.melvovo.starutil.StarUtil;
import com.melvovo.utils.AppInfoUtils;
import com.xl.TestSupport;
import com.xl.activity.UnityPlayerActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StarUtilsTest {
    private Application app = RuntimeEnvironment.getApplication();

    @Test
    public void readsTheManifestsMetaData() {
        // An activity is set up first, since StarUtil.getMeta takes no context.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        assertEquals("quicksdk", StarUtil.getMeta("Star_PlatformType"));
        // A missing key gives an empty string from StarUtil.getMeta but null from Utils and
        // StarUtils.getMeta.
        assertEquals("", StarUtil.getMeta("No_Such_Key"));
        assertEquals("af-key-placeholder", Utils.getObjectFromApplicationMetaData(app, "AF_KEY"));
        assertNull(Utils.getObjectFromApplicationMetaData(app, "No_Such_Key"));
        assertNull(StarUtils.getMeta(app, "No_Such_Key"));
        assertEquals("127.0.0.1:18080", StarUtils.getMeta(app, "Star_IP"));
        assertEquals("1", StarUtils.getACId(app));
        assertEquals("0", StarUtils.getSandbox(app));
        assertEquals("quicksdk", StarUtils.getPlatformType(app));
        assertTrue(StarUtils.isShowSDKLogin(app));
        // Removing the meta-data entry makes isShowSDKLogin false, so a missing key counts as not
        // showing.
        TestSupport.setMeta("Star_IsShowSDKLogin", null);
        assertFalse(StarUtils.isShowSDKLogin(app));
        assertEquals("md5-placeholder", StarUtils.getMD5(app));
        assertEquals("LR Battle", StarUtils.getGameName(app));
        assertFalse(StarUtils.getLandscape(app));
    }

    @Test
    public void filesAndStrings() throws Exception {
        // An empty directory with the name splash finds the splash folder itself; inside it,
        // 720x1280.jpg exists and 1x1.jpg does not.
        assertTrue(StarUtils.isAssetsFileExists(app, "", "splash"));
        assertTrue(StarUtils.isAssetsFileExists(app, "splash", "720x1280.jpg"));
        assertFalse(StarUtils.isAssetsFileExists(app, "splash", "1x1.jpg"));
        File dir = app.getFilesDir();
        File copy = new File(dir, "copy"), copy2 = new File(dir, "copy2");
        // The stream overload writes copy and the path overload copies it on, so 3000 bytes at
        // copy2 show that both carried the whole content.
        StarUtils.CopyFile(new ByteArrayInputStream(new byte[3000]), copy.getPath());
        StarUtils.CopyFile(copy.getPath(), copy2.getPath());
        assertEquals(3000, copy2.length());
        // The separator comes first, and none is added after the last item.
        assertEquals("a,b,c", StarUtils.JoinString(",", new String[]{"a", "b", "c"}));
    }

    @Test
    public void signatureAndZip() throws Exception {
        // The package gets one signature whose bytes are 01 02 03 04 05, written in hex.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0102030405")};
        // Digests come back as uppercase hex pairs joined by colons, 20 pairs for SHA1 and 16 for
        // md5; an unknown package gives null.
        assertEquals("11:96:6A:B9:C0:99:F8:FA:BE:FA:C5:4C:08:D5:BE:2B:D8:C9:03:AF",
                AppInfoUtils.getSingInfo(app, app.getPackageName(), AppInfoUtils.SHA1));
        assertEquals("7C:FD:D0:78:89:B3:29:5D:6A:55:09:14:AB:35:E0:68", AppInfoUtils.getSingInfo(app, app.getPackageName(), "md5"));
        assertNull(AppInfoUtils.getSingInfo(app, "no.such.package", AppInfoUtils.SHA1));

        File zip = new File(app.getFilesDir(), "test.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Each entry holds its own name as content, so the byte check below can tell which
            // entry was read.
            for (String name : new String[]{"lib/a.so", "lib/b.so", "lib/c.txt", "other/d.so"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes("UTF-8"));
            }
        }
        assertEquals("a.sob.so", AppInfoUtils.GetFileName(zip.getPath(), "lib/", ".so"));
        assertArrayEquals("lib/b.so".getBytes("UTF-8"), AppInfoUtils.getZipFileByte(zip.getPath(), "lib/b.so"));
        // A missing entry gives an empty array rather than null.
        assertEquals(0, AppInfoUtils.getZipFileByte(zip.getPath(), "lib/none").length);
    }
}

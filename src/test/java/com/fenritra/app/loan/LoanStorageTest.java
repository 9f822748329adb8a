/*
 * Checks, under Robolectric, that JsonCacheHelper reads back the last home-page JSON written,
 * while the raw file holds neither the product name nor a JSON key from it. It also checks that
 * LoanPreferencesUtil returns fixed defaults before any write and the written values after. The
 * last test shows that keys written through setKeyAndValue are kept apart from the fixed getters'
 * keys, and that empty, null or unknown keys read back as an empty string. tearDown deletes the
 * cache file after each test.
 */
package com.fenritra.app.loan;

import com.fenritra.app.loan.helper.JsonCacheHelper;
import com.fenritra.app.loan.util.LoanPreferencesUtil;
import com.fenritra.base.constants.DirConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The home screen's encrypted catalogue cache and the module's preference rules (read by the product rows, the home dialogs and the page data upload). */
@RunWith(RobolectricTestRunner.class)
public class LoanStorageTest {

    /**
     * A minimal product tree in the resultCode/data shape. Its product name and the resultCode key
     * are the two strings the on-disk check searches for.
     */
    private static final String TREE = "{\"resultCode\":\"0\",\"data\":[{\"productName\":\"热门贷款\",\"children\":[]}]}";

    @After
    public void tearDown() {
        // DirConstants keeps the first application's folder for the whole run: leave no cache behind
        new File(DirConstants.APP_HIDE_DIR_PATH, "mainPageData.json").delete();
    }

    @Test
    public void mainPageCacheReadsBackWhatWasWrittenAndKeepsItUnreadableOnDisk() throws Exception {
        File dir = new File(DirConstants.APP_HIDE_DIR_PATH);
        dir.mkdirs();
        File cache = new File(dir, "mainPageData.json");
        // Deleting first makes the next read hit the missing-file case, which returns an empty
        // string rather than null.
        cache.delete();
        assertEquals("", JsonCacheHelper.readCacheMainPageInfo());

        // An older value is written first so the read below shows that the second write replaces
        // it rather than appending to it.
        JsonCacheHelper.cacheMainPageInfo("{\"old\":1}");
        JsonCacheHelper.cacheMainPageInfo(TREE);
        assertEquals(TREE, JsonCacheHelper.readCacheMainPageInfo());
        String onDisk = new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8);
        // Neither the Chinese product name nor a JSON key survives in the raw UTF-8 text, so the
        // file does not hold the JSON as written.
        assertFalse(onDisk.contains("热门贷款") || onDisk.contains("resultCode"));
    }

    @Test
    public void preferencesKeepTheirDefaultsAndRoundTrips() {
        // These are the values read before any write: a rating score of 2.5, then "0", "" and
        // false for the other three keys.
        assertEquals(2.5f, LoanPreferencesUtil.getRatingScore(), 0f);
        assertEquals("0", LoanPreferencesUtil.getLoanRedValidPeriod());
        assertEquals("", LoanPreferencesUtil.getProductId());
        assertFalse(LoanPreferencesUtil.isUploadZhongtengxin());

        LoanPreferencesUtil.setRatingScore(4.5f);
        LoanPreferencesUtil.setProductId("sample_credit");
        // 1500000000000 is past the int range, so the round trip only passes if the stored time is
        // kept as a long.
        LoanPreferencesUtil.setEnterPreApprovalDialogTime(1500000000000L);
        LoanPreferencesUtil.setUploadZhongtengxin(true);
        assertEquals(4.5f, LoanPreferencesUtil.getRatingScore(), 0f);
        assertEquals("sample_credit", LoanPreferencesUtil.getProductId());
        assertEquals(1500000000000L, LoanPreferencesUtil.getEnterPreApprovalDialogTime());
        assertEquals(true, LoanPreferencesUtil.isUploadZhongtengxin());
    }

    @Test
    public void freeKeysArePrefixedApartFromTheFixedOnesAndEmptyKeysIgnored() {
        LoanPreferencesUtil.setProductId("fixed");
        // This free key has the same literal name as the fixed productId key, yet the two reads
        // below differ, so free keys are stored under a prefix.
        LoanPreferencesUtil.setKeyAndValue("productId", "free");
        assertEquals("fixed", LoanPreferencesUtil.getProductId());
        assertEquals("free", LoanPreferencesUtil.getValueByKey("productId"));

        // A write with an empty key is dropped: the read that follows still gives "" rather than
        // "lost".
        LoanPreferencesUtil.setKeyAndValue("", "lost");
        assertEquals("", LoanPreferencesUtil.getValueByKey(""));
        assertEquals("", LoanPreferencesUtil.getValueByKey(null));
        assertEquals("", LoanPreferencesUtil.getValueByKey("unknown"));
    }
}

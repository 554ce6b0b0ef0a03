/*
 * Tests the A/B manager against experiments served per layer path. The first test uses the shared
 * instance: its first ask answers nothing, and it then polls until the sync lands and checks that
 * only a matching request gets the parameters. The second builds two managers through the private
 * constructor, so the second answers from what the first stored. Both tests set the region pref to
 * IN, the same region that appears in the served path.
 */
package com.xiaomi.market.ab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import abtest.AbTestExperiment;
import abtest.AbTestSource;

import com.xiaomi.market.util.PrefUtils;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The mini card's style experiment. The first ask starts a sync with the A/B service and
 * answers nothing; once synced, a request that meets the experiment's conditions gets its
 * parameters, and one that does not gets none.
 */
@RunWith(RobolectricTestRunner.class)
public class AbTestManagerTest {
    @Test
    public void syncsThenAnswersMatchingRequests() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("simpleKey", "2");
        params.put("abDownload", "auto");
        params.put("launchRef", "com.example.browser,com.example.news");
        PrefUtils.putString("pref_key_region", "IN");
        AbTestSource.serve(Collections.singletonMap(
                "/GetApps-IN/ExpLayer/ExpDomain/" + AbTestType.MINI_CARD_SIMPLE_STYLE.getLayerName(),
                new AbTestExperiment(7001, params)));
        HashMap<String, String> request = new HashMap<>();
        // com.example.news is one of the two callers in the experiment's launchRef, so this
        // request meets its conditions; com.example.other, set further down, is in neither.
        request.put("launch_ref", "com.example.news");
        request.put("cur_page_category", "bottom");

        AbTestManager manager = AbTestManager.Companion.getInstance();
        assertNull(manager.getAbConfig(AbTestType.MINI_CARD_SIMPLE_STYLE, MiniCardSimpleAb.class, request));
        MiniCardSimpleAb result = null;
        // Polls at most 100 times at 50 ms, about 5 s, and stops at the first non-null answer,
        // once the background sync has finished.
        for (int i = 0; i < 100 && result == null; i++) {
            Thread.sleep(50);
            result = (MiniCardSimpleAb) manager.getAbConfig(
                    AbTestType.MINI_CARD_SIMPLE_STYLE, MiniCardSimpleAb.class, request);
        }
        assertNotNull(result);
        // simpleKey was served as the string "2" and comes back as the int 2.
        assertEquals(2, result.getSimpleKey());
        assertEquals("auto", result.getAbDownload());

        request.put("launch_ref", "com.example.other");
        assertNull(manager.getAbConfig(AbTestType.MINI_CARD_SIMPLE_STYLE, MiniCardSimpleAb.class, request));
        // Only the simple-style layer is served, so the height type has no experiment to answer
        // from.
        assertNull(manager.getAbConfig(AbTestType.MINI_CARD_HEIGHT, MiniCardHeightAb.class, request));
    }

    /**
     * A restart within the fetch interval: the new manager answers from the experiments the last
     * one synced and stored, though the service serves none now and no sync is due.
     */
    @Test
    public void aRestartedManagerAnswersFromTheStoredExperiments() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("simpleKey", "3");
        PrefUtils.putString("pref_key_region", "IN");
        AbTestSource.serve(Collections.singletonMap(
                "/GetApps-IN/ExpLayer/ExpDomain/" + AbTestType.MINI_CARD_SIMPLE_STYLE.getLayerName(),
                new AbTestExperiment(7002, params)));
        HashMap<String, String> request = new HashMap<>();
        // The private no-argument constructor gives fresh managers, apart from the shared
        // instance, to play the app before and after a restart.
        Constructor<AbTestManager> create = AbTestManager.class.getDeclaredConstructor();
        create.setAccessible(true);
        AbTestManager before = create.newInstance();
        before.getAbConfig(AbTestType.MINI_CARD_SIMPLE_STYLE, MiniCardSimpleAb.class, request);
        // Waits up to 5 s for the sync to record a non-zero last sync time in the AB_TEST prefs,
        // which marks the experiments as stored.
        for (int i = 0; i < 100 && PrefUtils.getLong("last_sync_ab_time", PrefUtils.PrefFile.AB_TEST) == 0; i++) {
            Thread.sleep(50);
        }
        // With nothing served, the next manager can only answer from what the first one stored.
        AbTestSource.serve(Collections.emptyMap());

        MiniCardSimpleAb result = (MiniCardSimpleAb) create.newInstance().getAbConfig(
                AbTestType.MINI_CARD_SIMPLE_STYLE, MiniCardSimpleAb.class, request);
        assertNotNull(result);
        assertEquals(3, result.getSimpleKey());
    }
}

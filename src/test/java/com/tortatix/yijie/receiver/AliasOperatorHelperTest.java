/*
 * Exercises AliasOperatorHelper's cache of pending alias requests, keyed by sequence, and its
 * retry rule. The main looper's clock is moved by hand with idleFor. fail() stores a set request
 * and feeds it a result with a chosen error code. The tests expect codes 6002 and 6014 to be
 * retried after a minute under the next sequence, other codes never to be retried, and a success
 * to drop the cached request.
 */
package com.tortatix.yijie.receiver;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.jpush.android.api.JPushMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AliasOperatorHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The helper is a singleton and sequence is static, so both carry over between tests; each
     * test reads the current sequence first instead of assuming a starting value.
     */
    private final AliasOperatorHelper helper = AliasOperatorHelper.getInstance();

    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Caches a set-alias request under the current sequence and answers it with errorCode. */
    private int fail(int errorCode) {
        // Read before put, so the result refers to the same sequence the request is stored under.
        int sequence = AliasOperatorHelper.sequence;
        AliasOperatorHelper.TagAliasBean bean = new AliasOperatorHelper.TagAliasBean();
        bean.action = AliasOperatorHelper.ACTION_SET;
        bean.alias = "13800000000";
        helper.put(sequence, bean);
        helper.onAliasOperatorResult(app, new JPushMessage(sequence, null, errorCode));
        return sequence;
    }

    @Test
    public void successfulSetDropsTheCachedRequest() {
        int sequence = AliasOperatorHelper.sequence;
        AliasOperatorHelper.setAlias("13800000000");
        assertNotNull(helper.get(sequence));
        idle(1);
        assertNull(helper.get(sequence));
    }

    @Test
    public void busyOrTimeoutIsRetriedAfterAMinuteUnderTheNextSequence() {
        for (int errorCode : new int[]{6002, 6014}) {
            int sequence = fail(errorCode);
            // 59 s is just short of the minute and the following 2 s pass it, so the sequence must
            // hold and then move on by exactly one.
            idle(59);
            assertEquals(sequence, AliasOperatorHelper.sequence);
            idle(2);
            assertEquals(sequence + 1, AliasOperatorHelper.sequence);
            // The retry leaves the failed entry cached under its old sequence.
            assertNotNull(helper.get(sequence));
            assertNull(helper.get(sequence + 1));
        }
    }

    @Test
    public void otherErrorsAreNotRetried() {
        int sequence = fail(6001);
        // 120 s is twice the retry delay, time enough for any retry to have happened.
        idle(120);
        assertEquals(sequence, AliasOperatorHelper.sequence);
        assertNotNull(helper.get(sequence));
    }
}

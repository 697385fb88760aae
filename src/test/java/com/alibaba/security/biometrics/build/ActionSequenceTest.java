/*
 * Checks how action sequences are built from two groups of detect types and how action ids map
 * back to detect types. Every check is repeated over 50 rounds, so that many different picks are
 * exercised.
 */
package com.alibaba.security.biometrics.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.security.biometrics.service.model.detector.ABDetectType;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class ActionSequenceTest {

    /**
     * The two action groups, held as the int values that buildActionTypes returns.
     */
    private static final List<Integer> FIRST = Arrays.asList(ABDetectType.BLINK.getValue(), ABDetectType.MOUTH.getValue());
    private static final List<Integer> SECOND = Arrays.asList(ABDetectType.POS_YAW.getValue(), ABDetectType.POS_PITCH_UP.getValue());

    @Test
    public void twoActionsTakeOneFromEachGroupAndExtraSlotsStayEmpty() {
        for (int i = 0; i < 50; i++) {
            // With a length of 3, only the first two slots get actions, one from each group in
            // either order. The third slot must stay at its default of 0.
            int[] types = ActionSequence.buildActionTypes(3);
            assertEquals(3, types.length);
            boolean firstThenSecond = FIRST.contains(types[0]) && SECOND.contains(types[1]);
            boolean secondThenFirst = SECOND.contains(types[0]) && FIRST.contains(types[1]);
            assertTrue(Arrays.toString(types), firstThenSecond || secondThenFirst);
            assertEquals(0, types[2]);
        }
    }

    @Test
    public void oneActionKeepsTheLastPickedAndUnknownIdsMeanDone() {
        for (int i = 0; i < 50; i++) {
            int[] types = ActionSequence.buildActionTypes(1);
            assertEquals(1, types.length);
            assertTrue(FIRST.contains(types[0]) || SECOND.contains(types[0]));
        }
        // An id of 8 maps to DONE, while 7 still maps to a real action, POS_PITCH_DOWN.
        assertEquals(ABDetectType.DONE, ActionSequence.toDetectType(8));
        assertEquals(ABDetectType.POS_PITCH_DOWN, ActionSequence.toDetectType(7));
    }
}

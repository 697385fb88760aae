/*
 * Builds a random liveness action sequence. pickActionIds draws one id from each candidate group,
 * orders the pair at random and trims it to the requested length. buildActionTypes maps each id
 * through toDetectType and stores that type's value in an int array of the requested length.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.service.model.detector.ABDetectType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 动作序列
 */
public class ActionSequence {

    /**
     * 两组候选动作，各随机取一个
     */
    public static int[] FIRST_ACTION_IDS = { 0, 1 };
    public static int[] SECOND_ACTION_IDS = { 5, 6 };
    /**
     * Only ids 0 to 7 have a type, and any other id yields DONE. The candidate groups only ever
     * produce 0, 1, 5 and 6.
     */
    public static ABDetectType toDetectType(int actionID)
    {
        switch (actionID)
        {
            case 0:
                return ABDetectType.BLINK;

            case 1:
                return ABDetectType.MOUTH;

            case 2:
                return ABDetectType.POS_PITCH;

            case 3:
                return ABDetectType.POS_YAW_LEFT;

            case 4:
                return ABDetectType.POS_YAW_RIGHT;

            case 5:
                return ABDetectType.POS_YAW;

            case 6:
                return ABDetectType.POS_PITCH_UP;

            case 7:
                return ABDetectType.POS_PITCH_DOWN;

        }

        return ABDetectType.DONE;
    }
    /**
     * 从两组候选动作中各随机选取一个actionId，随机排序后保留最多actionSize个，
     * 再转换为对应的actionType，生成actionSequence。
     * @return actionSequence
     */
    public static int[] buildActionTypes(int actionSize) {
        List<Integer> actionIds = pickActionIds(actionSize);
        // The array has actionSize slots but at most two ids are picked, so with actionSize 3 the
        // last slot stays 0.
        int[] actionTypes = new int[actionSize];
        for (int actionID : actionIds) {
            ABDetectType actionState = toDetectType(actionID);
            // indexOf gives each id its own slot because the two groups share no ids, so the pair
            // never holds a duplicate. Example: ids [6, 0] put POS_PITCH_UP's value in slot 0 and
            // BLINK's in slot 1.
            actionTypes[actionIds.indexOf(actionID)] = actionState.getValue();
        }

        return actionTypes;
    }

    public static List<Integer> pickActionIds(int actionSize)
    {
        List<Integer> actionIds = new ArrayList<>();
        Random random = new Random();
        int firstAction = FIRST_ACTION_IDS[random.nextInt(2)];
        int secondAction = SECOND_ACTION_IDS[random.nextInt(2)];
        actionIds.add(firstAction);
        actionIds.add(secondAction);

        // Every first-group id is below every second-group id, so sorting yields [first, second]
        // and reversing yields [second, first]. For example, picks 1 and 5 give [1, 5] or [5, 1].
        switch (random.nextInt(2))
        {
            case 0:
                Collections.sort(actionIds);
                break;

            case 1:
                Collections.reverse(actionIds);
                break;
        }
        // 只保留指定个数的动作
        while (actionIds.size() > actionSize && actionIds.size() > 0) {
            actionIds.remove(0);
        }
        return actionIds;
    }
}

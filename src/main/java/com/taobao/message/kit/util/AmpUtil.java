package com.taobao.message.kit.util;

import com.taobao.message.init.provider.TaoIdentifierProvider;

/**
 * Conversation codes of the message platform and their older forms.
 * <ul>
 * <li>old private code: the two user ids, smaller first, joined by '_', then "_" + subType when the
 * sub type is not 0 ("12_34", "12_34_5");</li>
 * <li>new private code: the old code + "#" + target type + "#" + sub type ("12_34#3#0");</li>
 * <li>old group code: "G" + the group number ("G42"); a group id (the new form) adds
 * "#" + target type ("G42#3").</li>
 * </ul>
 */
public class AmpUtil {

    private static String beforeHash(String code) {
        int index = code.indexOf('#');
        return index < 0 ? code : code.substring(0, index);
    }

    public static boolean isGroupCcode(String code) {
        return code != null && code.matches("G\\d+(#\\d+)?");
    }

    public static boolean isPrivateCcode(String code) {
        return code != null && code.matches("\\d+_\\d+(_\\d+)?");
    }

    public static String createPrivateCcode(long userId, long targetId, int subType) {
        String code = Math.min(userId, targetId) + "_" + Math.max(userId, targetId);
        return subType == 0 ? code : code + "_" + subType;
    }

    /**
     * The other party of an old private code: the id that is not the signed-in user's (the first
     * when both are).
     */
    public static String getContactIdFromOldPrivateCcode(String code) {
        String[] ids = code.split("_");
        String self = TaoIdentifierProvider.getIdentifier();
        return ids[0].equals(self) ? ids[1] : ids[0];
    }

    public static String new2OldPrivateCcode(String code) {
        return code == null ? null : beforeHash(code);
    }

    public static String getOldGroupCcodeFromGroupId(String groupId) {
        return groupId == null ? null : beforeHash(groupId);
    }

    public static String getGroupIdFromOldGroupCcode(String code, String targetType) {
        return code + "#" + targetType;
    }
}

package com.taobao.message.datasdk.datastore;

import com.alibaba.fastjson.JSON;
import com.taobao.message.datasdk.orm.condition.PropertyCondition;
import com.taobao.message.datasdk.orm.condition.builder.ConditionBuilder;
import com.taobao.message.datasdk.orm.dao.ProfilePoDao;
import com.taobao.message.datasdk.orm.db.DatabaseManager;
import com.taobao.message.datasdk.orm.model.ProfilePo;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.condition.AndCondition;
import com.taobao.message.service.inter.tool.condition.OperatorEnum;
import com.taobao.message.service.inter.tool.condition.OrCondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;

public class ProfileDaoWap {
    /**
     * Used both as the BizType default and as the AccountType default. Empty values are written as
     * "-1", and queries with an empty BizType look for "-1".
     */
    private final String DEFAULT_PROFILE = "-1";
    private String mIdentity;
    private String mIdentityType;

    //每批查询最多拼接的条件数
    private final int QUERY_WHERE_COUNT = 200;

    public ProfileDaoWap(String identity, String identityType) {
        mIdentity = identity;
        mIdentityType = identityType;
    }

    private static final String TAG = "ProfileDaoWap";

    /**
     * 批量写入user profile，已存在的记录沿用原ID并合并扩展字段
     */
    public boolean insertUserProfiles(List<Profile> dataList) {
        if (dataList == null) {
            return false;
        }
        if (DatabaseManager.getInstance(mIdentity).getSession() == null) {
            return false;
        }
        ProfilePoDao dao = DatabaseManager.getInstance(mIdentity).getSession().getProfilePoDao();

        List<ProfilePo> dbUserProfileList = new ArrayList<>();
        boolean isExecute = true;
        List<Profile> tempProfileList = new ArrayList<>();
        tempProfileList.addAll(dataList);

        //分批查询已存在的ProfilePo
        while (isExecute) {
            //每次从临时list中取出最多QUERY_WHERE_COUNT个元素处理，直到全部处理完成
            int count = QUERY_WHERE_COUNT;
            if (tempProfileList.size() < QUERY_WHERE_COUNT) {
                count = tempProfileList.size();
            }
            List<Profile> removeProfileList = new ArrayList<>();
            QueryBuilder profileQueryBuilder = dao.queryBuilder();

            // Every query and delete is scoped to this instance's identity type, so profiles of
            // another identity type are never matched.
            profileQueryBuilder.where(ProfilePoDao.Properties.IdentityType.like(mIdentityType));

            OrCondition orCondition = new OrCondition();
            for (int i = 0; i < count; i++) {
                Profile profile = tempProfileList.get(i);
                removeProfileList.add(profile);

                AndCondition andCondition = new AndCondition();
                andCondition.addCondition(new PropertyCondition(ProfilePoDao.Properties.ProfileId, OperatorEnum.EQUAL,
                    profile.getTargetId()));
                // An empty AccountType adds no condition, so any stored AccountType matches,
                // including the "-1" written on insert.
                if(!TextUtils.isEmpty(profile.getAccountType())){
                    andCondition.addCondition(
                        new PropertyCondition(ProfilePoDao.Properties.AccountType, OperatorEnum.EQUAL,
                            profile.getAccountType()
                        ));
                }
                //未指定biztype时按默认值查询
                if (TextUtils.isEmpty(profile.getBizType())) {
                    andCondition.addCondition(
                            new PropertyCondition(ProfilePoDao.Properties.BizType, OperatorEnum.EQUAL,
                                    DEFAULT_PROFILE));
                } else {
                    andCondition.addCondition(
                            new PropertyCondition(ProfilePoDao.Properties.BizType, OperatorEnum.EQUAL,
                                    profile.getBizType()));
                }
                orCondition.addCondition(andCondition);
            }
            ConditionBuilder.build(
                dao,
                profileQueryBuilder,
                orCondition,
                "profile");
            List<ProfilePo> removedUserProfileList = profileQueryBuilder.list();
            dbUserProfileList.addAll(removedUserProfileList);
            // removeAll drops every entry equal to one in this batch, including duplicates later
            // in the list, so the loop still ends. With 450 profiles the loop runs three queries
            // of 200, 200 and 50 conditions. An empty list still runs one query with an empty OR
            // condition before the loop stops.
            tempProfileList.removeAll(removeProfileList);

            MessageLog.e(TAG, "insertUserProfiles  remove size is " + removeProfileList.size());
            if (tempProfileList.size() > 0) {
                isExecute = true;
            } else {
                isExecute = false;
            }
        }

        // Built from the full input rather than the batches, so every input profile is written
        // even if its lookup matched nothing.
        List<ProfilePo> profileModels = convertUserProfileModels(dataList);

        //数据库中有ProfilePo时需要比较ID和扩展字段
        if (dbUserProfileList != null && dbUserProfileList.size() > 0) {
            MessageLog.e(TAG, "insertUserProfiles  dbUserProfileList size is " + dbUserProfileList.size());
            Map<String, Long> targetIdIdMaps = new HashMap<>();
            Map<String, Map<String, String>> targetExtInfoMaps = new HashMap<>();
            for (int i = 0; i < dbUserProfileList.size(); i++) {
                // Both maps are keyed by ProfileId, BizType and AccountType, so each stored row
                // supplies the ID and extInfo only for the profile with the same keys.
                targetIdIdMaps.put(profileKey(dbUserProfileList.get(i)), dbUserProfileList.get(i).getId());
                targetExtInfoMaps.put(profileKey(dbUserProfileList.get(i)), dbUserProfileList.get(i).getExtInfo());
            }
            for (int i = 0; i < profileModels.size(); i++) {
                // Profiles with no stored match get a null ID, so insertOrReplaceInTx adds them as
                // new rows. Matched ones reuse the stored primary key and replace that row.
                profileModels.get(i).setId(targetIdIdMaps.get(profileKey(profileModels.get(i))));
                // An empty map is set first so a profile without extInfo still takes the stored
                // map below instead of keeping null.
                if (profileModels.get(i).getExtInfo() == null) {
                    profileModels.get(i).setExtInfo(new HashMap<String, String>());
                }
                Map<String, String> extMaps = targetExtInfoMaps.get(profileKey(profileModels.get(i)));
                if (extMaps != null) {
                    if (profileModels.get(i).getExtInfo() != null) {
                        // Stored extInfo is the base and incoming keys override it. For example,
                        // stored {a:1,b:2} plus incoming {b:3} gives {a:1,b:3}. The map read from
                        // the database is mutated and then attached to the new model.
                        extMaps.putAll(profileModels.get(i).getExtInfo());
                    }
                    profileModels.get(i).setExtInfo(extMaps);
                }
            }
        }

        // A single transaction, so one failing row leaves none of this call's rows written.
        dao.insertOrReplaceInTx(profileModels);
        return true;
    }

    /**
     * 按ProfileParam批量查询Profile
     */
    public List<Profile> queryProfiles(List<ProfileParam> profileParams) {
        if (profileParams == null) {
            return null;
        }
        if (DatabaseManager.getInstance(mIdentity).getSession() == null) {
            return null;
        }
        ProfilePoDao dao = DatabaseManager.getInstance(mIdentity).getSession().getProfilePoDao();

        //分批查询ProfilePo
        boolean isExecute = true;
        // The caller's list is copied because the batching loop removes processed entries.
        List<ProfileParam> tempProfileParamsList = new ArrayList<>();
        List<ProfilePo> userProfileList = new ArrayList<>();
        tempProfileParamsList.addAll(profileParams);

        while (isExecute) {
            int count = QUERY_WHERE_COUNT;
            if (tempProfileParamsList.size() < QUERY_WHERE_COUNT) {
                count = tempProfileParamsList.size();
            }
            QueryBuilder profileQueryBuilder = dao.queryBuilder();
            OrCondition orCondition = new OrCondition();
            profileQueryBuilder.where(ProfilePoDao.Properties.IdentityType.like(mIdentityType));

            List<ProfileParam> removeProfileParamsList = new ArrayList<>();

            for (int i = 0; i < count; i++) {
                ProfileParam profileParam = tempProfileParamsList.get(i);
                removeProfileParamsList.add(profileParam);
                AndCondition andCondition = new AndCondition();
                // Conditions follow the same rules as insertUserProfiles: AccountType only when
                // given, BizType defaulting to "-1", and ProfileId always.
                if (!TextUtils.isEmpty(profileParam.getTarget().getTargetType())) {
                    andCondition.addCondition(new PropertyCondition(ProfilePoDao.Properties.AccountType, OperatorEnum.EQUAL,
                        profileParam.getTarget().getTargetType()));
                }

                if (!TextUtils.isEmpty(profileParam.getBizType())){
                    andCondition.addCondition(new PropertyCondition(ProfilePoDao.Properties.BizType, OperatorEnum.EQUAL,
                        profileParam.getBizType()));
                }else {
                    andCondition.addCondition(new PropertyCondition(ProfilePoDao.Properties.BizType, OperatorEnum.EQUAL,
                        DEFAULT_PROFILE));
                }

                andCondition.addCondition(new PropertyCondition(ProfilePoDao.Properties.ProfileId, OperatorEnum.EQUAL,
                    profileParam.getTarget().getTargetId()));
                orCondition.addCondition(andCondition);
            }
            ConditionBuilder.build(dao, profileQueryBuilder, orCondition, "profile");
            List<ProfilePo> temUserProfileList = profileQueryBuilder.list();
            // Results are collected batch by batch in database order. Params with no stored row
            // simply produce no entry, so the output size can differ from the input.
            userProfileList.addAll(temUserProfileList);
            tempProfileParamsList.removeAll(removeProfileParamsList);
            MessageLog.e(TAG, "queryProfiles  tempProfileList size is " + tempProfileParamsList.size());
            if (tempProfileParamsList.size() > 0) {
                isExecute = true;
            }else {
                isExecute = false;
            }
        }
        if (userProfileList == null) {
            return null;
        }
        List<Profile> models = new ArrayList<Profile>();
        for (int i = 0; i < userProfileList.size(); i++) {
            models.add(convertUserProfile(userProfileList.get(i)));
        }
        return models;
    }

    public boolean deleteUserProfiles(List<ProfileParam> profileParams) {
        if (profileParams == null) {
            return false;
        }
        if (DatabaseManager.getInstance(mIdentity).getSession() == null) {
            return false;
        }
        ProfilePoDao dao = DatabaseManager.getInstance(mIdentity).getSession().getProfilePoDao();

        OrCondition orCondition = new OrCondition();
        // Like insert and query, delete runs in batches of at most QUERY_WHERE_COUNT params.
        for (int i = 0; i < profileParams.size(); i++) {
            ProfileParam profileParam = profileParams.get(i);

            AndCondition andCondition = new AndCondition();

            if (!TextUtils.isEmpty(profileParam.getBizType())) {
                andCondition.addCondition(new PropertyCondition(ProfilePoDao.Properties.BizType, OperatorEnum.EQUAL,
                    profileParam.getBizType()));
            } else {
                andCondition.addCondition(new PropertyCondition(ProfilePoDao.Properties.BizType, OperatorEnum.EQUAL,
                    DEFAULT_PROFILE));
            }
            // When TargetType is empty, rows with that ProfileId and BizType are removed whatever
            // their AccountType.
            if (!TextUtils.isEmpty(profileParam.getTarget().getTargetType())) {
                andCondition.addCondition(new PropertyCondition(ProfilePoDao.Properties.AccountType, OperatorEnum.EQUAL,
                    profileParam.getTarget().getTargetType()));
            }
            andCondition.addCondition(new PropertyCondition(ProfilePoDao.Properties.ProfileId, OperatorEnum.EQUAL,
                profileParam.getTarget().getTargetId()));
            orCondition.addCondition(andCondition);
            if ((i + 1) % QUERY_WHERE_COUNT == 0 && i + 1 < profileParams.size()) {
                deleteWhere(dao, orCondition);
                orCondition = new OrCondition();
            }
        }

        // Rows matching any of the params are removed. Params that match nothing have no effect,
        // and true is returned either way.
        deleteWhere(dao, orCondition);
        return true;
    }

    private void deleteWhere(ProfilePoDao dao, OrCondition or) {
        QueryBuilder qb = dao.queryBuilder();
        qb.where(ProfilePoDao.Properties.IdentityType.like(mIdentityType));
        ConditionBuilder.build(dao, qb, or, "profile");
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 按content中的字段（nick、avatarURL等）更新已存在的profile
     */
    public Profile updateProfile(ProfileParam profileParam, Map<String, String> content) {
        if (content == null) {
            return null;
        }
        if (DatabaseManager.getInstance(mIdentity).getSession() == null) {
            return null;
        }
        ProfilePoDao dao = DatabaseManager.getInstance(mIdentity).getSession().getProfilePoDao();
        QueryBuilder userProfileQueryBuilder = dao.queryBuilder();
        // getTarget() is dereferenced without a check, so profileParam and its target must be
        // non-null; only content is checked for null above.
        userProfileQueryBuilder.where(ProfilePoDao.Properties.ProfileId.like(profileParam.getTarget().getTargetId()));
        userProfileQueryBuilder.where(ProfilePoDao.Properties.IdentityType.like(mIdentityType));
        if(!TextUtils.isEmpty(profileParam.getTarget().getTargetType())){
            userProfileQueryBuilder.where(ProfilePoDao.Properties.AccountType.like(profileParam.getTarget().getTargetType()));
        }
        if (!TextUtils.isEmpty(profileParam.getBizType())) {
            userProfileQueryBuilder.where(ProfilePoDao.Properties.BizType.like(profileParam.getBizType()));
        } else {
            userProfileQueryBuilder.where(ProfilePoDao.Properties.BizType.like(DEFAULT_PROFILE));
        }

        // The filter is ProfileId, identity type, BizType and, if given, AccountType. A missing
        // row returns null and nothing is written.
        ProfilePo profilePo = (ProfilePo)userProfileQueryBuilder.unique();
        if (profilePo == null) {
            return null;
        }
        for (Map.Entry<String, String> entry : content.entrySet()) {
            // Only these six keys (plus modifyTime) change the row. Any other key in content is
            // ignored apart from refreshing modifyTime.
            if ("nick".equals(entry.getKey())) {
                profilePo.setNick(entry.getValue());
            }
            if ("avatarURL".equals(entry.getKey())) {
                profilePo.setAvatarURL(entry.getValue());
            }
            if ("signature".equals(entry.getKey())) {
                profilePo.setSignature(entry.getValue());
            }
            if ("displayName".equals(entry.getKey())) {
                profilePo.setDisplayName(entry.getValue());
            }
            if ("gender".equals(entry.getKey())) {
                profilePo.setGender(entry.getValue());
            }
            if ("extInfo".equals(entry.getKey())) {
                try {
                    if (!TextUtils.isEmpty(entry.getValue())) {
                        // An empty or unparsable extInfo value leaves the stored extInfo
                        // unchanged. Otherwise the stored map is replaced as a whole, not merged.
                        profilePo.setExtInfo(JSON.parseObject(entry.getValue(), Map.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Every entry stamps the current time. A "modifyTime" entry then overrides it, and a
            // value that fails to parse leaves the current time in place. If content is empty,
            // modifyTime is not touched but the row is still written.
            profilePo.setModifyTime(ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp());
            if ("modifyTime".equals(entry.getKey())) {
                try {
                    profilePo.setModifyTime(Long.parseLong(entry.getValue()));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        dao.update(profilePo);
        return convertUserProfile(profilePo);
    }

    public void updateProfile(Profile userProfile) {
        if (userProfile == null) {
            return;
        }
        if (DatabaseManager.getInstance(mIdentity).getSession() == null) {
            return;
        }
        ProfilePoDao dao = DatabaseManager.getInstance(mIdentity).getSession().getProfilePoDao();
        QueryBuilder userProfileQueryBuilder = dao.queryBuilder();
        userProfileQueryBuilder.where(ProfilePoDao.Properties.ProfileId.like(userProfile.getTargetId()));
        userProfileQueryBuilder.where(ProfilePoDao.Properties.IdentityType.like(mIdentityType));
        // Lookup keys match the ones used by insertUserProfiles, so a profile written there is
        // found here.
        if(!TextUtils.isEmpty(userProfile.getAccountType())){
            userProfileQueryBuilder.where(ProfilePoDao.Properties.AccountType.like(userProfile.getAccountType()));
        }
        if (!TextUtils.isEmpty(userProfile.getBizType())){
            userProfileQueryBuilder.where(ProfilePoDao.Properties.BizType.like(userProfile.getBizType()));
        }else {
            userProfileQueryBuilder.where(ProfilePoDao.Properties.BizType.like(DEFAULT_PROFILE));
        }

        ProfilePo removedUserProfile = (ProfilePo)userProfileQueryBuilder.unique();
        // All fields come from userProfile, so null fields in it overwrite stored values, and
        // stored extInfo is not merged as it is on insert.
        ProfilePo updatedUserProfile = convertUserProfileModel(userProfile);
        if (removedUserProfile != null) {
            // Without a matching stored row, the converted model keeps a null ID when passed to
            // update.
            updatedUserProfile.setId(removedUserProfile.getId());
        }
        dao.update(updatedUserProfile);
    }

    private String profileKey(ProfilePo po) {
        return po.getProfileId() + "\u0001" + po.getBizType() + "\u0001" + po.getAccountType();
    }

    /**
     * models must be non-null. Output order and size match the input one for one.
     */
    public List<ProfilePo> convertUserProfileModels(List<Profile> models) {
        List<ProfilePo> userProfiles = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            userProfiles.add(convertUserProfileModel(models.get(i)));
        }
        return userProfiles;
    }

    public ProfilePo convertUserProfileModel(Profile model) {
        ProfilePo userProfile = new ProfilePo();
        userProfile.setProfileId(model.getTargetId());
        userProfile.setIdentityType(mIdentityType);
        userProfile.setAvatarURL(model.getAvatarURL());
        userProfile.setBirthTime(model.getBirth());
        userProfile.setDisplayName(model.getDisplayName());
        userProfile.setNick(model.getNick());
        userProfile.setSignature(model.getSignature());
        userProfile.setModifyTime(model.getModifyTime());
        userProfile.setGender(model.getGender());
        // AccountType and BizType never stay empty in stored rows; each falls back to "-1".
        userProfile.setAccountType(TextUtils.isEmpty(model.getAccountType()) ? DEFAULT_PROFILE : model.getAccountType());
        userProfile.setExtInfo(model.getExtInfo());
        userProfile.setBizType(TextUtils.isEmpty(model.getBizType()) ? DEFAULT_PROFILE : model.getBizType());
        return userProfile;
    }

    /*
     * user profile实体的转换，db实体转换为模块model
     */
    private Profile convertUserProfile(ProfilePo po) {
        Profile profile = new Profile();
        profile.setBirth(po.getBirthTime());
        profile.setNick(po.getNick());
        profile.setSignature(po.getSignature());
        profile.setAvatarURL(po.getAvatarURL());
        profile.setDisplayName(po.getDisplayName());
        profile.setModifyTime(po.getModifyTime());
        profile.setGender(po.getGender());
        profile.setTargetId(po.getProfileId());
        profile.setAccountType(po.getAccountType());
        profile.setExtInfo(po.getExtInfo());
        profile.setBizType(po.getBizType());
        return profile;
    }
}

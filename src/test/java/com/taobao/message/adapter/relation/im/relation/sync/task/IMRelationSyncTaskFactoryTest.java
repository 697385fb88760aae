/*
 * Checks that one relation task factory turns relation sync events into changes in the account's
 * stored relations. The test builds three events for the same target account 5001 of type 3 with
 * relation type 1. Two inserts differ only in bizType, and a delete names the first of them. It
 * executes the first task the factory returns, then reads the store directly through
 * RelationDaoWap and requires the relation with bizType 10002 to be present.
 */
package com.taobao.message.adapter.relation.im.relation.sync.task;

import static org.junit.Assert.assertNotNull;

import com.taobao.message.DataSdkTestSupport;
import com.taobao.message.relation.datastore.RelationDaoWap;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.relation.model.RelationParam;
import com.taobao.message.sync_sdk.common.TaskContext;
import com.taobao.message.sync_sdk.executor.BizModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The messaging start joins the account's relation module: relation events the sync hands the
 * account's relation task factory change the account's stored relations.
 */
@RunWith(RobolectricTestRunner.class)
public class IMRelationSyncTaskFactoryTest {

    @Test
    public void aDeleteOfOneBizTypeKeepsTheTargetsOtherRelation() throws Exception {
        String userId = DataSdkTestSupport.login("relsync");
        IMRelationSyncTaskFactory factory = new IMRelationSyncTaskFactory(userId, "im_cc", userId, "3");
        // This is the shared JSON prefix of the relation record. Each event appends only its
        // bizType and the closing brace, so all three records name the same target.
        String shop = "{\"targetAccountId\":\"5001\",\"targetAccountType\":\"3\",\"relationType\":\"1\",\"bizType\":";
        factory.createTasks(Arrays.asList(
                new BizModel(1L, "2", "{\"eventType\":\"insert\",\"values\":" + quote(shop + "\"11001\"}") + "}", "u1", 0L, "c1"),
                new BizModel(2L, "2", "{\"eventType\":\"insert\",\"values\":" + quote(shop + "\"10002\"}") + "}", "u2", 0L, "c2"),
                new BizModel(3L, "2", "{\"eventType\":\"delete\",\"whereClause\":" + quote(shop + "\"11001\"}") + "}", "u3", 0L, "c3")))
                .get(0).execute(new TaskContext(), null);
        assertNotNull(new RelationDaoWap(userId, "im_cc").queryRelation(new RelationParam(Target.obtain("3", "5001"), "10002")));
    }

    private static String quote(String json) {
        // Turns the record into a JSON string literal, quoted and escaped. The events carry values
        // and whereClause as a string holding JSON, not as a nested object.
        return com.alibaba.fastjson.JSON.toJSONString(json);
    }
}

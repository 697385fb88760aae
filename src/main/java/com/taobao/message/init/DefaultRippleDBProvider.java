/*
 * Describes the local Ripple database layout. getTypes names the data types that get databases,
 * and getSearchKeyConfig returns the extra columns added to the conversation and message tables.
 */
package com.taobao.message.init;

import android.support.annotation.NonNull;

import com.taobao.message.datasdk.kit.provider.ripple.DBTypeData;
import com.taobao.message.datasdk.kit.provider.ripple.RippleDBProvider;

import java.util.ArrayList;
import java.util.List;

public class DefaultRippleDBProvider implements RippleDBProvider {

    public DefaultRippleDBProvider(){

    }

    @NonNull
    @Override
    public List<DBTypeData> getTypes() {
        // A new list is built on every call, so a caller may change it without affecting later
        // calls. "im_cc" matches the type that CCMessageInitialize injects, and only "imba"
        // carries the extra numeric argument.
        List<DBTypeData> typeList = new ArrayList<>();
        typeList.add(new DBTypeData("im_bc"));
        typeList.add(new DBTypeData("im_cc"));
        typeList.add(new DBTypeData("imba", 10));
        return typeList;
    }

    @Override
    public String getSearchKeyConfig() {
        // The text is JSON-like but uses single quotes and trailing commas. It gives conversation
        // a TEXT headUrl column, and gives message a TEXT realMsgId column and a TEXT
        // isMonitorUpload column that defaults to 'false'.
        return "{\n" +
                "        'tableConfigs':[\n" +
                "            {\n" +
                "                 'tableName': 'conversation',\n" +
                "                 'config': [\n" +
                "                     {\n" +
                "                         'key': 'headUrl',\n" +
                "                         'type': 'TEXT',\n" +
                "                     }\n" +
                "                 ]\n" +
                "            }\n" +
                ",            {\n" +
                "                 'tableName': 'message',\n" +
                "                 'config': [\n" +
                "                     {\n" +
                "                         'key': 'realMsgId',\n" +
                "                         'type': 'TEXT',\n" +
                "                     },\n" +
                "                     {\n" +
                "                         'key': 'isMonitorUpload',\n" +
                "                         'type': 'TEXT',\n" +
                "                         'defaultValue': 'false',\n" +
                "                     }\n" +
                "                 ]\n" +
                "            }\n" +
                "         ]\n" +
                "     }";
    }
}

/*
 * Keeps an input menu per target in a greenDAO table, bound to one database instance through
 * identifier and to one bizType. The menu's item list is stored as one JSON string: writes
 * serialize it with fastjson, and reads parse it back into MPInputMenuItem objects. Each public
 * method gets the DaoSession for identifier, and when it is missing, logs and returns, with null
 * from the queries. deleteMenu and queryMenu also turn away a null or empty targetId in the same
 * way. Insert and update hand the converted PO straight to the DAO, without first copying a stored
 * row's id onto it.
 */
package com.taobao.message.uibiz.datastore;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.message.db.DatabaseManager;
import com.taobao.message.db.dao.DaoSession;
import com.taobao.message.db.dao.InputMenuPODao;
import com.taobao.message.db.model.InputMenuPO;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uibiz.chat.selfhelpmenu.model.MPInputMenu;
import com.taobao.message.uibiz.chat.selfhelpmenu.model.MPInputMenuItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class MPInputMenuDaoHelper {
    private static final String TAG = "MPInputMenuDaoHelper";
    private String identifier;
    /**
     * Written onto every PO, copied into each DO's identifierType when reading, and handed to the
     * builder in the single-row lookups and the delete.
     */
    private String bizType;

    public MPInputMenuDaoHelper(String identifier, String bizType) {
        this.identifier = identifier;
        this.bizType = bizType;
    }

    /**
     * Serializes the item list to JSON text, parses that text into a JSONArray and serializes the
     * array again, so the stored text is the array's fastjson form; for example, a list of two
     * items becomes a two-element JSON array string.
     */
    private String buildMenuJson(MPInputMenu menu) {
        List<MPInputMenuItem> itemList = menu.getMenuItemList();
        JSONArray itemArray = JSON.parseArray(JSON.toJSONString(itemList));
        return itemArray.toJSONString();
    }

    /**
     * The menu's item list becomes the menuJson column; every other column is copied directly,
     * except bizType, which comes from the helper.
     */
    private InputMenuPO convertDoToPo(MPInputMenu menu) {
        InputMenuPO menuPO = new InputMenuPO();
        menuPO.setLabel(menu.getLabel());
        menuPO.setTargetId(menu.getTargetId());
        menuPO.setBizType(bizType);
        menuPO.setLastUpdateTime(menu.getLastUpdateTime());
        menuPO.setRequestInterval(menu.getRequestInterval());
        menuPO.setMenuJson(buildMenuJson(menu));
        return menuPO;
    }

    /**
     * identifierType comes from the helper's bizType, not from the row, and the item list is
     * rebuilt by parsing the stored menuJson.
     */
    private MPInputMenu convertPoToDo(InputMenuPO menuPO) {
        MPInputMenu menu = new MPInputMenu();
        menu.setLabel(menuPO.getLabel());
        menu.setTargetId(menuPO.getTargetId());
        menu.setIdentifierType(bizType);
        menu.setLastUpdateTime(menuPO.getLastUpdateTime());
        menu.setRequestInterval(menuPO.getRequestInterval());
        menu.setMenuItemList(parseMenuJson(menuPO.getMenuJson()));
        return menu;
    }

    /**
     * Parses the stored text as a JSON array of MPInputMenuItem, the inverse of buildMenuJson.
     */
    private List<MPInputMenuItem> parseMenuJson(String menuJson) {
        return JSON.parseArray(menuJson, MPInputMenuItem.class);
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either case is logged and nothing is
     * deleted.
     */
    public void deleteMenu(String targetId) {
        if (TextUtils.isEmpty(targetId)) {
            MessageLog.e(TAG, "deleteMenu: targetId is null");
            return;
        }
        DaoSession daoSession = DatabaseManager.Companion.getInstance(identifier).getSession();
        if (daoSession == null) {
            MessageLog.e(TAG, "deleteMenu: daoSession is null");
            return;
        }
        InputMenuPODao menuPODao = daoSession.getInputMenuPODao();
        QueryBuilder<InputMenuPO> queryBuilder = menuPODao.queryBuilder();
        queryBuilder.a(InputMenuPODao.Properties.TargetId.a(targetId), new WhereCondition[0]);
        queryBuilder.a(InputMenuPODao.Properties.BizType.a(bizType), new WhereCondition[0]);
        queryBuilder.c().b();
    }

    /**
     * A null menu or a missing session is logged and skipped. The converted PO reaches
     * insertOrReplace with no id copied from a stored row.
     */
    public void insertMenu(MPInputMenu menu) {
        if (menu == null) {
            MessageLog.e(TAG, "insertMenu: menu is null");
            return;
        }
        DaoSession daoSession = DatabaseManager.Companion.getInstance(identifier).getSession();
        if (daoSession == null) {
            MessageLog.e(TAG, "insertMenu: daoSession is null");
            return;
        }
        InputMenuPODao menuPODao = daoSession.getInputMenuPODao();
        QueryBuilder<InputMenuPO> queryBuilder = menuPODao.queryBuilder();
        queryBuilder.a(InputMenuPODao.Properties.TargetId.a(menu.getTargetId()), new WhereCondition[0]);
        queryBuilder.a(InputMenuPODao.Properties.BizType.a(bizType), new WhereCondition[0]);
        menuPODao.insertOrReplace(convertDoToPo(menu));
    }

    /**
     * Returns null for an empty targetId, for a missing session, or when no row comes back; a
     * found row has its menuJson parsed back into items.
     */
    public MPInputMenu queryMenu(String targetId) {
        if (TextUtils.isEmpty(targetId)) {
            MessageLog.e(TAG, "queryMenu: targetId is null");
            return null;
        }
        DaoSession daoSession = DatabaseManager.Companion.getInstance(identifier).getSession();
        if (daoSession == null) {
            MessageLog.e(TAG, "queryMenu: daoSession is null");
            return null;
        }
        InputMenuPODao menuPODao = daoSession.getInputMenuPODao();
        QueryBuilder<InputMenuPO> queryBuilder = menuPODao.queryBuilder();
        queryBuilder.a(InputMenuPODao.Properties.TargetId.a(targetId), new WhereCondition[0]);
        queryBuilder.a(InputMenuPODao.Properties.BizType.a(bizType), new WhereCondition[0]);
        InputMenuPO menuPO = queryBuilder.f();
        if (menuPO == null) {
            return null;
        }
        return convertPoToDo(menuPO);
    }

    /**
     * limit goes to the builder after the LastUpdateTime property, with no TargetId or BizType
     * condition. Each returned DO still gets the helper's bizType as its identifierType.
     */
    public List<MPInputMenu> queryMenus(int limit) {
        DaoSession daoSession = DatabaseManager.Companion.getInstance(identifier).getSession();
        if (daoSession == null) {
            MessageLog.e(TAG, "queryMenus: daoSession is null");
            return null;
        }
        InputMenuPODao menuPODao = daoSession.getInputMenuPODao();
        QueryBuilder<InputMenuPO> queryBuilder = menuPODao.queryBuilder();
        queryBuilder.b(new Property[]{
                InputMenuPODao.Properties.LastUpdateTime
        });
        queryBuilder.a(limit);
        List<InputMenuPO> menuPOList = queryBuilder.e();
        // A null list gives null; otherwise each row is converted in order, which parses its
        // menuJson into items.
        if (menuPOList == null) {
            return null;
        }
        List<MPInputMenu> result = new ArrayList<>(menuPOList.size());
        for (InputMenuPO menuPO: menuPOList) {
            result.add(convertPoToDo(menuPO));
        }
        return result;
    }

    /**
     * A null menu or a missing session is only logged. update receives the converted PO with no id
     * copied from any stored row.
     */
    public void updateMenu(MPInputMenu menu) {
        if (menu == null) {
            MessageLog.e(TAG, "updateMenu: menu is null");
            return;
        }
        DaoSession daoSession = DatabaseManager.Companion.getInstance(identifier).getSession();
        if (daoSession == null) {
            MessageLog.e(TAG, "updateMenu: daoSession is null");
            return;
        }
        InputMenuPODao menuPODao = daoSession.getInputMenuPODao();
        QueryBuilder<InputMenuPO> queryBuilder = menuPODao.queryBuilder();
        queryBuilder.a(InputMenuPODao.Properties.TargetId.a(menu.getTargetId()), new WhereCondition[0]);
        queryBuilder.a(InputMenuPODao.Properties.BizType.a(bizType), new WhereCondition[0]);
        menuPODao.update(convertDoToPo(menu));
    }
}

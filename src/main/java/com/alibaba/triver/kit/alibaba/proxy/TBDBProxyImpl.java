/*
 * Stores cached app info, plugin info and plugin subscriptions in a keyed database file under the
 * app's files directory, and reads them back into DAO objects. The constructor opens the file and
 * creates the three tables. If any step throws, it installs a DefDBProxy as the TriverDBProxy in
 * RVProxy and keeps it in dbProxy, and every public method except insertOrUpdate then forwards to
 * it; insertOrUpdate reaches the fallback through execSQL. Otherwise the methods run against mDb
 * and return false or null when it is absent, and isReady retries the open. Writes are SQL strings
 * built by concatenation with single quotes doubled, and queries map rows by column name.
 */
package com.alibaba.triver.kit.alibaba.proxy;

import android.content.Context;
import android.text.TextUtils;

import com.ali.alidatabasees.CallableStatement;
import com.ali.alidatabasees.DBConfig;
import com.ali.alidatabasees.Database;
import com.ali.alidatabasees.PreparedStatement;
import com.ali.alidatabasees.Property;
import com.ali.alidatabasees.ResultSet;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.triver.appinfo.storage.AppInfoDao;
import com.alibaba.triver.appinfo.storage.PluginInfoDao;
import com.alibaba.triver.appinfo.storage.TriverDBProxy;
import com.alibaba.triver.inside.impl.DefDBProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TBDBProxyImpl implements TriverDBProxy {
    private static final String NAME = "appinfodatabase.db";
    private static final String DIR = "triver";
    /**
     * Kept so isReady can retry opening the same file with the same key after the first open
     * returned null.
     */
    private DBConfig mDBConfig;
    private Database mDb;
    /**
     * Set only when the constructor threw; once set, the public methods forward to it instead of
     * using mDb.
     */
    private TriverDBProxy dbProxy;

    public TBDBProxyImpl() {
        try {
            Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
            // With getFilesDir() as F, the database file ends up at F/triver/appinfodatabase.db.
            File dbDir = new File(context.getFilesDir() + File.separator + DIR);
            if (!dbDir.exists()) {
                dbDir.mkdirs();
            }
            mDBConfig = new DBConfig(dbDir.getAbsolutePath() + File.separator + NAME);
            mDBConfig.setProperty(Property.Key, "<DB_ENCRYPTION_KEY>");
            mDb = Database.openDatabase(mDBConfig);
            // A null database stops setup without installing the fallback, so methods return false
            // or null until isReady manages to open it; the tables are then not created by this
            // constructor.
            if (mDb == null) {
                return;
            }
            // IF NOT EXISTS lets this run on every construction when the table already exists;
            // appId is the primary key, so the table holds one row per app.
            CallableStatement createTableStatement = mDb.createStatement("CREATE TABLE IF NOT EXISTS cached_app_info2(appId TEXT PRIMARY KEY,appInfo TEXT,lastUsedTimeStamp INTEGER,lastRequestTimeStamp INTEGER,version TEXT, type TEXT, extra TEXT)");
            if (createTableStatement != null) {
                createTableStatement.executeUpdate();
            }

            // Plugin rows are keyed by an autoincrement id, not by pluginId, so the same pluginId
            // can occur in several rows.
            CallableStatement createTableStatement2 = mDb.createStatement("CREATE TABLE IF NOT EXISTS cached_plugin_info(id INTEGER PRIMARY KEY AUTOINCREMENT,pluginId TEXT,pluginInfo TEXT,lastUsedTimeStamp INTEGER,lastRequestTimeStamp INTEGER,version TEXT, type TEXT, extra TEXT)");
            if (createTableStatement2 != null) {
                createTableStatement2.executeUpdate();
            }

            // Subscriptions pair a pluginId with an appId, with no uniqueness constraint on the
            // pair.
            CallableStatement createTableStatement3 = mDb.createStatement("CREATE TABLE IF NOT EXISTS cached_plugin_subscription(id INTEGER PRIMARY KEY AUTOINCREMENT,pluginId TEXT,appId TEXT,lastRequestTimeStamp INTEGER,extra TEXT)");
            if (createTableStatement3 != null) {
                createTableStatement3.executeUpdate();
            }

        } catch (Throwable t) {
            // Catching Throwable means errors as well as exceptions switch this instance to the
            // fallback.
            RVLogger.e("AriverTriver:AppInfoCenter", "TBDBProxyImpl init() error", t);
            dbProxy = new DefDBProxy();
            // The fallback is also registered with RVProxy under TriverDBProxy.class, besides
            // being used by this instance.
            RVProxy.set(TriverDBProxy.class, dbProxy);
        }
    }

    @Override
    public boolean execSQL(String sql) {
        if (dbProxy != null) {
            return dbProxy.execSQL(sql);
        }
        if (mDb == null) {
            return false;
        }
        CallableStatement createTableStatement = mDb.createStatement(sql);
        // Success means a statement was created and executeUpdate returned non-null; what that
        // result holds is not checked.
        return createTableStatement != null && createTableStatement.executeUpdate() != null;
    }

    // Doubles single quotes so the value is safe inside a SQL string literal
    private static String escapeSql(String value) {
        // Example: O'Brien becomes O''Brien; null stays null, and concatenating it into the SQL
        // writes the text null.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public boolean insertOrUpdate(AppInfoDao appInfo) {
        // appInfo is serialized to JSON text, escaped and quoted here so it fits into the VALUES
        // list like the other text columns.
        String appInfoJSONObjTmp = "'" + escapeSql(JSON.toJSONString(appInfo.appInfo)) + "'";
        String versionTmp = appInfo.version;
        // Null version, type and extra are stored as empty strings.
        if (versionTmp == null) {
            versionTmp = "";
        }
        String typeTmp = appInfo.type;
        if (typeTmp == null) {
            typeTmp = "";
        }
        String extraTmp = appInfo.extra;
        if (extraTmp == null) {
            extraTmp = "";
        }
        // REPLACE works on appId, the primary key, so saving an app again overwrites its row
        // instead of adding one; both timestamps go in as bare numbers.
        boolean result = execSQL("REPLACE INTO cached_app_info2(appId, lastUsedTimeStamp, lastRequestTimeStamp, version, appInfo, type, extra) VALUES(" +
                "'" + escapeSql(appInfo.appId) + "', " + appInfo.lastUsedTimeStamp + ", " + appInfo.lastRequestTimeStamp + ", '" + escapeSql(versionTmp) + "', " + appInfoJSONObjTmp + ", '" + escapeSql(typeTmp) + "', '" + escapeSql(extraTmp) + "')");
        return result;
    }

    @Override
    public boolean isReady() {
        if (dbProxy != null) {
            return dbProxy.isReady();
        }
        // An open database is reused; otherwise one more open is tried with the config built in
        // the constructor.
        if (mDb != null) {
            return true;
        }
        mDb = Database.openDatabase(mDBConfig);
        if (mDb == null) {
            return false;
        }
        return true;
    }

    @Override
    public List<PluginInfoDao> queryPluginSQL(String sql) {
        if (dbProxy != null) {
            return dbProxy.queryPluginSQL(sql);
        }
        if (mDb == null) {
            return null;
        }
        PreparedStatement preparedStatement = mDb.prepareStatement(sql);
        if (preparedStatement == null) {
            return null;
        }
        ResultSet resultSet = preparedStatement.executeQuery();
        if (resultSet != null) {
            List<PluginInfoDao> result = new ArrayList<>();
            while (resultSet.next()) {
                PluginInfoDao pluginInfo = new PluginInfoDao();
                long id = resultSet.getLong("id");
                String pluginId = resultSet.getString("pluginId");
                long lastUsedTimeStamp = resultSet.getLong("lastUsedTimeStamp");
                long lastRequestTimeStamp = resultSet.getLong("lastRequestTimeStamp");
                String version = resultSet.getString("version");
                String pluginInfoText = resultSet.getString("pluginInfo");
                String type = resultSet.getString("type");
                String extra = resultSet.getString("extra");
                pluginInfo.id = id;
                pluginInfo.pluginId = pluginId;
                pluginInfo.version = version;
                pluginInfo.lastRequestTimeStamp = lastRequestTimeStamp;
                pluginInfo.lastUsedTimeStamp = lastUsedTimeStamp;
                pluginInfo.extra = extra;
                pluginInfo.type = type;
                // An empty pluginInfo column leaves pluginInfo null instead of being parsed.
                if (!TextUtils.isEmpty(pluginInfoText)) {
                    pluginInfo.pluginInfo = JSON.parseObject(pluginInfoText, PluginModel.class);
                }
                result.add(pluginInfo);
            }
            return result;
        }
        return null;
    }

    @Override
    public Set<String> queryPluginSubscriptionSQL(String sql) {
        if (dbProxy != null) {
            return dbProxy.queryPluginSubscriptionSQL(sql);
        }
        if (mDb == null) {
            return null;
        }
        PreparedStatement preparedStatement = mDb.prepareStatement(sql);
        if (preparedStatement == null) {
            return null;
        }
        ResultSet resultSet = preparedStatement.executeQuery();
        if (resultSet != null) {
            // A set, so an appId that appears in several subscription rows is returned once.
            Set<String> result = new HashSet<>();
            while (resultSet.next()) {
                String appId = resultSet.getString("appId");
                result.add(appId);
            }
            return result;
        }
        return null;
    }

    @Override
    public Map<String, AppInfoDao> querySQL(String sql) {
        if (dbProxy != null) {
            return dbProxy.querySQL(sql);
        }
        if (mDb == null) {
            return null;
        }
        PreparedStatement preparedStatement = mDb.prepareStatement(sql);
        if (preparedStatement == null) {
            return null;
        }
        ResultSet resultSet = preparedStatement.executeQuery();
        if (resultSet != null) {
            Map<String, AppInfoDao> result = new HashMap<>();
            // Same null and empty rules as queryPluginSQL, but rows are collected into a map
            // rather than a list.
            while (resultSet.next()) {
                AppInfoDao appInfo = new AppInfoDao();
                String appId = resultSet.getString("appId");
                long lastUsedTimeStamp = resultSet.getLong("lastUsedTimeStamp");
                long lastRequestTimeStamp = resultSet.getLong("lastRequestTimeStamp");
                String version = resultSet.getString("version");
                String appInfoText = resultSet.getString("appInfo");
                String type = resultSet.getString("type");
                String extra = resultSet.getString("extra");
                appInfo.appId = appId;
                appInfo.version = version;
                appInfo.lastRequestTimeStamp = lastRequestTimeStamp;
                appInfo.lastUsedTimeStamp = lastUsedTimeStamp;
                appInfo.extra = extra;
                appInfo.type = type;
                if (!TextUtils.isEmpty(appInfoText)) {
                    appInfo.appInfo = JSON.parseObject(appInfoText, AppModel.class);
                }
                // Rows are keyed by appId; a later row with the same appId replaces an earlier one
                // in the map.
                result.put(appId, appInfo);
            }
            return result;
        }
        return null;
    }
}

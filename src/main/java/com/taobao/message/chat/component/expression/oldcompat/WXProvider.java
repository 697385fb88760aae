/*
 * A ContentProvider whose standard query, insert, update and delete entry points return empty
 * results. Its working path is rawQuery, which runs SQL on a per-user database chosen by the last
 * segment of the URI path. Databases are created lazily through YWSQLiteDatabaseCreatorFactory and
 * cached in mOpenHelpers, and closeDB reaches them through the same lookup. onCreate switches the
 * static flag that decides where the context and content resolver come from, then sets the
 * authority URI to the app package name plus ".aliwxprovider".
 */
package com.taobao.message.chat.component.expression.oldcompat;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.message.chat.component.expression.oldwangxin.olddb.DataEncryptUtils;
import com.taobao.message.chat.component.expression.oldwangxin.olddb.DatabaseCreateNotify;
import com.taobao.message.chat.component.expression.oldwangxin.olddb.DatabaseCreator;
import com.taobao.message.chat.component.expression.oldwangxin.olddb.IYWSQLiteDatabase;
import com.taobao.message.chat.component.expression.oldwangxin.olddb.IYWSQLiteDatabaseCreator;
import com.taobao.message.chat.component.expression.oldwangxin.olddb.YWSQLiteDatabaseCreatorFactory;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.alibaba.mobileim.common.utils.WXUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXProvider extends ContentProvider {

    private static UriMatcher sUriMatcher;
    /**
     * Set to true only by setUseSystemProvider, which onCreate calls. While it is false, the
     * context comes from Env.getApplication and query results get no notification URI.
     */
    private static boolean sUseProvider = false;
    private static final String TAG = "WXProvider";
    /**
     * Passed as the schema version to every database the creator builds.
     */
    public static final int DB_VERSION = 75;
    public static Uri AUTHORITY_URI;
    /**
     * Maps a login user id to its open database; creation is guarded by double-checked locking on
     * this map.
     */
    private Map<String, IYWSQLiteDatabase> mOpenHelpers = new HashMap<String, IYWSQLiteDatabase>();


    @Override
    public boolean onCreate() {
        // Must run before initProvider, so that myGetContext returns the provider's own context
        // rather than the application from Env.
        WXProvider.setUseSystemProvider();
        initProvider();
        return true;
    }

    @Override
    @Nullable
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    @Nullable
    public String getType(Uri uri) {
        // Returns an empty string rather than a MIME type for any URI.
        return "";
    }

    @Override
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String string, @Nullable String[] strings) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues contentValues, String where,
                      String[] whereArgs) {
        return 0;
    }

    public static UriMatcher getsUriMatcher() {
        return sUriMatcher;
    }

    public static Uri initAuthorityUri(Context context) {
        if (context != null) {
            final String authority = context.getPackageName() + ".aliwxprovider";

            AUTHORITY_URI = Uri.parse("content://" + authority);
            return AUTHORITY_URI;
        } else {
            return null;
        }
    }

    private IYWSQLiteDatabase initDataBase(Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments.size() > 0) {
            String loginUserId = pathSegments.get(pathSegments.size() - 1);
            // The first read is unlocked; the check is repeated under the lock, so only one
            // database is created per user.
            IYWSQLiteDatabase openHelper = mOpenHelpers.get(loginUserId);
            if (openHelper == null) {
                synchronized ((mOpenHelpers)) {
                    openHelper = mOpenHelpers.get(loginUserId);
                    if (openHelper == null) {
                        // The file name is the MD5 of the user id, with "0" appended when
                        // encryption is disabled, so encrypted and unencrypted databases for the
                        // same user get different names.
                        String md5 = WXUtil.getMD5Value(loginUserId);
                        if (!DataEncryptUtils.isEnableEncrypt()) {
                            md5 += "0";
                        }

                        IYWSQLiteDatabaseCreator creator = YWSQLiteDatabaseCreatorFactory.getInstance().getYWSQLiteDatabaseCreator();
                        // If no creator has been registered, the default DatabaseCreator is
                        // installed on the factory. Any other creator sets the no-encrypt flag
                        // first.
                        if (creator == null) {
                            //未设置创建器时使用默认的DB创建器
                            YWSQLiteDatabaseCreatorFactory.getInstance().setYWSQLiteDatabaseCreator(new DatabaseCreator());
                            creator = YWSQLiteDatabaseCreatorFactory.getInstance().getYWSQLiteDatabaseCreator();
                        } else {
                            if (!(creator instanceof DatabaseCreator)) {
                                //使用了其他的DB创建器，设置不加密标记
                                DataEncryptUtils.setNoEncryptFlag();
                            }
                        }
                        openHelper = creator.createYWSQLiteDatabase(myGetContext(), md5, DB_VERSION, new DatabaseCreateNotify());
                        mOpenHelpers.put(loginUserId, openHelper);
                    }
                }
            }
            return openHelper;
        }

        throw new IllegalArgumentException("userid invalid");
    }

    /**
     * Returns false for a null exception, or for a message that starts with "file is encrypted or
     * is not a database", and true for any other message.
     */
    private static boolean isEncryptError(Exception e) {
        if (e == null) {
            return false;
        }
        String message = e.getMessage();
        if (message.indexOf("file is encrypted or is not a database") == 0) {
            return false;
        }
        return true;
    }

    public static boolean isUseSystemProvider() {
        return sUseProvider;
    }


    /**
     * Returns null unless the system provider is in use, which makes rawQuery skip
     * setNotificationUri.
     */
    private ContentResolver myGetContentResolver() {
        if (isUseSystemProvider()) {
            return myGetContext().getContentResolver();
        } else {
            return null;
        }
    }

    private Context myGetContext() {
        if (isUseSystemProvider()) {
            return getContext();
        } else {
            return Env.getApplication();
        }
    }


    public static void setUseSystemProvider() {
        sUseProvider = true;
    }

    /**
     * A null uri returns a null cursor. Errors from initDataBase, such as an empty path,
     * propagate, because that call sits outside the try. In debug builds the three caught
     * exception types are rethrown; otherwise they are logged and the method returns whatever
     * cursor was assigned, which is null if the query itself failed.
     */
    public Cursor rawQuery(Uri uri, String sql, String[] selectionArgs) {
        Cursor cursor = null;
        if (uri != null) {
            IYWSQLiteDatabase database = initDataBase(uri);

            try {
                cursor = database.rawQuery(sql, selectionArgs);
                if (myGetContentResolver() != null) {
                    cursor.setNotificationUri(myGetContentResolver(), uri);
                }
            } catch (NullPointerException e) {
                if (Env.isDebug()) {
                    throw e;
                }
                WxLog.e(TAG, "", e);
            } catch (ArrayStoreException e) {
                if (Env.isDebug()) {
                    throw e;
                }
                WxLog.e(TAG, "", e);
            } catch (SQLiteException e) {
                isEncryptError(e);
                if (Env.isDebug()) {
                    throw e;
                }
                WxLog.e(TAG, "", e);
            }
        }

        return cursor;
    }


    /**
     * Goes through initDataBase, so closing a user whose database was never opened first creates
     * and opens it. Any failure in that lookup is logged and swallowed.
     */
    public void closeDB(Uri uri) {
        IYWSQLiteDatabase database;
        try {
            database = initDataBase(uri);
            if(database == null){
                return;
            }
        } catch (Throwable e) {
            MessageLog.e(TAG, e);
            return;
        }
        // Runs outside the try, so an exception thrown while closing reaches the caller.
        database.closeDB();
    }

    public void initProvider() {
        // Needs a usable context, so it depends on the flag set just before it in onCreate.
        final String authority = myGetContext().getPackageName() + ".aliwxprovider";
        // A URI already set by initAuthorityUri is kept.
        if (AUTHORITY_URI == null) {
            AUTHORITY_URI = Uri.parse("content://" + authority);
        }
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    }
}

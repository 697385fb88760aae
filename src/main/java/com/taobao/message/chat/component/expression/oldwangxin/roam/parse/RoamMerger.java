/*
 * Compares and merges local and remote expression-package roaming data. The different overloads
 * key entries by roam id (for packages) or md5 (for expressions) and sort remote entries against
 * local ones into ADD (remote only), DELETE (local only), UPDATE (in both but changed) and SELECT
 * (in both and unchanged). The merge methods use compareStatusAble to pick a winner for each
 * local/remote pair, reset its status to 0 and drop it when its status is 3. For custom and team
 * packages they then merge the expression lists of both sides. The package type comes from the
 * roam id prefix: "shop_", "custom_" or "team_".
 */
package com.taobao.message.chat.component.expression.oldwangxin.roam.parse;

import android.text.TextUtils;

import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.roam.bean.RoamPackageList;
import com.taobao.message.chat.component.expression.oldwangxin.roam.bean.StatusAble;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class RoamMerger implements IRoamMerge {

    // 比较本地和远端的自定义类型的表情包目录
    private HashMap<String, List<ExpressionPkg>> differentCustomList(List<ExpressionPkg> local, List<ExpressionPkg> remote) {
        return different(local, remote, new Comparator<ExpressionPkg>() {
            @Override
            public String similarKey(ExpressionPkg entity) {
                return entity.getRoamId();
            }

            @Override
            public boolean updateCondition(ExpressionPkg local, ExpressionPkg remote) {
                return !(local.strongEquals(remote));
            }
        });
    }

    // 比较本地和远端的店铺类型的表情包目录
    private HashMap<String, List<ExpressionPkg>> differentShopList(List<ExpressionPkg> local, List<ExpressionPkg> remote) {
        return different(local, remote, new Comparator<ExpressionPkg>() {
            @Override
            public String similarKey(ExpressionPkg entity) {
                return entity.getRoamId();
            }

            @Override
            public boolean updateCondition(ExpressionPkg local, ExpressionPkg remote) {
                // 针对店铺表情包 只需要比较id和name
                return !TextUtils.equals(local.getName(), remote.getName());
            }
        });
    }

    /**
     * Holds the same four keys as the generic diff, so callers can read ADD, DELETE, UPDATE and
     * SELECT even when both inputs are empty.
     */
    private HashMap<String, List<ExpressionPkg>> generateEmptyMap() {
        HashMap<String, List<ExpressionPkg>> result = new HashMap<String, List<ExpressionPkg>>();

        List<ExpressionPkg> addList = new ArrayList<ExpressionPkg>();
        List<ExpressionPkg> deleteList = new ArrayList<ExpressionPkg>();
        List<ExpressionPkg> updateList = new ArrayList<ExpressionPkg>();
        List<ExpressionPkg> selectList = new ArrayList<ExpressionPkg>();

        result.put("ADD", addList);
        result.put("DELETE", deleteList);
        result.put("UPDATE", updateList);
        result.put("SELECT", selectList);

        return result;
    }

    /**
     * A null entity or an empty roam id never counts as custom; the shop and team checks below
     * follow the same rule.
     */
    private boolean isCustomRoamPackage(ExpressionPkg entity) {
        if (entity == null) {
            return false;
        }

        if (TextUtils.isEmpty(entity.getRoamId())) {
            return false;
        }

        return entity.getRoamId().startsWith("custom_");
    }

    private boolean isShopRoamPackage(ExpressionPkg entity) {
        if (entity == null) {
            return false;
        }

        if (TextUtils.isEmpty(entity.getRoamId())) {
            return false;
        }

        return entity.getRoamId().startsWith("shop_");
    }
    
    private boolean isTeamRoamPackage(ExpressionPkg entity) {
        if (entity == null) {
            return false;
        }

        if (TextUtils.isEmpty(entity.getRoamId())) {
            return false;
        }

        return entity.getRoamId().startsWith("team_");
    }

    /**
     * After the winner is chosen, the expressions of both sides are merged by md5, and the
     * winner's own list is cleared and refilled with the result. The losing package's list is only
     * read.
     */
    private ExpressionPkg mergeCustomRoamPackage(ExpressionPkg localEntity, ExpressionPkg remoteEntity) {
        return mergeStatusAble(localEntity, remoteEntity, new MergeCallback<ExpressionPkg>() {
            @Override
            public void onFinish(ExpressionPkg self, ExpressionPkg lastRevision) {
                List<Expression> result = mergeStatusAbleList(self.expressionList, lastRevision.expressionList, new SimilarCallback<Expression, String>() {
                    @Override
                    public String similarKey(Expression entity) {
                        return entity.getMd5();
                    }
                }, null);

                self.expressionList.clear();
                self.expressionList.addAll(result);
            }
        });
    }

    /**
     * Shop packages carry no expression list to reconcile, so only the winning package is chosen
     * and reset.
     */
    private ExpressionPkg mergeShopRoamPackage(ExpressionPkg localEntity, ExpressionPkg remoteEntity) {
        return mergeStatusAble(localEntity, remoteEntity, null);
    }

    private ExpressionPkg mergeTeamRoamPackage(ExpressionPkg localEntity, ExpressionPkg remoteEntity) {
        return mergeStatusAble(localEntity, remoteEntity, new MergeCallback<ExpressionPkg>() {
            @Override
            public void onFinish(ExpressionPkg self, ExpressionPkg lastRevision) {
                List<Expression> result = mergeStatusAbleList(self.expressionList, lastRevision.expressionList, new SimilarCallback<Expression, String>() {
                    @Override
                    public String similarKey(Expression entity) {
                        return entity.getMd5();
                    }
                }, null);

                self.expressionList.clear();
                self.expressionList.addAll(result);
            }
        });
    }

    /**
     * Higher status wins and a tie goes to local. The winner inherits the loser's pid when its own
     * pid is null. For example, local status 1 with pid "p" against remote status 2 with no pid
     * returns remote with pid "p". If only one side exists, it is returned only when its status is
     * not 0; otherwise the method returns null.
     */
    public <T extends StatusAble> T compareStatusAble(T local, T remote) {
        if (local == null && remote == null) {
            return null;
        }

        if (local != null && remote != null) {
            if (local.getStatus() > remote.getStatus() || local.getStatus() == remote.getStatus()) {
                if (local.getPid() == null) {
                    local.setPid(remote.getPid());
                }

                return local;
            } else {
                if (remote.getPid() == null) {
                    remote.setPid(local.getPid());
                }
                return remote;
            }
        } else if (local != null) {
            return local.getStatus() == 0 ? remote : local;
        } else {
            return remote.getStatus() == 0 ? local : remote;
        }
    }

    @Override
    public HashMap<String, List<ExpressionPkg>> different(RoamPackageList local, RoamPackageList remote) {
        // Directory entries are matched by roam id and count as updated only when the package name
        // differs.
        return different(local.list, remote.list, new Comparator<ExpressionPkg>() {
            @Override
            public String similarKey(ExpressionPkg entity) {
                return entity.getRoamId();
            }

            @Override
            public boolean updateCondition(ExpressionPkg local, ExpressionPkg remote) {
                // 针对漫游目录，只需要比较pname是否有变化
                return !TextUtils.equals(local.getName(), remote.getName());
            }
        });
    }

    @Override
    public RoamPackageList mergeRoamDir(RoamPackageList local, RoamPackageList remote) {
        RoamPackageList result = new RoamPackageList();
        List<ExpressionPkg> list = mergeStatusAbleList(local.list, remote.list, new SimilarCallback<ExpressionPkg, String>() {
            @Override
            public String similarKey(ExpressionPkg entity) {
                return entity.getRoamId();
            }
        }, null);

        result.list.addAll(list);
        return result;
    }

    @Override
    public ExpressionPkg mergeRoamPackage(ExpressionPkg localEntity, ExpressionPkg remoteEntity) {
        if(localEntity == null && remoteEntity == null){
            return null;
        }

        if(isShopRoamPackage(localEntity) || isShopRoamPackage(remoteEntity)) {
            return mergeShopRoamPackage(localEntity, remoteEntity);
        } else if(isCustomRoamPackage(localEntity) || isCustomRoamPackage(remoteEntity)) {
            return mergeCustomRoamPackage(localEntity, remoteEntity);
        } else if( isTeamRoamPackage(localEntity) || isTeamRoamPackage(remoteEntity )) {
            return mergeTeamRoamPackage(localEntity, remoteEntity);
        }else{
            return null;
        }
    }

    /**
     * Returns null when compareStatusAble returns null (both inputs null, or a lone entry with
     * status 0) and when the winner has status 3. Otherwise the winner object itself is changed to
     * status 0. The callback runs only when the other side exists, and it receives the winner
     * first and the other side second.
     */
    public <T extends StatusAble> T mergeStatusAble(T local, T remote, MergeCallback<T> callback) {
        // 首先选择状态较好的
        T self = compareStatusAble(local, remote);
        // 不需要处理complete状态的逻辑
        if (self == null || self.getStatus() == 3) {
            return null;
        }

        // 自身状态改变为0
        self.setStatus(0);

        if (callback == null) {
            return self;
        }

        if (self == local && remote != null) {
            callback.onFinish(self, remote);
        } else if (self == remote && local != null) {
            callback.onFinish(self, local);
        }

        return self;
    }

    /**
     * Remote entries are indexed by key, so among remote duplicates only the last one survives.
     * Each local entry removes its match, which leaves only remote-only entries to merge on their
     * own afterwards. The result keeps local order first, followed by the leftover remote entries
     * in HashMap iteration order, which is unspecified.
     */
    public <T extends StatusAble, R> List<T> mergeStatusAbleList(List<T> localList, List<T> remoteList, SimilarCallback<T, R> similarCallback, MergeCallback<T> callback) {
        List<T> result = new ArrayList<T>();
        HashMap<R, T> remoteMap = new HashMap<R, T>();

        // 把远端的数据转换成map
        for (T entity : remoteList) {
            remoteMap.put(similarCallback.similarKey(entity), entity);
        }

        for (T entity : localList) {
            T remote = remoteMap.remove(similarCallback.similarKey(entity));
            T self = mergeStatusAble(entity, remote, callback);

            if (self == null) {
                continue;
            }

            result.add(self);
        }

        // 把远端剩余的数据也合并到result中去
        Iterator<T> remainIterator = remoteMap.values().iterator();
        while (remainIterator.hasNext()) {
            T entity = remainIterator.next();
            // Merged with a null partner, so a remote-only entry with status 0 or 3 is dropped.
            T self = mergeStatusAble(entity, null, callback);
            if(self == null ){
                continue;
            }

            result.add(self);
        }

        // Collapses entries that are equal by equals/hashCode and keeps the position where each
        // first appeared.
        Set<T> temp = new LinkedHashSet<T>(result);

        result.clear();

        result.addAll(temp);

        return result;
    }

    @Override
    public HashMap<String, List<Expression>> different(ExpressionPkg local, ExpressionPkg remote) {
        List<Expression> expressionList = new ArrayList<Expression>();
        if (remote != null && remote.expressionList != null) {
            expressionList = remote.expressionList;
        }
        HashMap<String, List<Expression>> result = different(local.expressionList, expressionList, new Comparator<Expression>() {
            @Override
            public String similarKey(Expression entity) {
                return entity.getMd5();
            }

            @Override
            public boolean updateCondition(Expression local, Expression remote) {
                return !(TextUtils.equals(local.getName(), remote.getName()));
            }
        });

        return result;
    }

    @Override
    public HashMap<String, List<ExpressionPkg>> different(List<ExpressionPkg> local, List<ExpressionPkg> remote) {
        if ((local == null && remote == null) || local.isEmpty() && remote.isEmpty()) {
            return generateEmptyMap();
        }

        boolean localMaybeShop = local != null && !local.isEmpty() && isShopRoamPackage(local.get(0));
        boolean remoteMaybeShop = remote != null && !remote.isEmpty() && isShopRoamPackage(remote.get(0));

        if (localMaybeShop || remoteMaybeShop) {
            return differentShopList(local, remote);
        } else {
            return differentCustomList(local, remote);
        }
    }

    /**
     * Example: local keys {a, b} and remote keys {b, c}, where b has the same name on both sides,
     * give ADD [c], SELECT [b] and DELETE [a]. ADD, UPDATE and SELECT hold the remote objects,
     * while DELETE holds the local ones. If two local entries share a key, the later one replaces
     * the earlier in the map.
     */
    private <T> HashMap<String, List<T>> different(List<T> localEntityList, List<T> remoteEntityList, Comparator<T> comparator) {
        HashMap<String, List<T>> result = new HashMap<String, List<T>>();

        List<T> addLitst = new ArrayList<T>();
        List<T> deleteList = new ArrayList<T>();
        List<T> updateList = new ArrayList<T>();
        List<T> selectList = new ArrayList<T>();

        result.put("ADD", addLitst);
        result.put("DELETE", deleteList);
        result.put("UPDATE", updateList);
        result.put("SELECT", selectList);

        HashMap<String, T> localEntityMap = new HashMap<String, T>();

        for (T entity : localEntityList) {
            localEntityMap.put(comparator.similarKey(entity), entity);
        }

        for (T entity : remoteEntityList) {

            if (localEntityMap.keySet().contains(comparator.similarKey(entity))) {
                // 本地已经存在的
                T localEntity = localEntityMap.remove(comparator.similarKey(entity));
                if (comparator.updateCondition(localEntity, entity)) {
                    updateList.add(entity);
                } else {
                    selectList.add(entity);
                }
            } else {
                // 本地不存在的
                addLitst.add(entity);
            }
        }
        // values() of a HashMap has no defined order, so the order of DELETE does not follow the
        // local list.
        deleteList.addAll(localEntityMap.values());
        return result;
    }

    private interface MergeCallback<T> {
        void onFinish(T self, T lastRevision);
    }

    private interface SimilarCallback<T, R> {
        R similarKey(T entity);
    }

    /**
     * A project-specific key-and-change test; it is not java.util.Comparator.
     */
    public interface Comparator<T> {

        String similarKey(T entity);

        boolean updateCondition(T local, T remote);
    }
}

/*
 * Stores and queries ResourceModel records in the greenDAO table for one identifier, converting
 * each model to a flat row and back. The scene's ext map is kept as a JSON string. The row DAO
 * comes from the shared DatabaseManager session. If that session is null, every method does
 * nothing or returns an empty list. Queries combine a scene's conditions with AND, and each delete
 * runs as one transaction.
 */
package com.taobao.message.container.config.db.orm

import com.alibaba.fastjson.JSON
import com.taobao.message.container.config.db.DatabaseManager
import com.taobao.message.container.config.db.orm.ResourceModelPODao.Properties
import com.taobao.message.container.config.json2Map
import com.taobao.message.container.config.model.ResourceModel
import com.taobao.message.container.config.model.Scene
import com.taobao.message.kit.util.CollectionUtil
import com.taobao.message.kit.util.TimeStamp

import org.greenrobot.greendao.query.WhereCondition

class ResourceModelDAO(private val identifier: String) {
    /**
     * Resolved on first use and then cached, a null included, so a failed open leaves this object
     * without a DAO for its whole lifetime.
     */
    private val mDAO: ResourceModelPODao? by lazy {
        DatabaseManager.getInstance(identifier).session?.resourceModelPODao
    }

    private fun convertModel2PO(model: ResourceModel): ResourceModelPO {
        val po = ResourceModelPO()
        // A null dScene is stored as an empty string rather than null, so reading the row back
        // never yields null there.
        po.dScene = (if (model.scene.dScene == null) "" else model.scene.dScene)
        po.aScene = (model.scene.aScene)
        po.resAddress = (model.resAddress)
        po.resJson = (model.resJson)
        po.identity = (model.identity)
        po.version = (model.version)
        po.expireTime = (model.expireTime)
        // An ext that CollectionUtil reports empty is stored as null, and convertPO2Model then
        // builds the Scene with a null map rather than an empty one.
        po.ext = if (CollectionUtil.isEmpty(model.scene.ext)) null else JSON.toJSONString(model.scene.ext)
        return po
    }

    private fun convertModel2POs(models: List<ResourceModel>): List<ResourceModelPO> {
        val pos = ArrayList<ResourceModelPO>(models.size)
        for (model in models) {
            pos.add(convertModel2PO(model))
        }
        return pos
    }

    private fun convertPO2Model(po: ResourceModelPO): ResourceModel {
        val scene = Scene(po.aScene, po.dScene, if (po.ext == null) null else po.ext.json2Map())
        return ResourceModel(scene, po.resAddress, po.resJson, po.identity, po.version, po.expireTime)
    }

    private fun convertPO2Models(pos: List<ResourceModelPO>): List<ResourceModel> {
        val models = ArrayList<ResourceModel>(pos.size)
        for (po in pos) {
            models.add(convertPO2Model(po))
        }
        return models
    }

    fun addModels(models: List<ResourceModel>) {
        // Rows whose key already exists are overwritten, and the whole list is written in a single
        // transaction.
        mDAO?.insertOrReplaceInTx(convertModel2POs(models))
    }

    /**
     * Deletes, in one transaction, the rows that builder.e() returns for the ExpireTime condition
     * built from the current timestamp. If none come back, nothing is deleted.
     */
    fun checkExpireModels() {
        val where = Properties.ExpireTime.d(TimeStamp.getCurrentTimeStamp())
        var pos: List<ResourceModelPO>? = null
        val builder = mDAO?.queryBuilder()
        if (builder != null) {
            builder.where(where)
            pos = builder.e()
        }
        if (pos == null || pos.size == 0) {
            return
        }
        mDAO?.deleteInTx(pos)
    }

    /**
     * Runs one query per scene. aScene must always match, dScene must also match when useDScene is
     * true, and ignoreExpire adds an ExpireTime condition. The LinkedHashSet keeps first-seen
     * order and holds equal rows found for several scenes only once.
     */
    fun getModels(sceneList: MutableList<Scene>, useDScene: Boolean = false, ignoreExpire: Boolean = false): List<ResourceModel> {

        // An empty scene list returns a new empty list without touching the DAO.
        if (CollectionUtil.isEmpty(sceneList)) {
            return ArrayList<ResourceModel>()
        }
        val pos = LinkedHashSet<ResourceModelPO>()

        for (scene in sceneList) {
            val whereList = ArrayList<WhereCondition>()
            if (useDScene) {
                val where = Properties.DScene.eq(scene.dScene)
                whereList.add(where)
            }
            val where = Properties.AScene.eq(scene.aScene)
            whereList.add(where)

            if (ignoreExpire) {
                val expireWhere = Properties.ExpireTime.c(TimeStamp.getCurrentTimeStamp())
                whereList.add(expireWhere)
            }
            // Because the DAO is cached, a null here ends the loop at the first scene, so the
            // result is empty.
            val builder = mDAO?.queryBuilder() ?: break
            // where() takes a first condition plus varargs; the list with its first element appended
            // is passed as the varargs, so that condition appears twice.
            // the conditions of one scene are combined with AND; the rows of all scenes are merged
            builder.where(whereList[0],
                    *(whereList.plus(whereList[0])).toTypedArray<WhereCondition>())
            pos.addAll(builder.e())
        }
        return convertPO2Models(ArrayList(pos))
    }

    /**
     * An empty list returns before querying, which also keeps conditions[0] from throwing.
     * Otherwise, rows matching all the conditions are deleted in one transaction.
     */
    fun removeModelsByConditions(conditions: List<WhereCondition>) {

        if (conditions.isEmpty()) {
            return
        }
        var pos: List<ResourceModelPO>? = null
        val builder = mDAO?.queryBuilder()
        if (builder != null) {
            // Uses the same first-plus-varargs form as getModels.
            builder.where(conditions[0],
                    *(conditions.plus(conditions[0])).toTypedArray<WhereCondition>())
            pos = builder.e()
        }

        if (pos == null || pos.isEmpty()) {
            return
        }
        mDAO?.deleteInTx(pos)
    }

    /**
     * Matches dScene and aScene with LIKE, so % and _ in a scene's values act as wildcards. Rows
     * found for all scenes are pooled and deleted together.
     */
    fun removeModelsByScene(sceneList: List<Scene>) {

        val pos = LinkedHashSet<ResourceModelPO>()
        for (scene in sceneList) {
            val where = ArrayList<WhereCondition>()
            where.add(Properties.DScene.like(scene.dScene))
            where.add(Properties.AScene.like(scene.aScene))

            // A null DAO ends the loop with pos still empty, so the method returns without
            // deleting.
            val builder = mDAO?.queryBuilder() ?: break
            builder.where(where[0],
                    *(where.plus(where[0])).toTypedArray<WhereCondition>())
            pos.addAll(builder.e())
        }

        if (pos.isEmpty()) {
            return
        }

        mDAO?.deleteInTx(pos)
    }

}

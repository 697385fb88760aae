/*
 * Loads filter and sticker documents from a directory with fastjson and reads their fields by
 * casting to the concrete classes FilterObject and StickerRes1. loadStickerDocument sorts the
 * sub-resources by tier and resolves each one's listed paths against the directory into image
 * files and parsed sprite sheets. getImageFiles then flattens the image arrays that loading fills
 * in.
 */
package com.taobao.tixel.api.content;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.beautyfilter.FilterObject;
import com.taobao.taopai.business.beautysticker.json.SpriteSheet1;
import com.taobao.taopai.business.beautysticker.json.StickerRes1;
import com.taobao.taopai.business.beautysticker.json.StickerSubRes1;
import com.taobao.taopai.stage.content.StickerUtils;
import com.taobao.tixel.io.IOUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StickerDocuments {

    @Nullable
    public static String getFilterTitle(@NonNull FilterDocument2 document) {
        // Throws ClassCastException unless the document is a FilterObject.
        return ((FilterObject) document).title;
    }

    @Nullable
    public static FilterDocument2 loadFilterDocument(File dir) throws Exception {
        // Reads config.json from the directory; read and parse failures propagate to the caller.
        return JSON.parseObject(IOUtil.readBytes(new File(dir, "config.json")), FilterObject.class);
    }

    public static int getAction(@Nullable StickerDocument1 document) {
        // A null or non-StickerRes1 document yields -1, because instanceof is false for null.
        if (document instanceof StickerRes1) {
            return ((StickerRes1) document).action;
        }
        return -1;
    }

    @Nullable
    public static List<File> getImageFiles(@Nullable StickerDocument1 document) {
        // Returns null for a null or other document, or one without sub-resources; otherwise
        // returns a new list, possibly empty, in sub-resource order.
        if (!(document instanceof StickerRes1)) {
            return null;
        }
        StickerRes1 sticker = (StickerRes1) document;
        if (sticker.res == null) {
            return null;
        }
        List<File> fileList = new ArrayList<>();
        for (StickerSubRes1 subRes1 : sticker.res) {
            // A sub-resource whose image array was never filled, or is empty, contributes nothing.
            if (subRes1.imagePathList != null && subRes1.imagePathList.length > 0) {
                for (File file : subRes1.imagePathList) {
                    fileList.add(file);
                }
            }
        }
        return fileList;
    }

    @NonNull
    public static StickerDocument1 loadStickerDocument(File dir) throws Exception {
        StickerRes1 sticker = JSON.parseObject(IOUtil.readBytes(new File(dir, "sticker.json")),
                StickerRes1.class);
        sticker.dir = dir;

        // Sorting first makes every derived array below follow ascending tier order. res, each
        // dataList and each indexList must be present, or the loops fail with
        // NullPointerException.
        sortByTier(sticker.res);

        for (StickerSubRes1 subRes1 : sticker.res) {
            List<File> imagePathList = new ArrayList<>();
            // Keeps only the entries that StickerUtils.isImageFile accepts, each resolved against
            // dir.
            for (String imagePath : subRes1.dataList) {
                if (StickerUtils.isImageFile(imagePath)) {
                    imagePathList.add(new File(dir, imagePath));
                }
            }
            subRes1.imagePathList = imagePathList.toArray(new File[0]);

            List<File> spriteSheetPathList = new ArrayList<>();
            List<SpriteSheet1> spriteSheetList = new ArrayList<>();
            // Each accepted JSON index file is parsed eagerly, and its File and SpriteSheet1 are
            // appended together so both arrays stay index-aligned.
            for (String spritePath : subRes1.indexList) {
                if (StickerUtils.isJsonFile(spritePath)) {
                    File spriteSheetFile = new File(dir, spritePath);
                    spriteSheetPathList.add(spriteSheetFile);
                    spriteSheetList.add(JSON.parseObject(IOUtil.readBytes(spriteSheetFile),
                            SpriteSheet1.class));
                }
            }
            subRes1.spriteSheetList = spriteSheetList.toArray(new SpriteSheet1[0]);
            subRes1.spriteSheetPathList = spriteSheetPathList.toArray(new File[0]);
        }

        return sticker;
    }

    private static void sortByTier(StickerSubRes1[] res) {
        // Sorts by ascending tier; Arrays.sort on objects is stable, so sub-resources with equal
        // tiers keep their JSON order.
        Arrays.sort(res, (o1, o2) -> (o1.tier - o2.tier));
    }
}

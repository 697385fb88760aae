/*
 * Loads face-shape templates and shape-edit items from JSON assets and keeps shape and beauty
 * settings in SharedPreferences as Base64 text of Java-serialized objects. Construction fills
 * iconMap, then loads BeautyData under the key "beautydata", creating and saving a fresh one if
 * none can be read. loadFaceTemplates and loadTpFaceInfos parse each template's "sub" array into a
 * default ShapeData, but prefer a ShapeData stored under the template's tid and save the default
 * when none exists. setCurrentFace records the chosen template and hands its shape to
 * RecorderModel; saveCurrentFace writes that shape back under the tid.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.taobao.taopai.beautysdk.BeautyData;
import com.taobao.taopai.beautysdk.ShapeData;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.record.RecorderModel;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceTemplateManager {
    private Context context;
    /**
     * Both template loaders append to this one list and nothing here clears it, so each call adds
     * its templates after any already present.
     */
    private List<TPFaceInfo> faceInfos = new ArrayList<>();
    /**
     * Names of the two preference files: shapes are keyed by template tid, and beauty data by the
     * fixed key "beautydata".
     */
    public String shapePrefsName = "shapebean";
    public String beautyPrefsName = "beautyfile";
    private final RecorderModel recorderModel;
    private BeautyData beautyData;

    /**
     * Indexed by a template's position in the JSON array, not by its tid; with nine icons, a tenth
     * template throws ArrayIndexOutOfBoundsException, which neither catch clause handles.
     */
    private static int[] faceTemplateIcons = {R.drawable.taopai_face_tpl_none, R.drawable.taopai_face_tpl_natural, R.drawable.taopai_face_tpl_babi_gz, R.drawable.taopai_face_tpl_wanghong, R.drawable.taopai_face_tpl_girl, R.drawable.taopai_face_tpl_modern_queen, R.drawable.taopai_face_tpl_tianxin, R.drawable.taopai_face_tpl_tongyan, R.drawable.taopai_face_tpl_goddess};

    public static class TPFaceInfo {
        public String title;
        public String tid;
        public int version;
        public int order;
        public boolean selected;
        /**
         * shapeData is the value in use and may come from storage, while defaultShape is always
         * the one parsed from the asset.
         */
        public ShapeData shapeData;
        public ShapeData defaultShape;
        public int level;
        public int iconRes;
    }

    public FaceTemplateManager(Context context, RecorderModel recorderModel) {
        this.context = context;
        this.recorderModel = recorderModel;
        // iconMap must be filled before loadEditInfos runs, since that method looks up every
        // item's icon there.
        this.initIconMap();
        this.loadBeautyData();
    }

    public void saveShapeInfo(TPFaceInfo faceInfo) {
        // Overwrites whatever was stored under this tid in the shape preference file.
        saveObject(context, faceInfo.shapeData, shapePrefsName, faceInfo.tid);
    }

    private TPFaceInfo currentFace;

    public void setCurrentFace(TPFaceInfo faceInfo) {
        currentFace = faceInfo;
        // Java passes the same ShapeData reference to the recorder model that this template holds.
        recorderModel.setFaceShape(faceInfo.shapeData);
    }

    public List<TPFaceInfo> loadFaceTemplates() {
        try {
            // Lines are concatenated without separators, which leaves the JSON parse unaffected
            // since line breaks are only whitespace.
            InputStream inputStream = context.getAssets().open("facebeautyconfig.json");
            InputStreamReader isr = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            StringBuilder builder = new StringBuilder();
            String tmp = null;
            while ((tmp = br.readLine()) != null) {
                builder.append(tmp);
            }

            br.close();
            isr.close();
            tmp = builder.toString();
            JSONArray json = new JSONArray(tmp);
            for (int j = 0; j < json.length(); j++) {
                TPFaceInfo faceInfo = new TPFaceInfo();
                JSONObject object = json.getJSONObject(j);
                faceInfo.tid = object.getString("tid");
                faceInfo.title = object.getString("title");
                // The value is discarded, but getString throws JSONException when "image" is
                // missing, which ends the loop for that template and every later one.
                object.getString("image");
                faceInfo.iconRes = faceTemplateIcons[j];
                // false selects the layout that reads both "radius" and "strength" for each entry.
                faceInfo.defaultShape = parseShapeData(object.getJSONArray("sub"), false);
                faceInfo.shapeData = loadObject(context, shapePrefsName, faceInfo.tid);
                if (faceInfo.shapeData == null) {
                    // Here shapeData and defaultShape become the same object, unlike
                    // loadTpFaceInfos, which stores a clone.
                    faceInfo.shapeData = faceInfo.defaultShape;
                    saveObject(context, faceInfo.defaultShape, shapePrefsName, faceInfo.tid);
                }
                faceInfos.add(faceInfo);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return faceInfos;
    }

    public ShapeData getCurrentShapeData() {
        if (currentFace != null && currentFace.shapeData != null) {
            return currentFace.shapeData;
        } else {
            // The fallback is not stored in currentFace, so each call in this state builds a new
            // initialized ShapeData.
            ShapeData shapeData = new ShapeData();
            shapeData.init();
            return shapeData;
        }
    }

    /**
     * Raw map from an edit-item key in tpfacebeauty.json to its drawable; int keys are autoboxed
     * to Integer, which matches the lookup in loadEditInfos.
     */
    HashMap iconMap = new HashMap();

    public void initIconMap() {
        iconMap.put(2, R.drawable.taopai_face_facestrength1);
        iconMap.put(1, R.drawable.taopai_face_facestrength2);
        iconMap.put(3, R.drawable.taopai_face_facestrength3);
        iconMap.put(6, R.drawable.taopai_face_headstrength);
        iconMap.put(8, R.drawable.taopai_face_eyestrength);
        iconMap.put(9, R.drawable.taopai_face_eyeangle);
        iconMap.put(10, R.drawable.taopai_face_eyedist);
        iconMap.put(14, R.drawable.taopai_face_nosestrength);
        iconMap.put(15, R.drawable.taopai_face_nosewing);
        iconMap.put(4, R.drawable.taopai_face_chin);
        iconMap.put(18, R.drawable.taopai_face_mouthstrength);

    }

    public void loadBeautyData() {
        // A null result means nothing was stored or it could not be deserialized; both cases lead
        // to a freshly initialized BeautyData being saved.
        beautyData = FaceTemplateManager.loadObject(context, beautyPrefsName, "beautydata");
        if (beautyData == null) {
            beautyData = new BeautyData();
            beautyData.init();
            FaceTemplateManager.saveObject(context, beautyData, beautyPrefsName, "beautydata");
        }
    }

    public void saveBeautyData() {
        if (beautyData != null) {
            FaceTemplateManager.saveObject(context, beautyData, beautyPrefsName, "beautydata");
        }
    }

    public void saveCurrentFace() {
        if (currentFace != null) {
            this.saveShapeInfo(currentFace);
        }
    }

    /**
     * Appends to the caller's list in the order that json.keys() yields. Each key must parse as an
     * int and have an iconMap entry; that int becomes both the type and the icon lookup.
     */
    public void loadEditInfos(ArrayList<FaceDetailEditAdapter.EditInfo> infos) {
        try {
            InputStream inputStream = context.getAssets().open("tpfacebeauty.json");
            InputStreamReader isr = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            StringBuilder builder = new StringBuilder();
            String tmp = null;
            while ((tmp = br.readLine()) != null) {
                builder.append(tmp);
            }

            br.close();
            isr.close();
            tmp = builder.toString();
            JSONObject json = new JSONObject(tmp);
            Iterator iter = json.keys();
            JSONObject objectField;
            while (iter.hasNext()) {
                String key = (String) iter.next();
                Object obj = json.get(key);
                // Top-level values that are not JSON objects are skipped.
                if (obj instanceof JSONObject) {
                    objectField = (JSONObject) obj;
                    String type = objectField.getString("name");
                    objectField.getString("image");
                    // "max" and "min" are only required to exist; every entry is created with max
                    // 100 and min 0.
                    objectField.getString("max");
                    objectField.getString("min");
                    int iconRes = (int) iconMap.get(Integer.parseInt(key));
                    infos.add(new FaceDetailEditAdapter.EditInfo(type, iconRes, 100, 0, Integer.parseInt(key)));
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public BeautyData getBeautyData() {
        return beautyData;
    }

    public List<TPFaceInfo> loadTpFaceInfos() {
        try {
            InputStream inputStream = context.getAssets().open("tpfacebeautyconfig.json");
            InputStreamReader isr = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            StringBuilder builder = new StringBuilder();
            String tmp = null;
            while ((tmp = br.readLine()) != null) {
                builder.append(tmp);
            }

            br.close();
            isr.close();
            tmp = builder.toString();
            JSONArray json = new JSONArray(tmp);

            for (int j = 0; j < json.length(); j++) {
                TPFaceInfo faceInfo = new TPFaceInfo();
                JSONObject object = json.getJSONObject(j);
                faceInfo.tid = object.getString("tid");
                faceInfo.title = object.getString("title");
                object.getString("image");
                faceInfo.iconRes = faceTemplateIcons[j];
                // true selects the layout that reads only "strength" for each entry.
                faceInfo.defaultShape = parseShapeData(object.getJSONArray("sub"), true);
                faceInfo.shapeData = loadObject(context, shapePrefsName, faceInfo.tid);
                if (faceInfo.shapeData == null) {
                    try {
                        // The clone lets edits to shapeData leave defaultShape untouched; if
                        // cloning throws, an empty ShapeData is used, while the asset default is
                        // what gets saved.
                        faceInfo.shapeData = (ShapeData) faceInfo.defaultShape.clone();
                    } catch (Exception e) {
                        faceInfo.shapeData = new ShapeData();
                    }
                    saveObject(context, faceInfo.defaultShape, shapePrefsName, faceInfo.tid);
                }

                faceInfos.add(faceInfo);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return faceInfos;

    }

    // Builds shape data from the template's "sub" entries; isAM selects the AliMedia value layout
    public ShapeData parseShapeData(JSONArray array, boolean isAM) throws JSONException {
        ShapeData shapeData = new ShapeData();
        // A null or empty array yields a ShapeData with nothing set.
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                if (!isAM) {
                    // Each entry's "type" is the index passed to the setter; "radius" and
                    // "strength" are read as strings and parsed to float.
                    shapeData.setRadiusByIndex(Float.parseFloat(object.getString("radius")), array.getJSONObject(i).getInt("type"));
                    shapeData.setValueByIndex(Float.parseFloat(object.getString("strength")), array.getJSONObject(i).getInt("type"));
                } else {
                    shapeData.setAMValueByIndex(Float.parseFloat(object.getString("strength")), array.getJSONObject(i).getInt("type"));
                }
            }
        }
        return shapeData;
    }

    /**
     * Serializes the object, Base64-encodes the bytes and puts the string under tid. apply()
     * commits in memory at once and writes to disk asynchronously. A non-serializable object
     * raises NotSerializableException, an IOException, so nothing is stored.
     */
    public static <T> void saveObject(Context context, T object, String prefsName, String tid) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        ObjectOutputStream oos = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            String str64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(tid, str64);
            editor.apply();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.flush();
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null when no string is stored under tid, or when its bytes do not form a serialized
     * object, because the resulting IOException is caught.
     */
    public static <T> T loadObject(Context context, String prefsName, String tid) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String str64 = preferences.getString(tid, "");
        byte[] data = Base64.decode(str64, Base64.DEFAULT);

        T object = null;
        ObjectInputStream ois = null;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            ois = new ObjectInputStream(bais);
            // The cast is unchecked, so a stored object of a different type surfaces as
            // ClassCastException where the caller assigns the result.
            object = (T) ois.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return object;
    }
}

/*
 * Reads an XML file from the app's assets with Android's pull parser and builds an EffectGroups
 * tree from it. The effect_groups element creates the container. Each group element creates an
 * EffectGroup and appends it to the container. Each effect element is attached to the group that
 * was opened most recently. Parse and I/O errors are printed, and the method returns whatever was
 * built up to that point, or null if the root element was never reached.
 */
package com.alibaba.android.pixel.util;

import android.content.Context;
import android.util.Xml;

import com.alibaba.android.pixel.entity.Effect;
import com.alibaba.android.pixel.entity.EffectGroup;
import com.alibaba.android.pixel.entity.EffectGroups;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TileUtil {
    private static HashMap<Integer, Integer> mTensorIds = new HashMap<>();
    /**
     * The filepath is relative to the assets folder. Nesting comes from document order alone:
     * END_TAG is ignored, so an effect goes to the last group opened even if it appears after that
     * group's closing tag.
     */
    public static EffectGroups loadEffectGroups(Context context, String filepath){
        InputStream stream;
        EffectGroups groups = null;
        try {
            XmlPullParser xmlParser = Xml.newPullParser();
            stream = context.getAssets().open(filepath);
            xmlParser.setInput(stream, null);
            int type = xmlParser.getEventType();

            // Holds the most recently started group so that later effect tags know where to
            // attach.
            EffectGroup group = null;
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = xmlParser.getName();
                        if ("effect_groups".equals(name)) {
                            groups= new EffectGroups();
                            // When the version attribute is present it is parsed as a float and
                            // stored as the ratio, so version="1.5" gives a ratio of 1.5. A
                            // non-numeric value throws NumberFormatException, which these catch
                            // blocks do not handle.
                            String version = xmlParser.getAttributeValue(null,"version");
                            if (version != null) {
                                groups.setRatio(Float.parseFloat(version));
                            }
                        } else if ("group".equals(name)) {
                            group = new EffectGroup();
                            group.setName(xmlParser.getAttributeValue(null, "id"));
                            group.setTitle(xmlParser.getAttributeValue(null, "title"));
                            // The resprefix attribute, not a description attribute, is what fills
                            // the description.
                            group.setDescription(xmlParser.getAttributeValue(null, "resprefix"));
                            groups.addGroup(group);
                        } else if ("effect".equals(name)) {
                            Effect effect = new Effect();
                            effect.setName(xmlParser.getAttributeValue(null, "id"));
                            effect.setTitle(xmlParser.getAttributeValue(null, "title"));
                            effect.setDescription(xmlParser.getAttributeValue(null, "resprefix"));
                            group.addEffect(effect);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                // Text, comments and other event types match no case and are simply stepped over.
                type = xmlParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return groups;
    }

}

/*
 * Creates a watermark decoration through its creator from a model carrying icon, title and
 * subtitle extras. It then feeds the decoration updated data and checks that it still holds two
 * children and shows the new title.
 */
package com.taobao.taopai.business.unipublish.watermark;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.ugcvision.script.models.DecorationModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WaterMarkDecorationTest {

    @Test
    public void newDataReplacesTheWatermarkInsteadOfAddingASecond() {
        DecorationModel model = new DecorationModel();
        model.type = "watermark";
        Map<String, String> extra = new HashMap<>();
        extra.put("iconLogo", "icon.png");
        extra.put("title", "shop");
        extra.put("subTitle", "video");
        model.extra = extra;
        WaterMarkDecoration decoration = (WaterMarkDecoration) new WatermarkDecorationCreator()
                .createDecoration(RuntimeEnvironment.getApplication(), "script", model, null);
        // the icon and the title block
        assertEquals(2, decoration.getChildCount());

        // The map is the same object the model holds, so this edit changes the model's data before
        // setData reads it.
        extra.put("title", "mall");
        decoration.setData(model);
        assertEquals(2, decoration.getChildCount());
        // The title is the first child of the second child, the title block.
        TextView title = (TextView) ((ViewGroup) decoration.getChildAt(1)).getChildAt(0);
        assertEquals("mall", title.getText().toString());
    }
}

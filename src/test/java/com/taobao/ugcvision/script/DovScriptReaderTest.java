/*
 * Checks the reader from ScriptReaderFactory: a JSON script is written to a temporary file,
 * loaded, and then walked with nextScene and previousScene. The tests cover a valid script, text
 * that is not JSON, and a placeholder scene with two repeats whose time window moves from one take
 * to the next.
 */
package com.taobao.ugcvision.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.taobao.ugcvision.UgcVisionConfig;
import com.taobao.ugcvision.script.models.SceneModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class DovScriptReaderTest {

    private Context context;

    @Before
    public void setUp() {
        // Each test takes the Robolectric application and initialises UgcVisionConfig with it
        // before any reader is created.
        context = RuntimeEnvironment.getApplication();
        UgcVisionConfig.init(context);
    }

    /**
     * Writes the JSON to a new temporary file that is deleted when the JVM exits, and returns its
     * absolute path for loadScript. The writer is closed before the return, so the file holds all
     * of the text when it is read.
     */
    private String writeScript(String json) throws Exception {
        File file = File.createTempFile("ugc-script", ".json");
        file.deleteOnExit();
        try (FileWriter w = new FileWriter(file)) {
            w.write(json);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void loadsScriptFromFileAndHandsOutSceneCopies() throws Exception {
        String path = writeScript("{\"name\":\"demo\",\"version\":\"1\",\"stage\":{\"scenes\":["
                + "{\"id\":\"s0\",\"repeat\":1,\"video\":{\"id\":\"v0\",\"src\":\"head.mp4\"}},"
                + "{\"id\":\"s1\",\"repeat\":2,\"video\":{\"id\":\"v1\",\"src\":\"body.mp4\"}}]}}");
        IScriptReader reader = ScriptReaderFactory.create(null);
        reader.loadScript(context, path);
        // Load success is checked before stepping, and a loaded script must yield a non-null
        // standard script.
        assertTrue(reader.isScriptLoadSuccess());
        assertNotNull(reader.createStandardScript());

        // The first scene is the head video; stepping moves on to the next one, handed out as a
        // copy with a single repeat and one auto id for the scene and its video.
        SceneModel scene = reader.nextScene();
        assertEquals("body.mp4", scene.video.src);
        assertEquals(1, scene.repeat);
        assertNotNull(scene.autoId);
        assertEquals(scene.autoId, scene.video.autoId);

        // previousScene gives the used repeat back on the stored scene.
        assertEquals(2, reader.previousScene().repeat);
    }

    @Test
    public void brokenScriptIsNotLoaded() throws Exception {
        IScriptReader reader = ScriptReaderFactory.create(null);
        reader.loadScript(context, writeScript("not json"));
        // For text that is not JSON the reader reports failure, and nextScene returns null instead
        // of throwing.
        assertFalse(reader.isScriptLoadSuccess());
        assertNull(reader.nextScene());
    }

    @Test
    public void aRepeatedPlaceholderSceneMovesItsWindowForward() throws Exception {
        IScriptReader reader = ScriptReaderFactory.create(null);
        reader.loadScript(context, writeScript("{\"stage\":{\"scenes\":[{\"id\":\"s0\",\"repeat\":1},"
                + "{\"id\":\"p\",\"placeholder\":true,\"repeat\":2,\"from\":0,\"to\":10}]}}"));
        // The window from 0 to 10 is 10 long. The first take keeps to = 10, and the second take is
        // shifted by that length, so it gives from = 10 and to = 20.
        assertEquals(10, reader.nextScene().to);
        // the second take of the placeholder follows the first one
        SceneModel scene = reader.nextScene();
        assertEquals(10, scene.from);
        assertEquals(20, scene.to);
    }
}

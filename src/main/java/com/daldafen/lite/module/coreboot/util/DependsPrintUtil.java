/*
 * Renders the bundle dependency map as a Mermaid flowchart inside an HTML page and writes it to
 * the app's external files directory. writeDependsGraph turns each bundle-to-dependency pair into
 * one edge line, labels nodes with boot times from timeMap when present, and puts the lines in
 * place of the graphLR placeholder in HTML_TEMPLATE. A null dependency map writes nothing.
 */
package com.daldafen.lite.module.coreboot.util;

import android.content.Context;

import com.daldafen.lite.module.core.boot.IBundle;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class DependsPrintUtil {

    /**
     * The graphLR token inside the mermaid div is the only occurrence writeDependsGraph replaces;
     * renaming it here breaks the substitution.
     */
    private static String HTML_TEMPLATE = "<!DOCTYPE html>\n" +
            "<html>\n" +
            "<head>\n" +
            "  <meta charset=\"utf-8\">\n" +
            "  <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">\n" +
            "  <title>依赖图</title>\n" +
            "  <link rel=\"icon\" type=\"image/png\" href=\"data:image/png;base64,iVBORw0KGgo=\">\n" +
            "</head>\n" +
            "<body>\n" +
            "\n" +
            "<div class=\"mermaid\">\n" +
            "    graphLR\n" +
            "</div>\n" +
            "\n" +
            "  <script src=\"https://unpkg.com/mermaid@8.0.0/dist/mermaid.js\"></script>\n" +
            "  <script>\n" +
            "    mermaid.initialize({\n" +
            "      theme: 'forest',\n" +
            "      // themeCSS: '.node rect { fill: red; }',\n" +
            "      logLevel: 3,\n" +
            "      flowchart: { curve: 'linear' },\n" +
            "      gantt: { axisFormat: '%m/%d/%Y' },\n" +
            "      sequence: { actorMargin: 50 },\n" +
            "      // sequenceDiagram: { actorMargin: 300 } // deprecated\n" +
            "    });\n" +
            "  </script>\n" +
            "</body>\n" +
            "</html>\n";

    public static void writeDependsGraph(Context context, Map<IBundle, List<String>> bundleDependsMap, Map<String, Long> timeMap) {
        if (bundleDependsMap != null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("graph LR\n");
            for (Map.Entry<IBundle, List<String>> bundleEntry : bundleDependsMap.entrySet()) {
                IBundle bundle = bundleEntry.getKey();
                List<String> dependsName = bundleEntry.getValue();
                // An empty or null list adds no line, so a bundle that depends on nothing appears
                // only if another bundle lists it.
                if (dependsName != null && dependsName.size() > 0) {
                    // Edges point from dependency to dependent: biz_desktop depending on core_net,
                    // with timeMap core_net=12, gives core_net(core_net:12ms)  -->
                    // biz_desktop(biz_desktop); the bare id before the parenthesis lets Mermaid
                    // merge one bundle's node across lines.
                    for (String depend : dependsName) {
                        stringBuilder.append("     ");
                        stringBuilder.append(depend);
                        stringBuilder.append("(");
                        Long time = timeMap.get(depend);
                        if (time != null) {
                            stringBuilder.append(depend + ":" + time + "ms");
                        } else {
                            stringBuilder.append(depend);
                        }
                        stringBuilder.append(")");
                        stringBuilder.append("  -->  ");
                        stringBuilder.append(bundle.getName());
                        stringBuilder.append("(");
                        time = timeMap.get(bundle.getName());
                        if (time != null) {
                            stringBuilder.append(bundle.getName() + ":" + time + "ms");
                        } else {
                            stringBuilder.append(bundle.getName());
                        }
                        stringBuilder.append(")");
                        stringBuilder.append("\n");
                    }
                }
            }
            // graph LR, with its space, is Mermaid's header for a left-to-right flowchart and
            // cannot itself match the placeholder.
            String htmlString = HTML_TEMPLATE.replace("graphLR", stringBuilder.toString());
            File externalRootDir = context.getExternalFilesDir("");
            // The page lands at depends/bootDepends.html under the external files root, the folder
            // being created first; each run overwrites it since FileWriter opens without append.
            File parentHtmlFile = new File(externalRootDir, "depends");
            if (!parentHtmlFile.exists()) {
                parentHtmlFile.mkdirs();
            }
            File htmlFile = new File(parentHtmlFile, "bootDepends.html");
            FileWriter fileWriter = null;
            try {
                fileWriter = new FileWriter(htmlFile);
                fileWriter.write(htmlString);
                fileWriter.close();
                stringBuilder = new StringBuilder();
                stringBuilder.append("获取依赖关系图请执行: adb pull ");
                stringBuilder.append(htmlFile.getAbsolutePath());
                stringBuilder.append(" .");
            } catch (IOException e) {
                e.getMessage();
            }
        }
    }
}

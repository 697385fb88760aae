/*
 * Groups the text-label overlay and panel modules and passes calls between them. createModule
 * builds each of the two modules once and links it to this group, and the two fragments register
 * their callback interfaces here. The panel calls notifyAddFont to reach the overlay, and the
 * overlay calls notifyFontEditable and notifyRemoveFont to reach the panel. Both fragments also
 * share the fontViewModels list and the selectedFont field held here, so a change made by one is
 * seen by the other.
 */
package com.taobao.taopai.container.edit.impl.modules.textlabel;

import android.support.annotation.NonNull;

import com.taobao.taopai.business.edit.font.model.FontViewModel;
import com.taobao.taopai.container.edit.module.EditorModule;
import com.taobao.taopai.container.edit.module.EditorModuleGroup;

import java.util.ArrayList;

import org.json.JSONObject;

public final class TextLabelModuleGroup extends EditorModuleGroup {

    /**
     * Callbacks the panel side registers; the overlay reaches them through notifyRemoveFont and
     * notifyFontEditable.
     */
    public interface IPanelInterface {
        public void removeFont();

        public void fontEditable(FontViewModel fontViewModel, boolean isEdiable);
    }

    /**
     * Callback the overlay side registers; notifyAddFont reaches it after a new selectedFont has
     * been set.
     */
    public interface IOverlayInterface {
        public void addFont();
    }

    private IOverlayInterface overlayInterface;
    private IPanelInterface panelInterface;
    /**
     * Shared by reference: both fragments keep this same list object from getFontViewModels, so it
     * is cleared and refilled in place, never replaced.
     */
    private ArrayList<FontViewModel> fontViewModels = new ArrayList<>();
    private TextLabelOverlayFragmentModule overlayModule;
    private TextLabelPanelFragmentModule panelModule;

    /**
     * Label being added or edited. The panel sets it before notifyAddFont, and the overlay sets it
     * on click or rebuild. It may be null.
     */
    public FontViewModel selectedFont;

    public TextLabelModuleGroup(JSONObject config) {
        super(config);
    }

    @Override
    protected EditorModule createModule(String name, JSONObject params) {
        // Each known name yields one cached instance, so later calls return the same module
        // already linked to this group. Unknown names give null.
        if ("label-overlay".equals(name)) {
            if (overlayModule == null) {
                overlayModule = new TextLabelOverlayFragmentModule(params);
                overlayModule.setModuleGroup(this);
            }
            return overlayModule;
        } else if ("label-panel".equals(name)) {
            if (panelModule == null) {
                panelModule = new TextLabelPanelFragmentModule(params);
                panelModule.setModuleGroup(this);
            }
            return panelModule;
        } else {
            return null;
        }
    }

    public void clearPanelInterface() {
        panelInterface = null;
    }

    public void clearOverlayInterface() {
        overlayInterface = null;
    }

    public void setPanelInterface(IPanelInterface iPanelInterface) {
        this.panelInterface = iPanelInterface;
    }

    public void setOverlayInterface(IOverlayInterface iOverlayInterface) {
        this.overlayInterface = iOverlayInterface;
    }

    public void notifyAddFont() {
        // Does nothing when no overlay is registered, for example after clearOverlayInterface has
        // run in onDestroy.
        if (overlayInterface != null)
            overlayInterface.addFont();
    }

    public void notifyFontEditable(@NonNull FontViewModel fontViewModel, boolean isEdiable) {
        if (panelInterface != null) {
            panelInterface.fontEditable(fontViewModel, isEdiable);
        }
    }

    public void notifyRemoveFont() {
        if (panelInterface != null) {
            panelInterface.removeFont();
        }
    }


    public ArrayList<FontViewModel> getFontViewModels() {
        return fontViewModels;
    }
}

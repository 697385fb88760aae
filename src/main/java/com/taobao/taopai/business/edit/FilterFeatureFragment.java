/*
 * Filter tab that builds its TPEditFilterController lazily when the tab is initialized. The
 * controller gets the starting filter index read from the session's project, this fragment's root
 * view, the component's filter manager and any listener taken from the host activity.
 */
package com.taobao.taopai.business.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.taopai.business.EditorComponent;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.edit.filter.TPEditFilterController;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.util.TPUTUtil;

public class FilterFeatureFragment extends TPEditFeatureBaseFragment {

    private TPEditFilterController.IFilterChangedListener listener;

    private TPEditFilterController filterController;

    @Override
    void utTabVisible() {
        TPUTUtil.trackFilterClick();
    }

    @Override
    void initFeature() {
        EditorComponent component = getComponent();
        if (filterController == null) {
            int editorFilterIndex = ProjectCompat
                .getEditorFilterIndex(component.getSessionClient().getProject());
            filterController = new TPEditFilterController(getActivity(), editorFilterIndex, null, (LinearLayout) getView(),
                component.getFilterManager());
            filterController.setFilterChangedListener(listener);
        }
        filterController.createTrackHelper();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof TPEditFilterController.IFilterChangedListener) {
            // The listener stays null if the activity does not implement the interface. onAttach
            // precedes controller creation, so the listener is known by then.
            listener = (TPEditFilterController.IFilterChangedListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return (LinearLayout) inflater.inflate(R.layout.tp_edit_filter_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

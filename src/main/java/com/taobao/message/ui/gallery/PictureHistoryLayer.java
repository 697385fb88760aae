/*
 * Provides a full-screen, vertically stacked container layer that hosts the picture gallery
 * component. On mount it builds the root LinearLayout and subscribes to the injection observable
 * for this layer and its OpenContext. Once that observable emits, the injected gallery's view is
 * added to the root. getChildProps supplies the gallery's props, turning the string params
 * targetId, targetType and bizType into a ConversationIdentifier plus a data source. getUIView
 * returns the root view to the container.
 */
package com.taobao.message.ui.gallery;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.message.container.annotation.annotaion.Component;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.common.layer.BaseLayer;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.util.CvsBizTypeMapper;

import io.reactivex.disposables.CompositeDisposable;

@ExportComponent(name = PictureHistoryLayer.NAME, register = true, preload = true)
public class PictureHistoryLayer extends BaseLayer {

    public static final String NAME = "layer.message.picture.history";
    private CompositeDisposable mDisposables = new CompositeDisposable();
    public static final String KEY_CONVERSATION_TARGET_ID = "targetId";
    public static final String KEY_CONVERSATION_TARGET_TYPE = "targetType";
    public static final String KEY_CONVERSATION_BIZ_TYPE = "bizType";

    /**
     * Set by the binder during injection and null until then, so the gallery view can only be
     * added from the injection callback.
     */
    @Component(assemble = true)
    public ComponentGallery mComponentGallery;
    private LinearLayout mRootView;

    @Override
    public void componentWillMount(BaseProps props) {
        super.componentWillMount(props);
        mRootView = new LinearLayout(props.getOpenContext().getContext());
        mRootView.setOrientation(LinearLayout.VERTICAL);
        mRootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRootView.setBackgroundColor(Color.rgb(244, 244, 244));
        // If injection fails, the error is only logged and the root stays empty.
        mDisposables.add(InjectHelper.inject(this, props.getOpenContext())
                .subscribe(result -> {
                    initComponents(props.getOpenContext().getContext());
                }, error -> {
                    MessageLog.e("AbsComponent", error.toString());
                }));
    }

    private void initComponents(Activity activity) {
        mRootView.addView(mComponentGallery.getUIView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Nullable
    @Override
    public View getUIView() {
        // Null until componentWillMount has run.
        return mRootView;
    }

    @Override
    protected BaseProps getChildProps(String name, BaseProps parentProps) {
        // Only the gallery child gets props; any other name gets null.
        if ("component.message.gallery".equals(name)) {
            ContractGallery.Props props = new ContractGallery.Props(parentProps.getOpenContext(), mRootView);
            String targetType = parentProps.getParam().getString(KEY_CONVERSATION_TARGET_TYPE);
            String targetId = parentProps.getParam().getString(KEY_CONVERSATION_TARGET_ID);
            String bizType = parentProps.getParam().getString(KEY_CONVERSATION_BIZ_TYPE);
            // bizType must be a decimal integer string, e.g. "11" gives 11; a missing or
            // non-numeric value makes Integer.valueOf throw NumberFormatException.
            int bizTypeInt = Integer.valueOf(bizType);
            ConversationIdentifier conversationIdentifier = new ConversationIdentifier();
            conversationIdentifier.setTarget(Target.obtain(targetType, targetId));
            conversationIdentifier.setBizType(bizTypeInt);
            // The mapper works from the raw bizType string and supplies the entity type,
            // conversation type and data source type used below.
            CvsBizTypeMapper.Types types = CvsBizTypeMapper.getTypesFromBizTypeAllowDegrade(bizType);
            conversationIdentifier.setEntityType(types.entityType);
            conversationIdentifier.setCvsType(types.cvsType);
            props.conversationIdentifier = conversationIdentifier;
            props.setDataSource(types.dataSourceType);
            // The parent's identify is passed on unchanged.
            props.setIdentify(parentProps.getIdentify());
            return props;
        }
        return null;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }
}

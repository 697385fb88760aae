/*
 * Draws one file-message row in the message flow. On mount it builds its click presenter and event
 * helper once. Each content holder inflates the file row layout. On bind it shows the file name, a
 * formatted size and a badge picked from the extension. The row is tagged with its view object and
 * position before the helper attaches its listener, and clicks are handled by FilePresenter.
 */
package com.taobao.message.ui.messageflow.view.extend.filetransfer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.ui.messageflow.R;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.extend.base.BizMessageView;
import com.taobao.message.ui.messageflow.view.extend.helper.MessageViewHelper;

import java.util.regex.Pattern;

@ExportComponent(
        name = FileMessageView.NAME,
        preload = true,
        register = true
)
public class FileMessageView extends BizMessageView<File, FileMessageView.FileMessageViewHolder> {

    public static final String NAME = "component.message.flowItem.file";

    private FilePresenter mFilePresenter;

    private String TAG = "FileMessageView";

    private MessageViewHelper helper;

    /**
     * Automatic read marking is off, because FilePresenter marks the message read remotely when
     * the row is clicked.
     */
    public FileMessageView() {
        setMarkReadAuto(false);
    }

    @Override
    public void componentWillMount(MessageFlowViewContract.Props props) {
        super.componentWillMount(props);
        // Both objects are created only on the first mount, so a later mount keeps the props
        // captured the first time.
        if(mFilePresenter == null) {
            mFilePresenter = new FilePresenter(props, getModelImpl());
        }
        if (helper == null) {
            helper = new MessageViewHelper(this);
        }
    }

    @Override
    protected FileMessageViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.alimp_item_ww_msg_file, parent,
                false);
        return new FileMessageViewHolder(view);
    }

    /**
     * Expects vo.content to be the File that FileDataHelper.convertFileMessage stored.
     */
    @Override
    protected void onBindContentHolder(FileMessageViewHolder holder, MessageVO<File> vo,
                                       int position) {
        holder.itemView.setTag(vo);
        holder.itemView.setTag(R.id.message_vo_position_tag, position);
        File fileMessage = vo.content;
        holder.fileTitle.setText(fileMessage.getNodeName());
        // One decimal place is kept at each unit; for example, 1536 bytes shows as 1.5KB.
        holder.fileSize.setText(FileTransferViewHelper.bytes2KOrM(fileMessage.getNodeSize(), 1, 1, 1));

        String fileName = fileMessage.getNodeName();
        String extension = "";
        // The extension is the text after the last dot: for report.final.PDF it is PDF, which is
        // matched ignoring case. A null, empty or dotless name leaves it empty. A name made only
        // of dots splits into an empty array, which is why the length is checked.
        if (!TextUtils.isEmpty(fileName)) {
            if (fileName.contains(".")) {
                String[] exName =
                        fileName.split(Pattern.quote("."));
                extension = exName.length > 0 ? exName[exName.length - 1] : "";
            }
        }
        // An empty extension gets the default badge.
        FileTransferViewHelper.setItemLogo(holder, extension);
        helper.initEventListener(holder.itemView);
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        return null;
    }

    /**
     * Returns null until componentWillMount has run.
     */
    @Nullable
    @Override
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        return mFilePresenter;
    }

    /**
     * return component name
     */
    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public MessageFlowViewContract.Interface getParentComponent() {
        return null;
    }

    /**
     * component version, always 0
     */
    @Override
    public int getVersion() {
        return 0;
    }

    /**
     * Caches the row's three text views; fileThumb shows the extension label over a coloured
     * background.
     */
    public static class FileMessageViewHolder extends RecyclerView.ViewHolder {
        // 文本图标标题
        public TextView fileThumb;
        // 文件标题
        public TextView fileTitle;
        // 文件大小
        public TextView fileSize;

        public FileMessageViewHolder(View view) {
            super(view);

            fileThumb = (TextView) view.findViewById(R.id.aliwx_file_image_thumb);
            fileTitle = (TextView) view.findViewById(R.id.aliwx_file_title);
            fileSize = (TextView) view.findViewById(R.id.aliwx_file_size);
        }
    }

}

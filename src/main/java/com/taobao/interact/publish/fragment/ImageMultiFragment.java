/*
 * Lets the user pick pictures from scanned device images, grouped into categories and shown in a
 * grid with a category drawer. onCreateView wires the navigation bar, grid adapter, category list
 * and bottom bar, and onActivityCreated then starts an image scan whose result fills the category
 * list and shows the first category. A single pick goes to the crop or filter activity when the
 * publish configuration asks for it, or else is saved directly. A multi pick is compressed unless
 * originals are requested. Both paths end in sendBroadcast, which sends the result intent and
 * finishes the host activity, while mCheckedItems is shared by the adapter's check callback, the
 * bottom-bar buttons and the preview result.
 */
package com.taobao.interact.publish.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.interact.publish.R;
import com.taobao.interact.publish.activity.ImageCaptrueActivity;
import com.taobao.interact.publish.activity.ImageCropActivity;
import com.taobao.interact.publish.activity.ImageFilterActivity;
import com.taobao.interact.publish.activity.ImagePreviewActivity;
import com.taobao.interact.publish.adapter.ImageAdapter;
import com.taobao.interact.publish.adapter.ImageCategoryAdapter;
import com.taobao.interact.publish.bean.ImageCategory;
import com.taobao.interact.publish.bean.ImageSnapshot;
import com.taobao.interact.publish.configuration.ConfigurationManager;
import com.taobao.interact.publish.service.PublishConfigCompat;
import com.taobao.interact.publish.task.SaveImageByPathTask;
import com.taobao.interact.publish.task.ScanImageTask;
import com.taobao.interact.publish.ui.BubbleTextView;
import com.taobao.interact.publish.ui.BubbleTextViewWrapper;
import com.taobao.interact.publish.ui.NavigationBar;
import com.taobao.interact.publish.utils.CompressBitmapManager;
import com.taobao.interact.publish.utils.ImageLoaderUtils;
import com.taobao.interact.publish.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi select graph fragment
 */
public class ImageMultiFragment extends Fragment {
    /**
     * TAG
     */
    private static final String TAG = "ImageMultiFragment";


    /**
     * Attached activity
     */
    private Activity        mActivity;

    /**
     * ActionBar components
     */
    private NavigationBar   mNavigationBar;

    /**
     * Multi-select DrawerLayout components
     */
    private DrawerLayout    mDrawerLayout;

    /**
     * Image Grid control
     */
    private GridView        mGridView;

    /**
     * {@link ImageAdapter}
     */
    private ImageAdapter    mImageAdapter;

    /**
     * SmartBar -> Complete button
     */
    private Button mButtonComplete;

    /**
     * SmartBar -> Preview button
     */
    private Button mButtonPreview;

    /**
     * SmartBar -> Number of selected photos
     */
    private BubbleTextView mBubbleTextView;

    /**
     * Sidebar category list
     */
    private ListView                mCategoryListView;

    /**
     * {@link ImageCategoryAdapter}
     */
    private ImageCategoryAdapter    mCategoryAdapter;

    /**
     * Currently selected images
     */
    private ArrayList<ImageSnapshot> mCheckedItems;

    /**
     * Maximum number of selected pictures
     */
    private int                     mMaxMultiCount;

    /**
     * List of images
     */
    private List<ImageCategory>     mImageList;

    /**
     * Title of the current category
     */
    private StringBuffer            mStringBuffer = new StringBuffer();

    /**
     * The publish process configuration
     */
    private PublishConfigCompat     mConfig;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Configuration is read on each view creation, and mMaxMultiCount becomes the adapter's
        // limit on how many grid items can be checked at once.
        mActivity = getActivity();
        mConfig = new PublishConfigCompat(ConfigurationManager.getInstance().getPublishConfig());
        mMaxMultiCount = mConfig.getMaxMultiCount();

        View view = inflater.inflate(R.layout.interact_publish_multi_fragment, container, false);

        // bind DrawerLayout
        mDrawerLayout = (DrawerLayout) view.findViewById(R.id.drawer_layout);

        // bind NavigationBar
        mNavigationBar = (NavigationBar) view.findViewById(R.id.NavigationBar);
        mNavigationBar.setOnNavViewClickListener(new NavigationBar.OnNavViewClickListener() {
            @Override
            public void onNavClick(NavigationBar.NavIndex index) {
                // LEFT cancels the whole pick by finishing the host activity and notifying
                // cancellation, MIDDLE (the title) toggles the category drawer on the start edge,
                // and any other index is ignored.
                switch (index) {
                    case LEFT:
                        getActivity().finish();
                        Utils.notifyCancel();
                        break;
                    case MIDDLE:
                        if (mDrawerLayout.isDrawerVisible(Gravity.START)) {
                            mDrawerLayout.closeDrawer(Gravity.START);
                        } else {
                            mDrawerLayout.openDrawer(Gravity.START);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // The right-hand navigation view is hidden because this screen gives it no action.
        mNavigationBar.getNavChildView(NavigationBar.NavIndex.RIGHT).setVisibility(View.GONE);
        TextView tv = (TextView) mNavigationBar.getNavChildView(NavigationBar.NavIndex.MIDDLE);
        // resize the mid box's drawable
        Drawable left = getResources().getDrawable(R.drawable.interact_more);
        // setCompoundDrawables draws a drawable with the bounds it already has, so they are set to
        // its intrinsic size first or the icon would have empty bounds.
        left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
        Drawable[] ds = tv.getCompoundDrawables();
        // The compound drawable array is ordered left, top, right, bottom, and only index 2 is
        // replaced, so the icon sits after the title text while the other slots are kept.
        tv.setCompoundDrawables(ds[0], ds[1], left, ds[3]);

        // bind image grid
        mGridView = (GridView) view.findViewById(R.id.image_grid);
        mGridView.setOnScrollListener(new PauseScrollListener());

        // bind ImageAdapter
        mImageAdapter = new ImageAdapter(getActivity());
        // The adapter enforces the configured cap when items are checked, so this fragment never
        // has to count checks against it.
        mImageAdapter.setMaxCheckedCount(mMaxMultiCount);
        mImageAdapter.bindGridView(mGridView);
        mImageAdapter.setOnCheckChangeListener(new ImageAdapter.OnCheckChangeListener() {
            @Override
            public void onCheckedChange(ArrayList<ImageSnapshot> checkedItems) {
                // Keeps the adapter's list reference, which the complete button, the preview
                // button and the preview result all read.
                mCheckedItems = checkedItems;
                updataSmartBar(checkedItems);
            }
        });

        mImageAdapter.setOnTakePhotoListener(new ImageAdapter.OnTakePhotoListener() {
            @Override
            public void onTakePhoto() {
                Intent intent = new Intent(mActivity, ImageCaptrueActivity.class);
                // Request code 2 is matched in onActivityResult, where RESULT_OK simply finishes
                // the host activity.
                startActivityForResult(intent, 2);
            }
        });
        mImageAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, ImageSnapshot snapshot) {
                // Tapping an item ignores the checked list and treats that one image as a single
                // pick.
                handleSingleLogic(snapshot);
            }
        });

        // bind ImageAdapter to GridView
        mGridView.setAdapter(mImageAdapter);

        // bind end drawer
        mCategoryListView = (ListView) view.findViewById(R.id.end_drawer);
        // The category adapter starts empty and is filled by onPostExecute once the scan finishes.
        mCategoryAdapter = new ImageCategoryAdapter(getActivity(), R.layout.interact_publish_category_item);
        mCategoryListView.setAdapter(mCategoryAdapter);


        mButtonComplete = (Button) view.findViewById(R.id.button_complete);
        mButtonPreview = (Button) view.findViewById(R.id.button_preview);

        TextView textNumber = (TextView) view.findViewById(R.id.text_number);
        mBubbleTextView = new BubbleTextViewWrapper(textNumber);

        mButtonComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly one checked item takes the single path, so crop or filter still apply,
                // and any other count takes the multi path. For example, 1 item with crop
                // configured opens the crop activity, while 3 items go to handleMultiLogic.
                if (mCheckedItems.size() == 1) {
                    handleSingleLogic(mCheckedItems.get(0));
                } else {
                    handleMultiLogic(mCheckedItems);
                }
            }
        });

        mButtonPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the image loader to preload every checked path before the preview screen
                // opens.
                for (ImageSnapshot snapshot : mCheckedItems) {
                    ImageLoaderUtils.preloadImage(snapshot.getPath());
                }
                Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
                Bundle bundle = new Bundle();
                // The checked list is serialized to a JSON string under KEY_IMAGE, which
                // ImagePreviewFragment parses back into snapshots. Request code 5 brings the
                // edited list back to onActivityResult.
                bundle.putString("KEY_IMAGE", JSON.toJSONString(mCheckedItems));
                intent.putExtras(bundle);
                startActivityForResult(intent, 5);
            }
        });

        mCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mImageList holds the same list that was added to the category adapter, so the
                // row position is used directly as the index.
                ImageCategory category = mImageList.get(position);
                mDrawerLayout.closeDrawer(Gravity.START);
                mImageAdapter.replaceAll(category.getImages());
                // The buffer is emptied before appending, so the title shows only the newly chosen
                // category's name.
                mStringBuffer.delete(0, mStringBuffer.length());
                mStringBuffer.append(category.getTitle());
                mNavigationBar.setTitle(mStringBuffer.toString());
            }
        });

        ViewGroup smartBar = (ViewGroup) view.findViewById(R.id.interact_smart_bar);
        // In single-pick mode the bar with the complete button, preview button and count is
        // hidden, and picks happen only by tapping an item.
        if(!mConfig.isMultiable()) {
            smartBar.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Takes the scan result, keeps it for the drawer's click handler, and shows the category at
     * index 0 by default, both in the grid and as the title.
     */
    private void onPostExecute(List<ImageCategory> images) {
        this.mImageList = images;
        mCategoryAdapter.addAll(images);
        mImageAdapter.replaceAll(images.get(0).getImages());
        mStringBuffer.delete(0, mStringBuffer.length());
        mStringBuffer.append(images.get(0).getTitle());
        mNavigationBar.setTitle(mStringBuffer.toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
         // Only RESULT_OK is handled, and any other result code leaves the screen unchanged.
         switch (resultCode) {
             case Activity.RESULT_OK:
                 switch (requestCode) {
                     // photo taken with the camera
                     case 2:
                         // After a camera capture (request 2) the host activity finishes without a
                         // result being set here.
                         mActivity.finish();
                         break;
                     // picture cropped or filtered
                     case 3:
                     case 4:
                         // Crop (request 3) and filter (request 4) results are passed unchanged as
                         // the host activity's own result before it finishes.
                         mActivity.setResult(Activity.RESULT_OK, data);
                         mActivity.finish();
                         break;
                     // back from the preview
                     case 5:
                         if (data == null) {
                             return;
                         }
                         ArrayList<ImageSnapshot> checkedItems = data.getParcelableArrayListExtra("KEY_IMAGESNAPSHOT");
                         // The preview screen only drops unchecked items from the list it
                         // received, so a different size means some were removed. For example, 4
                         // checked and 1 unchecked in preview returns 3 items, which become the
                         // adapter's checks, and the bar then shows 3.
                         if (checkedItems != null && checkedItems.size() != mCheckedItems.size()) {
                             mImageAdapter.setCheckedItems(checkedItems);

                             // The list is refilled in place rather than reassigned, so any other
                             // holder of the same reference sees the new contents.
                             mCheckedItems.clear();
                             mCheckedItems.addAll(checkedItems);
                             updataSmartBar(checkedItems);
                         }
                         break;
                     default:
                         break;
                 }
                 break;
        }
    }


    public boolean isFinishable() {
        return true;
    }


    /**
     * Whether need to process the picture
     */
    private boolean isRequestProcess() {
        // True when at least one of crop, filter or sticker is requested.
        return mConfig.isRequestCrop() || mConfig.isRequestFilter() || mConfig.isRequestSticker();
    }

    /**
     * Single business logic processing
     * <pre>Note:
     * Crops or filters the picture when the configuration asks for it,
     * otherwise saves it and returns it to the caller.
     * </pre>
     */
    public void handleSingleLogic(ImageSnapshot snapshot) {
        // Crop takes priority over filter and sticker, and a sticker request alone also opens the
        // filter activity. With no processing, the image is saved by path and broadcast.
        if (isRequestProcess()) {
            if (mConfig.isRequestCrop()) {
                callImageCropActivity(snapshot);
            } else if (mConfig.isRequestFilter() || mConfig.isRequestSticker()) {
                callImageFilterActivity(snapshot);
            }
        } else {
            AsyncSaveBitmap(snapshot.getPath());
        }
    }

    /**
     * Multiple business logic processing
     */
    public void handleMultiLogic(ArrayList<ImageSnapshot> imageSnapshots) {
        // When originals are requested the snapshots are sent as they are; otherwise they are sent
        // only after the compressor calls back with the compressed list.
        if (mConfig.isRequestOriginal()) {
            sendBroadcast(imageSnapshots);
        } else {
            // Compress the pictures before returning them
            new CompressBitmapManager(getActivity(), imageSnapshots).compressBitmaps(new CompressBitmapManager.OnCompleteListener() {
                @Override
                public void onComplete(ArrayList<ImageSnapshot> snapshots) {
                    sendBroadcast(snapshots);
                }
            });
        }
    }

    /**
     * Call to crop the pictures
     */
    private void callImageCropActivity(ImageSnapshot snapshot) {
        Intent intent = new Intent(mActivity, ImageCropActivity.class);
        // The snapshot travels as a JSON string under KEY_IMAGE, and the result for request 3 is
        // forwarded in onActivityResult.
        intent.putExtra("KEY_IMAGE", JSON.toJSONString(snapshot));
        startActivityForResult(intent, 3);
    }

    /**
     * Call to filter the pictures
     */
    private void callImageFilterActivity(ImageSnapshot snapshot) {
        Intent intent = new Intent(mActivity, ImageFilterActivity.class);
        intent.putExtra("KEY_IMAGE", JSON.toJSONString(snapshot));
        // Uses request code 4, which onActivityResult handles the same way as a crop result.
        startActivityForResult(intent, 4);
    }

    /**
     * Saves the picture at the path and returns it to the caller
     */
    public void AsyncSaveBitmap(String path) {
        new SaveImageByPathTask(mActivity) {
            @Override
            protected void onPostExecute(ImageSnapshot result) {
                super.onPostExecute(result);
                // A failed save (null result) still broadcasts an empty list and finishes the
                // activity, so the caller gets a reply either way.
                ArrayList list = new ArrayList();
                if (result != null) {
                    list.add(result);
                }
                sendBroadcast(list);
            }
        }.execute(path);
    }


    /**
     * To send broadcast, selected pictures will send to the caller
     */
    private void sendBroadcast(ArrayList<ImageSnapshot> imageSnapshots) {
        // send images to publisher
        Intent intent = new Intent();
        // Results go under action com.taobao.interact.publish.action.IMAGE_RESULT with key
        // KEY_IMAGESNAPSHOT, the same pair the preview screen's complete button uses.
        intent.putParcelableArrayListExtra("KEY_IMAGESNAPSHOT", imageSnapshots);
        intent.setAction("com.taobao.interact.publish.action.IMAGE_RESULT");
        Utils.sendBroadcast(getActivity(), intent);
        // getActivity is read again because this runs from asynchronous callbacks. Finishing
        // happens only when the fragment is still attached and the activity is not already
        // finishing.
        final Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * To refresh the buttons status, the number of selected pictures
     */
    private void updataSmartBar(List<ImageSnapshot> imageSnapshots) {
        // An empty list disables both buttons and hides the count. Otherwise the count shows the
        // size, so 3 items give "3".
        if (imageSnapshots.isEmpty()) {
            mButtonComplete.setEnabled(false);
            mButtonPreview.setEnabled(false);
            mBubbleTextView.setVisibility(View.GONE);
        } else {
            mButtonComplete.setEnabled(true);
            mButtonPreview.setEnabled(true);
            mBubbleTextView.setVisibility(View.VISIBLE);
            mBubbleTextView.setText(Integer.toString(imageSnapshots.size()));
        }
    }

    public static class PauseScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
        }
    }

    /**
     * Closes the drawer and starts scanning the images
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The drawer is forced closed at start so the grid is visible. The scan then runs
        // asynchronously, and a null result leaves the grid and categories empty.
        mDrawerLayout.closeDrawer(Gravity.START);
        new ScanImageTask(getActivity()) {
            @Override
            protected void onPostExecute(List<ImageCategory> imageCategories) {
                super.onPostExecute(imageCategories);
                if (imageCategories == null) {
                    return;
                }
                // Qualified with ImageMultiFragment.this because the task subclass has its own
                // onPostExecute with the same signature, which an unqualified call would reach
                // instead.
                ImageMultiFragment.this.onPostExecute(imageCategories);
            }
        }.execute();
    }
}

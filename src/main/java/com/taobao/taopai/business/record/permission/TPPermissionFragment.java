/*
 * Shows one row each for the camera, microphone and storage permissions found in a caller-supplied
 * map of permission name to granted flag, styles each row by that flag, and lets a tap on a denied
 * row ask for it again. The map passed to setRes is the shared state: onRequestPermissionsResult
 * writes grants back into it, every row update checks whether it still holds a false value, and
 * when none remain the fragment removes itself. setRes must supply the map before the view is
 * created, because onViewCreated applies it at once. The same map object is handed to the
 * PermissionCallback when the view is destroyed. The nested Builder and PermissionDialogFragment
 * form a separate flow that requests a fixed list of permissions and reports one result code to a
 * target fragment.
 */
package com.taobao.taopai.business.record.permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.PermissionUtil;

import android.support.v4.content.PermissionChecker;

import java.util.Map;

public class TPPermissionFragment extends Fragment implements View.OnClickListener {

    private FrameLayout mCamLayout;
    private TextView mCamTextView;
    private ImageView mCamImageView;
    private FrameLayout mAlbumLayout;
    private TextView mAlbumTextView;
    private ImageView mAlbumImageView;
    private FrameLayout mMicLayout;
    private TextView mMicTextView;
    private ImageView mMicImageView;
    private TextView mDismissTextView;
    /**
     * Becomes true in onViewCreated once the view fields are bound. Until then setRes only stores
     * the map, because setGrantedsView would touch views that are not yet bound.
     */
    private boolean inited=false;
    /**
     * Maps permission name to granted flag. Only setRes assigns it, and onRequestPermissionsResult
     * updates it in place; setRes keeps the caller's reference, so the caller's map sees those
     * updates.
     */
    Map<String, Boolean> permissionGranteds;
    PermissionCallback mPermissionCallback;
    /**
     * Request codes passed to ActivityCompat.requestPermissions from onClick and matched in
     * onRequestPermissionsResult to pick which row to update.
     */
    public static final int REQ_CAMERA_PERMISSION = 3;
    public static final int REQ_MIC_PERMISSION = 4;
    public static final int REQ_STORAGE_PERMISSION = 5;

    public interface PermissionCallback {
        void onCall(Map<String, Boolean> permissionGranteds);
    }

    public void setPermissionCallback(PermissionCallback permissionCallback) {
        mPermissionCallback = permissionCallback;
    }

    /**
     * May be called before or after the view exists; if the view already exists, the rows are
     * redrawn immediately.
     */
    public void setRes(Map<String, Boolean> permissionRes) {
        permissionGranteds = permissionRes;
        if (inited) {
            setGrantedsView();
        }
    }

    /**
     * Only rows whose permission appears as a key are made visible, so a map holding just CAMERA
     * shows a single row. The storage row appears if either storage key is present and is styled
     * as granted when either value is true. Each row update also runs checkPermissionSuccess.
     */
    private void setGrantedsView() {
        if (permissionGranteds.containsKey(Manifest.permission.CAMERA)) {
            mCamLayout.setVisibility(View.VISIBLE);
            setCamPermisssionConfim((boolean) permissionGranteds.get(Manifest.permission.CAMERA));
        }
        if (permissionGranteds.containsKey(Manifest.permission.RECORD_AUDIO)) {
            mMicLayout.setVisibility(View.VISIBLE);
            setMicPermisssionConfim((boolean) permissionGranteds.get(Manifest.permission.RECORD_AUDIO));
        }
        if (permissionGranteds.containsKey(Manifest.permission.READ_EXTERNAL_STORAGE) || permissionGranteds.containsKey(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mAlbumLayout.setVisibility(View.VISIBLE);
            setAlbumPermisssionConfim(((boolean) permissionGranteds.get(Manifest.permission.READ_EXTERNAL_STORAGE)||(boolean) permissionGranteds.get(Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tp_permission, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCamLayout = view.findViewById(R.id.permission_camera_layout);
        mCamTextView = view.findViewById(R.id.permission_camera_textview);
        mCamImageView = view.findViewById(R.id.permission_camera_imageview);
        mAlbumLayout = view.findViewById(R.id.permission_album_layout);
        mAlbumTextView = view.findViewById(R.id.permission_album_textview);
        mAlbumImageView = view.findViewById(R.id.permission_album_imageview);
        mMicLayout = view.findViewById(R.id.permission_mic_layout);
        mMicTextView = view.findViewById(R.id.permission_mic_textview);
        mMicImageView = view.findViewById(R.id.permission_mic_imageview);
        mDismissTextView = view.findViewById(R.id.permission_dismiss_textview);
        mCamLayout.setOnClickListener(this);
        mAlbumLayout.setOnClickListener(this);
        mMicLayout.setOnClickListener(this);
        mDismissTextView.setOnClickListener(this);
        // Set before setGrantedsView so that later setRes calls redraw directly;
        // permissionGranteds must already be non-null at this point.
        inited = true;
        setGrantedsView();
    }

    /**
     * 设置相机权限状态
     */
    public void setCamPermisssionConfim(boolean isGranted) {
        // The layout's activated flag and the text and icon enabled flags are set together, so the
        // whole row's look follows the single isGranted value.
        if (isGranted) {
            mCamLayout.setActivated(true);
            mCamTextView.setEnabled(true);
            mCamImageView.setEnabled(true);
        } else {
            mCamLayout.setActivated(false);
            mCamTextView.setEnabled(false);
            mCamImageView.setEnabled(false);
        }
        // Runs after every row change, so the grant that clears the last false value closes the
        // fragment.
        checkPermissionSuccess();
    }

    /**
     * 设置相册权限状态
     */
    public void setAlbumPermisssionConfim(boolean isGranted) {
        // Follows the same styling rule as the camera row; setGrantedsView passes in the two
        // storage flags combined.
        if (isGranted) {
            mAlbumLayout.setActivated(true);
            mAlbumTextView.setEnabled(true);
            mAlbumImageView.setEnabled(true);
        } else {
            mAlbumLayout.setActivated(false);
            mAlbumTextView.setEnabled(false);
            mAlbumImageView.setEnabled(false);
        }
        checkPermissionSuccess();
    }

    /**
     * 设置麦克风权限状态
     */
    public void setMicPermisssionConfim(boolean isGranted) {
        if (isGranted) {
            mMicLayout.setActivated(true);
            mMicTextView.setEnabled(true);
            mMicImageView.setEnabled(true);
        } else {
            mMicLayout.setActivated(false);
            mMicTextView.setEnabled(false);
            mMicImageView.setEnabled(false);
        }
        checkPermissionSuccess();
    }

    /**
     * Finishes with the exit animation when the map holds no false value. For example, {CAMERA:
     * true, RECORD_AUDIO: false} keeps the fragment open, while an empty map finishes it at once.
     */
    public void checkPermissionSuccess() {
        if (!permissionGranteds.containsValue(false)) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.permission_camera_layout) {
            // A tap does nothing when the row's permission is already granted. On API 23 and
            // above, the permission is requested again if the system says a rationale should be
            // shown; otherwise PermissionPageUtils.a() is called and the host activity is
            // finished. Below API 23 a camera tap has no effect.
            if (!(boolean) permissionGranteds.get(Manifest.permission.CAMERA)) {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                        ActivityCompat.requestPermissions(getActivity(), PermissionUtil.cameraPermissions, REQ_CAMERA_PERMISSION);
                    } else {
                        new PermissionPageUtils(getContext()).a();
                        getActivity().finish();
                    }
                }
            }
        } else if (id == R.id.permission_album_layout) {
            // The album row acts unless both WRITE_EXTERNAL_STORAGE and READ_EXTERNAL_STORAGE are
            // true in the map.
            if (!((boolean) permissionGranteds.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) && (boolean) permissionGranteds.get(Manifest.permission.READ_EXTERNAL_STORAGE))) {
                if (Build.VERSION.SDK_INT >= 23) {
                    // Only the read-storage rationale decides between asking again and opening the
                    // settings page, even though the request uses the storage group
                    // PermissionUtil.storagePermissions.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(getActivity(), PermissionUtil.storagePermissions, REQ_STORAGE_PERMISSION);
                    } else {
                        new PermissionPageUtils(getContext()).a();
                        getActivity().finish();
                    }
                }
            }
        } else if (id == R.id.permission_mic_layout) {
            if (!(boolean) permissionGranteds.get(Manifest.permission.RECORD_AUDIO)) {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                        ActivityCompat.requestPermissions(getActivity(), PermissionUtil.audioPermissions, REQ_MIC_PERMISSION);
                    } else {
                        new PermissionPageUtils(getContext()).a();
                        getActivity().finish();
                    }
                } else {
                    // Below API level 23 the permission is requested directly.
                    ActivityCompat.requestPermissions(getActivity(), PermissionUtil.audioPermissions, REQ_MIC_PERMISSION);
                }
            }
        } else if (id == R.id.permission_dismiss_textview) {
            // The dismiss text finishes the whole host activity, not only this fragment.
            getActivity().finish();
        }
    }

    /**
     * 结束Fragment
     */
    public void finish() {
        finish(true);
    }

    /**
     * Removes this fragment through the activity's support FragmentManager. With playAnim, only an
     * exit animation is set and the enter animation is 0. Because plain commit() is used, this
     * must run before the activity saves its state.
     */
    public void finish(boolean playAnim) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        if (playAnim) {
            ft.setCustomAnimations(0, R.anim.taopai_fragment_out_bottom);
        }
        ft.remove(this);
        ft.commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array, which Android delivers when a request is interrupted, is ignored.
        if (grantResults.length == 0) {
            return;
        }
        // Only the first result is checked. Because this branch runs only on a grant, every value
        // written below is true; a denial leaves the map unchanged and calls
        // PermissionPageUtils.a().
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case REQ_CAMERA_PERMISSION:
                    permissionGranteds.put(Manifest.permission.CAMERA, grantResults[0] == PackageManager.PERMISSION_GRANTED);
                    setCamPermisssionConfim(grantResults[0] == PackageManager.PERMISSION_GRANTED);
                    break;
                case REQ_MIC_PERMISSION:
                    permissionGranteds.put(Manifest.permission.RECORD_AUDIO, grantResults[0] == PackageManager.PERMISSION_GRANTED);
                    setMicPermisssionConfim(grantResults[0] == PackageManager.PERMISSION_GRANTED);
                    break;
                case REQ_STORAGE_PERMISSION:
                    // One storage result sets both storage keys: for REQ_STORAGE_PERMISSION, a
                    // result of [GRANTED, DENIED] marks both read and write as true.
                    permissionGranteds.put(Manifest.permission.READ_EXTERNAL_STORAGE, grantResults[0] == PackageManager.PERMISSION_GRANTED);
                    permissionGranteds.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, grantResults[0] == PackageManager.PERMISSION_GRANTED);
                    setAlbumPermisssionConfim(grantResults[0] == PackageManager.PERMISSION_GRANTED);
                    break;
            }
        } else {
            new PermissionPageUtils(getContext()).a();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reports the map, including any grants recorded by this fragment, whenever the view is
        // torn down, whether by finish() or by the activity finishing.
        if (mPermissionCallback != null) {
            mPermissionCallback.onCall(permissionGranteds);
        }
    }

    /**
     * Builds a dialog that asks for the given permissions and answers its target fragment through
     * onActivityResult: RESULT_OK when all are granted, RESULT_CANCELED otherwise.
     */
    public static class Builder {
        /**
         * Defaults to an empty array; with it the dialog finds nothing to request and answers
         * RESULT_OK at once.
         */
        private String[] permissions = new String[0];
        private int style = DialogFragment.STYLE_NORMAL;
        private int theme;

        public Builder setPermissions(String[] permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder setStyle(int style, int theme) {
            this.style = style;
            this.theme = theme;
            return this;
        }

        /**
         * The permissions travel in the arguments bundle under KEY_PERMISSIONS. requestCode comes
         * back unchanged as the first argument of target.onActivityResult.
         */
        public Fragment build(Fragment target, int requestCode) {
            PermissionDialogFragment fragment = new PermissionDialogFragment();
            Bundle args = new Bundle();
            args.putStringArray(PermissionDialogFragment.KEY_PERMISSIONS, permissions);
            fragment.setArguments(args);
            fragment.setStyle(style, theme);
            fragment.setTargetFragment(target, requestCode);
            return fragment;
        }
    }

    public static class PermissionDialogFragment extends DialogFragment {
        static final String KEY_PERMISSIONS = "permissions";
        private static final int REQUEST_PERMISSIONS = 1;
        /**
         * Stops onStart from requesting a second time when the fragment starts again, for example
         * after the system permission dialog closes.
         */
        private boolean requested;

        @Override
        public void onStart() {
            super.onStart();
            if (requested) {
                return;
            }
            requested = true;
            // Requests the whole list as soon as one entry is not granted: for [CAMERA granted,
            // RECORD_AUDIO missing], both are requested. If every entry is granted, no request is
            // made and RESULT_OK is sent.
            String[] permissions = getArguments().getStringArray(KEY_PERMISSIONS);
            for (String permission : permissions) {
                if (PermissionChecker.checkSelfPermission(getContext(), permission) != PermissionChecker.PERMISSION_GRANTED) {
                    requestPermissions(permissions, REQUEST_PERMISSIONS);
                    return;
                }
            }
            answer(Activity.RESULT_OK);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_PERMISSIONS) {
                return;
            }
            // An empty grantResults array, as delivered for an interrupted request, counts as
            // RESULT_CANCELED.
            answer(grantResults.length > 0 && PermissionUtil.areAllGranted(grantResults)
                    ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        }

        /**
         * The target is read first, and the dialog is dismissed allowing state loss so this also
         * works after state is saved. The result then goes straight to the target's
         * onActivityResult with null data; with no target, only the dismissal happens.
         */
        private void answer(int resultCode) {
            Fragment target = getTargetFragment();
            dismissAllowingStateLoss();
            if (target != null) {
                target.onActivityResult(getTargetRequestCode(), resultCode, null);
            }
        }
    }
}

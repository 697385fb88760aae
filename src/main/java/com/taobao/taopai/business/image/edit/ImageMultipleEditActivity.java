/*
 * Hosts the multi-image editing screen. onCreate creates the session bootstrap and client,
 * installs a window-insets listener, applies the theme and fullscreen, then calls
 * isParamsAvailable to check the launch parameters and normalise them into intent extras. It then
 * builds the EditorComponent, adds ImageMultipleEditFragment with those extras and, if enabled,
 * attaches a DraftHelper. locate exposes the session, bootstrap and component to anything that
 * looks them up through the activity. Key events go to the fragment, and the session is closed in
 * onDestroy.
 */
package com.taobao.taopai.business.image.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.DaggerEditorComponent;
import com.taobao.taopai.business.EditorComponent;
import com.taobao.taopai.business.ICheckParamsAvailable;
import com.taobao.taopai.business.R;
import com.taobao.tixel.inject.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.draft.DraftHelper;
import com.taobao.taopai.business.image.ImageConfig;
import com.taobao.taopai.business.image.edit.entities.Elements;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.edit.fragment.ImageMultipleEditFragment;
import com.taobao.taopai.business.image.edit.tag.TagEditFragment;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.business.ut.ImageEditPageTracker;
import com.taobao.taopai.business.util.KitKatCompat;
import com.taobao.taopai.business.util.TPSupportDisplayCutout;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.utils.IntentSupport;
import com.taobao.tixel.api.session.SessionUsage;

import java.util.ArrayList;
import java.util.List;

public class ImageMultipleEditActivity extends AppCompatActivity implements ObjectLocator<Activity>,ICheckParamsAvailable{

    private SessionClient session;
    private SessionBootstrap bootstrap;

    private ImageMultipleEditFragment mFragment;
    private EditorComponent component;

    private TaopaiParams taopaiParams;

    private DraftHelper mDraftHelper;

    /**
     * Reads the parameters from the intent's URI or serialized extra and puts the images to edit into the intent.
     */
    @Override
    public boolean isParamsAvailable(Intent intent) {
        if (intent == null){
            return false;
        }
        // The branch depends on whether the activity's own intent already carries the serialized
        // params; if it does not, they are parsed from the URI.
        if(getIntent() .getSerializableExtra("pissaro_taopai_param") == null)//数据在uri中
        {
            // A URI that yields no params rejects the launch.
            TaopaiParams params = TaopaiParams.from(intent.getData());
            if (params == null)
                return false;
            ArrayList mediaList = new ArrayList<>();
            // In the URI branch, a missing or empty elements string also rejects the launch.
            if (params.elements != null && !params.elements.equals("")) {
                // elements is a JSON array, and each entry becomes one remote MediaImage.
                List<Elements> elements = JSON.parseArray(params.elements, Elements.class);
                for (Elements e : elements) {
                    MediaImage mediaImage = new MediaImage();
                    String path = e.getFileUrl();
                    if (TextUtils.isEmpty(path))
                        path = e.getCdnUrl();
                    mediaImage.setPath(path);
                    mediaImage.setLocal(false);
                    mediaImage.setDraftId(e.getDraftId());
                    mediaList.add(mediaImage);
                }
            } else {
                return false;
            }
            ImageConfig.configure(params, 0);
            // Writing the params back lets onCreate read them from the same extra as in the object
            // branch.
            getIntent().putExtra("pissaro_taopai_param", params);
            getIntent().putParcelableArrayListExtra("PREVIEW_CHECKED", mediaList);
        }
        else{//数据在对象中
            TaopaiParams params = (TaopaiParams) getIntent().getSerializableExtra("pissaro_taopai_param");
            // Here, missing elements leave PREVIEW_CHECKED unset but still return true. Paths are
            // not given a CDN fallback and the local flag is not set.
            if (params.elements != null && !params.elements.equals("")) {
                ArrayList mediaList = new ArrayList<>();
                List<Elements> elements = JSON.parseArray(params.elements, Elements.class);
                for (Elements e : elements) {
                    MediaImage mediaImage = new MediaImage();
                    String path = e.getFileUrl();
                    mediaImage.setPath(path);
                    mediaImage.setDraftId(e.getDraftId());
                    mediaList.add(mediaImage);
                }
                getIntent().putParcelableArrayListExtra("PREVIEW_CHECKED", mediaList);
            }
        }
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.error("Taopai", "ImageMultipleEditActivity");
        // Session objects are created before super.onCreate so they exist when fragments restored
        // by super look them up through locate.
        bootstrap = Sessions.createBootstrap(this, savedInstanceState);
        session = bootstrap.createSessionClient();
        session.setUsageHint(SessionUsage.IMAGE_EDIT);

        // Listen for window insets to detect a display cutout.
        KitKatCompat.setWindowInsetsListener(getWindow().getDecorView(),
                new KitKatCompat.OnApplyWindowInsetsListenerCompat() {
                    @Override
                    public KitKatCompat.WindowInsetsCompat onApplyWindowInsets(View view,
                                                                               KitKatCompat.WindowInsetsCompat windowInsets) {
                        // Sets the static cutout flag on TagEditFragment, except on HUAWEI
                        // devices; nothing here sets it back to false.
                        if (TPSupportDisplayCutout.hasDisplayCutout(ImageMultipleEditActivity.this.getApplicationContext(), windowInsets.getWindowInsets())){
                            if(!Build.MANUFACTURER.equals("HUAWEI")) {
                                TagEditFragment.isCutOut = true;
                            }
                        }
                        // Return the original insets.
                        return windowInsets;
                    }
                });

        // The base theme and fullscreen flag are applied before super.onCreate; the theme from the
        // params replaces the base theme once the params have been read.
        setTheme(R.style.Theme_AppBase_Light);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Invalid params finish the activity before any component or fragment is created.
        if (!isParamsAvailable(getIntent())) {
            this.finish();
            return;
        }
        // Reads the params that isParamsAvailable either found or stored in the intent.
        taopaiParams = IntentSupport.getTypedSerializableExtra(getIntent(),
                "pissaro_taopai_param", TaopaiParams.class);

        // The editor component is tied to this activity, the params and the session client, and is
        // handed out through locate.
        this.component = DaggerEditorComponent.builder()
                .setActivity(this)
                .setParams(taopaiParams)
                .setSessionClient(session)
                .get();

        Log.error("Taopai", "taopai params: " + JSON.toJSONString(taopaiParams));

        setTheme(taopaiParams.theme);

        mFragment = ImageMultipleEditFragment.newInstance(getIntent().getExtras());
        // The fragment fills the content view, and commitAllowingStateLoss allows the commit even
        // after state has been saved.
        getSupportFragmentManager()
                .beginTransaction()
                .add(android.R.id.content, mFragment)
                .commitAllowingStateLoss();

        // Draft autosave works on the session's project and is passed to the fragment.
        if(taopaiParams.isOpenDraftAutoSave()) {
            mDraftHelper=new DraftHelper(session.getProject());
            mFragment.setDraftHelper(mDraftHelper);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The session is closed after the fragment teardown in super.onDestroy.
        session.close();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once the fragment exists, its result is returned for every key, and the default handling
        // is not used.
        if (mFragment != null) {
            return mFragment.onKeyDownChild(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        ImageEditPageTracker.TRACKER.onActivityPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tracker receives the params; they are null only if onCreate finished early.
        ImageEditPageTracker.TRACKER.onActivityResume(this, taopaiParams);
    }

    @Override
    public <T> T locate(Activity context, Class<T> api) {
        if (SessionClient.class == api) {
            return api.cast(session);
        }
        if (SessionBootstrap.class == api) {
            return api.cast(bootstrap);
        }
        if (EditorComponent.class == api) {
            return api.cast(component);
        }
        // Any type other than the three session and editor objects gives null.
        return null;
    }
}

/*
 * Stores photo-edit drafts as project JSON under the app data directory at
 * taopai_draft/<type>/<key>, and reads them back. savePhotoDraft writes each child track of a
 * project's root as its own draft, under a fresh UUID key, through writeProject. The restore
 * methods open a draft with ProjectBuilder1 and walk its tracks in restoreTracks, handing tags,
 * filters and pasters to the IDraftWorker from setDraftWorker. The position-based restore and
 * getOriginalPhotoPath share cachedProject, which is loaded on first use and then reused whatever
 * type and key are passed.
 */
package com.taobao.taopai.business.draft;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.draft.delegate.IDraftExecutor;
import com.taobao.taopai.business.draft.delegate.IDraftWorker;
import com.taobao.taopai.business.draft.model.SaveDraftResult;
import com.taobao.taopai.business.image.edit.tag.Tag;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectBuilder1;
import com.taobao.taopai.business.project.json.Project1;
import com.taobao.taopai.business.util.FileUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.logging.Log;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.NodeList;
import com.taobao.tixel.dom.v1.FilterTrack;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.PasterTrack;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class NewDraftExecutor implements IDraftExecutor {

    private Context context;

    public NewDraftExecutor(Context context) {
        this.context = context;
    }

    /**
     * Opens the directory from getDraftDir, which creates any missing level, and returns the root
     * track's extras. It returns null when opening fails or the root is not a TrackGroup. Changes
     * to the returned map are not written back.
     */
    @Nullable
    @Override
    public Map<String, String> getDraftExtras(String draftType, String draftKey){
        Project1 project;
        File draftDir = getDraftDir(draftType, draftKey);
        try{
            ProjectBuilder1 droft = ProjectBuilder1.open(draftDir);
            project = droft.getProject();
        }catch (Exception e){
            Log.debug("NewDraftExecutor", "restorePhotoDraft read draft error", e);
            return null;
        }
        if(!(project.rootTrack instanceof TrackGroup)){
            return null;
        }
        return project.rootTrack.getExtras();
    }

    /**
     * Merges extras into the root's extras with putAll, so a key already present takes the new
     * value, then writes the whole project back to the same directory. Returns false when loading
     * fails, the root is not a TrackGroup, or the write throws.
     */
    @Override
    public boolean updateDraftExtras(String draftType, String draftKey, Map<String, String> extras){
        Project1 project;
        File draftDir = getDraftDir(draftType, draftKey);
        try{
            ProjectBuilder1 droft = ProjectBuilder1.open(draftDir);
            project = droft.getProject();
        }catch (Exception e){
            Log.debug("NewDraftExecutor", "restorePhotoDraft read draft error", e);
            return false;
        }
        if(!(project.rootTrack instanceof TrackGroup)){
            return false;
        }
        // A draft saved without extras has none on its root, so a map is created for putAll to
        // fill.
        if(project.rootTrack.getExtras() == null){
            project.rootTrack.setExtras(new HashMap<String, String>());
        }
        project.rootTrack.getExtras().putAll(extras);
        draftDir.delete();
        ProjectBuilder1 builder = new ProjectBuilder1(draftDir);
        try {
            writeProject(builder, project.rootTrack);
            Log.debug("NewDraftExecutor", "save draft success: " + draftKey);
            return true;
        } catch (Exception e) {
            builder.deleteProjectDir();
            Log.error("NewDraftExecutor", "runSave: ", e);
            return false;
        }
    }

    /**
     * Returns cachedProject once it is set, without looking at the arguments again. Otherwise the
     * directory comes from findDraftDir, which creates nothing. A missing draft or a read error
     * gives null and leaves the cache empty, so the next call tries again.
     */
    @Nullable
    private Project1 loadCachedProject(String draftType, String draftKey) {
        if (cachedProject == null) {
            File draftDir = findDraftDir(context, draftType, draftKey);
            try{
                ProjectBuilder1 droft = ProjectBuilder1.open(draftDir);
                cachedProject = droft.getProject();
            }catch (Exception e){
                Log.debug("NewDraftExecutor", "restorePhotoDraft read draft error", e);
                return null;
            }
        }

        return cachedProject;
    }

    /**
     * Ignores position and returns the path of the first ImageTrack directly under the cached
     * root, or an empty string when there is no project or no such track.
     */
    @Override
    public String getOriginalPhotoPath(int position, String draftType, String draftKey) {
        Project1 project = loadCachedProject(draftType, draftKey);
        if (project == null) {
            return "";
        }
        for (Track track : (Iterable<Track>) (Iterable) project.rootTrack.getChildNodes()) {
            if (track instanceof ImageTrack) {
                return ((ImageTrack) track).getPath();
            }
        }
        return "";
    }

    /**
     * Restores each TrackGroup directly under the root, passing its index among all root children
     * as the position, so non-group children still use up an index. For example, children [group,
     * image, group] restore at positions 0 and 2. Returns true once loading succeeds, even if one
     * group's restore failed.
     */
    @Override
    public boolean restorePhotoDraft(String draftType, String draftKey) {
        File draftDir = getDraftDir(draftType, draftKey);
        if(draftDir==null){
            return false;
        }
        Project1 project;
        try{
            ProjectBuilder1 droft = ProjectBuilder1.open(draftDir);
            project = droft.getProject();
        }catch (Exception e){
            Log.debug("NewDraftExecutor", "restorePhotoDraft read draft error", e);
            return false;
        }
        if(!(project.rootTrack instanceof TrackGroup)){
            return false;
        }
        NodeList tracks = project.rootTrack.getChildNodes();
        for (int p = 0; p < tracks.getLength(); p++) {
            Track track = (Track) tracks.item(p);
            if(track instanceof TrackGroup){
                restoreTracks(p,(TrackGroup)track);
            }
        }
        Log.debug("NewDraftExecutor", project.rootTrack.toString());
        return true;
    }

    /**
     * Builds dataDir/taopai_draft/<type>/<key>, creating each missing level with mkdir and
     * ignoring the result. Even reading an unknown key therefore leaves an empty directory behind.
     */
    private File getDraftDir(String draftType, String draftKey) {
        File cachedir=ContextCompat.getDataDir(context);
        File dir=new File(cachedir,DRAFT_CACHE_DIR_NAME);
        if(!dir.exists()){
            dir.mkdir();
        }
        File typeDir=new File(dir,draftType);
        if(!typeDir.exists()){
            typeDir.mkdir();
        }
        File draftDir=new File(typeDir,draftKey);
        if(!draftDir.exists()){
            draftDir.mkdir();
        }
        return draftDir;
    }
    @Nullable
    public static File findDraftDir(Context context,String draftType, String draftKey) {
        File cachedir=ContextCompat.getDataDir(context);
        File dir=new File(cachedir,DRAFT_CACHE_DIR_NAME);
        File typeDir=new File(dir,draftType);
        File draftDir=new File(typeDir,draftKey);
        if(draftDir.exists()){
            return draftDir;
        }
        return null;
    }

    /**
     * Each direct child of the root becomes a separate draft. Results follow child order and
     * include failed saves, whose draftId is null, so the list is as long as the child count. A
     * project without a root track gives an empty list.
     */
    @Override
    public List<SaveDraftResult> savePhotoDraft(String draftType,Map<String,String> extraInfo,Project project){
        List<SaveDraftResult> imageResults = new ArrayList<>();
        Node projectRoot = project.getRootTrack();
        if(projectRoot == null){
            return new ArrayList<>();
        }
        NodeList trackGroups = projectRoot.getChildNodes();
        Iterator<Node> iter = trackGroups.iterator();
        while(iter.hasNext()){
            Track track = (Track)iter.next();
            SaveDraftResult imageResult = saveDraft(draftType, extraInfo, track);
            imageResults.add(imageResult);
        }
        return imageResults;
    }

    /**
     * Commits root as the builder's root track and writes the project JSON file.
     */
    private static void writeProject(ProjectBuilder1 builder, Track root) throws Exception {
        builder.setRootTrack(root);
        builder.commitTracks();
        Project1 project = builder.getProject();
        File projectFile = builder.getProjectJsonFile();
        FileWriter writer = new FileWriter(projectFile);
        try {
            com.alibaba.fastjson.JSON.writeJSONStringTo(project, writer);
        } finally {
            writer.close();
        }
    }

    /**
     * Each call takes a new random UUID as the key, so a save never writes into an existing draft.
     * getDraftDir creates the directory before the builder writes to it.
     */
    private SaveDraftResult saveDraft(final String draftType,Map<String,String> extrasMap, Track track) {
        SaveDraftResult saveBusinessInfoResult = new SaveDraftResult();
        saveBusinessInfoResult.draftId = UUID.randomUUID().toString();
        File projectdir = getDraftDir(draftType, saveBusinessInfoResult.draftId);
        ProjectBuilder1 builder = new ProjectBuilder1(projectdir);
        try {
            writeProject(builder, track);
            Log.debug("NewDraftExecutor", "save draft success: " + saveBusinessInfoResult.draftId);
        } catch (Exception e) {
            // After a failed save the directory is removed and the result carries no draftId.
            builder.deleteProjectDir();
            saveBusinessInfoResult.draftId = null;
            Log.error("NewDraftExecutor", "runSave: ", e);
        }
        return saveBusinessInfoResult;
    }

    /**
     * Unlike the two-argument overload, this restores the cached root itself as one group at the
     * caller's position. It returns restoreTracks' own result, and false when the root is not a
     * TrackGroup.
     */
    @Override
    public boolean restorePhotoDraft(int position, String draftType, String draftKey) {
        Project1 project = loadCachedProject(draftType, draftKey);
        if(project == null){
            return false;
        }
        Track trackGroup = project.rootTrack;
        if(!(trackGroup instanceof TrackGroup)){
            return false;
        }
        boolean restored = restoreTracks(position, (TrackGroup) trackGroup);
        Log.debug("NewDraftExecutor", project.rootTrack.toString());
        return restored;
    }

    @Nullable
    @Override
    public TrackGroup getDraft(String draftType,String draftKey){
        Project1 project;
        File draftDir = getDraftDir(draftType, draftKey);
        try{
            ProjectBuilder1 droft = ProjectBuilder1.open(draftDir);
            project = droft.getProject();
        }catch (Exception e){
            Log.debug("NewDraftExecutor", "restorePhotoDraft read draft error", e);
            return null;
        }
        if(!(project.rootTrack instanceof TrackGroup)){
            return null;
        }
        return (TrackGroup) project.rootTrack;
    }

    /**
     * Makes one pass over the group's direct children. An ImageTrack's draft_key_tag extra is
     * parsed as a JSON array of Tag for restoreTag. A FilterTrack's filter-info extra becomes a
     * FilterRes1 for restoreFilter, with empty values and the text "null" skipped. PasterTracks
     * are gathered in order and sent in one call after the loop, even when the list is empty. Any
     * Throwable, such as bad JSON or a child that is not a Track, shows a toast and returns false,
     * and worker calls already made are not undone.
     */
    private boolean restoreTracks(int pos, TrackGroup trackGroup) {
        try{
            String draft_key_tag = null;
            String filterInfo = null;
            List<PasterTrack> passTrcacks = new ArrayList<>();
            Iterator<Node> iter = trackGroup.getChildNodes().iterator();
            while (iter.hasNext()) {
                Track track = (Track) iter.next();
                if(track instanceof ImageTrack){
                    if(track.getExtras() != null){
                        draft_key_tag = track.getExtras().get("draft_key_tag");
                        if(!TextUtils.isEmpty(draft_key_tag)){
                            List<Tag> tags = com.alibaba.fastjson.JSON.parseArray(draft_key_tag,Tag.class);
                            if(draftWorker!=null) {
                                draftWorker.restoreTag(pos, tags);
                            }
                        }

                    }
                    track.getExtras();
                }else if(track instanceof PasterTrack){
                    passTrcacks.add((PasterTrack) track);
                }else if(track instanceof FilterTrack){
                    if(track.getExtras() != null){
                        filterInfo = track.getExtras().get(DRAFT_KEY_FILTER_INFO);
                        if(!TextUtils.isEmpty(filterInfo)&&!"null".equals(filterInfo)){
                            FilterRes1 filterRes = com.alibaba.fastjson.JSON.parseObject(filterInfo,FilterRes1.class);
                            if(draftWorker!=null) {
                                draftWorker.restoreFilter(pos, filterRes);
                            }
                        }
                    }
                }
            }

            if(draftWorker!=null) {
                draftWorker.restorePasters(pos, passTrcacks);
            }

            return true;
        }catch (Throwable t){
            if(context!=null) {
                ToastUtil.showToast(context, R.string.taopai_restore_draft_error_message);
            }
            Log.error("NewDraftExecutor", "restoreSinglePhotoDraft error", t);
        }
        return false;
    }


    /**
     * Without a worker, restores still load and walk the draft and report success, but nothing
     * reaches the page.
     */
    public void setDraftWorker(IDraftWorker draftWorker) {
        this.draftWorker = draftWorker;
    }

    private IDraftWorker draftWorker;
    /**
     * Set by the first successful loadCachedProject and never reset in this class, so
     * position-based calls on one executor always see that one draft.
     */
    private Project1 cachedProject;

    /**
     * Returns false and does nothing for a null context, an empty type or an empty key list.
     * Otherwise it starts the deletion and returns true at once, before anything is removed. The
     * outcome arrives later as the action_darft_complete broadcast with the boolean extra
     * param_draft_result.
     */
    public static boolean deleteDrafts(final Context context, final String draftType, ArrayList<String> draftKeys){
        if(context == null || TextUtils.isEmpty(draftType) || draftKeys == null || draftKeys.size() == 0){
            return false;
        }
        AsyncTask<String, Integer, Boolean> deleteTask = new AsyncTask<String, Integer, Boolean>(){
            @Override
            protected Boolean doInBackground(String... draftKeys) {

                boolean ok = true;
                // Empty keys are skipped without changing the result. For a key with no directory,
                // findDraftDir returns null and the exception from exists() is caught, which marks
                // the whole result false while later keys are still deleted.
                for(String key : draftKeys){
                    if(TextUtils.isEmpty(key)){
                        continue;
                    }
                    try {
                        File draftDir = findDraftDir(context, draftType, key);
                        if (draftDir.exists() && draftDir.isDirectory()) {
                            FileUtil.deleteRecursively(draftDir);
                        }
                    }catch (Throwable t){
                        t.toString();
                        ok = false;
                    }
                }

                return ok;
            }

            @Override
            protected void onPostExecute(Boolean ok) {
                // The unipublish bridge's DraftResultReceiver answers the mini-app with this.
                context.sendBroadcast(new Intent("action_darft_complete").putExtra("param_draft_result", ok));
            }
        };
        deleteTask.execute(draftKeys.toArray(new String[]{}));
        return true;
    }

    /**
     * Top-level folder under the app data directory, holding one subfolder per draft type.
     */
    private static final String DRAFT_CACHE_DIR_NAME = "taopai_draft";
    /**
     * Extras key on a FilterTrack whose value is the JSON of a FilterRes1.
     */
    private static final String DRAFT_KEY_FILTER_INFO = "draft_key_filter_info";
}

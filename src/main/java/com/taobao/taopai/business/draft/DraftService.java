/*
 * Background service that stores drafts as directories under the external draft folder, each named
 * by a hexadecimal key. Intents are handled one at a time on the `IntentService` worker thread.
 * The cached draft list and the last key number are shared state touched only from that thread.
 * `onCreate` queues a directory scan ahead of the start intent, so the cache is filled before the
 * first request runs. Results go back as local broadcasts that `DraftManager` receives.
 */
package com.taobao.taopai.business.draft;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.project.ProjectBuilder1;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.project.json.Project1;
import com.taobao.taopai.business.util.FileUtil;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.io.File;
import java.io.FileWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ListIterator;

public class DraftService extends IntentService {

    private File draftsDir;

    /**
     * Highest numeric key seen in the scan or handed out since; the next key search starts one
     * above it.
     */
    private long lastKeyNumber;

    /**
     * Sorted by ascending key after a scan; drafts saved later are appended at the end.
     */
    private ArrayList<DraftDisplayInfo> drafts;

    private LocalBroadcastManager localBroadcast;

    public DraftService() {
        super("DraftService");
    }

    public static void sendDeleteAction(Context context, String draftKey) {
        Intent intent = new Intent(context, DraftService.class);
        intent.setAction("com.taobao.taopai.service.draft.action.delete");
        intent.putExtra("draftKey", draftKey);

        context.startService(intent);
    }

    public static void sendRestoreAction(Context context, String draftKey) {
        Intent intent = new Intent(context, DraftService.class);
        intent.setAction("com.taobao.taopai.service.draft.action.restore");
        intent.putExtra("draftKey", draftKey);

        context.startService(intent);
    }

    private void sendLastDraft() {
        Log.error("DraftService", "accept: doGetLast," + drafts.size());
        DraftDisplayInfo one = null;
        // The last entry has the highest scanned key or is the most recently saved draft; with an
        // empty list the broadcast carries null.
        if (!drafts.isEmpty()) {
            one = drafts.get(drafts.size() - 1);
        }

        Intent intent = new Intent("com.taobao.taopai.service.draft.display.last");
        intent.putExtra("lastDraft", one);
        localBroadcast.sendBroadcast(intent);
    }

    private void sendDisplayList() {


        Log.error("DraftService", "accept: doGetList," + drafts.size());

        Intent intent = new Intent("com.taobao.taopai.service.draft.display.list");
        intent.putExtra("displayList", drafts);
        localBroadcast.sendBroadcast(intent);
    }

    private void loadList() {
        drafts = scanDrafts();
    }

    private ArrayList<DraftDisplayInfo> scanDrafts() {
        ArrayList<DraftDisplayInfo> drafts = new ArrayList<>();
        // `listFiles` returns null when the folder is missing or unreadable, which yields an empty
        // list.
        File files[] = draftsDir.listFiles();
        if (null != files) {
            for (File candidate: files) {
                if (ProjectBuilder1.hasProjectFile(candidate)) {
                    DraftDisplayInfo info = new DraftDisplayInfo();
                    info.draftKey = candidate.getName();
                    // Names that are not hexadecimal get -1 and so sort before every valid key.
                    info.ikey = parseDraftKey(candidate.getName());
                    info.coverPath = ProjectBuilder1.coverFileOf(candidate).getAbsolutePath();
                    drafts.add(info);
                }
            }
        }

        Collections.sort(drafts, new Comparator<DraftDisplayInfo>() {
            @Override
            public int compare(DraftDisplayInfo o1, DraftDisplayInfo o2) {


                // Only the sign of the difference is used; for example, keys "1a" (26) and "2" (2)
                // give 24, so "1a" sorts after "2".
                long diff = o1.ikey - o2.ikey;

                if (diff < 0) {
                    return -1;
                } else if(diff > 0) {
                    return 1;
                }
                return 0;
            }
        });

        if (!drafts.isEmpty()) {
            // The `max` with 0 keeps a list whose highest key is -1 from setting the counter below
            // 0, so the next key becomes 1.
            lastKeyNumber = Math.max(drafts.get(drafts.size() - 1).ikey, 0);
        }

        return drafts;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        localBroadcast = LocalBroadcastManager.getInstance(this);
        draftsDir = TPFileUtils.getExternalFile(this, TPFileUtils.draftDir);

        // Calling `onStartCommand` queues the load intent for the worker thread ahead of the
        // intent that started the service.
        onStartCommand(new Intent("com.taobao.taopai.service.draft.action.load_list"), 0, 0);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (null == intent) {
            return;
        }

        final String action = intent.getAction();

        if (null == action) {
            return;
        }

        switch (action) {
            case "com.taobao.taopai.service.draft.action.save":
                saveFromIntent(intent);
                break;
            case "com.taobao.taopai.service.draft.action.delete":
                deleteDraft(intent.getStringExtra("draftKey"));
                break;
            case "com.taobao.taopai.service.draft.action.last_draft":
                sendLastDraft();
                break;
            case "com.taobao.taopai.service.draft.action.display_list":
                sendDisplayList();
                break;
            case "com.taobao.taopai.service.draft.action.restore":
                restoreDraft(intent.getStringExtra("draftKey"));
                break;
            case "com.taobao.taopai.service.draft.action.load_list":
                loadList();
                break;
            default:
                Log.errorFormatted("DraftService", "unsupported action: %s", action);
                break;
        }
    }

    public static void requestDisplayList(Context context) {
        Intent intent = new Intent(context, DraftService.class);
        intent.setAction("com.taobao.taopai.service.draft.action.display_list");
        context.startService(intent);
    }


    private File nextDraftDir() {
        final long key = nextDraftKey();
        // For example, key 26 gives the directory name "1a".
        final String draftKey = Long.toHexString(key);
        return new File(draftsDir, draftKey);
    }

    private void restoreDraft(String draftKey) {

        File dir = new File(draftsDir, draftKey);

        File projectFile = new File(dir, "project1.json");
        // A draft counts as existing only when its directory holds a "project1.json" file.
        if (!projectFile.isFile()) {
            Log.errorFormatted("DraftService", "draft not found: %s", draftKey);
            return;
        }

        try {

            ProjectBuilder1 builder = ProjectBuilder1.open(dir);
            Project1 p = builder.getProject();

            TixelDocument document = builder.createDocument();
            // The key is recorded in the document so that saving it again later lets `saveDraft`
            // delete this older copy.
            ProjectCompat.setDraftKey(document, draftKey);

            document.setDuration(p.duration);

            sendSingleResult(draftKey, document);

            Log.infoFormatted("DraftService", "accept runRestore: %s, name=%s", dir, draftKey);
        } catch (Exception e) {
            Log.errorFormatted("DraftService", "failed to load draft: %s", draftKey);
            // A draft that fails to load has its directory and cache entry deleted, and no result
            // is broadcast for it.
            deleteDraft(draftKey);
        }

    }

    private void deleteDraft(@NonNull String draftKey) {
        Log.debugFormatted("DraftService", "removing draft: %s", draftKey);

        FileUtil.deleteRecursively(new File(draftsDir, draftKey));

        // Removes every cached entry with this key. Removal goes through the iterator so the loop
        // does not throw `ConcurrentModificationException`.
        for (final ListIterator<DraftDisplayInfo> it = drafts.listIterator(); it.hasNext(); ) {
            DraftDisplayInfo item = it.next();
            if (draftKey.equals(item.draftKey)) {
                it.remove();
                Log.debugFormatted("DraftService", "removed from the cached list: %s", draftKey);
            }
        }
    }

    /**
     * Counts upward from the last key until no file of that hex name exists; for example, with
     * `lastKeyNumber` 9 and "a" already present, the result is 11 ("b").
     */
    private long nextDraftKey() {
        long key = lastKeyNumber;
        String hex;
        do {
            key += 1;
            hex = Long.toHexString(key);
        } while (new File(draftsDir,hex).exists());
        lastKeyNumber = key;
        return key;
    }

    private static long parseDraftKey(String key) {
        try {
            // Keys are parsed as base 16; anything unparsable, including values too large for a
            // long, gives -1.
            return Long.parseLong(key, 16);
        } catch (Exception ignored) {
            return -1;
        }
    }

    private void sendSingleResult(String key, TixelDocument document) {

        Intent intent = new Intent("com.taobao.taopai.service.draft.single_result");
        intent.putExtra("effectSetting", document);
        intent.putExtra("draftKey", key);

        localBroadcast.sendBroadcast(intent);
    }

    private void saveFromIntent(Intent intent) {
        Serializable setting = intent.getSerializableExtra("effectSetting");
        saveDraft(setting instanceof TixelDocument ? (TixelDocument) setting : null);
    }

    private void addCachedDraft(String key, String cover) {
        DraftDisplayInfo info = new DraftDisplayInfo();

        info.draftKey = key;
        info.coverPath = cover;

        // The new entry goes at the end, so `sendLastDraft` reports it until the next scan.
        drafts.add(info);
    }

    private void saveDraft(@NonNull TixelDocument document) {
        // Every save writes to a new key's directory; an edited draft therefore moves to a new,
        // higher key.
        final File nextDir = nextDraftDir();
        final String key = nextDir.getName();
        final String oldKey = ProjectCompat.getDraftKey(document);

        ProjectBuilder1 builder = new ProjectBuilder1(nextDir);
        File projectFile = builder.getProjectJsonFile();

        try {

            Log.infoFormatted("DraftService", "runSave: oldkey=%s, key=%s", oldKey, key);

            // Steps run in order: folder, cover from the first frame, video segments, document
            // state, duration, committed tracks, then the JSON file written from the builder's
            // project.
            nextDir.mkdirs();

            String cover = builder.saveCover(ProjectCompat.getFirstFrame(document));

            Node videoGroup = ProjectCompat.findVideoGroup(document);

            Log.error("DraftService", "runSave:size " + videoGroup.getChildNodes().getLength());

            for (Node child : videoGroup.getChildNodes()) {
                builder.addVideoSegment((VideoTrack) child);
            }

            builder.applyDocument(document);
            builder.setDuration(document.getDuration());
            builder.commitTracks();

            // rewriting the json file
            Project1 project = builder.getProject();

            final FileWriter out = new FileWriter(projectFile);
            try {
                JSON.writeJSONStringTo(project, out);
            } finally {
                // The writer is closed even when JSON writing throws, before the outer handler
                // deletes the directory.
                out.close();
            }

            addCachedDraft(key, cover);

            // The old draft is deleted only after the new one is written and cached, so a failed
            // save leaves the old draft in place.
            if (!TextUtils.isEmpty(oldKey)) {

                deleteDraft(oldKey);
            }

        } catch (Exception e) {
            // Any failure removes the partly written directory; the cache is untouched because
            // `addCachedDraft` has not run yet.
            builder.deleteProjectDir();

            Log.error("DraftService", "runSave: ", e);
        }
    }
}

/*
 * Shows the trace log file from the cache directory as a scrolling list of lines. onCreateView
 * wires a RecyclerView to the adapter and starts generateResult, which reads the LOG file on a
 * pool thread. When the read finishes, onPostExecute appends the lines to the shared result list
 * and refreshes the adapter. Lines that mention error, fail or crash in any letter case are drawn
 * red, and all others white. Each row reuses a shared item layout and hides its icon and title
 * views, leaving only the sub-content text.
 */
package com.alibaba.triver.tools;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.ariver.commonability.file.MD5Util;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LogcatViewerFragment extends Fragment {
    private final static String TAG = "LogcatViewerFragment";

    /**
     * Filled on the main thread once loading ends, and read by the adapter. It is never
     * cleared, so each call to generateResult appends the file again.
     */
    private List<String> result = new ArrayList<>();

    /**
     * Row count and content come straight from result, so the list stays empty until the
     * background read finishes and notifyDataSetChanged runs.
     */
    RecyclerView.Adapter adapter = new RecyclerView.Adapter<LogViewHolder>() {
        @Override
        public int getItemCount() {
            return result.size();
        }

        @Override
        public void onBindViewHolder(@NonNull final LogViewHolder holder, int position) {
            String item = result.get(position);
            // The match ignores case: a line containing "Load FAILED" lowercases to contain "fail"
            // and turns red. Colour is set on both branches because recycled holders keep whatever
            // colour they last had.
            if (item.toLowerCase().contains("error") || item.toLowerCase().contains("fail") || item.toLowerCase().contains("crash")) {
                holder.subContent.setTextColor(Color.RED);
            } else {
                holder.subContent.setTextColor(Color.WHITE);
            }
            holder.subContent.setText(item);
        }

        @NonNull
        @Override
        public LogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The view is inflated against the parent but not attached (attachToRoot false), so it
            // gets the parent's layout params and the RecyclerView adds it itself.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.triver_analyzer_item, parent, false);
            return new LogViewHolder(view);
        }
    };

    @SuppressLint("StaticFieldLeak")
    private void generateResult() {
        // Reading runs on the shared pool executor rather than the serial default, so it does not
        // queue behind other AsyncTasks.
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] objects) {
                // This is the same directory and LOG file that
                // TriverAnalyzerTools.startTraceLogcat writes; both name the folder by the MD5 of
                // the fixed string currentApp.
                File appCacheFile = new File(getContext().getCacheDir() + File.separator + MD5Util.getMD5String("currentApp"));
                File traceLogFile = new File(appCacheFile, "LOG");
                BufferedReader reader = null;
                List<String> lines = new ArrayList<>();
                try {
                    reader = new BufferedReader(new FileReader(traceLogFile));
                    String temp;
                    while ((temp = reader.readLine()) != null) {
                        lines.add(temp);
                    }
                } catch (FileNotFoundException e) {
                    // A missing file is only logged, so an empty list is returned and nothing is
                    // shown.
                    RVLogger.w(Log.getStackTraceString(e));
                } catch (IOException e) {
                    RVLogger.w(Log.getStackTraceString(e));
                } finally {
                    try {
                        // reader stays null when the FileReader constructor threw.
                        if (reader != null) {
                            reader.close();
                        }
                    } catch (IOException e) {
                        RVLogger.w(Log.getStackTraceString(e));
                    }
                }
                // onPostExecute appends the returned lines to the field on the main thread.
                return lines;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void onPostExecute(Object o) {
                // This runs on the main thread, so changing result here does not race the
                // adapter's reads. The cast matches the only value doInBackground returns, the
                // lines list.
                result.addAll((List<String>) o);
                adapter.notifyDataSetChanged();
                super.onPostExecute(o);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public LogcatViewerFragment() {
        // Required empty public constructor
    }

    public static LogcatViewerFragment newInstance() {
        LogcatViewerFragment fragment = new LogcatViewerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.triver_fragment_logcat_viewer, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Loading starts before the adapter is attached, but the completion callback is posted to
        // the main thread and so runs only after this method returns.
        generateResult();
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return view;
    }

    class LogViewHolder extends RecyclerView.ViewHolder {
        public ImageView status;
        public TextView desc;
        public TextView subContent;

        /**
         * Only sub_content is shown; the status image and content text are hidden for every row.
         */
        public LogViewHolder(View view) {
            super(view);
            desc = (TextView) view.findViewById(R.id.content);
            status = (ImageView) view.findViewById(R.id.status);
            status.setVisibility(View.GONE);
            subContent = (TextView) view.findViewById(R.id.sub_content);
            desc.setVisibility(View.GONE);
        }
    }
}

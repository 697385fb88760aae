/*
 * Static helpers for joining media segments. createJoinSequence returns a SequenceBuilder whose
 * source is a JoinSequenceCallable pointing back at that same builder, so segments added later are
 * joined when its Single is subscribed. joinSegments does the join through NativeMediaJoiner.
 */
package com.taobao.taopai.media.task;

import com.taobao.taopai.media.MediaSegment;
import com.taobao.taopai.media.NativeMediaJoiner;
import com.taobao.taopai.tracking.Trackers;

import java.io.File;
import java.io.IOException;

public class MediaTasks
{
    @Deprecated
    public static SequenceBuilder createJoinSequence(String targetName) {
        SequenceBuilder builder = new SequenceBuilder();
        builder.setSource(new JoinSequenceCallable(targetName, builder));
        return builder;
    }

    static String joinSegments(String targetName, MediaSegment[] segments) throws IOException
    {
        File targetFile = new File(targetName);
        // ensure parent path exist
        File dir = targetFile.getParentFile();
        dir.mkdirs();
        // If the directory could not be created, this is only reported, and the join still goes
        // ahead.
        if (!dir.isDirectory()) {
            Trackers.reportDetail("DIR_NOT_CREATED",null, dir.toString());
        }
        NativeMediaJoiner joiner = new NativeMediaJoiner(targetName);
        try {
            // The joiner is configured from the first segment, so an empty array throws
            // ArrayIndexOutOfBoundsException. close still runs if configure, append or finish
            // throws.
            joiner.configure(segments[0].name);
            for (MediaSegment e : segments) {
                joiner.append(e.name, e.endTime, e.duration, e.startTime);
            }
            joiner.finish();
        }
        finally {
            joiner.close();
        }
        return targetName;
    }
}

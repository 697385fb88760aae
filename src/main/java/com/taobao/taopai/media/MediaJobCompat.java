/*
 * Joins recorded segment files into one output file through NativeMediaJoiner, configured from the
 * first segment, with every segment appended in order before finishing. The joiner is closed in
 * every case, including when configure, append or finish throws.
 */
package com.taobao.taopai.media;

import com.taobao.taopai.media.task.SequenceBuilder;

@Deprecated
public class MediaJobCompat {
    public static void joinSegments(String[] filenames, String outputFile)
            throws Throwable
    {
        SequenceBuilder sequenceBuilder = new SequenceBuilder();
        sequenceBuilder.addFiles(filenames);
        MediaSegment [] segments = sequenceBuilder.getSegments();
        NativeMediaJoiner joiner = new NativeMediaJoiner(outputFile);

        try{
            joiner.configure(segments[0].name);

            for (MediaSegment segment : segments) {
                joiner.append(segment.name, segment.endTime, segment.duration, segment.startTime);
            }

            joiner.finish();
        }
        finally {
            joiner.close();
        }
    }
}

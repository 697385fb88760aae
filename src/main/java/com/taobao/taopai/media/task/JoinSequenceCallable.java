package com.taobao.taopai.media.task;

import java.util.concurrent.Callable;

/**
 * Joins the segments held by a SequenceBuilder into one file at outputPath and returns that path.
 * The segments are read when call runs, not when the callable is constructed.
 */
public final class JoinSequenceCallable implements Callable<String>
{
    private final String outputPath;

    private final SequenceBuilder sequenceBuilder;

    public JoinSequenceCallable(String outputPath, SequenceBuilder sequenceBuilder) {
        this.outputPath = outputPath;
        this.sequenceBuilder = sequenceBuilder;
    }

    @Override
    public final String call() throws Exception {
        final String outputPath = this.outputPath;

        MediaTasks.joinSegments(outputPath, sequenceBuilder.getSegments());

        return outputPath;
    }
}

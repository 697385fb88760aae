/*
 * Base node of a processing graph in which each processor keeps parent and child links and its
 * latest output. run is called on the head with a fresh nanoTime stamp, processes the inputs, and
 * pushes that stamp down through propagate. Each child gathers its parents' outputs, processes
 * them, and notifies the parents, which drop their output once every child has consumed the stamp.
 * markTimestamp walks the same graph to release resources once per stamp.
 */
package com.taobao.android.alimedia.processor;

import com.taobao.android.alimedia.log.KLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AMImageProcessor<INPUT extends AMProcessImageData, OUTPUT extends AMProcessImageData> {
    private final List<AMImageProcessor> parents;
    private final List<AMImageProcessor> children;
    /**
     * Maps each child to the last stamp it reported consuming through notifyTimestamp.
     */
    private final Map<AMImageProcessor, Long> processedTimestamps;
    /**
     * When true, notifyTimestamp returns at once, so this node's output is never dropped for
     * consumption.
     */
    private boolean bypass;
    /**
     * Stamp of the frame this node last processed.
     */
    private long inputTimestamp;
    /**
     * Stamp whose pass down to the children has finished. propagate and markTimestamp use it to
     * visit a node once per stamp.
     */
    private long outputTimestamp;
    private OUTPUT output;

    /**
     * Set by releaseOutput; no shown code resets it, so release() runs at most once per instance.
     */
    protected boolean released;

    public AMImageProcessor() {
        this(false);
    }

    public AMImageProcessor(boolean bypass) {
        this.bypass = bypass;
        this.parents = new ArrayList<>();
        this.children = new ArrayList<>();
        this.processedTimestamps = new HashMap<>();
    }

    private synchronized OUTPUT processWithTiming(AMProcessorChainContext context, List<INPUT> inputs) {
        // Timing runs only with a non-null, enabled context, and the elapsed milliseconds are
        // logged through KLog.info.
        boolean timing = context != null && context.isEnabled();
        long startTime = timing ? System.currentTimeMillis() : 0;
        OUTPUT ret = process(context, inputs);
        if (timing) {
            long endTime = System.currentTimeMillis();
            long elapsedTime = endTime - startTime;
            KLog.info("alimedia", "ImageProcessor(%s@%d) elapsed time = %dms", getClass().getSimpleName(), hashCode(),
                    elapsedTime);
        }
        return ret;
    }

    private void addParent(AMImageProcessor processor) {
        if (!parents.contains(processor)) {
            parents.add(processor);
        }
    }

    /**
     * Skips children already linked and adds the back link on each new child. It returns the first
     * argument so calls can chain from it; with no arguments, children[0] throws
     * ArrayIndexOutOfBoundsException.
     */
    public AMImageProcessor addChildren(AMImageProcessor... children) {
        for (AMImageProcessor child : children) {
            if (!this.children.contains(child)) {
                this.children.add(child);
                child.addParent(this);
            }
        }
        return children[0];
    }

    public int getChildCount() {
        return children.size();
    }

    /**
     * The stamp is taken before processing, and inputTimestamp is set only after process returns.
     * outputTimestamp is set after all children have propagated.
     */
    public synchronized void run(AMProcessorChainContext context, INPUT... inputs) {
        long currentTimestamp = System.nanoTime();
        output = processWithTiming(context, Arrays.asList(inputs));
        inputTimestamp = currentTimestamp;
        for (AMImageProcessor child : children) {
            child.propagate(context, currentTimestamp);
        }
        outputTimestamp = currentTimestamp;
    }

    /**
     * Called by a child after it processes. Reports for a stamp other than the one last processed
     * are ignored.
     */
    private synchronized void notifyTimestamp(long timestamp, AMImageProcessor caller) {

        if (bypass) {
            return;
        }

        if (timestamp == inputTimestamp) {
            processedTimestamps.put(caller, timestamp);
            boolean isReadyForClear = true;
            for (AMImageProcessor child : children) {
                // A child with no entry yields null, which equals no Long, so it counts as not yet
                // consumed. Example with children C1 and C2 at stamp t: after C1 the map is {C1=t}
                // and output stays; after C2 both match and output is cleared.
                if (!Long.valueOf(timestamp).equals(processedTimestamps.get(child))) {
                    isReadyForClear = false;
                    break;
                }
            }
            // every child has consumed this output, so it can be dropped
            if (isReadyForClear) {
                this.output = null;
            }
        }
    }


    /**
     * The outputTimestamp check lets a node with several parents pass a stamp on only once. The
     * inputTimestamp check avoids processing the same stamp twice.
     */
    private synchronized void propagate(AMProcessorChainContext context, long timestamp) {
        if (timestamp != outputTimestamp) {
            if (timestamp != inputTimestamp) {
                List<INPUT> inputs = new ArrayList<>();
                for (AMImageProcessor parent : parents) {
                    // Parents are read in the order they were linked, so inputs.get(0) is the
                    // first parent's output.
                    AMProcessImageData input = parent.getOutput();
                    if (input == null) {   // can not run before parents output
                        // Asks the parent to produce output first; that parent then propagates to
                        // its children, including this one, which retries.
                        parent.propagate(context, timestamp); // may cause dead loop
                        return;
                    }
                    inputs.add((INPUT)input);
                }
                this.output = processWithTiming(context, inputs);
                inputTimestamp = timestamp;
                for (AMImageProcessor parent : parents) {
                    // Notifying after processing lets each parent release its output once all its
                    // children have it.
                    parent.notifyTimestamp(timestamp, this);
                }
            }
            for (AMImageProcessor child : children) {
                child.propagate(context, timestamp);
            }
            outputTimestamp = timestamp;
        }
    }

    protected abstract OUTPUT process(AMProcessorChainContext context, List<INPUT> inputs);

    /**
     * Children are released before this node, depth first, and a node already marked with this
     * stamp is skipped.
     */
    synchronized void markTimestamp(long timestamp) {
        if (timestamp != outputTimestamp) {
            for (AMImageProcessor child : children) {
                child.markTimestamp(timestamp);
            }
            releaseOutput();
            outputTimestamp = timestamp;
        }
    }

    public synchronized OUTPUT getOutput() {
        return output;
    }

    private synchronized void releaseOutput() {
        if (!released) {
            release();
            output = null;
            released = true;
        }
    }

    public abstract void release();

}

/*
 * Describes one unit of work for the task manager and recycles both these descriptions and their
 * builders through fixed-size pools. A caller obtains an OptionBuilder, which takes an Option from
 * Option's own pool or makes a new one, and each builder setter writes straight through to that
 * Option. build then fills in default names and groups and validates, and recycle drops the
 * builder's reference and returns the builder to its pool. The built Option goes back to its pool
 * only through release, which resets it first.
 */
package com.taobao.android.qthread;

import android.support.v4.util.Pools;
import android.text.TextUtils;

import com.taobao.android.qthread.base.UniqueItem;
import com.taobao.android.qthread.debug.Debug;

import java.util.concurrent.atomic.AtomicInteger;

public final class Option extends UniqueItem {

    /**
     * Static toggle shared by every Option; when false, obtain always allocates and release only
     * resets.
     */
    private static boolean poolEnabled = true;
    /**
     * Holds at most 20 idle Options; releasing into a full pool simply drops the object.
     */
    private static Pools.SynchronizedPool<Option> pool = new Pools.SynchronizedPool<>(20);
    /**
     * Shared across threads and starts at 1, so each generated or suffixed name gets a distinct
     * number.
     */
    private static AtomicInteger nameCounter = new AtomicInteger(1);

    private String name;
    /**
     * Matches the value reset restores, so pooled and fresh Options start alike.
     */
    private int priority = 200;
    private long enqueueTime;
    private Runnable runnable;
    private String group;
    private boolean canStop;
    private boolean immediate;
    private boolean dynamic;
    /**
     * Selects the checks in validate; 0 is the plain task kind that asTask sets.
     */
    private int kind = 0;

    private Option() {
        Debug.recordObjStart(Option.class.getSimpleName());
    }

    /**
     * acquire returns null when the pool is empty, so a miss falls back to a new Option.
     */
    private static Option obtain() {
        Debug.traceBegin("Option --acquire");
        Option option = poolEnabled ? pool.acquire() : null;
        if (option == null) {
            option = new Option();
        } else {
            Debug.recordObjEnd(Option.class.getSimpleName());
        }
        Debug.traceEnd();
        return option;
    }


    /**
     * Example: an empty name becomes anonymous-1 and uses up one count. A name load with canStop
     * false becomes load-2, while canStop true keeps load unchanged. An empty group becomes
     * anonymous, and with dynamic set it becomes anonymous--dynamic. Each build draws at most one
     * number from the counter.
     */
    private void fillDefaults() {
        boolean setDefaultName = false;
        if (TextUtils.isEmpty(name)) {// 任务名默认使用
            setDefaultName = true;
            name = "anonymous-" + nameCounter.getAndIncrement();
        }
        if (!canStop && !setDefaultName) {
            name = name + "-" + nameCounter.getAndIncrement();// 不可Stop且非默认名的任务，加任务计数后缀
        }

        if (TextUtils.isEmpty(group)) {// 组别默认使用
            group = "anonymous";
        }

        if (dynamic) {
            group = group + "--dynamic";
        }

        validate();// 对于不同类型任务进行验证
    }

    /**
     * Kinds other than 0 to 3 are not checked at all, and any failure reaches the caller of build
     * as an unchecked RuntimeException.
     */
    private void validate() {
        switch (kind) {
            case 0:
                // Reached after fillDefaults, the name is never empty here, so for kind 0 only a
                // missing runnable throws; kind 1 likewise cannot fail on that path.
                if (TextUtils.isEmpty(name) || runnable == null) {
                    throw new RuntimeException("task name can not be null!");
                }
                break;
            case 1:
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(group)) {
                    throw new RuntimeException("task name and group name can not be null!");
                }
                break;
            case 2:
            case 3:
                if (TextUtils.isEmpty(group)) {
                    throw new RuntimeException("group name can not be null!");
                }
                break;
            default:
                break;
        }
    }


    /**
     * Restores each field to its initializer value and resets the base class's unique id, so a
     * recycled Option carries nothing from its previous task, including its runnable.
     */
    private void reset() {
        priority = 200;
        immediate = false;
        dynamic = false;
        group = null;
        name = null;
        enqueueTime = 0;
        canStop = false;
        runnable = null;
        kind = 0;
        resetUniqueId();
    }

    void setDynamic(boolean dynamic) {
        this.dynamic = dynamic;
    }

    public boolean isImmediate() {
        return immediate;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }

    public Runnable getRunnable() {
        return runnable;
    }


    public boolean isCanStop() {
        return canStop;
    }

    /**
     * Reset comes first so an Option sitting in the pool holds no Runnable; the caller must not
     * touch this Option afterwards, because the next obtain may hand it out again.
     */
    public void release() {
        reset();
        if (poolEnabled) {
            pool.release(this);
        }
    }

    void setCanStop(boolean canStop) {
        this.canStop = canStop;
    }
    void setName(String name) {
        this.name = name;
    }

    void setPriority(int priority) {
        this.priority = priority;
    }

    void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    void setGroup(String group) {
        this.group = group;
    }

    public long getEnqueueTime() {
        return enqueueTime;
    }

    void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    public String getGroup() {
        return group;
    }

    void setKind(int kind) {
        this.kind = kind;
    }

    /**
     * Each obtain attaches a fresh Option, and the setters return this for chaining. build must
     * come before recycle, because recycle clears the reference every setter dereferences.
     */
    public static final class OptionBuilder {

        private Option option;
        /**
         * A separate pool of up to 20 builders, independent of the Option pool.
         */
        private static Pools.SynchronizedPool<OptionBuilder> pool = new Pools.SynchronizedPool<>(20);
        private static boolean poolEnabled = true;

        private OptionBuilder() {
            Debug.recordObjStart(OptionBuilder.class.getSimpleName());
        }

        public static OptionBuilder obtain() {
            OptionBuilder builder = poolEnabled ? pool.acquire() : null;
            if (builder == null) {
                builder = new OptionBuilder();
            } else {
                Debug.recordObjEnd(builder.getClass().getSimpleName());
            }
            // Every obtain, pooled or new, gets its own Option, so a recycled builder never
            // carries state from its last build.
            builder.option = Option.obtain();
            return builder;
        }

        public OptionBuilder setGroup(String group) {
            option.setGroup(group);
            return this;
        }

        public OptionBuilder setName(String name) {
            option.setName(name);
            return this;
        }

        public OptionBuilder setDynamic(boolean dynamic) {
            option.setDynamic(dynamic);
            return this;
        }

        public OptionBuilder setCanStop(boolean canStop) {
            option.setCanStop(canStop);
            return this;
        }

        public OptionBuilder setImmediate(boolean immediate) {
            option.setImmediate(immediate);
            return this;
        }

        /**
         * Only the builder returns to the pool; the Option already returned by build stays with
         * the caller.
         */
        public void recycle() {
            option = null;
            if (poolEnabled) {
                pool.release(this);
            }
        }


        public OptionBuilder setPriority(int priority) {
            option.setPriority(priority);
            return this;
        }

        public OptionBuilder asTask() {
            option.setKind(0);
            return this;
        }

        public OptionBuilder setRunnable(Runnable runnable) {
            option.setRunnable(runnable);
            return this;
        }


        /**
         * Returns the same Option instance the builder has been filling, not a copy, and may throw
         * from validate.
         */
        public Option build() {
            option.fillDefaults();
            return option;
        }
    }
}

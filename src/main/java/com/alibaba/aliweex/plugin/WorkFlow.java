/*
 * Builds chains of steps that pass one value from each step to the next, where each step can run
 * inline, on the Android main thread, on a cached thread pool, or on one shared serial worker
 * thread. Work is the builder: each then, flatMap or cancelIf call links a new FlowableBase after
 * the current tail, and every step in a chain shares the one Flow created with its first value.
 * Starting a Flow schedules the first step with null. Each step runs its Action, hands the result
 * to the next step's scheduleFlow, and at the chain's end either re-enters the nearest flatMap
 * step that still has elements or completes. Completion counts down an optional latch and then
 * reports cancel, error or success on the main thread; BranchParallel relies on the latch to run
 * branches on the pool and block until all finish.
 */
package com.alibaba.aliweex.plugin;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WorkFlow {

  /**
   * 线程池
   */
  private static ExecutorService executor;
  /**
   * 主线程Handle
   */
  private static Handler mainHandler;
  /**
   * 工作线程Handle
   */
  private static Handler workerHandler;

  /**
   * 工作线程
   */
  private static HandlerThread workerThread;

  static boolean isOnUiThread() {
    return isMainThread();
  }

  /**
   * Synchronized on the class, so concurrent first calls create only one pool; the two handler
   * getters below work the same way.
   */
  private static synchronized ExecutorService getExecutor() {
    if(executor==null){
      executor = Executors.newCachedThreadPool();
    }
    return executor;
  }

  private static synchronized Handler getMainHandler() {
    if(mainHandler==null){
      mainHandler = new Handler(Looper.getMainLooper());
    }
    return mainHandler;
  }

  private static synchronized Handler getWorkerHandler() {
    if(workerThread==null){
      workerThread = new HandlerThread("workflow-ht");
      workerThread.start();
      // Assigned in the same block that starts the thread, so once workerThread is non-null the
      // handler is ready.
      workerHandler = new Handler(workerThread.getLooper());
    }
    return workerHandler;
  }

  private static boolean isMainThread(){
    // Compares threads rather than Loopers, so a background thread with its own Looper still
    // counts as off the UI thread.
    return Looper.getMainLooper().getThread() == Thread.currentThread();
  }

  interface Flowable<T, R> {

    void flowToNext(T t);

    R getResult();

    Flowable<T, R> setContext(Flow flow);

    Flow getContext();

    Flowable<R, ?> next();

    Flowable<?, T> prior();

    Flowable<T, R> setNext(Flowable<R, ?> next);

    Flowable<T, R> setPrior(Flowable<?, T> prior);

    Flow flow();

    Flow countFlow(CountDownLatch latch);

    <A extends Action<T, R>> Flowable<T, R> setAction(A action);

    void scheduleFlow(T r);

    void onActionCall(OnActionCall<R> l);

    boolean isLooping();

    /**
     * CURRENT runs inline, UI on the main thread, SUB leaves the main thread only when scheduled
     * from it, NEW always uses the pool, and SERIALTASK uses the shared worker thread.
     */
    enum RunThread {
      CURRENT, UI, SUB, NEW, SERIALTASK
    }

    boolean hasNext();

    FlowableBase<T, R> currentThread();

    FlowableBase<T, R> uiThread();

    FlowableBase<T, R> subThread();

    FlowableBase<T, R> newThread();

    FlowableBase<T, R> serialTask();

    FlowableBase<T, R> serialTask(int delay);

    interface OnActionCall<R> {
      void onCall(R r);
    }
  }

  @SuppressWarnings("WeakerAccess")
  public static class Work<T, R> {
    /**
     * The last step of the chain built so far; new steps are linked after it.
     */
    private Flowable<T, R> flowable;

    public Work(Flowable<T, R> flowable) {
      this.flowable = flowable;
    }

    /**
     * Starts a new chain: the value becomes the constant result of a first step that ignores its
     * null input, and a fresh Flow is attached to that step.
     */
    public static <R> Work<Void, R> of(R value) {
      return create(ValueFlowable.of(value));
    }

    public static Work<Void, Void> empty() {
      return of(null);
    }

    /**
     * setPrior makes the new step the prior's next and copies the prior's Flow, so the whole chain
     * shares one Flow. Extending the same Work twice keeps only the later continuation, because a
     * step holds a single next.
     */
    private <N> Flowable<R, N> createFlowable(Action<R, N> action) {
      FlowableBase<R, N> actionFlowable = ActionFlowable.of(action);
      actionFlowable.setPrior(flowable);
      return actionFlowable;
    }

    public <N> Work<R, N> thenCurrent(Action<R, N> action) {
      return new Work<R, N>(createFlowable(action).currentThread());
    }

    public static <T> Work<?, T> ofIterable(Iterable<T> iterable) {
      // The first step returns null and the second returns the iterable; the flatMap step then
      // emits the elements one pass at a time.
      return WorkFlow.Work.empty().flatMap(new Action<Void, Iterable<T>>() {
        @Override
        public Iterable<T> call(Void aVoid) {
          return iterable;
        }
      });
    }

    public Work<T, R> runOnNewThread() {
      // Changes the current tail step's thread instead of adding a step; on a Work from of(), this
      // puts the constant step, and every CURRENT step after it, on the pool.
      flowable.newThread();
      return this;
    }

    public <N> Work<R, N> thenSub(Action<R, N> action) {
      return new Work<R, N>(createFlowable(action).subThread());
    }

    /**
     * The created step runs the action to get an Iterable, and fromIterable appends a step that
     * yields its elements one by one, so later steps run once per element.
     */
    public <N> Work<Iterable<N>, N> flatMap(Action<R, Iterable<N>> action) {
      return new Work<Iterable<N>, N>(IterableFlowable.fromIterable(createFlowable(action)));
    }

    public <S, N> Work<R, ParallelMerge<N>> parallel(BranchParallel<S, R, N> parallel) {
      // SUB, because BranchParallel.call blocks its thread until every branch finishes.
      return new Work<R, ParallelMerge<N>>(createFlowable(parallel).subThread());
    }

    public Work<R, R> cancelIf(CancelAction<R> action) {
      return new Work<R, R>(CancelFlowable.of(action).setPrior(flowable).currentThread());
    }

    /**
     * Listeners live on the shared Flow, so set them before getFlow: a chain that runs wholly
     * inline on the main thread completes and dispatches inside getFlow.
     */
    public Work<T, R> onCancel2(Flow.CancelListener listener) {
      flowable.getContext().setCancelListener(listener);
      return this;
    }

    public Work<T, R> onError2(Flow.ErrorListener listener) {
      flowable.getContext().setErrorListener(listener);
      return this;
    }

    public Flow getFlow() {
      // Starts from the chain's first step, not from this tail; see Flow.start.
      return flowable.flow();
    }

    public Flow getFlowWithLatch(CountDownLatch latch) {
      // Same as getFlow, but the latch is counted down when this flow completes.
      return flowable.countFlow(latch);
    }

    private static <T, R> Work<T, R> create(Flowable<T, R> flowable) {
      flowable.setContext(new Flow(flowable));
      return new Work<T, R>(flowable);
    }

  }

  @SuppressWarnings("WeakerAccess")
  public static class Flow {

    CountDownLatch latch;
    CancelListener cancelListener;
    ErrorListener errorListener;
    CompleteListener completeListener;
    Flowable<?, ?> flowable;
    Cancelable cancelable;
    WorkException error;

    public interface CancelListener {
      void onCancel();
    }

    public interface CompleteListener {
      void onComplete();
    }

    public interface ErrorListener {
      void onError(Throwable e);
    }

    public interface Cancelable {
      boolean cancel();
    }

    Flow(Flowable<?, ?> flowable) {
      this.flowable = flowable;
    }

    Flow start() {
      // Steps that run inline execute before start returns.
      flowable.scheduleFlow(null);
      return this;
    }

    /**
     * At most one listener runs, in this order of precedence: cancel, error, complete. A cancelled
     * flow with no cancel listener falls through to the error and complete checks.
     */
    private void dispatchResult() {
      if (isCancelled() && cancelListener != null) {
        cancelListener.onCancel();
      } else if (error != null && errorListener != null) {
        errorListener.onError(error);
      } else if (completeListener != null) {
        completeListener.onComplete();
      }
    }

    void runOnUiThread(Runnable r){
      if(isOnUiThread()){
        r.run();
      }else {
        getMainHandler().post(r);
      }
    }

    boolean isCancelled() {
      // True if cancel2 was called, or if a Cancelable is set and its cancel() returns true;
      // scheduleFlow checks this before every step.
      return isCancelFlagSet() || tryCancelCancelable();
    }

    boolean isCancelFlagSet() {
      return cancelled;
    }

    boolean tryCancelCancelable() {
      return cancelable != null && cancelable.cancel();
    }

    void runAsync(Runnable r){
      getExecutor().execute(r);
    }

    void postToWorker(Runnable r){
      getWorkerHandler().post(r);
    }

    void postToWorkerDelayed(Runnable r, int delay) {
      getWorkerHandler().postDelayed(r, delay);
    }

    /**
     * Set by cancel2 and never cleared; the next scheduleFlow on this flow completes instead of
     * running its step.
     */
    boolean cancelled;

    Flow cancel2(){
      cancelled = true;
      return this;
    }

    void complete() {
      // The count-down happens before dispatch and on success, error and cancel alike, so a thread
      // waiting on the latch is released however the flow ends.
      if (latch != null) {
        latch.countDown();
      }
      if (isOnUiThread()) {
        dispatchResult();
      } else {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            dispatchResult();
          }
        });
      }
    }

    Flow withFlowable(Flowable<?,?> flowable) {
      return this;
    }

    public Flow setError(WorkException exception) {
      // Overwrites any earlier error; a non-null error turns the final dispatch into onError,
      // unless a cancel listener takes precedence.
      this.error = exception;
      return this;
    }

    public void setCancelListener(CancelListener cancelListener) {
      this.cancelListener = cancelListener;
    }

    public void setErrorListener(ErrorListener errorListener) {
      this.errorListener = errorListener;
    }

    public Flow setLatch(CountDownLatch latch) {
      this.latch = latch;
      return this;
    }
  }

  public static abstract class BranchMerge<T> {

    /**
     * Blocks the calling thread until the latch from createLatch reaches zero; if interrupted, it
     * prints the trace and returns without waiting further.
     */
    final void await() {
      CountDownLatch latch = createLatch();
      try {
        latch.await();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }

    abstract CountDownLatch createLatch();

  }

  public static class ParallelMerge<R> {

    ParallelMerge(List<R> results) {

    }

  }

  public static class BranchParallelMerge<T, R> extends BranchMerge<T> {

    /**
     * A Vector, because branches add to it from different pool threads; results appear in the
     * order branches finish, not in branch order.
     */
    List<R> results;
    int count;
    List<Work<T, R>> works;


    BranchParallelMerge(List<Work<T, R>> works) {
      this.works = works;
      this.count = works.size();
      this.results = new Vector<R>(count);
    }

    @Override
    CountDownLatch createLatch() {
      // One latch of size count serves all works. With three branches it starts at 3, and await
      // returns after the third completion. A branch whose action throws still counts down but
      // adds no result, because its EndAction step never runs.
      CountDownLatch latch = newLatch();
      for (Work<T, R> work : works) {
        work.thenCurrent(new EndAction<R>() {
          @Override
          public void consume(R r) {
            results.add(r);
          }
        }).getFlowWithLatch(latch);
      }
      return latch;
    }

    ParallelMerge<R> merge() {
      await();
      return new ParallelMerge<R>(results);
    }

    CountDownLatch newLatch() {
      // With an empty branch list the count is zero, so await returns at once.
      return new CountDownLatch(count);
    }

  }

  public static abstract class Branch<T> {

    Work<Void, T> startWork(T t) {
      // Each branch value starts its own chain whose first step runs on the pool, so branches
      // proceed in parallel.
      Work<Void, T> sub = Work.of(t).runOnNewThread();
      return sub;
    }

  }

  public static abstract class BranchParallel<N, T, R> extends Branch<N> implements Action<T, ParallelMerge<R>> {

    List<N> branches;

    public BranchParallel(List<N> branches) {
      this.branches = branches;
    }

    @Override
    public ParallelMerge<R> call(T t) {
      List<Work<N, R>> works = new ArrayList<Work<N, R>>();
      for (int i = 0; i < branches.size(); i++) {
        final int index = i;
        works.add(startWork(branches.get(i)).thenCurrent(new Action<N, R>() {
          @Override
          public R call(N n) {
            return runBranch(index, n);
          }
        }));
      }
      return new BranchParallelMerge<N, R>(works).merge();
    }

    public abstract R runBranch(int branchIndex, N branch);

  }

  /**
   * Wraps any Throwable from a step; flowToNext passes an existing WorkException through instead
   * of wrapping it again.
   */
  static class WorkException extends RuntimeException {
    WorkException(Throwable cause) {
      super(cause);
    }

    @Override
    public String toString() {
      return "WorkException{" +
          "causeException=" + getCause() +
          "} " + super.toString();
    }
  }

  public static abstract class CancelAction<T> implements Action<T, T> {

    @Override
    public T call(T t) {
      return t;
    }

    protected abstract boolean shouldCancel(T t);

  }

  public static abstract class EndAction<T> implements Action<T, Void> {

    @Override
    public Void call(T t) {
      consume(t);
      return null;
    }

    public abstract void consume(T t);
  }

  public interface Action<T, R> {
    R call(T t);
  }

  static abstract class FlowableBase<T, R> implements Flowable<T, R> {

    /**
     * result caches the value the action last returned; the loop code re-feeds a prior step's
     * cached result to a flatMap step.
     */
    Action<T, R> action;
    RunThread runThread = RunThread.CURRENT;
    R result;
    Flow flow;
    Flowable<R, ?> next;
    Flowable<?, T> prior;
    Flowable.OnActionCall<R> resultListener;
    /**
     * Read only for SERIALTASK: a value above zero posts with that delay in milliseconds,
     * otherwise the task is posted at once; it stays -1 until serialTask(int) sets it.
     */
    int delay = -1;

    private R invokeAction(T t) {
      result = action.call(t);
      return result;
    }

    public final <S extends Action<T, R>> S getAction() {
      return (S) action;
    }

    @Override
    public Flow countFlow(CountDownLatch l) {
      Flow flow = this.flow;
      // Flow.start schedules the chain's first step, whichever step this call is made on.
      flow.withFlowable(this);
      flow.setLatch(l);
      return flow.start();
    }

    @Override
    public FlowableBase<T, R> currentThread() {
      runThread = RunThread.CURRENT;
      return this;
    }

    @Override
    public Flow flow() {
      Flow flow = this.flow;
      flow.withFlowable(this);
      flow.start();
      return flow;
    }

    @Override
    public void flowToNext(T t) {
      try {
        R r = invokeAction(t);
        // For the step just before a flatMap, this listener hands the flatMap step a fresh
        // iterator before that step is scheduled.
        if (resultListener != null) {
          resultListener.onCall(r);
        }
        if (hasNext()) {
          next().scheduleFlow(r);
        } else {
          loopOrComplete();
        }
      } catch (Throwable t1) {
        t1.printStackTrace();
        // A WorkException is stored as is; any other Throwable is wrapped. In both cases the flow
        // completes with that error.
        if (t1 instanceof WorkException) {
          flow.setError((WorkException) t1).complete();
        } else {
          flow.setError(new WorkException(t1)).complete();
        }
      }
    }

    @Override
    public Flow getContext() {
      return flow;
    }

    @Override
    public R getResult() {
      return result;
    }

    @Override
    public boolean hasNext() {
      return next != null;
    }

    @Override
    public boolean isLooping() {
      return false;
    }

    @Override
    public FlowableBase<T, R> newThread() {
      runThread = RunThread.NEW;
      return this;
    }

    @Override
    public Flowable<R, ?> next() {
      return next;
    }

    @Override
    public void onActionCall(OnActionCall<R> l) {
      this.resultListener = l;
    }

    @Override
    public Flowable<?, T> prior() {
      return prior;
    }

    @Override
    public void scheduleFlow(final T t) {
      // Cancellation takes effect only at step boundaries; an action already running is not
      // interrupted.
      if(flow.isCancelled()){
        flow.complete();
        return;
      }
      switch (runThread) {
        case CURRENT:
          flowToNext(t);
          break;
        case UI:
          if(isOnUiThread()){
            flowToNext(t);
          }else {
            flow.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                flowToNext(t);
              }
            });
          }
          break;
        case SUB:
          // SUB moves to the pool only from the main thread, so a SUB step that follows a pool
          // step runs inline on that pool thread.
          if (isOnUiThread()) {
            flow.runAsync(new Runnable() {
              @Override
              public void run() {
                flowToNext(t);
              }
            });
          } else {
            flowToNext(t);
          }
          break;
        case NEW:
          flow.runAsync(new Runnable() {
            @Override
            public void run() {
              flowToNext(t);
            }
          });
          break;
        case SERIALTASK:
          if (delay > 0) {
            flow.postToWorkerDelayed(new Runnable() {
              @Override
              public void run() {
                flowToNext(t);
              }
            }, delay);
          } else {
            flow.postToWorker(new Runnable() {
              @Override
              public void run() {
                flowToNext(t);
              }
            });
          }
          break;
        default:
          flowToNext(t);
          break;
      }
    }

    @Override
    public FlowableBase<T, R> serialTask() {
      runThread = RunThread.SERIALTASK;
      return this;
    }

    @Override
    public <A extends Action<T, R>> Flowable<T, R> setAction(A a) {
      this.action = a;
      return this;
    }

    @Override
    public Flowable<T, R> setContext(Flow flow) {
      this.flow = flow;
      return this;
    }

    @Override
    public Flowable<T, R> setNext(Flowable<R, ?> next) {
      this.next = next;
      return this;
    }

    @Override
    public Flowable<T, R> setPrior(Flowable<?, T> prior) {
      this.prior = prior;
      prior.setNext(this);
      setContext(prior.getContext());
      return this;
    }

    @Override
    public FlowableBase<T, R> subThread() {
      runThread = RunThread.SUB;
      return this;
    }

    @Override
    public FlowableBase<T, R> uiThread() {
      runThread = RunThread.UI;
      return this;
    }

    @Override
    public FlowableBase<T, R> serialTask(int delay) {
      runThread = RunThread.SERIALTASK;
      this.delay = delay;
      return this;
    }

    /**
     * Walks from this step back to the first and returns the nearest step whose isLooping is true;
     * only an IterableFlowable with elements left reports that.
     */
    Flowable<?, ?> findLoopingFlowable() {
      Flowable<?, ?> flowable = this;
      while (flowable != null) {
        if (flowable.isLooping()) {
          return flowable;
        }
        //noinspection unchecked
        flowable = (Flowable<?, ?>) flowable.prior();
      }
      return null;
    }

    /**
     * At the end of the chain, the walk back through prior() looks for a looping step with items
     * left; it is fed its own prior's cached result again, so every element after a flatMap runs
     * the rest of the chain once. With none left the flow completes.
     */
    void loopOrComplete() {
      // Example: ofIterable over [a, b], then one step f. After f(a) ends the chain, the walk
      // finds the flatMap step with b left and reschedules it. After f(b), the iterator is empty,
      // the walk passes the first step, and the flow completes.
      Flowable<?, ?> flowable = findLoopingFlowable();
      // The prior's cached value is the iterable it produced. IterableFlowable's action ignores
      // that argument and reads its own iterator; rescheduling through scheduleFlow keeps the loop
      // step's RunThread for each element.
      if (flowable != null) {
        //noinspection unchecked
        scheduleLoop((Flowable<Object, ?>) flowable, flowable.prior().getResult());
      } else {
        flow.complete();
      }
    }

    /**
     * Non-null on a thread only while scheduleLoop is draining there.
     */
    private static final ThreadLocal<ArrayDeque<Runnable>> LOOP_QUEUE = new ThreadLocal<ArrayDeque<Runnable>>();
    private static final ThreadLocal<Flow> LOOP_FLOW = new ThreadLocal<Flow>();

    /**
     * A loop reschedule made while the same flow's loop is running on this thread is queued and
     * run after it returns, so the stack does not grow with each element. Another flow started
     * inside an element runs its own loop to the end.
     */
    private static void scheduleLoop(final Flowable<Object, ?> flowable, final Object value) {
      Runnable task = new Runnable() {
        @Override
        public void run() {
          flowable.scheduleFlow(value);
        }
      };
      ArrayDeque<Runnable> outerQueue = LOOP_QUEUE.get();
      Flow outerFlow = LOOP_FLOW.get();
      // The same flow is already draining further down this thread's stack, so the task is queued
      // and the stack unwinds instead of recursing once per element.
      if (outerQueue != null && outerFlow == flowable.getContext()) {
        outerQueue.add(task);
        return;
      }
      ArrayDeque<Runnable> queue = new ArrayDeque<Runnable>();
      LOOP_QUEUE.set(queue);
      LOOP_FLOW.set(flowable.getContext());
      try {
        // Each task may queue the next element's task while it runs inline; steps that moved to
        // another thread start their own drain there.
        while (task != null) {
          task.run();
          task = queue.poll();
        }
      } finally {
        // Restores the outer drain's state, so a flow nested inside an element keeps queueing into
        // its own queue afterwards.
        LOOP_QUEUE.set(outerQueue);
        LOOP_FLOW.set(outerFlow);
      }
    }

    FlowableBase() {
    }

    FlowableBase(Action<T, R> a) {
      setAction(a);
    }

  }

  static class ActionFlowable<T, R> extends FlowableBase<T, R> {

    ActionFlowable(Action<T, R> a) {
      super(a);
    }

    static <T, R> FlowableBase<T, R> of(Action<T, R> a) {
      ActionFlowable<T, R> valueFlow = new ActionFlowable<T, R>(a);
      return valueFlow;
    }

  }

  static class ValueFlowable<R> extends FlowableBase<Void, R> {

    ValueFlowable(Action<Void, R> a) {
      super(a);
    }

    static <R> FlowableBase<Void, R> of(final R r) {
      return new ValueFlowable<R>(new Action<Void, R>() {
        @Override
        public R call(Void aVoid) {
          return r;
        }
      });
    }

  }

  private static class IterableFlowable<I extends Iterable<R>, R> extends FlowableBase<I, R> {

    /**
     * Assigned by the prior step's result listener each time that step yields an iterable. It is
     * therefore set before this step runs, and it is replaced when an outer loop re-runs the
     * prior.
     */
    private Iterator<R> iterator;

    @Override
    public boolean isLooping() {
      return iterator.hasNext();
    }

    @Override
    public void flowToNext(I i) {
      // Exhausted or empty: the action is skipped, and because isLooping is now false, the walk
      // for a looping step moves past this one toward any outer flatMap.
      if (iterator.hasNext()) {
        super.flowToNext(i);
        return;
      }
      loopOrComplete();
    }

    static <I extends Iterable<R>, R> Flowable<I, R> fromIterable(Flowable<?, I> flowable) {
      final IterableFlowable<I, R> iterableFlowable = new IterableFlowable<I, R>();
      // Listening on the prior, rather than reading its result once, lets a re-run of the prior in
      // a nested flatMap reset the iterator for each new iterable.
      flowable.onActionCall(new Flowable.OnActionCall<I>() {
        @Override
        public void onCall(I i) {
          iterableFlowable.iterator = i.iterator();
        }
      });
      iterableFlowable.setAction(new Action<I, R>() {
        @Override
        public R call(I i) {
          if (iterableFlowable.iterator.hasNext()) {
            return iterableFlowable.iterator.next();
          }
          // Not reached with an empty iterable, since flowToNext then resumes an outer loop or
          // completes without running the rest of the chain.
          return null;
        }
      });
      iterableFlowable.setPrior(flowable);
      return iterableFlowable;
    }

  }

  private static class CancelFlowable<T> extends FlowableBase<T, T> {

    static <T> Flowable<T, T> of(CancelAction<T> action) {
      Flowable<T, T> cancelFlowable = new CancelFlowable<T>();
      cancelFlowable.setAction(action);
      return cancelFlowable;
    }

    @Override
    public void flowToNext(T r) {
      CancelAction<T> action = getAction();
      if (action.shouldCancel(r)) {
        getContext().cancel2();
        getContext().complete();
      } else {
        super.flowToNext(r);
      }
    }

  }

}

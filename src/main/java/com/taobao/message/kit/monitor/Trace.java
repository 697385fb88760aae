/*
 * Records an ordered timeline of TraceNode entries, starting with a "#" node, and reports the
 * outcome to a TraceListener. Callers append nodes through the record overloads, then call success
 * or fail, and only the first of those two calls reaches the listener. The timing methods subtract
 * node startTime values, so they treat the list order as time order.
 */
package com.taobao.message.kit.monitor;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Keep
public  class Trace implements Serializable {

  private static final long serialVersionUID = 1L;
  public static final String KEY_START_NODE = "#";

  public String id;
  public boolean isFinish = false;
  public List<TraceNode> traceNodes = new ArrayList<>();

  public Set<String> successTriggers = new HashSet<>();

  public Set<String> failTriggers = new HashSet<>();

  public TraceListener listener;

  public Trace(TraceListener listener) {
    traceNodes.add(new TraceNode(KEY_START_NODE)); // 开始节点
    this.listener = listener;
  }

  public void record(List<TraceNode> traceNodes) {
    if (traceNodes != null) this.traceNodes.addAll(traceNodes);
  }

  public void record(TraceNode traceNode) {
    if (traceNode == null) return;
    this.traceNodes.add(traceNode);
  }

  public void record(String code) {
    record(new TraceNode(code));
  }

  public <T> void record(String code, T data) {
    record(new TraceNode(code, data));
  }

  /**
   * isFinish makes success and fail share a single outcome: after either has run, later calls to
   * both return at once and the listener is not told again.
   */
  public void success() {
    if (isFinish) return;
    isFinish = true;
    if (listener != null) listener.success(this);
  }

  public void fail(String errorType, String errorCode, String errorMsg) {
    if (isFinish) return;
    isFinish = true;
    if (listener != null) listener.fail(this, errorType, errorCode, errorMsg);
  }

  public String formatTime() {
    StringBuilder sb = new StringBuilder();
    // Emits one line per adjacent pair of nodes. For example, nodes # at 100, A at 130 and B at
    // 180 give "[#-A]30\n[A-B]50\n". A list holding only the start node yields an empty string.
    for (int i = 1; i < traceNodes.size(); i++) {
      sb.append('[').append(traceNodes.get(i - 1).code).append('-')
          .append(traceNodes.get(i).code).append(']')
          .append(traceNodes.get(i).startTime - traceNodes.get(i - 1).startTime).append('\n');
    }
    return sb.toString();
  }

  public long totalTime() {
    // The constructor always adds the start node, so -1 comes back only if traceNodes was emptied
    // or replaced through the public field.
    if (traceNodes.isEmpty()) return -1;
    return traceNodes.get(traceNodes.size() - 1).startTime - traceNodes.get(0).startTime;
  }

  public long relativeTime(int startNodeIndex) {
    if (traceNodes.isEmpty()) return -1;
    // startNodeIndex must be a valid index into traceNodes, or get throws
    // IndexOutOfBoundsException; index 0 gives 0.
    return traceNodes.get(startNodeIndex).startTime - traceNodes.get(0).startTime;
  }


  public interface TraceError {
    String getCode();

    String getSubCode();

    String getMsg();
  }

  public interface TraceListener {
    void success(Trace trace);

    void fail(Trace trace, String errorType, String errorCode, String errorMsg);
  }
}

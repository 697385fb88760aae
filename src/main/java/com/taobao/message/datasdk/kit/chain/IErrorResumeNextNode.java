package com.taobao.message.datasdk.kit.chain;

/**
 * 出错后接手的节点：以前面节点的异常为输入，给出替代的结果。NodeBuilder 遇到它时接在 onErrorResumeNext 上。
 */
public interface IErrorResumeNextNode<OUT_PARAM> extends INode<Throwable, OUT_PARAM> {
}

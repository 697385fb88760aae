/*
 * Collects nodes in order and turns them into a pipeline over a source Observable. Plain nodes
 * become flatMap steps through NodeFlatMap, while IErrorResumeNextNode entries become
 * onErrorResumeNext steps that deal with errors from the steps before them.
 */
package com.taobao.message.datasdk.kit.chain;

import com.taobao.message.kit.chain.core.Observable;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.List;

public class NodeBuilder {

    private List<INode> nodes = new ArrayList<INode>();

    public NodeBuilder nextNode(INode node){
        nodes.add(node);
        return this;
    }

    public <T,R> Observable<R> build(Observable<T> observable,int chain,IdentifierSupport identifierSupport,NodeFlatMap.FlatMapParam flatMapParam){
        // The unchecked cast lets the type change across nodes; with no nodes the source comes
        // back unchanged.
        Observable<R> result = (Observable<R>) observable;

        if (!nodes.isEmpty()){
            for (INode node : nodes){
                if (node instanceof IErrorResumeNextNode){
                    result = result.onErrorResumeNext(new OnErrorResumeNextFunc(identifierSupport,(IErrorResumeNextNode)node,flatMapParam));
                }else {
                    result = result.flatMap(new NodeFlatMap(node, chain, identifierSupport));
                }
            }
        }
        return result;
    }
}

/*
 * Keeps an ordered queue of audio messages with no duplicates, using a hand-written doubly linked
 * list plus a HashSet of its items. AudioPlayList only forwards calls to one LinkedDeque, and that
 * deque's filter override decides which messages may enter. Every add checks the filter, then the
 * set, and then links a node at the head or the tail. next(vo) walks from the head to find the
 * message after vo. remove unlinks a message and frees it to be added again.
 */
package com.taobao.message.ui.messageflow.view.extend.audio;

import com.taobao.message.ui.messageflow.data.MessageVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class AudioPlayList {

    // only unread incoming audio messages are queued
    private LinkedDeque<MessageVO> linkedDeque = new LinkedDeque<MessageVO>() {
        @Override
        boolean filter(MessageVO vo) {
            return vo.content instanceof Audio && vo.readStatus == 0 && vo.headType == 1;
        }
    };

    public void addFirst(MessageVO vo) {
        linkedDeque.addFirst(vo);
    }

    public void addLast(MessageVO vo) {
        linkedDeque.addLast(vo);
    }

    public void addFirst(List<MessageVO> messageList) {
        linkedDeque.addFirst(messageList);
    }

    public void addLast(List<MessageVO> messageList) {
        linkedDeque.addLast(messageList);
    }

    public void remove(MessageVO vo){
        linkedDeque.remove(vo);
    }

    public MessageVO next(MessageVO vo){
        return linkedDeque.next(vo);
    }

    public MessageVO getFirst(){
        return linkedDeque.getFirst();
    }

    public MessageVO getLast(){
        return linkedDeque.getLast();
    }

    /**
     * A generic deque of unique items. The base filter rejects everything, so a subclass must
     * override filter or every add does nothing.
     */
    static class LinkedDeque<T> {

        static class Node<T> {
            T node;
            Node<T> prior;
            Node<T> next;

            Node(T node) {
                this.node = node;
            }
        }

        /**
         * Holds the same items as the list so that a duplicate add is dropped in constant time;
         * equality comes from T's equals and hashCode. remove must clear the entry here, or that
         * item can never be added again.
         */
        HashSet<T> uniqueSet = new HashSet<>();
        Node<T> last = null;
        Node<T> first = null;

        void addFirst(T mt) {
            if (!filter(mt)) {
                return;
            }
            if (uniqueSet.contains(mt)) {
                return;
            } else {
                uniqueSet.add(mt);
            }
            Node<T> node = new Node<>(mt);
            if (first == null) {
                first = node;
                first.prior = null;
                first.next = last;
                if (last != null) {
                    last.prior = first;
                } else {
                    last = first;
                }
            } else {
                first.prior = node;
                node.next = first;
                first = node;
            }
        }

        void addLast(T mt) {
            if (!filter(mt)) {
                return;
            }
            if (uniqueSet.contains(mt)) {
                return;
            } else {
                uniqueSet.add(mt);
            }
            Node<T> node = new Node<>(mt);
            if (last == null) {
                if (first != null) {
                    node.prior = first;
                    node.next = first.next;
                    if (first.next != null) {
                        first.next.prior = node;
                    }
                    first.next = node;
                } else {
                    node.prior = null;
                    node.next = null;
                    first = node;
                }
                last = node;
            } else {
                last.next = node;
                node.prior = last;
                last = node;
            }
        }

        /**
         * Copies and reverses the list, then pushes each item to the head, so the batch keeps its
         * order in front of the old first: [a, b, c] is added as c, b, a and then reads a, b, c,
         * old first.
         */
        void addFirst(List<? extends T> messageList) {
            List<? extends T> list = new ArrayList<>(messageList);
            Collections.reverse(list);
            for (T mt : list) {
                addFirst(mt);
            }
        }

        void addLast(List<? extends T> messageList) {
            for (T mt : messageList) {
                addLast(mt);
            }
        }

        /**
         * Scans from the head and returns the item after the first match, or null when mt is
         * absent or is the last item. For a, b, c, next(b) is c and next(c) is null.
         */
        T next(T mt){
            for (Node<T> m = first; m != null; m = m.next) {
                if(m.node.equals(mt)){
                    if(m.next != null){
                        return m.next.node;
                    }
                }
            }
            return null;
        }

        /**
         * Unlinks every node equal to mt, fixing first or last when the node sits at an end, and
         * drops mt from uniqueSet so it can be queued again. The loop goes on after a match by
         * reading m.next, which the unlink leaves in place.
         */
        void remove(T mt) {
            for (Node<T> m = first; m != null; m = m.next) {
                if(m.node.equals(mt)){
                    if(m.prior != null){
                        m.prior.next = m.next;
                    }else{
                        first = m.next;
                    }
                    if(m.next != null){
                        m.next.prior = m.prior;
                    }else{
                        if(m.prior != null){
                            m.prior.next = m.next;
                        }
                        last = m.prior;
                    }
                    uniqueSet.remove(mt);
                }
            }
        }

        /**
         * Both getters return null when the deque is empty.
         */
        T getFirst(){
            if(first == null){
                return null;
            }
            return first.node;
        }

        T getLast(){
            if(last == null){
                return null;
            }
            return last.node;
        }

        /**
         * Joins each item's toString from head to tail with no separator.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            for (Node<T> m = first; m != null; m = m.next) {
                builder.append(m.node.toString());
            }
            return builder.toString();
        }

        boolean filter(T t) {
            return false;
        }
    }
}

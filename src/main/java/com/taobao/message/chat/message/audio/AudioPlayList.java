/*
 * Keeps an ordered, duplicate-free chain of audio messages that pass a filter: the content must be
 * Audio, readStatus must be 0 and headType must be 1. AudioPlayList forwards every call to an
 * anonymous LinkedDeque subclass, whose filter override decides what may enter. The deque links
 * Node objects both ways between first and last, and it keeps a HashSet of the items it holds, so
 * adding an item that is already held does nothing. next walks from first to find the item after a
 * given one, and remove unlinks matching items and drops them from the set so they can be added
 * again.
 */
package com.taobao.message.chat.message.audio;

import com.taobao.message.chat.component.messageflow.data.MessageVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Audio play list.
 */
public class AudioPlayList {

    /**
     * Items that fail any of these checks are dropped without notice by addFirst and addLast,
     * before the duplicate check runs.
     */
    private LinkedDeque<MessageVO> linkedDeque = new LinkedDeque<MessageVO>() {
        @Override
        boolean filter(MessageVO messageVO) {
            if (!(messageVO.content instanceof Audio)) {
                return false;
            }
            if (messageVO.readStatus != 0) {
                return false;
            }
            if (messageVO.headType != 1) {
                return false;
            }
            return true;
        }
    };

    public void addFirst(MessageVO messageVO) {
        linkedDeque.addFirst(messageVO);
    }

    public void addLast(MessageVO messageVO) {
        linkedDeque.addLast(messageVO);
    }

    public MessageVO getFirst() {
        return linkedDeque.getFirst();
    }

    public MessageVO getLast() {
        return linkedDeque.getLast();
    }

    /**
     * Returns null when the message is not held or is the tail; the match uses equals.
     */
    public MessageVO next(MessageVO priorNodeMessageVO) {
        return linkedDeque.next(priorNodeMessageVO);
    }

    public void remove(MessageVO priorNodeMessageVO) {
        linkedDeque.remove(priorNodeMessageVO);
    }

    /**
     * Prepends the list while keeping its own order, so [a, b, c] ends up as a, b, c ahead of the
     * old head.
     */
    public void addFirst(List<MessageVO> list) {
        linkedDeque.addFirst(list);
    }

    public void addLast(List<MessageVO> list) {
        linkedDeque.addLast(list);
    }

    static class LinkedDeque<T> {

        static class Node<T> {
            Node<T> prior;
            Node<T> next;
            T node;

            Node(T node) {
                this.node = node;
            }
        }

        /**
         * Mirrors the chain's contents, so duplicate detection depends on T's equals and hashCode.
         */
        HashSet<T> uniqueSet = new HashSet<>();

        Node<T> last = null;
        Node<T> first = null;

        void addFirst(T node) {
            if (!filter(node)) {
                return;
            }
            if (uniqueSet.contains(node)) {
                return;
            }
            uniqueSet.add(node);
            Node<T> newFirst = new Node<>(node);
            // Handles an empty head: a tail that already exists is linked behind the new node,
            // otherwise the new node becomes both ends.
            if (first == null) {
                first = newFirst;
                newFirst.prior = null;

                newFirst.next = last;
                if (last != null) {
                    last.prior = newFirst;
                } else {
                    last = newFirst;
                }

            } else {
                first.prior = newFirst;
                newFirst.next = first;
                first = newFirst;
            }
        }

        void addLast(T node) {
            if (!filter(node)) {
                return;
            }
            if (uniqueSet.contains(node)) {
                return;
            }
            uniqueSet.add(node);
            Node<T> newLast = new Node<>(node);

            // Handles a missing tail: with a head present, the new node is spliced in right after
            // it; otherwise it becomes both the head and the tail.
            if (last == null) {
                if (first != null) {
                    newLast.prior = first;
                    newLast.next = first.next;
                    if (first.next != null) {
                        first.next.prior = newLast;
                    }
                    first.next = newLast;
                } else {
                    newLast.prior = null;
                    newLast.next = null;
                    first = newLast;
                }
                last = newLast;

            } else {
                last.next = newLast;
                newLast.prior = last;
                last = newLast;
            }

        }

        T getFirst() {
            return first == null ? null : first.node;
        }

        T getLast() {
            return last == null ? null : last.node;
        }

        T next(T priorNode) {
            // Linear scan from the head; when the match is the tail, the next check fails, the
            // loop runs out and the method returns null.
            Node<T> tmp = first;
            while (tmp != null) {
                if (tmp.node.equals(priorNode) && tmp.next != null) {
                    return tmp.next.node;
                }
                tmp = tmp.next;
            }
            return null;
        }

        /**
         * Scans the whole chain and unlinks every equal node, moving first or last when a removed
         * node sat at an end; tmp.next is still read from the unlinked node, so the scan carries
         * on.
         */
        void remove(T node) {
            Node<T> tmp = first;
            while (tmp != null) {
                if (tmp.node.equals(node)) {
                    //remove
                    if (tmp.prior != null) {
                        tmp.prior.next = tmp.next;
                    } else {
                        first = tmp.next;
                    }
                    if (tmp.next != null) {
                        tmp.next.prior = tmp.prior;
                    } else {
                        if (tmp.prior != null) {
                            tmp.prior.next = tmp.next;
                        }
                        last = tmp.prior;
                    }
                    // Freeing the item from the set lets a later addFirst or addLast store it
                    // again.
                    uniqueSet.remove(node);
                }
                tmp = tmp.next;
            }
        }

        /**
         * A plain LinkedDeque stores nothing, because this returns false; only a subclass that
         * overrides it can admit items.
         */
        boolean filter(T t) {
            // accepts nothing unless overridden
            return false;
        }

        @Override
        public String toString() {
            // Joins the item strings with no separator, from head to tail.
            StringBuilder stringBuilder = new StringBuilder();
            Node<T> tmp = first;
            while (tmp != null) {
                stringBuilder.append(tmp.node.toString());
                tmp = tmp.next;
            }
            return stringBuilder.toString();
        }

        void addFirst(List<? extends T> list) {
            // Reversing a copy leaves the caller's list untouched; prepending c, then b, then a
            // restores the order a, b, c.
            List<T> targetList = new ArrayList<>(list);
            Collections.reverse(targetList);
            for (T t : targetList) {
                addFirst(t);
            }
        }

        void addLast(List<? extends T> list) {
            // Each item goes through the filter and the duplicate check one by one, so rejected
            // items are skipped and the rest keep the list's order.
            for (T t : list) {
                addLast(t);
            }
        }
    }
}

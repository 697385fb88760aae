/*
 * Keeps time-range segments per conversation or tag in a MessageInboxStore, so callers can tell
 * which messages fall inside a range already known to be loaded. On write, saveMessageSegment
 * groups messages by key with splitByType. It builds one segment per group from their sorted
 * times, merges it into the stored inbox (or a new one) with tryAddSegment according to a mode,
 * and saves only the inboxes that changed in one replaceBatch. On read, the inbox for a key is
 * loaded, a segment is picked by cursor, and messages are filtered against it, with locally
 * generated messages kept or set aside by fetch direction. The store is the only shared state, and
 * every call reads it again instead of caching inboxes.
 */
package com.taobao.message.datasdk.ripple.datasource.segment.helper;

import android.support.annotation.Nullable;
import android.util.Log;

import com.taobao.message.datasdk.orm.model.MessageInboxPO;
import com.taobao.message.datasdk.ripple.datasource.model.MessageQueryResult;
import com.taobao.message.datasdk.ripple.datasource.segment.MessageInbox;
import com.taobao.message.datasdk.ripple.datasource.segment.Segment;
import com.taobao.message.datasdk.ripple.store.MessageInboxStore;
import com.taobao.message.datasdk.ripple.util.MessageInboxConverter;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.message.FetchType;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MessageHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MixInbox and Store This is a high-level MixInbox API
 */
public class MessageInboxHelper {
    private static final String TAG = "MessageInboxHelper";
    private static final String MIXINBOX_VERSION = "0";

    private static final boolean LOG_SWITCH = false;

    /**
     * add type, adding a segment
     */
    public static final int MODE_ADD = 0;

    /**
     * replace type, overwriting segments
     */
    public static final int MODE_REPLACE = 1;

    /**
     * append type, stitching on the back end
     */
    public static final int MODE_APPEND = 2;

    /**
     * This mode does not write additional segments to preserve the previous cursor position.
     */
    public static final int MODE_NONE = 3;

    /**
     * init
     */
    public static final int MODE_INIT = 4;

    /**
     * Scoped by the identifier and type given to the constructor; every read and write of inboxes
     * goes through this one store.
     */
    private MessageInboxStore mMessageInboxStore;


    public MessageInboxHelper(String identifier, String type) {
        mMessageInboxStore = new MessageInboxStore(identifier, type);

    }

    /**
     * Create a segment and find the time range of the message
     * @param startFromMin start the segment at the smallest sorted time, otherwise at 0
     */
    @Nullable
    public Segment createMessageSegment(List<Message> messages, boolean startFromMin) {
        // A null or empty list yields no segment, and tryAddSegment then receives null for that
        // group.
        if (messages == null || messages.isEmpty()) {
            return null;
        }
        Segment segment = new Segment();
        // Sentinels chosen so the first message sets both bounds.
        long startTime = Long.MAX_VALUE;
        long endTime = Long.MIN_VALUE;

        for (Message msg : messages) {
            // A non-positive sorted time stops the whole group: debug builds throw, release builds
            // return null so no segment is written for it.
            if(msg.getSortedTime()<=0){
                if(Env.isDebug()){
                    throw new IllegalStateException(msg+" .sortedTime <= 0");
                }else{
                    return null;
                }

            }
            if (msg.getSortedTime() < startTime) {
                startTime = msg.getSortedTime();
            }
            if (msg.getSortedTime() > endTime) {
                endTime = msg.getSortedTime();
            }
        }

        if (startTime > endTime) {
            return null;
        }

        // Example with sorted times 5000, 3000, 7000: startFromMin true gives [3000, 7000]; false
        // gives [0, 7000], marking everything up to 7000 as covered.
        long segStartTime = startFromMin ? startTime : 0;
        segment.setStartTime(segStartTime);
        segment.setEndTime(endTime);

        return segment;
    }

    /**
     * Returns the message in the segment, including the local message
     * @param fetchType Message Pull Direction
     */
    private MessageQueryResult selectMessageInSegment(List<Message> messages, @Nullable Segment segment, FetchType fetchType) {
        // Messages flagged "generateFromLocal" in their local data are judged by segment.compare
        // and the fetch direction. Other messages are kept only if the segment contains their
        // sorted time, so none of them survive when the segment is null.
        List<Message> result = new ArrayList<>();
        List<Message> filterLocalMessages = new ArrayList<>();
        if (messages != null) {
            for (Message message : messages) {
                if (ValueUtil.getBoolean(MessageHelper.getLocalData(message), "generateFromLocal")) {
                    // With no segment, every local message is kept.
                    if (segment == null) {
                        result.add(message);
                    } else {
                        int type = segment.compare(message.getSortedTime());
                        // For old fetches a compare result of 0 moves the local message aside; for
                        // new fetches a result of 2 does. Local messages under any other fetch
                        // type land in neither list.
                        if (fetchType == FetchType.FetchTypeOld) {
                            if (type != 0) {
                                result.add(message);
                            } else {
                                filterLocalMessages.add(message);
                            }
                        } else if (fetchType == FetchType.FetchTypeNew) {
                            if (type != 2) {
                                result.add(message);
                            } else {
                                filterLocalMessages.add(message);
                            }
                        }

                    }
                } else {
                    if (segment != null && segment.contains(message.getSortedTime())) {
                        result.add(message);
                    }
                }
            }
        }
        MessageQueryResult messageQueryResult = new MessageQueryResult();
        messageQueryResult.setMessages(result);
        messageQueryResult.setFilterLocalMessages(filterLocalMessages);
        if (segment != null) {
            messageQueryResult.setSegmentStartTime(segment.getStartTime());
            messageQueryResult.setSegmentEndTime(segment.getEndTime());
        } else {
            // -1 for both bounds tells the caller that no segment matched.
            messageQueryResult.setSegmentStartTime(-1);
            messageQueryResult.setSegmentEndTime(-1);
        }
        return messageQueryResult;
    }

    /**
     * Returns the message in the segment, including the local message
     * @param type 1.Conversation Cursor 2.User Cursor
     * @param identifier Corresponding to type
     * @param fetchType Message Pull Direction
     */

    @Nullable
    public MessageQueryResult selectMessageInSegment(int type, String identifier, long cursor, List<Message> messages, FetchType fetchType) {
        // A null identifier gives null rather than an empty result.
        if (identifier == null) {
            return null;
        }
        MessageInbox messageInbox = getMessageInBox(type, identifier);
        Segment segment = null;
        if (messageInbox != null) {
            // A negative cursor means "no position yet", so the newest segment is used; otherwise
            // the segment found for that cursor is used.
            if (cursor < 0) {
                segment = messageInbox.findSegment(FetchType.FetchTypeNew);
            } else {
                segment = messageInbox.findSegment(cursor);
            }

            if (segment != null) {
                return selectMessageInSegment(messages, segment, fetchType);
            }
        }

        // No inbox or no matching segment: only local messages are returned.
        return selectMessageInSegment(messages, null, fetchType);
    }

    /**
     * Query the Store and return a MessageInbox
     */
    @Nullable
    private MessageInbox getMessageInBox(int type, String identifier) {
        MessageInboxPO findFor = new MessageInboxPO();
        findFor.setType(type);
        findFor.setKey(identifier);
        List<MessageInboxPO> ret = mMessageInboxStore.query(findFor, -1, null);
        List<MessageInbox> messageInboxes = MessageInboxConverter.listParseMessageInboxPOToMessageInbox(ret);
        // Only the first stored inbox for the type and key is used.
        if (messageInboxes != null && messageInboxes.size() > 0) {
            return messageInboxes.get(0);
        }
        return null;
    }

    /**
     * Get MessageInbox, if null create
     */
    private MessageInbox findIfNotCreateMessageInBox(int type, String identifier) {
        MessageInbox messageInbox = getMessageInBox(type, identifier);
        if (messageInbox == null) {
            // A newly created inbox is not saved here; it is saved only if tryAddSegment later
            // reports a change.
            messageInbox = MessageInbox.create(type, identifier);
        }
        return messageInbox;
    }

    /**
     * Replace MessageInbox
     */
    private boolean saveMessageInBox(List<MessageInbox> inboxes) {
        List<MessageInboxPO> ret = MessageInboxConverter.listParseMessageInboxToMessageInboxPO(inboxes);
        return mMessageInboxStore.replaceBatch(ret);
    }

    /**
     * Keys come from a HashMap, so group order is not the input order, but each group keeps its
     * messages in input order.
     */
    private Map<String, List<Message>> splitByType(int type, List<Message> messages) {
        Map<String, List<Message>> result = new HashMap<>();
        for (Message message : messages) {
            String typeIdentifier;
            // type 2 groups by user tag, otherwise by conversation code
            if (type == 2) {
                typeIdentifier = message.getTag();
            } else {
                typeIdentifier = message.getConvCode().getCode();
            }

            List<Message> sub = result.get(typeIdentifier);
            if (sub == null) {
                sub = new ArrayList<>();
                result.put(typeIdentifier, sub);
            }

            sub.add(message);
        }

        return result;
    }


    /**
     * Returns true only when the inbox was changed. A segment the inbox already contains,
     * MODE_NONE or any unknown mode gives false. An exception is logged and also gives false, so
     * that inbox is left out of the save.
     */
    private boolean tryAddSegment(MessageInbox messageInbox, Segment segment, int mode) {
        messageInbox.toJSONString();
        try {
            if (!messageInbox.isContainSegment(segment)) {
                if (mode == MODE_ADD) {
                    messageInbox.addSegment(segment);
                    return true;
                } else if (mode == MODE_APPEND) {
                    messageInbox.appendSegment(segment);
                    return true;
                } else if (mode == MODE_REPLACE) {
                    messageInbox.replaceSegment(segment);
                    return true;
                }else if(mode == MODE_INIT){
                    messageInbox.initSegment(segment);
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            MessageLog.e("RippleSDK.MessageLink.", Log.getStackTraceString(e));
        }

        return false;
    }

    /**
     * Widens the newest segment to start at 0. For example, a newest segment of [3000, 7000] adds
     * [0, 7000] with MODE_ADD. Returns true when there is no segment to widen or nothing changed,
     * and otherwise returns the result of the save.
     */
    public boolean segmentToZero(int type, String identifier) {
        List<MessageInbox> messageInboxes = new ArrayList<>();
        MessageInbox messageInbox = findIfNotCreateMessageInBox(type, identifier);
        if (messageInbox == null) {
            return true;
        }
        Segment segment = messageInbox.findSegment(FetchType.FetchTypeNew);
        if (segment == null) {
            return true;
        }
        Segment segment1 = new Segment(0, segment.getEndTime());
        if (tryAddSegment(messageInbox, segment1, MODE_ADD)) {
            messageInboxes.add(messageInbox);
        }
        boolean ret = true;
        if (messageInboxes.size() > 0) {
            ret = saveMessageInBox(messageInboxes);
        }
        return ret;

    }

    /**
     * Write MessageInbox
     * @param mode MODE_ADD | MODE_APPEND | MODE_REPLACE | MODE_INIT add method
     */
    public boolean saveMessageSegment(int type, List<Message> messages, int mode, boolean startFromMin) {

        // Returns true when no inbox changed; otherwise it returns the result of a single batch
        // save of all changed inboxes.
        List<MessageInbox> messageInboxes = new ArrayList<>();

        Map<String, List<Message>> byType = splitByType(type, messages);
        for (Map.Entry<String, List<Message>> entry : byType.entrySet()) {

            MessageInbox messageInbox = findIfNotCreateMessageInBox(type, entry.getKey());
            if (messageInbox == null) {
                throw new RuntimeException("MessageInbox drop!");
            }
            // May be null when a message in the group has no valid sorted time.
            Segment segment = createMessageSegment(entry.getValue(), startFromMin);

            if (tryAddSegment(messageInbox, segment, mode)) {
                messageInboxes.add(messageInbox);
            }
        }

        boolean ret = true;
        if (messageInboxes.size() > 0) {
            ret = saveMessageInBox(messageInboxes);
        }
        return ret;
    }

    /**
     * Segments start at the smallest sorted time by default.
     */
    public boolean saveMessageSegment(int type, List<Message> messages, int mode) {
        return saveMessageSegment(type, messages, mode, true);
    }

    public void deleteAll() {
        mMessageInboxStore.deleteAll();
    }

    public void delete(int type) {

        mMessageInboxStore.delete(type);

    }
}

/*
 * Holds the command-name strings for the open API, grouped by module in nested static classes that
 * act only as namespaces. Each value is a module prefix, a class segment and a method segment
 * joined by dots, for example "dataAPI.group.updateGroup". All of them are compile-time constants,
 * so they can serve as annotation values: SelectPicCall's @Call annotation uses
 * ToolCommands.SELECT_PIC. Because constants like these are inlined into the classes that use
 * them, changing a value needs those classes recompiled too.
 */
package com.taobao.message.message_open_api.constant;

/**
 * Has no instance members; only the static constants and nested classes are used.
 */
public class Commands {
    /**
     * Separator used only by GoodsCommands, ToolCommands and PrivateCommands; DataCommands and
     * ComponentCommands write a literal "." instead, so changing this value would not change their
     * commands.
     */
    public static final String DIVIDER = ".";

    /**
     * Commands under the "goodsAPI" module prefix.
     */
    public static class GoodsCommands{
        public static final String GOODS_MODULE = "goodsAPI";
        /**
         * Evaluates to "goodsAPI.goods.getGoodsInfo": the module, DIVIDER, "goods", DIVIDER, then
         * the method name.
         */
        public static final String GET_GOODS_INFO = GOODS_MODULE + DIVIDER + "goods" + DIVIDER + "getGoodsInfo";
    }

    /**
     * Tool commands all start with "toolAPI"; SELECT_PIC in this class evaluates to
     * "toolAPI.pic.select", the name SelectPicCall is registered under.
     */
    public static class ToolCommands{
        public static final String TOOL_MODULE = "toolAPI";
        /**
         * Evaluates to "toolAPI.navUtils.nav".
         */
        public static final String NAV = TOOL_MODULE + DIVIDER + "navUtils" + DIVIDER + "nav";
        /**
         * The read and write commands share the "localStorage" segment and differ only in the
         * final segment, giving "toolAPI.localStorage.read" and "toolAPI.localStorage.write".
         */
        public static final String LOCAL_STORAGE_READ = TOOL_MODULE + DIVIDER + "localStorage" + DIVIDER + "read";
        public static final String LOCAL_STORAGE_WRITE = TOOL_MODULE + DIVIDER + "localStorage" + DIVIDER + "write";
        /**
         * Both config commands use the "configUtils" segment; GET_AB evaluates to
         * "toolAPI.configUtils.getABSolutionResult".
         */
        public static final String GET_CONFIG = TOOL_MODULE + DIVIDER + "configUtils" + DIVIDER + "getConfig";
        public static final String GET_AB = TOOL_MODULE + DIVIDER + "configUtils" + DIVIDER + "getABSolutionResult";
        /**
         * Both monitor commands use the "monitor" segment, for example
         * "toolAPI.monitor.commitStat".
         */
        public static final String COMMIT_STAT = TOOL_MODULE + DIVIDER + "monitor" + DIVIDER + "commitStat";
        public static final String COMMIT_ALERT = TOOL_MODULE + DIVIDER + "monitor" + DIVIDER + "commitAlert";
        /**
         * Evaluates to "toolAPI.alert.dialog".
         */
        public static final String DIALOG = TOOL_MODULE + DIVIDER + "alert" + DIVIDER + "dialog";
        /**
         * 图片选择调用相册、相机接口
         */
        public static final String SELECT_PIC = TOOL_MODULE + DIVIDER + "pic" + DIVIDER + "select";
    }

    /**
     * Commands under the "privateAPI" module prefix.
     */
    public static class PrivateCommands{
        public static final String PRIVATE_MODULE = "privateAPI";
        /**
         * Evaluates to "privateAPI.injectDependencies.getVersions".
         */
        public static final String GET_VERSIONS = PRIVATE_MODULE + DIVIDER + "injectDependencies" + DIVIDER + "getVersions";
    }

    /**
     * Data commands are nested one level deeper, one class per data area, each joining
     * DATA_MODULE, its own class segment and a method name with literal dots.
     */
    public static class DataCommands {
        /**
         * Prefix shared by every constant in the nested classes below.
         */
        public static final String DATA_MODULE = "dataAPI";

        /**
         * Commands for the "channelV2" class segment.
         */
        public static class ChannelCommands {
            public static final String CHANNEL_CLASS = "channelV2";
            /**
             * Evaluates to "dataAPI.channelV2.subscribe"; several nested classes declare a
             * SUBSCRIBE with a different value, so the enclosing class must always be named to get
             * the right one.
             */
            public static final String SUBSCRIBE = DATA_MODULE + "."  + CHANNEL_CLASS +".subscribe";
            public static final String SEND_EVENT = DATA_MODULE + "."  + CHANNEL_CLASS +".sendEvent";
        }

        /**
         * Query, subscribe and cancel commands for the "topicSubscribe" segment, for example
         * "dataAPI.topicSubscribe.doSubscribe".
         */
        public static class TopicSubscribeCommands {
            public static final String TOPICSUBSCRIBE_CLASS = "topicSubscribe";
            public static final String QUERY_SUBSCRIBE = DATA_MODULE + "."  + TOPICSUBSCRIBE_CLASS +".querySubscribe";
            public static final String DO_SUBSCRIBE = DATA_MODULE + "."  + TOPICSUBSCRIBE_CLASS +".doSubscribe";
            public static final String CANCEL_SUBSCRIBE = DATA_MODULE + "."  + TOPICSUBSCRIBE_CLASS +".cancelSubscribe";
        }

        /**
         * Profile commands; SUBSCRIBE here evaluates to "dataAPI.profile.subscribe", which is
         * distinct from the other SUBSCRIBE constants.
         */
        public static class ProfileCommands {
            public static final String PROFILE_CLASS = "profile";
            public static final String SUBSCRIBE = DATA_MODULE + "." + PROFILE_CLASS + ".subscribe";
            /**
             * Evaluates to "dataAPI.profile.getSignalProfile".
             */
            public static final String GET_SIGNAL_PROFILE = DATA_MODULE + "." + PROFILE_CLASS + ".getSignalProfile";
        }

        /**
         * Search commands under the "search" segment, such as "dataAPI.search.cancelSearch".
         */
        public static class SearchCommands {
            public static final String SEARCH_CLASS = "search";
            public static final String SEARCH = DATA_MODULE + "." + SEARCH_CLASS + ".search";
            public static final String SEARCH_RANGE_CONVERSATION = DATA_MODULE + "." + SEARCH_CLASS + ".searchRangeConversation";
            public static final String CANCEL_SEARCH = DATA_MODULE + "." + SEARCH_CLASS + ".cancelSearch";
        }

        /**
         * Group commands under the "group" segment.
         */
        public static class GroupCommands {
            public static final String GROUP_CLASS = "group";
            public static final String SUBSCRIBE = DATA_MODULE + "."  + GROUP_CLASS +".subscribe";
            /**
             * Evaluates to "dataAPI.group.updateGroup".
             */
            public static final String UPDATE_GROUP = DATA_MODULE + "."  + GROUP_CLASS +".updateGroup";
            public static final String DISBAND_GROUP = DATA_MODULE + "."  + GROUP_CLASS +".disbandGroup";
            public static final String LIST_GROUP_LIST = DATA_MODULE + "."  + GROUP_CLASS +".listGroupList";
            public static final String EXIT_FROM_GROUP = DATA_MODULE + "."  + GROUP_CLASS + ".exitFromGroup";
            public static final String UPDATE_GROUPMEMBER = DATA_MODULE + "." + GROUP_CLASS + ".updateGroupMember";
            /**
             * Member lookups: "dataAPI.group.getGroupAllMember" and, on the next line,
             * "dataAPI.group.getGroupMemberWithTargets".
             */
            public static final String GET_GROUP_ALL_MEMBER = DATA_MODULE + "." + GROUP_CLASS + ".getGroupAllMember";
            public static final String GET_GROUPMEMBER_WITH_TARGETS = DATA_MODULE + "." + GROUP_CLASS + ".getGroupMemberWithTargets";
        }

        /**
         * Holds a single command, "dataAPI.relation.subscribe".
         */
        public static class RelationCommands {
            public static final String RELATION_CLASS = "relation";
            public static final String SUBSCRIBE = DATA_MODULE + "."  + RELATION_CLASS +".subscribe";
        }

        /**
         * Conversation commands under the "conversation" segment.
         */
        public static class ConversationCommands {
            public static final String CONVERSATION_CLASS = "conversation";
            public static final String SUBSCRIBE = DATA_MODULE + "."  + CONVERSATION_CLASS +".subscribe";
            public static final String MODIFY_CONVERSATION_REMIND = DATA_MODULE + "."  + CONVERSATION_CLASS +".modifyConversationRemind";
            public static final String MODIFY_CONVERSATION_POSITION = DATA_MODULE + "."  + CONVERSATION_CLASS + ".modifyConversationPosition";
            /**
             * Evaluates to "dataAPI.conversation.markAllConversationRead", while
             * MARK_READ_CONVERSATION below evaluates to
             * "dataAPI.conversation.markConversationRead".
             */
            public static final String MARK_ALL_READ_CONVERSATION = DATA_MODULE + "." + CONVERSATION_CLASS + ".markAllConversationRead";
            /**
             * The two list-by commands differ only in their suffix: "listConversationByTargets"
             * and "listConversationByCids".
             */
            public static final String LIST_CONVERSATION_BY_TARGETS = DATA_MODULE + "." + CONVERSATION_CLASS + ".listConversationByTargets";
            public static final String LIST_CONVERSATION_BY_CIDS = DATA_MODULE + "." + CONVERSATION_CLASS + ".listConversationByCids";
            public static final String LIST_ALL_CONVERSATION = DATA_MODULE + "." + CONVERSATION_CLASS + ".listAllConversation";
            public static final String ENTER_CONVERSATION = DATA_MODULE + "." + CONVERSATION_CLASS + ".enterConversation";
            public static final String LEAVE_CONVERSATION = DATA_MODULE + "." + CONVERSATION_CLASS + ".leaveConversation";
            public static final String DELETE_CONVERSATION = DATA_MODULE + "." + CONVERSATION_CLASS + ".deleteConversation";
            public static final String MARK_READ_CONVERSATION = DATA_MODULE + "." + CONVERSATION_CLASS + ".markConversationRead";
        }

        /**
         * Message commands under the "message" segment, such as "dataAPI.message.sendMessage".
         */
        public static class MessageCommands {
            public static final String MESSAGE_CLASS = "message";
            public static final String SUBSCRIBE = DATA_MODULE + "."  + MESSAGE_CLASS +".subscribe";
            public static final String SEND_MESSAGE = DATA_MODULE + "."  + MESSAGE_CLASS +".sendMessage";
            public static final String SEND_LOCAL_MESSAGE = DATA_MODULE + "."  + MESSAGE_CLASS + ".sendLocalMessage";
            public static final String UPDATE_MESSAGE = DATA_MODULE + "."  + MESSAGE_CLASS + ".updateMessage";
            public static final String LIST_MSG_BY_MSGCODE = DATA_MODULE + "."  + MESSAGE_CLASS + ".listMsgByMsgCode";
            /**
             * Evaluates to "dataAPI.message.listMsgByConversationCode".
             */
            public static final String LIST_MSG_BY_CONVERSATIONCODE = DATA_MODULE + "."  + MESSAGE_CLASS + ".listMsgByConversationCode";
            public static final String MESSAGE_RECEIVER_DETAIL_LIST = DATA_MODULE + "."  + MESSAGE_CLASS + ".messageReceiverDetailList";
            public static final String DELETE_MESSAGE_WITH_ID = DATA_MODULE + "."  + MESSAGE_CLASS + ".deleteMessageWithId";
            public static final String CLEAR_CONVERSATION_MESSAGE = DATA_MODULE + "."  + MESSAGE_CLASS + ".clearConversationMessage";
            public static final String GET_MESSAGE_LIST_WITH_TYPE = DATA_MODULE + "."  + MESSAGE_CLASS + ".getMessageListWithType";
            /**
             * The value's last segment is "getMessagePageWithType", not the constant's name, so
             * callers must match the string value.
             */
            public static final String GET_PAGE_MESSAGE_LIST_WITH_TYPE = DATA_MODULE + "."  + MESSAGE_CLASS + ".getMessagePageWithType";
        }
    }

    /**
     * Component commands use the "componentAPI" prefix and, like DataCommands, join segments with
     * a literal ".".
     */
    public static class ComponentCommands {
        public static final String COMPONENT_MODULE = "componentAPI";

        /**
         * Header commands under the "header" segment, for example "componentAPI.header.setTitle".
         */
        public static class HeaderCommands {
            public static final String HEADER_CLASS = "header";
            public static final String SET_TITLE = COMPONENT_MODULE + "." + HEADER_CLASS + ".setTitle";
            public static final String SET_SUB_TITLE = COMPONENT_MODULE + "." + HEADER_CLASS + ".setSubTitle";
            public static final String SET_BACKGROUND_COLOR = COMPONENT_MODULE + "." + HEADER_CLASS + ".setBackgroundColor";
            public static final String SET_FONT_COLOR = COMPONENT_MODULE + "." + HEADER_CLASS + ".setFontColor";
            public static final String SET_VISIBLE = COMPONENT_MODULE + "." + HEADER_CLASS + ".setVisible";
            public static final String SET_LEFT_ITEM = COMPONENT_MODULE + "." + HEADER_CLASS + ".setLeftItem";
            public static final String SET_RIGHT_ITEM = COMPONENT_MODULE + "." + HEADER_CLASS + ".setRightItem";
            public static final String SET_MORE_ITEM = COMPONENT_MODULE + "." + HEADER_CLASS + ".setMoreItem";
        }

        /**
         * Input commands under the "input" segment; each value is "componentAPI.input." followed
         * by the method segment.
         */
        public static class InputCommands {
            public static final String INPUT_CLASS = "input";
            public static final String SUBSCRIBE = COMPONENT_MODULE + "." + INPUT_CLASS + ".subscribe";
            public static final String SHOW_SOFT_INPUT = COMPONENT_MODULE + "." + INPUT_CLASS + ".showSoftInput";
            public static final String SHOW_CONTENT = COMPONENT_MODULE + "." + INPUT_CLASS + ".showContent";
            public static final String SHOW_EXTEND_PANEL = COMPONENT_MODULE + "." + INPUT_CLASS + ".showExtendPanel";
            public static final String HIDE_CONTENT_AND_SOFT_INPUT = COMPONENT_MODULE + "." + INPUT_CLASS + ".hideContentAndSoftInput";
            public static final String SET_INPUT_TEXT = COMPONENT_MODULE + "." + INPUT_CLASS + ".setInputText";
            public static final String GET_INPUT_TEXT = COMPONENT_MODULE + "." + INPUT_CLASS + ".getInputText";
            /**
             * Evaluates to "componentAPI.input.insertTextAtCursor".
             */
            public static final String INSERT_TEXT_AT_CURSOR = COMPONENT_MODULE + "." + INPUT_CLASS + ".insertTextAtCursor";
            public static final String DELETE_INPUT_CHAR = COMPONENT_MODULE + "." + INPUT_CLASS + ".deleteInputChar";
            public static final String COVER_EDIT_INPUT = COMPONENT_MODULE + "." + INPUT_CLASS + ".coverEditInput";
            public static final String REPLACE_CONTENT = COMPONENT_MODULE + "." + INPUT_CLASS + ".replaceContent";
            public static final String ADD_CHAT_INPUT_TOOL = COMPONENT_MODULE + "." + INPUT_CLASS + ".addChatInputTool";
            public static final String REMOVE_CHAT_INPUT_TOOL = COMPONENT_MODULE + "." + INPUT_CLASS + ".removeChatInputTool";
            public static final String ADD_INPUT_HEADER = COMPONENT_MODULE + "." + INPUT_CLASS + ".addInputHeader";
            public static final String REMOTE_INPUT_HEADER = COMPONENT_MODULE + "." + INPUT_CLASS + ".removeInputHeader";
            public static final String CONTAINS_CHAT_INPUT_ITEM = COMPONENT_MODULE + "." + INPUT_CLASS + ".containsChatInputItem";
            public static final String SET_SELECTION = COMPONENT_MODULE + "." + INPUT_CLASS + ".setSelection";
        }

        /**
         * Container commands under the "container" segment.
         */
        public static class ContainerCommands {
            public static final String CONTAINER_CLASS = "container";
            public static final String SUBSCRIBE = COMPONENT_MODULE + "." + CONTAINER_CLASS + ".subscribe";
            public static final String UPDATE_SPM = COMPONENT_MODULE + "." + CONTAINER_CLASS + ".updateSPM";
            /**
             * The value's last segment is "updateUtparam", not the constant's name.
             */
            public static final String UPDATE_NEXT_UTPARAM = COMPONENT_MODULE + "." + CONTAINER_CLASS + ".updateUtparam";
            public static final String UPDATE_PROPERTY = COMPONENT_MODULE + "." + CONTAINER_CLASS + ".updateProperty";
            public static final String UPDATE_NEXT_PROPERTY = COMPONENT_MODULE + "." + CONTAINER_CLASS + ".updateNextProperty";
        }

        /**
         * Chat-layer commands use the lowercase segment "chatlayer", for example
         * "componentAPI.chatlayer.setFixedStatus".
         */
        public static class ChatLayerCommands {
            public static final String CHAT_LAYER_CLASS = "chatlayer";
            public static final String SET_INIT_SPACE_HEIGHT = COMPONENT_MODULE + "." + CHAT_LAYER_CLASS + ".setInitSpaceHeight";
            public static final String SET_FIXED_STATUS = COMPONENT_MODULE + "." + CHAT_LAYER_CLASS +".setFixedStatus";
            public static final String SET_EXPAND_STATUS = COMPONENT_MODULE + "." + CHAT_LAYER_CLASS + ".setExtendStatus";
        }

        /**
         * Holds a single command, whose value is "componentAPI.dinamicx.callNative".
         */
        public static class DinamicXCommands {
            public static final String DINAMICX_CLASS = "dinamicx";
            public static final String WEEX_CALL_NATIVE = COMPONENT_MODULE + "." + DINAMICX_CLASS + ".callNative";
        }

        /**
         * Message-flow commands use the lowercase segment "msgflow".
         */
        public static class MsgFlowCommands {
            public static final String MSG_FLOW_CLASS = "msgflow";
            public static final String SUBSCRIBE = COMPONENT_MODULE + "." + MSG_FLOW_CLASS + ".subscribe";
            public static final String LIST_REFRESH = COMPONENT_MODULE + "." + MSG_FLOW_CLASS + ".listRefresh";
            /**
             * Evaluates to "componentAPI.msgflow.locateToMessageWithCode".
             */
            public static final String LOCATION_MESSAGE = COMPONENT_MODULE + "." + MSG_FLOW_CLASS + ".locateToMessageWithCode";
            public static final String FETCH_BUBBLE_INFO = COMPONENT_MODULE + "." + MSG_FLOW_CLASS + ".fetchMsgBubbleInfo";
            public static final String MESSAGE_REPLY = COMPONENT_MODULE + "." + MSG_FLOW_CLASS + ".messageReply";
            /**
             * Evaluates to "componentAPI.msgflow.sendMemoryMessage".
             */
            public static final String SEND_MEMORY_MESSAGE = COMPONENT_MODULE + "." + MSG_FLOW_CLASS + ".sendMemoryMessage";
        }
    }
}

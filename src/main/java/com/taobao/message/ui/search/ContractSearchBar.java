package com.taobao.message.ui.search;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.container.common.mvp.BaseState;

/**
 * Contract for search bar.
 *
 */
public class ContractSearchBar {

    /**
     * Names of the events the search bar view dispatches. SearchFragment handles the back click.
     */
    public class Event {
        public static final String ON_SEARCH_BACK_CLICK = "event.message.search.bar.back.click";

        public static final String ON_SEARCH_TEXT_CHANGED = "event.message.search.bar.textChanged";

        public static final String ON_SEARCH_CANCEL_CLICK = "event.message.search.bar.cancel.click";

        public static final String ON_SEARCH_AREA_CLICK = "event.message.search.bar.click";
    }

    public static class State extends BaseState {

        private static final long serialVersionUID = 1L;

        /**
         * The tag text displays before input area. When the query in the bar is limited to a certain conversation,
         * the text indicating the conversation should be filled in.
         */
        public String tagText = null;

        /**
         * If query bar is empty, the hint text will display in input area.
         */
        public String hintText = null;

        /**
         * Whether the back button is shown.
         */
        public boolean allowBack = false;

        public State() {
            // New states start with state value "normal".
            state = "normal";
        }
    }


    public static class Props extends BaseProps {

        public String hintText = null;

        public String keyword = null;

        /**
         * Shown as the tag text in front of the input; PresenterSearchBar copies it into
         * State.tagText.
         */
        public String searchScopePlaceholder = null;

        public boolean allowBack = false;

        /**
         * When true, the view focuses the input and opens the soft keyboard once it is created.
         */
        public boolean autoFocus = false;

        /**
         * When true, the input's touch listener consumes touches, so the field cannot be edited by
         * touch, but area clicks are still dispatched.
         */
        public boolean disableInput = false;

        public Props(@NonNull OpenContext openContext, @NonNull ViewGroup parent) {
            super(openContext, parent);
        }
    }
}

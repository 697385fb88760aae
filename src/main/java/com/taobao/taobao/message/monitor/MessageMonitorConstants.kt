package com.taobao.taobao.message.monitor

interface MessageMonitorConstants {
    companion object {
        //begin app definition

        const val TYPE_ID_AMP = 4

        /**
         * App type ids; 100 sits apart from the 4 and 5 values.
         */
        const val TYPE_ID_BC = 5

        const val TYPE_ID_POWERMSG = 100
        //end app definition
        //begin code
        const val CODE_SUCCESS = "1000"
        //end code
        //begin msg monitor
        const val TIME_DELAY = "timeDelay"
        //end msg monitor
    }

    /**
     * Codes for init tracing: trace type "10" with sub-type "1" for startup or "2" for opening a
     * chat page.
     */
    interface INIT {
        companion object {
            // begin trace type
            /**
             * 加载类型 包含了启动，进入页面
             */
            const val TRACE_TYPE_LOAD = "10"
            // end trace type
            //begin trace sub-type
            /**
             * 启动
             */
            const val SUB_TRACE_TYPE_FIRST_INIT = "1"

            /**
             * 进入页面
             */
            const val SUB_TRACE_TYPE_CHAT_OPEN = "2"
            //end trace sub-type
            //begin step type
            const val STEP_ID_1 = "10"

            /**
             * Step ids go up in tens, 10 to 40.
             */
            const val STEP_ID_2 = "20"

            const val STEP_ID_3 = "30"

            const val STEP_ID_4 = "40"
            // end step type
        }
    }
}

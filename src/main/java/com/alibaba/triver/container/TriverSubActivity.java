package com.alibaba.triver.container;

import com.alibaba.triver.TriverActivity;

/**
 * The mini-app screens of the sub processes: one per AppManager slot (":wml1" to ":wml5"), all
 * TriverSubActivityX; the plain one serves the single sub-process mode.
 */
public class TriverSubActivity extends TriverActivity {

    public static class TriverSubActivityX extends TriverSubActivity {
    }

    public static class TriverSubActivity1 extends TriverSubActivityX {
    }

    public static class TriverSubActivity2 extends TriverSubActivityX {
    }

    public static class TriverSubActivity3 extends TriverSubActivityX {
    }

    public static class TriverSubActivity4 extends TriverSubActivityX {
    }

    public static class TriverSubActivity5 extends TriverSubActivityX {
    }
}

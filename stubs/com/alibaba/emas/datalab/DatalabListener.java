// Stand-in for the Datalab SDK: a business's handler of the stages Datalab decides on (such as downloading predicted resources).
package com.alibaba.emas.datalab;

import com.alibaba.emas.datalab.stage.DatalabBaseStage;
import com.alibaba.emas.datalab.stage.Stage;

public interface DatalabListener {
    Boolean execute(Stage stage, DatalabBaseStage datalabBaseStage);
}

// Stand-in for the Datalab SDK: the data of a stage handed to a business.
package com.alibaba.emas.datalab.stage;

public class DatalabBaseStage {
}

// Stand-in for the liveness SDK's result of one action step.
package com.alibaba.security.biometrics.service.model.result;

import java.io.Serializable;

public class ABActionResult implements Serializable {

    public int ec;
    public int etcc;
    public int ecpc;
    public int ecResult;
    public float quality;

    public void setEc(int ec) { this.ec = ec; }
    public void setEtcc(int etcc) { this.etcc = etcc; }
    public void setEcpc(int ecpc) { this.ecpc = ecpc; }
    public void setEcResult(int ecResult) { this.ecResult = ecResult; }
    public void setQuality(float quality) { this.quality = quality; }
}

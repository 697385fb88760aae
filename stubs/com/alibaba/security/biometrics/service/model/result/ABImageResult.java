// Stand-in for the liveness SDK's image result passed on when detection continues.
package com.alibaba.security.biometrics.service.model.result;

import java.io.Serializable;

public class ABImageResult implements Serializable {

    public byte[] imageData;
}

// Stand-in for the liveness SDK's presenter model type.
package com.alibaba.security.biometrics.build;

public class BiometricsModel {
}

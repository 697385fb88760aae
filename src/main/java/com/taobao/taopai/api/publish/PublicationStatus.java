package com.taobao.taopai.api.publish;

import java.util.List;

/**
 * Progress of a publish job: its state, the error it stopped on, and the status of each artifact.
 */
public interface PublicationStatus {

    int STATE_RUNNING = 0;

    int STATE_COMPLETED = 1;

    int STATE_FAILED = 2;

    int STATE_CANCELLED = 3;

    int getState();

    Throwable getException();

    List<? extends PublicationArtifactStatus> getArtifacts();
}

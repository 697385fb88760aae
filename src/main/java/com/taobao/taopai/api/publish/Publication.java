package com.taobao.taopai.api.publish;

import java.util.List;

/**
 * A publish request: the scene it is for and the files it uploads. The id is set once a job owns it.
 */
public interface Publication {

    String getId();

    String getBizScene();

    List<? extends MutablePublicationArtifact> getArtifacts();
}

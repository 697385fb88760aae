package com.taobao.taopai.publish;

import com.taobao.taopai.api.publish.MutablePublication;
import com.taobao.taopai.api.publish.MutablePublicationArtifact;
import com.taobao.taopai.api.publish.Publication;

import java.util.ArrayList;
import java.util.List;

/**
 * Snapshot of a publication taken by a job under its own id; later changes to the draft do not reach it.
 */
class JobPublication implements Publication {

    private final String id;

    private final String bizScene;

    private final ArrayList<MutablePublicationArtifact> artifacts = new ArrayList<>();

    JobPublication(String id, MutablePublication draft) {
        this.id = id;
        this.bizScene = draft.getBizScene();
        for (MutablePublicationArtifact artifact : draft.getArtifacts()) {
            artifacts.add(new MutablePublicationArtifact(artifact));
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getBizScene() {
        return bizScene;
    }

    @Override
    public List<MutablePublicationArtifact> getArtifacts() {
        return artifacts;
    }
}

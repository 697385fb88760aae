/*
 * Collects a scene and an ordered list of artifacts. addArtifact appends a blank artifact and
 * returns it for the caller to fill, and getArtifacts hands out that same live list.
 */
package com.taobao.taopai.api.publish;

import java.util.ArrayList;
import java.util.List;

/**
 * A publication being filled in by its caller, before a job takes a snapshot of it.
 */
public class MutablePublication implements Publication {

    private String bizScene;

    private final ArrayList<MutablePublicationArtifact> artifacts = new ArrayList<>();

    @Override
    public String getId() {
        // No id yet: by the Publication contract an id comes only once a job owns the publication.
        return null;
    }

    @Override
    public String getBizScene() {
        return bizScene;
    }

    public void setBizScene(String bizScene) {
        this.bizScene = bizScene;
    }

    public MutablePublicationArtifact addArtifact() {
        MutablePublicationArtifact artifact = new MutablePublicationArtifact();
        artifacts.add(artifact);
        return artifact;
    }

    @Override
    public List<MutablePublicationArtifact> getArtifacts() {
        return artifacts;
    }
}

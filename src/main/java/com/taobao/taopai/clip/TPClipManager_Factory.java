/*
 * Dagger factory for TPClipManager: each get() builds a new manager from the Project the provider
 * returns at that moment, and create is a static shortcut for the constructor.
 */
package com.taobao.taopai.clip;

import com.taobao.taopai.business.project.Project;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TPClipManager_Factory implements Factory<TPClipManager> {

    private final Provider<Project> projectProvider;

    public TPClipManager_Factory(Provider<Project> projectProvider) {
        this.projectProvider = projectProvider;
    }

    public static TPClipManager_Factory create(Provider<Project> projectProvider) {
        return new TPClipManager_Factory(projectProvider);
    }

    @Override
    public TPClipManager get() {
        return new TPClipManager(projectProvider.get());
    }

}

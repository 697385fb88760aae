/*
 * Dagger factory that provides the recording project's directory by asking the injected Project
 * for it on each get().
 */
package com.taobao.taopai.business;

import android.app.Activity;

import com.taobao.taopai.business.project.Project;

import dagger.internal.Factory;

import java.io.File;

import javax.inject.Provider;

/**
 * Provides the recording project's directory.
 */
public final class RecorderModule_GetProjectDirFactory implements Factory<File> {
    private final Provider<Activity> activityProvider;
    private final Provider<Project> projectProvider;

    public RecorderModule_GetProjectDirFactory(Provider<Activity> activityProvider, Provider<Project> projectProvider) {
        this.activityProvider = activityProvider;
        this.projectProvider = projectProvider;
    }

    public static RecorderModule_GetProjectDirFactory create(Provider<Activity> activityProvider, Provider<Project> projectProvider) {
        return new RecorderModule_GetProjectDirFactory(activityProvider, projectProvider);
    }

    @Override
    public File get() {
        // The result is whatever Project.getProjectDir() returns at call time; the factory neither
        // checks nor creates the directory.
        return projectProvider.get().getProjectDir();
    }
}

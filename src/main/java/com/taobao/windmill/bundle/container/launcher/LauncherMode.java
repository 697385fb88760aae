/*
 * Method annotation kept at runtime that describes a launcher step. It names a thread type,
 * defaulting to ThreadType.Launcher, plus tag, track and description strings that default to
 * empty.
 */
package com.taobao.windmill.bundle.container.launcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface LauncherMode {
    AbsLauncherJob.ThreadType thread() default AbsLauncherJob.ThreadType.Launcher;
    String tag() default "";
    String track() default "";
    String desc() default "";
}

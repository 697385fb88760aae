package com.taobao.message.container.common.template;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import com.taobao.message.container.common.BaseRepository;

import io.reactivex.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Reads templates by biz type and template id, or by a strategy.
 */
public interface TemplateRepository extends BaseRepository{
    /**
     * set the get template strategy
     */
    @IntDef({DEFAULT, LOCAL, REMOTE})
    @Retention(RetentionPolicy.SOURCE)
    @interface Strategy {
    }

    /**
     * Strategy values: 0 default, -1 local only, 1 remote only.
     */
    int DEFAULT = 0;
    int LOCAL = -1;
    int REMOTE = 1;

    /**
     * This interface is used to get the template by biz type and template id
     * @param bizType bizType
     * @param templateId template id
     * @return template stuff
     */
    Observable<TemplateStuff> getTemplate(@NonNull String bizType, @NonNull String templateId);

    /**
     * This interface is used to get the template by strategy
     * @param info template stuff
     * @param strategy 0:default strategy, -1: local strategy, 1: remote strategy
     * @return template stuff
     */
    Observable<TemplateStuff> getTemplate(@NonNull TemplateStuff info, @Strategy int strategy);
}

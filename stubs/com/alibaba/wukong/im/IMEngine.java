// Stand-in for the DingTalk wukong IM SDK: the engine; launch creates its services (sign-in, conversations, users, message arrival), which keep their data in memory as no DingTalk server is reachable.
package com.alibaba.wukong.im;

import android.content.Context;

import com.alibaba.wukong.auth.AuthService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IMEngine {

    private static final Map<Class<?>, Object> sServices = new ConcurrentHashMap<>();
    private static volatile Context sContext;

    public static synchronized void launch(Context context) {
        if (sContext != null) {
            return;
        }
        sContext = context;
        AuthService authService = new AuthService();
        UserService userService = new UserService(authService);
        sServices.put(AuthService.class, authService);
        sServices.put(UserService.class, userService);
        sServices.put(ConversationService.class, new ConversationService(authService));
        sServices.put(MessageService.class, new MessageService());
    }

    public static boolean isInitialized() {
        return sContext != null;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getIMService(Class<T> clazz) {
        return (T) sServices.get(clazz);
    }
}

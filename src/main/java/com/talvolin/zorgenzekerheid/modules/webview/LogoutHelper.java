/*
 * Holds one replaceable logout listener on a lazily created shared instance and forwards logout
 * calls to it, and also lazily provides one shared single-thread executor.
 */
package com.talvolin.zorgenzekerheid.modules.webview;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LogoutHelper {
    private LogoutListener logoutListener;

    private static Executor singleThreadExecutor;
    private static LogoutHelper instance;

    /**
     * Creates the executor on first use; later calls return that same executor, so tasks submitted
     * through it run one at a time.
     */
    public static Executor getSingleThreadExecutor() {
        if (singleThreadExecutor == null) {
            singleThreadExecutor = Executors.newSingleThreadExecutor();
        }
        return singleThreadExecutor;
    }

    public static LogoutHelper getInstance() {
        if(instance == null) {
            instance = new LogoutHelper();
        }
        return instance;
    }

    public LogoutHelper() {}

    public LogoutListener getLogoutListener() {
        return logoutListener;
    }

    /**
     * Only one listener is kept; a new one replaces the old, and null makes logout do nothing.
     */
    public void setLogoutListener(LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public void logout() {
        if(getLogoutListener() != null) {
            getLogoutListener().onLogout();
        }
    }

    public interface LogoutListener {
        void onLogout();
    }
}

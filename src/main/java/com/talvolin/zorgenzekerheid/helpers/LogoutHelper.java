package com.talvolin.zorgenzekerheid.helpers;

/**
 * Process-wide holder for a single logout listener. Setting a listener replaces the previous one,
 * and logout() does nothing while none is set.
 */
public class LogoutHelper {
    public interface LogoutListener {
        void onLogout();
    }

    private LogoutListener logoutListener;

    private static LogoutHelper instance;

    public static LogoutHelper getInstance() {
        if (instance == null) {
            instance = new LogoutHelper();
        }
        return instance;
    }

    public LogoutHelper() {}

    public LogoutListener getLogoutListener() {
        return logoutListener;
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public void logout() {
        if (getLogoutListener() != null) {
            getLogoutListener().onLogout();
        }
    }

}

/*
 * Keeps one notifier of each kind in a single process-wide instance, so any SDK code can reach the
 * game's callbacks through getInstance(). Each setter replaces the earlier notifier of its kind.
 * Each getter returns null until its setter has been called. The pay and verify screens call
 * methods on the getter's result without a null check, so the matching notifier must be set before
 * those screens run.
 */
package com.lanrenia.welfareh5sdk.listener;

/**
 * The game's notifiers, set once and read by the SDK wherever it reports back.
 */
public class YXNotifier {
    /**
     * Created when the class loads, so getInstance never returns null and needs no lazy check.
     */
    private static final YXNotifier instance = new YXNotifier();
    private LoginNotifier loginNotifier;
    private LogoutNotifier logoutNotifier;
    private ExitNotifier exitNotifier;
    private PayNotifier payNotifier;
    private EventNotifier eventNotifier;

    public static YXNotifier getInstance() {
        return instance;
    }

    public LoginNotifier getLoginNotifier() {
        return loginNotifier;
    }

    public void setLoginNotifier(LoginNotifier loginNotifier) {
        this.loginNotifier = loginNotifier;
    }

    public LogoutNotifier getLogoutNotifier() {
        return logoutNotifier;
    }

    public void setLogoutNotifier(LogoutNotifier logoutNotifier) {
        this.logoutNotifier = logoutNotifier;
    }

    public ExitNotifier getExitNotifier() {
        return exitNotifier;
    }

    public void setExitNotifier(ExitNotifier exitNotifier) {
        this.exitNotifier = exitNotifier;
    }

    public PayNotifier getPayNotifier() {
        return payNotifier;
    }

    public void setPayNotifier(PayNotifier payNotifier) {
        this.payNotifier = payNotifier;
    }

    public EventNotifier getEventNotifier() {
        return eventNotifier;
    }

    public void setEventNotifier(EventNotifier eventNotifier) {
        this.eventNotifier = eventNotifier;
    }
}

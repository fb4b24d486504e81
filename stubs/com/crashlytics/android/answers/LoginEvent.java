/*
 * Stand-in for the Answers analytics kit's login event.
 */
package com.crashlytics.android.answers;

public class LoginEvent extends AnswersEvent<LoginEvent> {

    public LoginEvent() {
        super("Login");
    }

    public LoginEvent putSuccess(boolean success) {
        return put("success", success);
    }
}

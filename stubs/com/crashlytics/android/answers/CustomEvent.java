/*
 * Stand-in for the Answers analytics kit's custom event, named by the caller.
 */
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent<CustomEvent> {

    public CustomEvent(String name) {
        // A null name is kept here; Answers throws on it.
        super(name);
    }
}

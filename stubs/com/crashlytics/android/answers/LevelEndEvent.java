/*
 * Stand-in for the Answers analytics kit's level end event.
 */
package com.crashlytics.android.answers;

public class LevelEndEvent extends AnswersEvent<LevelEndEvent> {

    public LevelEndEvent() {
        super("LevelEnd");
    }

    public LevelEndEvent putLevelName(String levelName) {
        return put("levelName", levelName);
    }
}

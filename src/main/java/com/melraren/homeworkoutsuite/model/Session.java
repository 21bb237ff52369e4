/*
 * Holds a session's id, an int array of exercises, its list position and three display flags:
 * locked, selected and dot. Instances are made through SessionBuilder, whose setters write
 * straight into one Session and return the builder for chaining. Once built, only the selected
 * flag can change, through setSelected.
 */
package com.melraren.homeworkoutsuite.model;

public class Session {
    private int sessionId;
    private int[] exercises;
    private boolean isLocked;
    private boolean isSelected;
    private boolean showDot;
    private int position;

    public int getPosition() {
        return position;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public int getSessionId() {
        return sessionId;
    }

    /**
     * Returns the array itself, so callers that modify it change this session's contents.
     */
    public int[] getExercises() {
        return exercises;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean showDot() {
        return showDot;
    }

    /**
     * build returns the same object every time, so setters called after build, or a second build,
     * change and share that one Session.
     */
    public static class SessionBuilder {
        private Session mSession;

        public SessionBuilder() {
            mSession = new Session();
        }

        public SessionBuilder setPosition(int position) {
            mSession.position = position;
            return this;
        }

        public SessionBuilder setSessionId(int sessionId) {
            mSession.sessionId = sessionId;
            return this;
        }

        public SessionBuilder showDot(boolean show) {
            mSession.showDot = show;
            return this;
        }

        public SessionBuilder setExercises(int[] exercises) {
            mSession.exercises = exercises;
            return this;
        }

        public SessionBuilder setSelected(boolean selected) {
            mSession.isSelected = selected;
            return this;
        }

        public SessionBuilder setLocked(boolean locked) {
            mSession.isLocked = locked;
            return this;
        }

        public Session build() {
            return mSession;
        }
    }
}

package com.melraren.homeworkoutsuite.model;

/**
 * One session: its id and the 1-based indexes of its exercises in the exercise list.
 */
public class TableRow {
    private int sessionId;
    private int[] exercises;

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public int[] getExercises() {
        return exercises;
    }

    public void setExercises(int[] exercises) {
        this.exercises = exercises;
    }
}

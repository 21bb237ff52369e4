package com.melraren.homeworkoutsuite.model;

import java.util.Locale;

/**
 * One saved row of the results table: how many times an exercise was done, and when.
 */
public class Result implements ExerciseResult {

    public enum ResultType {SEVEN, MONTH, TOTAL}

    public interface OnResetData {
        void onDone(boolean answer);
    }

    private String name;
    private long date;
    private int count;
    private String complete;
    private int exerciseId;
    private int sessionId;

    @Override
    public int getExerciseId() {
        return exerciseId;
    }

    @Override
    public int getCount() {
        return count;
    }

    /**
     * The count with the complete text, as Exercise.getTarget renders it: 12 and "reps" give
     * "12 reps".
     */
    @Override
    public String getTarget() {
        return String.format(Locale.getDefault(), "%1d %2s", count, complete);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getComplete() {
        return complete;
    }

    public long getDate() {
        return date;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setComplete(String complete) {
        this.complete = complete;
    }

    public void setExerciseId(int exerciseId) {
        this.exerciseId = exerciseId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }
}

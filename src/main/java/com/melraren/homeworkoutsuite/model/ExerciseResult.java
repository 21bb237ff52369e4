/*
 * Read-only view of an exercise outcome, implemented by Exercise.
 */
package com.melraren.homeworkoutsuite.model;

public interface ExerciseResult {
    int getExerciseId();
    int getCount();
    String getTarget();
    String getName();
    String getComplete();
}

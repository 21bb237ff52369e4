/*
 * Builds a session's exercise list from a table row and sets each exercise's target from past
 * results.
 */
package com.melraren.homeworkoutsuite.utils;

import com.melraren.homeworkoutsuite.model.Exercise;
import com.melraren.homeworkoutsuite.model.Result;
import com.melraren.homeworkoutsuite.model.TableRow;

import java.util.ArrayList;
import java.util.List;

public final class ExerciseUtils {

    /**
     * Averages the first two results for this exercise in list order and adds one, e.g. counts 8
     * and 11 give 19/2+1 = 10; one result gives count+1, none gives the default.
     */
    private static int countTarget(int exerciseId, List<Result> results) {
        if(results != null && !results.isEmpty()) {
            List<Integer> counts = new ArrayList<>();
            for (Result result : results) {
                // Stops after two matches, so any later results for the exercise are ignored.
                if (counts.size() == 2)
                    break;

                if (result.getExerciseId() == exerciseId)
                    counts.add(result.getCount());
            }

            int target = 0;
            if (counts.size() == 2)
                target = ((counts.get(0) + counts.get(1)) / 2) + 1;

            if (counts.size() == 1) {
                target = counts.get(0) + 1;
            }

            if (counts.isEmpty()) {
                target = Constants.DEFAULT_TARGET_VALUE;
            }

            return target;
        } else return Constants.DEFAULT_TARGET_VALUE;
    }

    public static List<Exercise> defineExercises(List<Exercise> allExercise, TableRow tableRow, List<Result> results) {

        List<Exercise> exercisesPerSession = new ArrayList<>();

        int[] exerciseArray = tableRow.getExercises();
        for (int exerciseNumber : exerciseArray) {
            // Row entries are 1-based positions in allExercise, and the same Exercise objects are
            // modified and returned.
            Exercise e = allExercise.get((exerciseNumber - 1));

            // results must be non-null, since isEmpty is called on it directly.
            e.setTarget(results.isEmpty() ? Constants.DEFAULT_TARGET_VALUE : countTarget(e.getExerciseId(), results));

            exercisesPerSession.add(e);
        }

        return exercisesPerSession;
    }
}

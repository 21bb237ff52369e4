/*
 * Checks how ExerciseUtils.defineExercises orders a session and sets each exercise's target from
 * earlier results. Exercises 1 to 3 are built and ordered by a table row. The targets are checked
 * first with no results and then with a mixed result list.
 */
package com.melraren.homeworkoutsuite;

import static org.junit.Assert.assertEquals;

import com.melraren.homeworkoutsuite.model.Exercise;
import com.melraren.homeworkoutsuite.model.Result;
import com.melraren.homeworkoutsuite.model.TableRow;
import com.melraren.homeworkoutsuite.utils.ExerciseUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ExerciseUtilsTest {

    /**
     * The target is 10 with no results, the last count plus one with one, and the average of the
     * two newest counts plus one with more; other exercises' results do not count.
     */
    @Test
    public void targetsFollowTheNewestTwoResults() {
        List<Exercise> all = new ArrayList<>();
        for (int id = 1; id <= 3; id++) {
            Exercise e = new Exercise();
            e.setExerciseId(id);
            all.add(e);
        }
        TableRow row = new TableRow();
        row.setExercises(new int[]{3, 1, 2});

        // With no results, the first exercise (id 3) gets the default target of 10.
        List<Exercise> none = ExerciseUtils.defineExercises(all, row, Collections.emptyList());
        assertEquals(10, none.get(0).getExpectedTarget());

        // Exercise 1 has counts 7, 10 and 30 and exercise 2 has 4; the expected 9 means the list
        // is read newest first, (7+10)/2 + 1 = 9, and the 30 is ignored.
        List<Result> results = Arrays.asList(result(1, 7), result(2, 4), result(1, 10), result(1, 30));
        List<Exercise> session = ExerciseUtils.defineExercises(all, row, results);
        // The order follows the row's {3, 1, 2}, not the order of the list of all exercises.
        assertEquals(3, session.get(0).getExerciseId());
        assertEquals(10, session.get(0).getExpectedTarget());
        assertEquals(9, session.get(1).getExpectedTarget());
        // Exercise 2 has a single count of 4, so its target is 4 + 1.
        assertEquals(5, session.get(2).getExpectedTarget());
    }

    private static Result result(int exerciseId, int count) {
        Result r = new Result();
        r.setExerciseId(exerciseId);
        r.setCount(count);
        return r;
    }
}

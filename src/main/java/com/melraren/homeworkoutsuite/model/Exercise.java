/*
 * Describes one exercise (id, name, description, picture list, the complete text, a target number,
 * a completed count and a done flag) and passes it between components as a Parcelable. It also
 * serves as an ExerciseResult, exposing the completed count as getCount and a target string built
 * from the target number and the complete text. Instances are filled through setters after the
 * no-argument constructor, and cloneData makes a fresh copy carrying only the descriptive fields.
 */
package com.melraren.homeworkoutsuite.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Exercise implements Parcelable, ExerciseResult {
    private int exerciseId;
    private String name;
    private String description;
    private List<String> pictures;
    private String complete;
    private boolean isCompleted;
    private int target;
    private int countCompleted;

    public Exercise() {
    }

    @Override
    public int getExerciseId() {
        return exerciseId;
    }

    @Override
    public int getCount() {
        return countCompleted;
    }

    @Override
    public String getTarget() {
        // %1d and %2s are minimum widths, not argument indexes, so target 10 with complete "reps"
        // gives "10 reps", a one-character complete is padded to two, and a null complete prints
        // as "null".
        return String.format(Locale.getDefault(), "%1d %2s", target, complete);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getComplete() {
        return complete;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExerciseId(int exerciseId) {
        this.exerciseId = exerciseId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    public void setComplete(String complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return isCompleted;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    /**
     * Raw target count, while getTarget returns it already formatted as text.
     */
    public int getExpectedTarget() {
        return target;
    }

    public int getCountCompleted() {
        return countCompleted;
    }

    public void setCountCompleted(int countCompleted) {
        this.countCompleted = countCompleted;
    }

    /**
     * Reads in exactly the order writeToParcel writes; pictures are rebuilt only when the presence
     * byte is 0x01 and otherwise stay null.
     */
    protected Exercise(Parcel in) {
        exerciseId = in.readInt();
        name = in.readString();
        description = in.readString();
        if (in.readByte() == 0x01) {
            pictures = new ArrayList<>();
            in.readList(pictures, String.class.getClassLoader());
        } else {
            pictures = null;
        }
        complete = in.readString();
        isCompleted = in.readByte() != 0x00;
        target = in.readInt();
        countCompleted = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(exerciseId);
        dest.writeString(name);
        dest.writeString(description);
        // The presence byte lets a null list and an empty list come back distinct after the round
        // trip.
        if (pictures == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(pictures);
        }
        dest.writeString(complete);
        dest.writeByte((byte) (isCompleted ? 0x01 : 0x00));
        dest.writeInt(target);
        dest.writeInt(countCompleted);
    }

    /**
     * Progress fields count too, so the same exercise with a different countCompleted or
     * isCompleted is unequal, and DayModel equality inherits this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Exercise exercise = (Exercise) o;

        if (exerciseId != exercise.exerciseId) return false;
        if (isCompleted != exercise.isCompleted) return false;
        if (target != exercise.target) return false;
        if (countCompleted != exercise.countCompleted) return false;
        if (name != null ? !name.equals(exercise.name) : exercise.name != null) return false;
        if (description != null ? !description.equals(exercise.description) : exercise.description != null)
            return false;
        if (pictures != null ? !pictures.equals(exercise.pictures) : exercise.pictures != null)
            return false;
        return complete != null ? complete.equals(exercise.complete) : exercise.complete == null;
    }

    @Override
    public int hashCode() {
        int result = exerciseId;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (pictures != null ? pictures.hashCode() : 0);
        result = 31 * result + (complete != null ? complete.hashCode() : 0);
        result = 31 * result + (isCompleted ? 1 : 0);
        result = 31 * result + target;
        result = 31 * result + countCompleted;
        return result;
    }

    public static final Creator<Exercise> CREATOR = new Creator<Exercise>() {
        @Override
        public Exercise createFromParcel(Parcel in) {
            return new Exercise(in);
        }

        @Override
        public Exercise[] newArray(int size) {
            return new Exercise[size];
        }
    };

    /**
     * Copies id, name, description, the picture list reference and the complete text, leaving
     * isCompleted false and target and countCompleted at 0, so the copy starts with no target and
     * no progress; the pictures list is shared, so changes to it show in both objects.
     */
    public Exercise cloneData() {
        Exercise exercise = new Exercise();
        exercise.setExerciseId(exerciseId);
        exercise.setDescription(description);
        exercise.setName(name);
        exercise.pictures = pictures;
        exercise.complete = complete;

        return exercise;
    }
}

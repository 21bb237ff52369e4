/*
 * Holds one numbered workout day (a completion flag, a zero-based session index, its exercise list
 * and a format string for the title) and carries it across Android Parcels. writeToParcel and the
 * Parcel constructor must keep the same order: completion byte, session int, a presence byte
 * followed by the list, then the format string. equals and hashCode cover all four fields, so two
 * days match only when their exercise lists compare equal element by element.
 */
package com.melraren.homeworkoutsuite.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DayModel implements Parcelable {
    private List<Exercise> exercises;
    private int sessionId;
    private String dayFormat;
    private boolean isCompleted;

    public DayModel(boolean isCompleted, int sessionId, List<Exercise> exercises, String dayFormat) {
        this.isCompleted = isCompleted;
        this.sessionId = sessionId;
        this.exercises = exercises;
        this.dayFormat = dayFormat;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public int getSessionId() {
        return sessionId;
    }

    public List<Exercise> getExercises() {
        return exercises;
    }

    public String getTitle() {
        // sessionId is zero-based, so the format receives it plus one; a format of "Day %d" with
        // sessionId 0 yields "Day 1".
        return String.format(Locale.getDefault(), dayFormat, sessionId + 1);
    }

    /**
     * Clears and refills the existing list instead of swapping the reference, so anyone holding
     * the list from getExercises sees the new contents; passing that same list object leaves it
     * empty, because clear runs before addAll.
     */
    public void replaceExercises(List<Exercise> exercises) {
        this.exercises.clear();
        this.exercises.addAll(exercises);
    }

    protected DayModel(Parcel in) {
        isCompleted = in.readByte() != 0;
        sessionId = in.readInt();
        // A 0x01 byte means a list was present when written; any other value restores null,
        // mirroring writeToParcel.
        if (in.readByte() == 0x01) {
            exercises = new ArrayList<>();
            in.readList(exercises, Exercise.class.getClassLoader());
        } else {
            exercises = null;
        }
        dayFormat = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel reads are positional, so this order must match the Parcel constructor field for
        // field.
        dest.writeByte((byte) (isCompleted ? 0x01 : 0x00));
        dest.writeInt(sessionId);
        if (exercises == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(exercises);
        }
        dest.writeString(dayFormat);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DayModel dayModel = (DayModel) o;

        if (isCompleted != dayModel.isCompleted) return false;
        if (sessionId != dayModel.sessionId) return false;
        if (exercises != null ? !exercises.equals(dayModel.exercises) : dayModel.exercises != null)
            return false;
        return dayFormat != null ? dayFormat.equals(dayModel.dayFormat) : dayModel.dayFormat == null;
    }

    @Override
    public int hashCode() {
        int result = (isCompleted ? 1 : 0);
        result = 31 * result + sessionId;
        result = 31 * result + (exercises != null ? exercises.hashCode() : 0);
        result = 31 * result + (dayFormat != null ? dayFormat.hashCode() : 0);
        return result;
    }

    public static final Parcelable.Creator<DayModel> CREATOR = new Parcelable.Creator<DayModel>() {
        @Override
        public DayModel createFromParcel(Parcel in) {
            return new DayModel(in);
        }

        @Override
        public DayModel[] newArray(int size) {
            return new DayModel[size];
        }
    };
}

/*
 * Binds exercise results to rows, each showing a name and a count. Rows whose name and completion
 * text are both null are filled from the exercise table, which is looked up by exercise id and
 * loaded once in the constructor. All other rows show their own name and target text.
 */
package com.melraren.homeworkoutsuite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melraren.homeworkoutsuite.R;
import com.melraren.homeworkoutsuite.database.DatabaseAccess;
import com.melraren.homeworkoutsuite.model.Exercise;
import com.melraren.homeworkoutsuite.model.ExerciseResult;

import java.util.List;
import java.util.Locale;

public class ExerciseListAdapter extends RecyclerView.Adapter<ExerciseListAdapter.ViewHolder> {

    private List<? extends ExerciseResult> dataList;
    private List<Exercise> exerciseList;

    public ExerciseListAdapter(Context context, List<? extends ExerciseResult> dataList) {
        this.dataList = dataList;
        // Loaded once per adapter, on the calling thread, before any row is bound.
        exerciseList = DatabaseAccess.getInstance(context).getExerciseData();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Positions past the end of the list leave the row as it was.
        if (position >= dataList.size()) return;

        ExerciseResult exercise = dataList.get(position);

        if (exercise.getName() == null && exercise.getComplete() == null) {
            // Exercise ids start at 1 while the list starts at 0, so id 3 reads element 2.
            Exercise exerciseData = exerciseList.get(exercise.getExerciseId() - 1);
            holder.name.setText(exerciseData.getName());
            // Shows the result's count followed by the exercise's completion text, formatted with
            // the device locale.
            holder.count.setText(String.format(Locale.getDefault(), "%1d %2s",
                    exercise.getCount(),
                    exerciseData.getComplete()));
        } else {
            holder.name.setText(exercise.getName());
            holder.count.setText(exercise.getTarget());
        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView count;

        /**
         * Views are looked up once per holder and reused on every bind.
         */
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.finished_item_title);
            count = itemView.findViewById(R.id.finished_item_count);
        }
    }
}

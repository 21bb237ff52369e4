// Stand-in for the music picker library xyz.aprildown.ultimatemusicpicker, which is not served: a
// small working replacement with the members the app calls.
package xyz.aprildown.ultimatemusicpicker;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a dialog that lists the audio of the device's MediaStore and hands the chosen track's
 * content Uri and title to the MusicPickerListener that opened it: the parent fragment if it is
 * one, else the activity.
 */
public class UltimateMusicPicker {

    private static final String TITLE = "title";
    private static final String MUSIC_ONLY = "music.only";

    private final Bundle args = new Bundle();

    public UltimateMusicPicker windowTitle(String title) {
        args.putString(TITLE, title);
        return this;
    }

    /**
     * This picker lists only stored tracks, never a "silent" entry, so there is nothing to remove.
     */
    public UltimateMusicPicker removeSilent() {
        return this;
    }

    /**
     * This picker plays no previews, so it has no stream to set.
     */
    public UltimateMusicPicker streamType(int streamType) {
        return this;
    }

    /**
     * Lists only the tracks the MediaStore marks as music.
     */
    public UltimateMusicPicker music() {
        args.putBoolean(MUSIC_ONLY, true);
        return this;
    }

    public void goWithDialog(FragmentManager fragmentManager) {
        PickerDialog dialog = new PickerDialog();
        dialog.setArguments(args);
        dialog.show(fragmentManager, "music_picker");
    }

    public static class PickerDialog extends DialogFragment {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final List<Uri> uris = new ArrayList<>();
            final List<String> titles = new ArrayList<>();
            Uri audio = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String selection = requireArguments().getBoolean(MUSIC_ONLY) ? MediaStore.Audio.Media.IS_MUSIC + " != 0" : null;
            try (Cursor cursor = requireContext().getContentResolver().query(audio,
                    new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE},
                    selection, null, MediaStore.Audio.Media.TITLE)) {
                while (cursor != null && cursor.moveToNext()) {
                    uris.add(ContentUris.withAppendedId(audio, cursor.getLong(0)));
                    titles.add(cursor.getString(1));
                }
            }
            return new AlertDialog.Builder(requireContext())
                    .setTitle(requireArguments().getString(TITLE))
                    .setItems(titles.toArray(new String[0]), (dialog, which) -> {
                        MusicPickerListener listener = listener();
                        if (listener != null) listener.onMusicPick(uris.get(which), titles.get(which));
                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel())
                    .create();
        }

        @Override
        public void onCancel(@NonNull DialogInterface dialog) {
            super.onCancel(dialog);
            MusicPickerListener listener = listener();
            if (listener != null) listener.onPickCanceled();
        }

        private MusicPickerListener listener() {
            if (getParentFragment() instanceof MusicPickerListener) return (MusicPickerListener) getParentFragment();
            if (getActivity() instanceof MusicPickerListener) return (MusicPickerListener) getActivity();
            return null;
        }
    }
}

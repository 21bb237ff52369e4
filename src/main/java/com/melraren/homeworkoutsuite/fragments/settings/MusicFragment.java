/*
 * Lists stored music tracks, toggles background music and lets the user add a track through
 * UltimateMusicPicker. Tracks come from a content provider through ProviderRequestHelper, which
 * reports back via onQueryData and onDataInsert. Both callbacks change the shared musicList that
 * MusicAdapter displays. Opening the picker requires read-storage permission, and each picked
 * track goes through append to the provider. The switch stores the music preference and sends a
 * start or stop command to the music service.
 */
package com.melraren.homeworkoutsuite.fragments.settings;

import android.Manifest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.melraren.homeworkoutsuite.R;
import com.melraren.homeworkoutsuite.activity.base.BaseActivity;
import com.melraren.homeworkoutsuite.adapter.MusicAdapter;
import com.melraren.homeworkoutsuite.fragments.base.BaseFragment;
import com.melraren.homeworkoutsuite.model.Music;
import com.melraren.homeworkoutsuite.music.MusicUtils;
import com.melraren.homeworkoutsuite.provider.ProviderRequestHelper;
import com.melraren.homeworkoutsuite.utils.Preference;

import java.util.ArrayList;
import java.util.List;

import xyz.aprildown.ultimatemusicpicker.MusicPickerListener;
import xyz.aprildown.ultimatemusicpicker.UltimateMusicPicker;

public class MusicFragment extends BaseFragment implements ProviderRequestHelper.MusicCallback,
        CompoundButton.OnCheckedChangeListener, MusicPickerListener {

    /**
     * The adapter wraps musicList itself, so the list must be changed in place and each change
     * followed by notifyDataSetChanged.
     */
    private MusicAdapter adapter;
    private List<Music> musicList = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_music, container, false);

        adapter = new MusicAdapter(getActivity(), musicList);
        final ListView musicListView = v.findViewById(R.id.music_list);
        final SwitchCompat music = v.findViewById(R.id.music_switch);
        // The saved value is set before this fragment becomes the listener, so showing the screen
        // sends no start or stop command.
        music.setChecked(Preference.getMusicEnabled());
        music.setOnCheckedChangeListener(this);
        musicListView.setAdapter(adapter);

        // The query result arrives in onQueryData, which replaces the list contents.
        ProviderRequestHelper.loadMusic(this, getActivity().getContentResolver());

        View pickMusic = v.findViewById(R.id.music_view_pick);
        pickMusic.setOnClickListener(view -> {
            if (MusicUtils.allowReadPermissions(getContext())) {
                pickMusic();
            } else {
                // onRequestPermissionsResult matches this request code to hand the grant results to
                // the activity.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MusicUtils.PERMISSION_REQUEST_READ);
            }
        });
        v.setOnClickListener(null);
        return v;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        switch (requestCode) {
            case MusicUtils.PERMISSION_REQUEST_READ:
                ((BaseActivity) getActivity()).feedbackRequest(getActivity(), grantResults, null);
                break;
        }
    }

    private void pickMusic() {
        UltimateMusicPicker picker = new UltimateMusicPicker();
        picker.windowTitle(getString(R.string.select_music))
                .removeSilent()
                .streamType(AudioManager.STREAM_MUSIC)
                .music()
                .goWithDialog(getChildFragmentManager());
    }

    /**
     * Skips a track already in the list, where duplicates are decided by Music.equals on an object
     * holding only a name and uri. Otherwise it asks the provider to insert the track, and the
     * result comes back through onDataInsert.
     */
    private void append(Uri path, String name) {
        final Music m = new Music();
        m.setName(name);
        m.setUri(path.toString());
        if (musicList.contains(m)) return;
        ProviderRequestHelper.insertMusic(this, getActivity().getContentResolver(), name, path.toString());
    }

    @Override
    public void onQueryData(final List<Music> list) {
        musicList.clear();
        musicList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDataInsert(final Music music) {
        // A returned row with a positive id goes to the top without a new query. A null or id-less
        // result falls back to reloading the whole list.
        if (music != null && music.getId() > 0) {
            musicList.add(0, music);
            adapter.notifyDataSetChanged();
        } else {
            // Reload the whole list from the provider
            ProviderRequestHelper.loadMusic(this, getActivity().getContentResolver());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Preference.setEnableMusic(isChecked);
        if (isChecked) {
            // The service is driven by action strings sent through MusicUtils, one for start and
            // one for stop.
            MusicUtils.sendMusicServiceCommand(getActivity(), MusicUtils.ACTION.START_MUSIC);
        } else {
            MusicUtils.sendMusicServiceCommand(getActivity(), MusicUtils.ACTION.STOP_MUSIC);
        }
    }

    @Override
    public void onMusicPick(@NonNull Uri absolutePath, @NonNull String name) {
        append(absolutePath, name);
    }

    @Override
    public void onPickCanceled() {

    }
}

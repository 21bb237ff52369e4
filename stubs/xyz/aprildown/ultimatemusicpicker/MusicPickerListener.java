// Stand-in for the music picker library xyz.aprildown.ultimatemusicpicker, which is not served: a
// small working replacement with the members the app calls.
package xyz.aprildown.ultimatemusicpicker;

import android.net.Uri;

public interface MusicPickerListener {
    void onMusicPick(Uri uri, String title);

    void onPickCanceled();
}

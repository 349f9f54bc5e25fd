package com.dralavia.videodownloaderforinstagram.vo;

import android.content.ContentUris;
import android.net.Uri;

/**
 * Title and album of a downloaded audio file, as read from the MediaStore.
 */
public class AudioInfo {
    private String audioName;
    private long albumId;

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public Uri getAlbumUriById() {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }
}

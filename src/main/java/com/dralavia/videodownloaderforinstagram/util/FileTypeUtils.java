/*
 * Classifies files by their lower-cased extension against fixed lists. Methods that take a path
 * get the extension from FileNameUtil.getFileExtension, while isAudio, isVideo and getFileType
 * take a bare extension. getFileType maps an extension to a type code and getExtension maps a code
 * back to a default extension. They are not exact inverses: getFileType only yields 3 for images
 * and 2 for videos, while getExtension also accepts 0 and 1.
 */
package com.dralavia.videodownloaderforinstagram.util;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * File types by extension. Types: 0/3 image, 1/2 video, 4 audio, 5 apk, 6 text, 7 document,
 * 100 other.
 */
public class FileTypeUtils {
    /**
     * Created lazily on first getInstance; the method is synchronized so concurrent first calls
     * share one instance.
     */
    private static FileTypeUtils instance;
    private final List<String> images = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private final List<String> videos = Arrays.asList("mp4", "3gp", "mkv", "webm", "mov", "avi", "flv", "m4v", "ts", "wmv", "mpg", "mpeg");
    private final List<String> audios = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "flac", "amr", "wma");
    private final List<String> texts = Arrays.asList("txt", "log", "json", "xml", "html", "htm");
    private final List<String> documents = Arrays.asList("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx");
    // what the in-app player can play
    private final List<String> playable = Arrays.asList("mp4", "3gp", "mkv", "webm", "m4v");

    public static synchronized FileTypeUtils getInstance() {
        if (instance == null) {
            instance = new FileTypeUtils();
        }
        return instance;
    }

    private static String ext(String path) {
        // Locale.US keeps lower-casing independent of the device language, so an "I" never becomes
        // a dotless i.
        return FileNameUtil.getFileExtension(path).toLowerCase(Locale.US);
    }

    public boolean isAudio(String extension) {
        // Expects the extension without its dot: "MP3" matches, ".mp3" does not.
        return audios.contains(extension.toLowerCase(Locale.US));
    }

    public boolean isVideo(String extension) {
        return videos.contains(extension.toLowerCase(Locale.US));
    }

    public boolean isImageFile(String path) {
        return images.contains(ext(path));
    }

    public boolean isVideoFile(String path) {
        return videos.contains(ext(path));
    }

    public boolean isAudioFile(String path) {
        return audios.contains(ext(path));
    }

    /**
     * The playable list is narrower than the video list, so "clip.mov" is a video file yet cannot
     * be played in the app.
     */
    public boolean canPlayInApp(String path) {
        return playable.contains(ext(path));
    }

    public int getFileType(String extension) {
        String e = extension.toLowerCase(Locale.US);
        // The lists share no entries, so the order of checks never changes the result: "JPG" gives
        // 3, "apk" gives 5, "zip" gives 100.
        if (images.contains(e)) {
            return 3;
        } else if (videos.contains(e)) {
            return 2;
        } else if (audios.contains(e)) {
            return 4;
        } else if (e.equals("apk")) {
            return 5;
        } else if (texts.contains(e)) {
            return 6;
        } else if (documents.contains(e)) {
            return 7;
        }
        return 100;
    }

    // the extension, with its dot, given to a file of that type when its name has none
    public String getExtension(int fileType) {
        switch (fileType) {
            case 0:
                return ".png";
            case 3:
                return ".jpg";
            case 1:
            case 2:
                return ".mp4";
            case 4:
                return ".mp3";
            case 5:
                return ".apk";
            case 6:
                return ".txt";
            case 7:
                return ".pdf";
            // Code 100 and any unknown code get an empty string, so the name stays without an
            // extension.
            default:
                return "";
        }
    }
}

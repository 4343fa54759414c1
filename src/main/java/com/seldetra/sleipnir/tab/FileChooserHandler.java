/*
 * Answers a WebView file-chooser request. It picks intents from the first accept type and the
 * capture mode, starts them through the activity with itself as the result callback, and hands the
 * resulting Uri back to the stored callback. onShowFileChooser keeps that callback, and refuses
 * further requests until launch sets it back to null. createCameraIntent records capturePath, so
 * launch can turn a successful result that has no data into a file Uri. launchChooser falls back
 * to the generic chooser when no app handles an intent, and sets awaitingCapture so a cancelled
 * fallback only resets the flag.
 */
package com.seldetra.sleipnir.tab;

import com.seldetra.sleipnir.R;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.ValueCallback;

import app.settings.ActivityResultLauncher;
import app.util2.AppUtils;

import java.io.File;

public final class FileChooserHandler implements ActivityResultLauncher {
    /**
     * Non-null while a request is pending; onShowFileChooser returns early in that state, and
     * launch sets it back to null after delivering a value.
     */
    public ValueCallback filePathCallback = null;
    /**
     * Set only by the launchChooser fallback; when it is set, a cancelled result clears the flag
     * and returns without invoking filePathCallback.
     */
    public boolean awaitingCapture;
    /**
     * Target file of the most recent camera intent; onShowFileChooser resets it to null for each
     * request.
     */
    public String capturePath;

    @Override
    public final void launch(Intent data, int resultCode) {
        Uri uri = null;

        // resultCode 0 is Activity.RESULT_CANCELED and -1 is RESULT_OK.
        if (resultCode == 0 && awaitingCapture) {
            awaitingCapture = false;
            return;
        }

        if (data != null && resultCode == -1) {
            uri = data.getData();
        }

        // A camera capture that wrote to the output Uri can return no data intent, so the photo is
        // looked up at capturePath instead.
        if (uri == null && data == null && resultCode == -1) {
            File file = new File(capturePath);
            if (file.exists()) {
                uri = Uri.fromFile(file);
                // The media scanner broadcast makes the new photo visible to other media apps.
                WebViewHolder.app.activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
            }
        }

        // A cancelled or empty result passes null, which the WebView takes as no file chosen.
        filePathCallback.onReceiveValue(uri);
        filePathCallback = null;
        awaitingCapture = false;
    }

    /**
     * Builds an ACTION_CHOOSER with the given intents as extra initial entries and a localized
     * title; callers add the main intent as EXTRA_INTENT.
     */
    public static Intent createChooser(Intent... intents) {
        Intent intent = new Intent("android.intent.action.CHOOSER");
        intent.putExtra("android.intent.extra.INITIAL_INTENTS", intents);
        intent.putExtra("android.intent.extra.TITLE", AppUtils.context.getString(R.string.choose_file));
        return intent;
    }

    /**
     * Returns null when the public DCIM directory lookup throws. Otherwise it targets
     * DCIM/sleipnir-photos/<current millis>.jpg, for example 12345.jpg at time 12345, and records
     * that path in capturePath for launch.
     */
    public final Intent createCameraIntent() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        File path;

        try {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        } catch (Exception e) {
            return null;
        }

        File dir = new File(path.getAbsolutePath() + File.separator + "sleipnir-photos");
        // The result of mkdirs is ignored, so an existing directory is fine.
        dir.mkdirs();

        String finalPath = dir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        capturePath = finalPath;
        intent.putExtra("output", Uri.fromFile(new File(finalPath)));
        return intent;
    }

    /**
     * Offers camera, video capture and sound recording, with a GET_CONTENT for any openable type
     * as the main entry; returns null when the camera intent cannot be built.
     */
    public final Intent createFileIntent() {
        Intent getContent = new Intent("android.intent.action.GET_CONTENT");
        getContent.addCategory("android.intent.category.OPENABLE");
        getContent.setType("*/*");

        Intent camera = createCameraIntent();
        if (camera == null) {
            return null;
        }

        Intent captureVideo = new Intent("android.media.action.VIDEO_CAPTURE");
        Intent recordSound = new Intent("android.provider.MediaStore.RECORD_SOUND");

        Intent chooser = createChooser(camera, captureVideo, recordSound);
        chooser.putExtra("android.intent.extra.INTENT", getContent);
        return chooser;
    }

    public final void onShowFileChooser(ValueCallback filePathCallback, String acceptType, String capture) {
        if (this.filePathCallback != null) {
            return;
        }

        this.filePathCallback = filePathCallback;

        String[] accept = acceptType.split(";");
        String type = accept[0];
        // A null or empty capture mode counts as "filesystem".
        boolean isCaptureNullOrEmpty = capture == null || capture.length() <= 0;
        String effectiveCapture = isCaptureNullOrEmpty ? "filesystem" : capture;

        // A capture hint inside the accept type only applies when no explicit capture mode was given
        if (capture == null || capture.equals("filesystem")) {
            int index = 0;
            int length = accept.length;
            while (index < length) {
                String part = accept[index];
                String[] kv = part.split("=");
                if (kv.length == 2 && "capture".equals(kv[0])) {
                    effectiveCapture = kv[1];
                }
                index++;
            }
        }

        // Cleared so that only a camera intent created for this request sets a path that launch
        // may read.
        capturePath = null;
        int type2 = -1;
        int hashcode = type.hashCode();

        if (hashcode != -661257167) {
            if (hashcode != 452781974) {
                if (hashcode == 1911932022 && type.equals("image/*")) {
                    type2 = 2;
                }
            } else if (type.equals("video/*")) {
                type2 = 1;
            }
        } else if (type.equals("audio/*")) {
            type2 = 0;
        }

        switch (type2) {
            case 0:
                // A matching capture mode launches the recorder directly; otherwise the recorder
                // is offered beside a GET_CONTENT limited to the same media type.
                if (effectiveCapture.equals("microphone")) {
                    launchChooser(new Intent("android.provider.MediaStore.RECORD_SOUND"));
                    return;
                }
                Intent intent2 = createChooser(new Intent("android.provider.MediaStore.RECORD_SOUND"));
                Intent getAudio = new Intent("android.intent.action.GET_CONTENT");
                getAudio.addCategory("android.intent.category.OPENABLE");
                getAudio.setType("audio/*");
                intent2.putExtra("android.intent.extra.INTENT", getAudio);
                launchChooser(intent2);
                break;
            case 1:
                if (effectiveCapture.equals("camcorder")) {
                    launchChooser(new Intent("android.media.action.VIDEO_CAPTURE"));
                    return;
                }
                Intent intent3 = createChooser(new Intent("android.media.action.VIDEO_CAPTURE"));
                Intent getVideo = new Intent("android.intent.action.GET_CONTENT");
                getVideo.addCategory("android.intent.category.OPENABLE");
                getVideo.setType("video/*");
                intent3.putExtra("android.intent.extra.INTENT", getVideo);
                launchChooser(intent3);
                break;
            case 2:
                if (effectiveCapture.equals("camera")) {
                    launchChooser(createCameraIntent());
                    return;
                }
                Intent intent4 = createChooser(createCameraIntent());
                Intent getImage = new Intent("android.intent.action.GET_CONTENT");
                getImage.addCategory("android.intent.category.OPENABLE");
                getImage.setType("image/*");
                intent4.putExtra("android.intent.extra.INTENT", getImage);
                launchChooser(intent4);
                break;
            default:
                // When the camera directory is unavailable, createFileIntent returns null and
                // nothing is launched.
                Intent fileIntent = createFileIntent();
                if (fileIntent != null) {
                    launchChooser(fileIntent);
                }
                break;
        }
    }

    /**
     * On ActivityNotFoundException it retries with the generic chooser and sets awaitingCapture;
     * if that also finds no app, it shows the no-app toast.
     */
    public final void launchChooser(Intent intent) {
        try {
            WebViewHolder.app.activity.startActivityForResultWithCallback(intent, this);
        } catch (ActivityNotFoundException ignored) {
            try {
                awaitingCapture = true;
                Intent fileIntent = createFileIntent();
                WebViewHolder.app.activity.startActivityForResultWithCallback(fileIntent, this);
            } catch (ActivityNotFoundException ignored2) {
                AppUtils.showToast(R.string.no_app_found, false);
            }
        }
    }
}

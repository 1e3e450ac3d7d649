/*
 * Plays and shares one audio file kept in Firebase Storage. onCreate reads a storage path from the
 * launching intent and asks Firebase for its download URI without blocking. When that succeeds,
 * the callback stores the URI and creates a MediaPlayer for it. The play and share handlers depend
 * on that shared state: they do nothing while it is still null, so taps made before the lookup
 * finishes are ignored. onPause pauses playback and resets the icon, and onDestroy releases the
 * player.
 */
package com.zenvono.beatit.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.zenvono.beatit.R;

import java.util.HashMap;

public final class AudioActivity extends BaseActivity {
    /**
     * Intent extra key whose value is the file's path under the storage root.
     */
    private static final String urlExtra = "URL";

    private MediaPlayer player;


    private Uri audioUri;
    /**
     * Overwritten in onCreate with the intent extra, even when that extra is absent.
     */
    private String fileName = "sample_track.mp3";
    private HashMap viewCache;
    /**
     * Single holder giving callers the extra key, for code that reaches it through a Companion
     * field.
     */
    public static final AudioActivity.Companion Companion = new AudioActivity.Companion();

    public static final String getUrlExtra() {
        return urlExtra;
    }

    // Looks up a view by id, caching the result
    public View findCachedView(int id) {

        // Built on first use; maps boxed view ids to views.
        if (viewCache == null) {
            viewCache = new HashMap();

        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);

        }
        return view;
    }

    public final MediaPlayer getPlayer() {
        return player;
    }

    public final Uri getAudioUri() {
        return audioUri;
    }

    public final void setPlayer(MediaPlayer player) {
        this.player = player;
    }

    public final void setAudioUri(Uri audioUri) {
        this.audioUri = audioUri;
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_audio);
        ((AppCompatImageView) findCachedView(com.zenvono.beatit.ViewIds.ivPlay)).bringToFront();

        ((AppCompatImageView) findCachedView(com.zenvono.beatit.ViewIds.ivBack)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                finish();
            }
        });

        // The extra is used as a child path of the bucket's root reference, e.g. "tracks/a.mp3"
        // resolves to that object.
        fileName = getIntent().getStringExtra(urlExtra);

        FirebaseStorage storage = FirebaseStorage.getInstance();


        StorageReference storageRef = storage.getReference();
        StorageReference audioRef = storageRef.child(fileName);
        // Once the file's download uri is resolved, keep it and prepare a player for it
        audioRef.getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
            public final void onComplete(Task<Uri> task) {
                // On a failed lookup nothing is stored, so the play and share buttons stay inert
                // for this activity's lifetime.
                if (task.isSuccessful() && task.getResult() != null) {
                    setAudioUri(task.getResult());
                    // MediaPlayer.create returns null if the player cannot be prepared, which the
                    // following check allows for.
                    setPlayer(MediaPlayer.create(AudioActivity.this, task.getResult()));
                    // When the track ends the icon goes back to play.
                    if (player != null) {
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public final void onCompletion(MediaPlayer it) {
                                ((AppCompatImageView) findCachedView(com.zenvono.beatit.ViewIds.ivPlay)).setImageDrawable(ContextCompat.getDrawable(AudioActivity.this, R.drawable.ic_play_circle));
                            }
                        });

                    }
                }

            }
        });

        ((AppCompatImageView) findCachedView(com.zenvono.beatit.ViewIds.ivPlay)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // Ignored until the download callback has created a player.
                if (player != null) {
                    Boolean playing = player != null ? player.isPlaying() : null;
                    if (playing == null) {
                        throw new NullPointerException();
                    }

                    // Toggles on the player's live state rather than a stored flag, so it stays
                    // correct after the track ends by itself.
                    if (playing) {
                        if (player != null) {
                            player.pause();
                        }

                        ((AppCompatImageView) findCachedView(com.zenvono.beatit.ViewIds.ivPlay)).setImageDrawable(ContextCompat.getDrawable(AudioActivity.this, R.drawable.ic_play_circle));
                    } else {
                        if (player != null) {
                            player.start();
                        }

                        ((AppCompatImageView) findCachedView(com.zenvono.beatit.ViewIds.ivPlay)).setImageDrawable(ContextCompat.getDrawable(AudioActivity.this, R.drawable.ic_pause));
                    }

                }
            }
        });


        // Shares the resolved download link itself, not the audio data.
        MaterialButton btnShare = (MaterialButton) this.findCachedView(com.zenvono.beatit.ViewIds.btnShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // Stays null until the download URI lookup has completed; there is nothing to share
                // before then.
                if (getAudioUri() == null) {
                    return;
                }
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The download address is a link, so it goes as the shared text.
                shareIntent.putExtra(Intent.EXTRA_TEXT, getAudioUri().toString());
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
            }
        });

    }

    protected void onPause() {
        super.onPause();
        // Resetting the icon here keeps it matching the player, which is paused next; on return
        // the user sees play and must tap to resume.
        AppCompatImageView ivPlay = (AppCompatImageView)this.findCachedView( com.zenvono.beatit.ViewIds.ivPlay);
        if(ivPlay != null) {
            ivPlay.setImageDrawable( ContextCompat.getDrawable(this, R.drawable.ic_play_circle));
        }

        if(player != null) {
            player.pause();

        }

    }

    protected void onDestroy() {
        super.onDestroy();
        // The player holds native resources until released.
        if(player != null) {
            player.release();
        }
    }

    /**
     * The private constructor means the static Companion field is the only instance.
     */
    public static final class Companion {
        public final String getUrl() {
            return AudioActivity.getUrlExtra();
        }

        private Companion() {
        }
    }
}

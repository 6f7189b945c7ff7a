/*
 * Runs music playback as a started foreground service. One MediaPlayer plays the queue held by the
 * PlayState singleton, and currentIndex says which entry is playing. Commands arrive as RxBus
 * events delivered on the main thread, or as app broadcasts from the notification buttons and the
 * headset receiver. Both routes end in playIndex, pause or seek. playIndex resets the player and
 * prepares it asynchronously; preparedListener then seeks to the saved position and starts,
 * progressUpdater pushes progress and play state to the UI and the notification every 500 ms, and
 * completionListener moves on with getNextIndex. The handlers rely on the context, handler, player
 * and audio manager that onStartCommand creates.
 */
package com.cyrelia.mp3player.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.audio.PlayerService;
import com.cyrelia.mp3player.audio.VolumeFader;
import com.cyrelia.mp3player.broadcastreceiver.HeadsetButtonsReceiver;
import com.cyrelia.mp3player.entity.SongBean;
import com.cyrelia.mp3player.entity.SongBeanDao;
import com.cyrelia.mp3player.library.util.StringUtils;
import com.cyrelia.mp3player.main.AppContext;
import com.cyrelia.mp3player.play.PlayActivity;
import com.cyrelia.mp3player.player.PlayState;
import com.cyrelia.mp3player.state.PlaybackState;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * Determines player behavior and media state
 */
@SuppressWarnings("deprecation")
public class PlayService extends Service {

    /**
     * Created by recreatePlayer, and released and set to null in onDestroy. Most playback code
     * reaches it through getMediaPlayer, so calls made before onStartCommand or after onDestroy
     * meet null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Application context, set once in onStartCommand. It is used for data sources, wake mode,
     * toasts and the notification builders.
     */
    private Context context;
    /**
     * Created in onStartCommand on the thread that runs it. It carries the progress poller and
     * both volume fade runnables.
     */
    private Handler handler;
    private AppContext appContext;
    /**
     * Holds the focus and ducking state. Active means audio focus is held. Ducked means the stream
     * volume was lowered on a duckable loss and must be raised again when focus returns.
     */
    private VolumeFader volumeFader;
    private ComponentName mediaButtonReceiver;
    private AudioManager audioManager;
    /**
     * Effects bound to the player's audio session; onDestroy releases them.
     */
    private PlayerService audioEffects;
    /**
     * Replaced with a fresh builder every time a notification is built.
     */
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Guards the one-time setup in onStartCommand. It also tells onDestroy whether controlReceiver
     * was registered, so a service that was created but never started does not unregister it.
     */
    private boolean started = false;

    /**
     * Index into PlayState's song list of the song being played. clearList sets it to -1, and
     * getCurrentSong returns null for any index outside the list.
     */
    private int currentIndex = 0;

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Returns null, so the service cannot be bound; clients drive it through RxBus events and
     * broadcasts instead.
     */
    @Override
    public IBinder onBind(Intent i) {
        return null;
    }

    /**
     * Runs when prepareAsync finishes. Playback starts only if focus is held or can be regained;
     * otherwise the prepared player stays idle. A saved position other than -1 is seeked to first,
     * so a song paused at 42000 ms resumes there. Callers that want a fresh start save 0 before
     * calling playIndex.
     */
    public MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer player) {
            getMediaPlayer().setOnCompletionListener(completionListener);
            if (ensureAudioFocus()) {
                if (PlayState.getInstance().getCurrentPosition()!=-1)
                    mediaPlayer.seekTo(PlayState.getInstance().getCurrentPosition());
                startPlayback();
            }
        }
    };

    /**
     * Fires when a song ends; it does not fire while the player loops in repeat mode 2. With an
     * empty queue it only restores full player volume. Otherwise it shows the finished song as
     * stopped and resets the saved position so the next song starts at 0. Then it plays
     * getNextIndex.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            if (PlayState.getInstance().getSongs().size() == 0) {
                getMediaPlayer().setVolume(1f, 1f);
            } else {
                PlayState.getInstance().updatePlayUi(getCurrentSong(), false);
                updateNotification(getCurrentSong(), false);
                PlayState.getInstance().saveCurrentPosition(0);
                playIndex(getNextIndex());
            }
        }
    };

    /**
     * A transient loss pauses and marks focus as lost, so the next prepared song asks for focus
     * again. A duckable loss saves the stream volume and fades it down to 5. A gain either fades
     * back to the saved volume or marks focus as held again. A permanent loss pauses. Example:
     * with the stream at 12, ducking steps it down 11, 10 and so on to 5 over seven 50 ms ticks,
     * and a later gain climbs back from 5 to 12.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                try {
                    getMediaPlayer().pause();
                    volumeFader.setActive(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                volumeFader.setDucked(true);
                volumeFader.setTargetVolume(5);
                volumeFader.setFadeDownStep(1);
                volumeFader.setCurrentVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                volumeFader.setSavedVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                handler.post(volumeDownRunnable);
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                if (volumeFader.isDucked()) {
                    volumeFader.setTargetVolume(volumeFader.getSavedVolume());
                    volumeFader.setFadeUpStep(1);
                    volumeFader.setCurrentVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                    handler.post(volumeUpRunnable);
                    volumeFader.setDucked(false);
                } else {
                    volumeFader.setActive(true);
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                getMediaPlayer().pause();
                volumeFader.setActive(false);
            }
        }
    };

    /**
     * Lowers STREAM_MUSIC by fadeDownStep every 50 ms until the current volume is no longer above
     * the target. After each set it re-reads the volume the system actually applied, so the next
     * comparison uses the real level.
     */
    private Runnable volumeDownRunnable = new Runnable() {
        public void run() {
            if (volumeFader.getCurrentVolume() > volumeFader.getTargetVolume()) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        volumeFader.getCurrentVolume() - volumeFader.getFadeDownStep(), 0);
                volumeFader.setCurrentVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                handler.postDelayed(this, 50);
            }
        }
    };

    /**
     * Mirror of volumeDownRunnable. It raises the stream by fadeUpStep every 50 ms until it
     * reaches the target, which is the volume saved when ducking began.
     */
    private Runnable volumeUpRunnable = new Runnable() {
        public void run() {
            if (volumeFader.getCurrentVolume() < volumeFader.getTargetVolume()) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        volumeFader.getCurrentVolume() + volumeFader.getFadeUpStep(), 0);
                volumeFader.setCurrentVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                handler.postDelayed(this, 50);
            }
        }
    };

    /**
     * Carries out the notification buttons and the headset keys, which arrive as
     * com.cyrelia.mp3player.* broadcasts.
     */
    private BroadcastReceiver controlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The command is wrapped in a PlaybackState so these broadcasts reuse the same methods
            // that handle RxBus events.
            PlaybackState state = new PlaybackState();
            if ("com.cyrelia.mp3player.PLAY_ACTION".equals(action)
                    || "com.cyrelia.mp3player.PAUSE_ACTION".equals(action)
                    || "com.cyrelia.mp3player.PLAY_PAUSE_ACTION".equals(action)) {
                // PLAY always asks to play and PAUSE always asks to pause. PLAY_PAUSE asks for the
                // opposite of what the player is doing now.
                state.setPlaying("com.cyrelia.mp3player.PLAY_ACTION".equals(action)
                        || ("com.cyrelia.mp3player.PLAY_PAUSE_ACTION".equals(action) && !getMediaPlayer().isPlaying()));
                playOrPause(state);
            } else if ("com.cyrelia.mp3player.NEXT_ACTION".equals(action)) {
                // stickSong reads -2 as next and -1 as previous.
                state.setPosition(-2);
                stickSong(state);
            } else if ("com.cyrelia.mp3player.PREVIOUS_ACTION".equals(action)) {
                state.setPosition(-1);
                stickSong(state);
            } else if ("com.cyrelia.mp3player.STOP_SERVICE".equals(action)) {
                // Stopping triggers onDestroy, which removes the notification and releases the
                // player.
                stopSelf();
            } else if ("com.cyrelia.mp3player.LAUNCH_NOW_PLAYING_ACTION".equals(action)) {
                // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a
                // non-activity context, such as this receiver's.
                startActivity(new Intent(context, PlayActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Subscription starts here, before the player, handler and context exist; onStartCommand
        // creates those.
        RxBus.get().register(this);
    }

    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // if the service is already running, ignore the start command
        if (!started) {
            started = true;

            context = getApplicationContext();
            handler = new Handler();
            appContext = (AppContext) getApplicationContext();

            try {
                // Marks the state as playing and loads the saved queue. A failure is only logged,
                // and setup goes on with whatever list PlayState holds.
                PlayState.getInstance().setPlaying(true);
                PlayState.getInstance().loadSongs();
            } catch (Exception e) {
                e.printStackTrace();
            }

            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            // Must come after context and appContext are set: recreatePlayer uses context for the
            // wake mode, and getRepeatMode reads appContext's preferences.
            recreatePlayer();

            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            volumeFader = new VolumeFader();
            // Focus is requested once at start. If it is refused, requestFocus stops the service
            // and the fader starts inactive, so the next prepared song asks again through
            // ensureAudioFocus.
            volumeFader.setActive(requestFocus());
            // Must run after recreatePlayer, since the effects are bound to this player's audio
            // session id.
            attachAudioEffects();

            mediaButtonReceiver = new ComponentName(getPackageName(),
                    HeadsetButtonsReceiver.class.getName());
            // Routes hardware media buttons to HeadsetButtonsReceiver. onDestroy unregisters an
            // equal ComponentName.
            audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
            IntentFilter controlFilter = new IntentFilter();
            // Each name gets the same prefix, so the filter matches both the strings
            // controlReceiver compares and the actions the notification PendingIntents send.
            for (String action : new String[]{"PLAY_ACTION", "PAUSE_ACTION", "PLAY_PAUSE_ACTION",
                    "NEXT_ACTION", "PREVIOUS_ACTION", "STOP_SERVICE", "LAUNCH_NOW_PLAYING_ACTION"}) {
                controlFilter.addAction("com.cyrelia.mp3player." + action);
            }
            registerReceiver(controlReceiver, controlFilter);

            // 创建一个前台的服务
            startForeground(1080, createNotification(getCurrentSong(),getMediaPlayer().isPlaying()));
        }

        // START_NOT_STICKY means the system does not recreate the service after killing it;
        // playback comes back only with a new start command.
        return Service.START_NOT_STICKY;
    }

    /**
     * Called only from preparedListener, after focus has been confirmed.
     */
    private void startPlayback() {
        getMediaPlayer().start();
        // Each start leaves exactly one progress poller scheduled (a pending one from an earlier
        // start is removed first); it ends itself when playback stops.
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }

    /**
     * Undoes onStartCommand's setup: the receiver, the poller, notification 1080, the effects, the
     * player, audio focus and the media button receiver. It then resets the saved position, so the
     * next start begins at zero.
     */
    @Override
    public void onDestroy() {
        RxBus.get().unregister(this);
        // controlReceiver is registered only in onStartCommand, and unregistering a receiver that
        // was never registered throws IllegalArgumentException.
        if (started) {
            unregisterReceiver(controlReceiver);
        }
        try {
            // handler is null if the service never started; the catch absorbs that case.
            handler.removeCallbacks(progressUpdater);
        } catch (Exception e) {
            e.printStackTrace();
        }

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the same id as startForeground and updateNotification, so this removes the one
        // notification the service posts.
        manager.cancel(1080);

        started = false;

        // The catch covers an effects object that is null or cannot be released; in every case the
        // field ends up null.
        try {
            audioEffects.release();
            audioEffects = null;
        } catch (Exception e) {
            e.printStackTrace();
            audioEffects = null;
        }

        if (mediaPlayer != null)
            mediaPlayer.release();
        mediaPlayer = null;
        volumeFader.setActive(false);
        audioManager.abandonAudioFocus(audioFocusListener);
        audioManager.unregisterMediaButtonEventReceiver(new ComponentName(getPackageName(),
                HeadsetButtonsReceiver.class.getName()));
        audioManager = null;
        mediaButtonReceiver = null;
        PlayState.getInstance().setPlaying(false);
        PlayState.getInstance().saveCurrentPosition(0);
        appContext = null;
        super.onDestroy();
    }

    /**
     * Loads the song at index and starts asynchronous preparation. It returns true once
     * preparation is under way, not when sound starts. It returns false for an index outside the
     * list, a null entry, or the song that is already playing. Example: with 3 songs, index 5
     * makes get throw, so the result is false and nothing changes. The UI and the notification are
     * told "playing" before preparation, so they show the new song at once.
     */
    public boolean playIndex(int index) {
        SongBean s;
        try {
            s = PlayState.getInstance().getSongs().get(index);
        } catch (Exception e) {
            return false;
        }
        try {
            // Compares by id against PlayState's current song, and only while the player is
            // playing. Tapping the song that is already playing therefore does not restart it,
            // while a paused one is prepared again.
            if (s == null
                    || (PlayState.getInstance().getCurrentSong() != null && s.getId().equals(PlayState.getInstance().getCurrentSong().getId()) && getMediaPlayer().isPlaying())) {
                return false;
            }
            // Set before the UI update because getCurrentSong reads this index.
            setCurrentIndex(index);

            PlayState.getInstance().updatePlayUi(getCurrentSong(), true);
            updateNotification(getCurrentSong(),true);

            // reset returns the MediaPlayer to its idle state, the only state in which
            // setDataSource may be called again.
            getMediaPlayer().reset();
            // In repeat mode 2 the player loops, so completionListener does not run and the same
            // song plays again.
            if (getRepeatMode() == 2) {
                getMediaPlayer().setLooping(true);
            }
            getMediaPlayer().setDataSource(context, Uri.fromFile(new File(s.getPath())));
            // The listeners are attached again after every reset, before prepareAsync.
            getMediaPlayer().setOnPreparedListener(preparedListener);
            getMediaPlayer().setOnErrorListener(errorListener);
            getMediaPlayer().prepareAsync();
            PlayState.getInstance().updateLastPlayTime(s);
            return true;
        } catch (Exception e) {
            Log.e("DEBUG", "MESSAGE", e);
            e.printStackTrace();
            if (!isLastSong()) {
                playIndex(getNextIndex());
            }
            return false;
        }
    }

    /**
     * Reads RepeatMode from the app's preferences, or from the named private file when AppContext
     * returns none. The default is 1, which getNextIndex and getPreviousIndex treat as
     * wrap-around.
     */
    public int getRepeatMode() {
        SharedPreferences sp = appContext.getPreferences();
        if (sp == null) {
            sp = getSharedPreferences("com.cyrelia.mp3player", Context.MODE_PRIVATE);
        }
        return sp.getInt("RepeatMode", 1);
    }

    /**
     * Any old player is released first so its native resources are freed. A partial wake lock
     * keeps the CPU running during playback with the screen off. If setting it throws, a fresh
     * player without a wake mode takes its place.
     */
    private void recreatePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        getMediaPlayer().reset();
        if (getRepeatMode() == 2) {
            getMediaPlayer().setLooping(true);
        }
        try {
            mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        } catch (Exception e) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * Asks for long-term focus on the music stream. A refusal stops the service and shows a toast,
     * and the false result lets callers leave the player idle.
     */
    private boolean requestFocus() {
        int result = audioManager.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            stopSelf();

            Toast.makeText(context, "Close any other apps that may be playing audio.", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    public void attachAudioEffects() {
        // Bound to the current session id. A player made by recreatePlayer has a new session, so
        // this call must follow it.
        audioEffects = PlayerService.attach(context, mediaPlayer.getAudioSessionId(), true);
    }

    /**
     * Asks for focus only when the fader says it is not held. It returns true when focus is
     * already held or is granted now. On refusal, requestFocus has already stopped the service and
     * shown its own toast before this second one.
     */
    private boolean ensureAudioFocus() {
        if (!volumeFader.isActive()) {
            if (requestFocus())
                return true;
            else {
                Toast.makeText(context, "Unable to gain audio focus. " +
                        "Close any other audio apps and try again.", Toast.LENGTH_LONG).show();

                return false;
            }
        }

        return true;
    }

    /**
     * Returning true tells MediaPlayer the error is handled, so it does not then call the
     * completion listener.
     */
    public MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return true;
        }
    };

    /**
     * With an empty list, size - 1 is -1, so this is true only while currentIndex is -1, as it is
     * after clearList.
     */
    public boolean isLastSong() {
        return getCurrentIndex() == PlayState.getInstance().getSongs().size() - 1;
    }

    public boolean isFirstSong() {
        return getCurrentIndex() == 0;
    }

    /**
     * While the player plays, it sends the position and duration every 500 ms, and on the first
     * tick after a start it also reports "playing" once. When the player has stopped, it reports
     * "stopped", clears the flag and does not reschedule, which ends the chain. Example: after a
     * pause at 30 s, the next tick sees the player idle, updates the UI and the notification, and
     * stops.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (getMediaPlayer().isPlaying()) {
                int total = getMediaPlayer().getDuration();
                int now = getMediaPlayer().getCurrentPosition();
                if (!playStateReported) {
                    PlayState.getInstance().updatePlayUi(getCurrentSong(), true);
                    updateNotification(getCurrentSong(),true);
                    playStateReported = true;
                }
                PlayState.getInstance().notifyPlayDuration(now, total);
                handler.postDelayed(this, 500);
            } else {
                PlayState.getInstance().updatePlayUi(getCurrentSong(), false);
                updateNotification(getCurrentSong(),false);
                playStateReported = false;
            }
        }
    };

    /**
     * True from the first playing tick until a tick finds playback stopped. It keeps the "playing"
     * UI and notification update from repeating every 500 ms.
     */
    private boolean playStateReported = false;

    /**
     * Example with 4 songs at index 1: modes 1 and 2 give 2 and 1, and mode 0 gives a random index
     * from 0 to 3, which may be the current one. At index 3 in mode 1 it wraps to 0.
     */
    private int getNextIndex() {
        if (isLastSong() && getRepeatMode() == 1) {// wrap around to the first song
            return 0;
        }

        if (!isLastSong() && getRepeatMode() == 2) {// repeat the current song
            return getCurrentIndex();
        }

        if (getRepeatMode() == 0) {
            // Math.random is below 1, so the cast yields 0 to size - 1. With an empty list it
            // yields 0, which playIndex rejects.
            return (int) (PlayState.getInstance().getSongs().size() * Math.random());
        } else {
            return getCurrentIndex() + 1;
        }
    }

    /**
     * Mirror of getNextIndex. From the first of 4 songs, mode 1 wraps to index 3; from index 2,
     * mode 1 gives 1.
     */
    private int getPreviousIndex() {
        if (isFirstSong() && getRepeatMode() == 1) {
            return PlayState.getInstance().getSongs().size() - 1;
        }

        if (!isFirstSong() && getRepeatMode() == 2) {
            return getCurrentIndex();
        }

        if (getRepeatMode() == 0) {
            return (int) (PlayState.getInstance().getSongs().size() * Math.random());
        }
        return getCurrentIndex() - 1;
    }

    /**
     * Returns null for any index outside the list, including -1 after clearList or any index once
     * the queue is empty.
     */
    public SongBean getCurrentSong() {
        try {
            return PlayState.getInstance().getSongs().get(getCurrentIndex());
        } catch (Exception e) {
            return null;
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    //8.0 适配
    public String createNotificationChannel() {
        String CHANNEL_ONE_ID = PlayService.class.getCanonicalName();
        String CHANNEL_ONE_NAME = "Music Background Service";
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
        notificationChannel.setLightColor(getColor(R.color.notifi));
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(notificationChannel);
        return CHANNEL_ONE_ID;
    }

    //4.1 以上适配
    @SuppressLint("NewApi")
    private Notification buildNotification(SongBean song, boolean playing) {
        // Below API 26 the channel id is not used; from API 26 the created channel's id replaces
        // it.
        String channelId = "com.cyrelia.mp3player.service";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId=createNotificationChannel();
        }
        notificationBuilder = new NotificationCompat.Builder(context, channelId);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setAutoCancel(false);
        // From API 21 a separate status bar icon is used, tinted with the accent color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.moti);
            notificationBuilder.setColor(getResources().getColor(R.color.notifi));
        } else {
            notificationBuilder.setSmallIcon(R.drawable.notif_icon);
        }

        Intent playerIntent = new Intent();
        playerIntent.setAction("com.cyrelia.mp3player.LAUNCH_NOW_PLAYING_ACTION");
        // A tap on the body opens PlayActivity by way of controlReceiver's LAUNCH_NOW_PLAYING
        // branch.
        PendingIntent launchNowPlayingIntent = PendingIntent.getBroadcast(
                context.getApplicationContext(), 0, playerIntent, 0);
        notificationBuilder.setContentIntent(launchNowPlayingIntent);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.notification_custom_layout);

        Intent playIntent = new Intent();
        playIntent.setAction("com.cyrelia.mp3player.PLAY_ACTION");
        PendingIntent playPending = PendingIntent.getBroadcast(context.getApplicationContext(), 0, playIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.status_bar_play_btn, playPending);
        //pause
        Intent pauseIntent = new Intent();
        pauseIntent.setAction("com.cyrelia.mp3player.PAUSE_ACTION");
        PendingIntent pause = PendingIntent.getBroadcast(context.getApplicationContext(), 0, pauseIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.status_bar_pause_btn, pause);

        //next
        Intent nextSongIntent = new Intent();
        nextSongIntent.setAction("com.cyrelia.mp3player.NEXT_ACTION");
        PendingIntent nextSongPending = PendingIntent.getBroadcast(context.getApplicationContext(), 0, nextSongIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.status_bar_next_btn, nextSongPending);
        //close
        Intent closeIntent = new Intent();
        closeIntent.setAction("com.cyrelia.mp3player.STOP_SERVICE");
        PendingIntent close = PendingIntent.getBroadcast(context.getApplicationContext(), 0, closeIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.status_bar_close_btn, close);

        // Only one of the play and pause buttons is shown, the one that changes the current state.
        if (playing) {
            remoteViews.setViewVisibility(R.id.status_bar_play_btn, View.GONE);
            remoteViews.setViewVisibility(R.id.status_bar_pause_btn, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.status_bar_play_btn, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.status_bar_pause_btn, View.GONE);
        }
        // With no current song both text fields are left empty.
        remoteViews.setTextViewText(R.id.music_notification_music_name, song != null ? song.getTitle() : "");
        remoteViews.setTextViewText(R.id.music_notification_author_name, song != null ? song.getArtist() : "");

        // The next button is hidden while the queue is empty.
        if (PlayState.getInstance().getSongs().size() < 1) {
            remoteViews.setViewVisibility(R.id.status_bar_next_btn, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.status_bar_next_btn, View.VISIBLE);
        }
        notificationBuilder.setContent(remoteViews);

        Notification n = notificationBuilder.build();
        // Replaces the builder's flags: ongoing and no-clear stop the user from swiping away the
        // notification.
        n.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR | Notification.FLAG_FOREGROUND_SERVICE;

        // Picasso loads the art asynchronously and then reposts notification 1080 with the image,
        // so the picture can appear after the notification is first shown. Without an album path
        // the default record image is used.
        if (song != null && !StringUtils.isEmpty(song.getAlbumsPath())) {
            Picasso.with(getApplicationContext()).load(new File(song.getAlbumsPath())).into(remoteViews, R.id.status_bar_image, 1080, n);
        } else {
            Picasso.with(getApplicationContext()).load(R.drawable.default_record_album).into(remoteViews, R.id.status_bar_image, 1080, n);
        }

        return n;
    }

    //4.1 以下适配
    private Notification buildCompatNotification(SongBean song, boolean playing) {
        notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setSmallIcon(R.drawable.notif_icon);

        Intent playerIntent = new Intent();
        playerIntent.setAction("com.cyrelia.mp3player.LAUNCH_NOW_PLAYING_ACTION");
        PendingIntent launchNowPlayingIntent = PendingIntent.getBroadcast(
                context.getApplicationContext(), 0, playerIntent, 0);
        notificationBuilder.setContentIntent(launchNowPlayingIntent);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.notification_custom_layout);

        Intent playIntent = new Intent();
        playIntent.setAction("com.cyrelia.mp3player.PLAY_ACTION");
        PendingIntent playPending = PendingIntent.getBroadcast(context.getApplicationContext(), 0, playIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.status_bar_play_btn, playPending);

        //pause
        Intent pauseIntent = new Intent();
        pauseIntent.setAction("com.cyrelia.mp3player.PAUSE_ACTION");
        PendingIntent pause = PendingIntent.getBroadcast(context.getApplicationContext(), 0, pauseIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.status_bar_pause_btn, pause);

        //next
        Intent nextSongIntent = new Intent();
        nextSongIntent.setAction("com.cyrelia.mp3player.NEXT_ACTION");
        PendingIntent nextSongPending = PendingIntent.getBroadcast(context.getApplicationContext(), 0, nextSongIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.status_bar_next_btn, nextSongPending);

        //close
        Intent closeIntent = new Intent();
        closeIntent.setAction("com.cyrelia.mp3player.STOP_SERVICE");
        PendingIntent close = PendingIntent.getBroadcast(context.getApplicationContext(), 0, closeIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.status_bar_close_btn, close);
        if (playing) {
            remoteViews.setViewVisibility(R.id.status_bar_play_btn, View.GONE);
            remoteViews.setViewVisibility(R.id.status_bar_pause_btn, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.status_bar_play_btn, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.status_bar_pause_btn, View.GONE);
        }
        remoteViews.setTextViewText(R.id.music_notification_music_name, song != null ? song.getTitle() : "");
        remoteViews.setTextViewText(R.id.music_notification_author_name, song != null ? song.getArtist() : "");

        if (PlayState.getInstance().getSongs().size() < 1) {
            remoteViews.setViewVisibility(R.id.status_bar_next_btn, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.status_bar_next_btn, View.VISIBLE);
        }

        notificationBuilder.setContent(remoteViews);

        Notification n = notificationBuilder.build();
        n.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR | Notification.FLAG_FOREGROUND_SERVICE;

        if (song != null && !StringUtils.isEmpty(song.getAlbumsPath())) {
            Picasso.with(getApplicationContext()).load(new File(song.getAlbumsPath())).into(remoteViews, R.id.status_bar_image, 1080, n);
        } else {
            Picasso.with(getApplicationContext()).load(R.drawable.default_record_album).into(remoteViews, R.id.status_bar_image, 1080, n);
        }
        return n;
    }

    /**
     * Used only for startForeground. updateNotification chooses the same way but posts the result
     * itself.
     */
    private Notification createNotification(SongBean s, boolean playing) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return buildNotification(s, playing);
        } else {
            return buildCompatNotification(s, playing);
        }
    }

    /**
     * Reposts under id 1080, which replaces the foreground notification in place instead of adding
     * a second one.
     */
    public void updateNotification(SongBean s, boolean playing) {
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification =  buildNotification(s, playing);
        } else {
            notification = buildCompatNotification(s, playing);
        }
        NotificationManager manager = (NotificationManager)appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(1080,notification);
    }

    /**
     * Queues a song to play next. A song already in the list (by equals) is not added again, but
     * it still starts playback when the player is idle. Example: while index 2 of 5 is playing,
     * the song goes in at index 3. When idle, playIndex(currentIndex) plays the song at the
     * current index from 0.
     */
    @Subscribe(tags = @Tag("ADD_SONGS_TO_NEXT_ONE"), thread = EventThread.MAIN_THREAD)
    public void addSongsToNextOne(PlaybackState state) {
        try {
            if (!PlayState.getInstance().getSongs().contains(state.getCurrentSong())) {
                if (state.isPlaying()) {
                    // While something is playing, the song is inserted after the current index when
                    // that lies inside the list, otherwise at the front; when idle it is appended
                    // at the end.
                    PlayState.getInstance().getSongs().add((getCurrentIndex()) >= 0
                            && (getCurrentIndex()) < PlayState.getInstance().getSongs().size() ? getCurrentIndex() + 1 : 0, state.getCurrentSong());
                } else
                    PlayState.getInstance().getSongs().add(state.getCurrentSong());
                PlayState.getInstance().saveSongs();
            }
            if (!getMediaPlayer().isPlaying()) {
                PlayState.getInstance().saveCurrentPosition(0);
                playIndex(getCurrentIndex());
            }
            // Refreshes the UI with the current song and play state after the queue changed.
            init(new PlaybackState());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole queue with the one song and saves it. playIndex(0) then makes that song
     * current and plays it from 0.
     */
    @Subscribe(tags = @Tag("PLAY_BEAN_SONG"), thread = EventThread.MAIN_THREAD)
    public void playSong(PlaybackState state) {
        try {
            PlayState.getInstance().getSongs().clear();
            PlayState.getInstance().getSongs().add(state.getCurrentSong());
            PlayState.getInstance().saveCurrentPosition(0);
            PlayState.getInstance().saveSongs();
            playIndex(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Position -1 appends the playlist without playing. Any other position replaces the queue and
     * plays that index from the start. Example: position 3 with a 10-song list clears the queue,
     * adds all 10 and plays the fourth.
     */
    @Subscribe(tags = @Tag("ADD_SONGS_TO_LIST"), thread = EventThread.MAIN_THREAD)
    public void addSongsToList(PlaybackState state) {
        if (state.getPosition()!=-1)
            PlayState.getInstance().getSongs().clear();
        PlayState.getInstance().getSongs().addAll(state.getPlayList());
        PlayState.getInstance().saveSongs();
        // Appending keeps the saved position, so a paused song still resumes where it stopped.
        if (state.getPosition() != -1) {
            PlayState.getInstance().saveCurrentPosition(0);
            playIndex(state.getPosition());
        }
    }

    /**
     * The state's playing flag is the state the sender wants. Play prepares the current index
     * again only if the player is idle, and preparedListener then seeks to the saved position.
     * Pause stores the position so that later play resumes there.
     */
    @Subscribe(tags = @Tag("PLAY_ACTION"), thread = EventThread.MAIN_THREAD)
    public void playOrPause(PlaybackState state) {
        try {
            if (state.isPlaying()) {
                if (!getMediaPlayer().isPlaying()) {
                    playIndex(getCurrentIndex());
                }
            } else {
                if (getMediaPlayer().isPlaying()) {
                    getMediaPlayer().pause();
                }
                // Saved even when the player was already paused, so repeated pauses keep the
                // latest position.
                PlayState.getInstance().saveCurrentPosition(getMediaPlayer().getCurrentPosition());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * -1 means previous, -2 means next, and any other value is an index. The position is reset to
     * 0 after playIndex returns. prepareAsync reports back later on this thread, so
     * preparedListener reads 0 and the song starts from the beginning.
     */
    @Subscribe(tags = @Tag("STICK_INDEX_SONGS"), thread = EventThread.MAIN_THREAD)
    public void stickSong(PlaybackState state) {
        int index = state.getPosition();
        if (index == -1) {
            playIndex(getPreviousIndex());
        } else if (index == -2) {
            playIndex(getNextIndex());
        } else {
            // Example with 3 songs: index 3 passes this check, and playIndex then fails to get it
            // and returns false.
            if (PlayState.getInstance().getSongs().size() < index)
                return;
            playIndex(index);
        }

        PlayState.getInstance().saveCurrentPosition(0);
    }

    /**
     * Adds the current song to the song list named by the string below, through
     * PlayState.addSongToList, passing the sender's playing flag along. Then it refreshes the UI.
     */
    @Subscribe(tags = @Tag("LOVE_SONG"), thread = EventThread.MAIN_THREAD)
    public void loveSong(PlaybackState state) {
        // An emptied queue leaves no current song to mark.
        if (getCurrentSong() == null)
            return;
        PlayState.getInstance().addSongToList(PlayState.getInstance().getSongs().get(getCurrentIndex()), state.isPlaying(), "我喜欢");
        init(state);
    }

    /**
     * The mode comes in as the state's position, and values outside 0 to 2 are stored as 1. commit
     * writes synchronously. Looping changes on the current player at once, so switching to mode 2
     * mid-song repeats that song.
     */
    @Subscribe(tags = @Tag("SET_REPEAT_MODE"), thread = EventThread.MAIN_THREAD)
    public void setRepeatMode(PlaybackState state) {
        int mode = state.getPosition();
        if (mode != 0 && mode != 1 && mode != 2) {
            appContext.getPreferences().edit().putInt("RepeatMode", 1).commit();
        } else
            appContext.getPreferences().edit().putInt("RepeatMode", mode).commit();
        try {
            if (mode == 2)
                getMediaPlayer().setLooping(true);
            else
                getMediaPlayer().setLooping(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index -1 makes getCurrentSong return null, so the init call reports no song. The player is
     * paused, not reset.
     */
    @Subscribe(tags = @Tag("CLEAR_LIST"), thread = EventThread.MAIN_THREAD)
    public void clearList(PlaybackState state) {
        setCurrentIndex(-1);
        getMediaPlayer().pause();
        PlayState.getInstance().getSongs().clear();
        PlayState.getInstance().saveSongs();
        init(state);
    }

    /**
     * Pushes the current song and the player's real playing flag to the UI. Other handlers call it
     * to refresh after changing the queue.
     */
    @Subscribe(tags = @Tag("ALL_PROJECT_INIT"), thread = EventThread.MAIN_THREAD)
    public void init(PlaybackState state) {
        PlayState.getInstance().updatePlayUi(getCurrentSong(), getMediaPlayer().isPlaying());
    }

    /**
     * For each song it deletes the file if present, deletes the database row if a query finds one,
     * then removes the song from the queue. Finally it saves the queue and posts SERVICE_TO_DELTE
     * with playing set to true. Example: with index 4 current, deleting the song at index 1 moves
     * the index to 3, so the same song stays current.
     */
    @Subscribe(tags = @Tag("DELETE_SONGS"), thread = EventThread.MAIN_THREAD)
    public void delete(PlaybackState state) {
        List<SongBean> songs = state.getPlayList();
        SongBeanDao songBeanDao = AppContext.getDaoSession().getSongBeanDao();
        for (SongBean song : songs) {
            File file = new File(song.getPath());
            if (file.exists()) {
                file.delete();
            }
            SongBean queryOriginalSong = songBeanDao.queryBuilder().where(SongBeanDao.Properties.Id.eq(song.getId())).unique();
            // 删除数据库信息
            if (queryOriginalSong != null) {
                songBeanDao.deleteByKey(song.getId());
            }
            // Removal goes by SongBean equality, after the file and the database row are gone. The
            // current index follows its song when an earlier entry goes.
            int index = PlayState.getInstance().getSongs().indexOf(song);
            if (PlayState.getInstance().getSongs().remove(song) && index < getCurrentIndex())
                setCurrentIndex(getCurrentIndex() - 1);
        }
        PlayState.getInstance().saveSongs();
        PlaybackState p = new PlaybackState();
        p.setPlaying(true);
        RxBus.get().post("SERVICE_TO_DELTE", p);
    }

    /**
     * Removes one song from the queue only; the file and the database row stay. The pause and the
     * restart follow the sender's playing flag, not the player's. Example: with index 3 current,
     * removing index 1 leaves the same song current at index 2.
     */
    @Subscribe(tags = @Tag("DELETE_SONGS_FROM_PLAY_LIST"), thread = EventThread.MAIN_THREAD)
    public void deleteFromPlayList(PlaybackState state) {
        SongBean song = state.getCurrentSong();
        if (song == null)
            return;
        if (state.isPlaying())
            getMediaPlayer().pause();
        int removed = PlayState.getInstance().getSongs().indexOf(song);
        PlayState.getInstance().getSongs().remove(song);
        PlayState.getInstance().saveSongs();
        // A song removed before the current one moves the current song one place up.
        if (removed != -1 && removed < getCurrentIndex())
            setCurrentIndex(getCurrentIndex() - 1);
        // If the removed song sat at the current index, the same index now holds the song after
        // it, which starts from the beginning; if it was the last song, playIndex returns false.
        if (state.isPlaying()) {
            PlayState.getInstance().saveCurrentPosition(0);
            playIndex(getCurrentIndex());
        }
        init(new PlaybackState());
    }

    /**
     * The position is in milliseconds. While playing it seeks at once. Otherwise it is stored, and
     * preparedListener seeks there when the song is next played.
     */
    @Subscribe(tags = @Tag("SET_CUR_PLAY_POSTION"), thread = EventThread.MAIN_THREAD)
    public void setCurPlayPosition(PlaybackState state) {
        int position = state.getPosition();
        if (getMediaPlayer().isPlaying()) {
            getMediaPlayer().seekTo(position);
        } else {
            PlayState.getInstance().saveCurrentPosition(position);
        }
    }
}

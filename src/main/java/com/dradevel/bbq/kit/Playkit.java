/*
 * Plays an alarm sound on one shared static MediaPlayer, using either a bundled raw resource or a
 * ringtone URI stored in shared preferences, and stops it by stopping and resetting that same
 * player. startAlarm first stops any current playback so the player is back in its idle state,
 * because MediaPlayer rejects a new data source while it still holds one.
 */
package com.dradevel.bbq.kit;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import com.dradevel.bbq.App;
import com.dradevel.bbq.R;

import java.io.IOException;

public class Playkit {
	
	public static MediaPlayer player = new MediaPlayer();
	public static Uri getDefaultRingtoneUri(Context context, int ringtoneType) {
        return RingtoneManager.getActualDefaultRingtoneUri(context,
                ringtoneType);
    }
	/**
	 * 开始播放
	 * 
	 * @param context
	 */
	public static void startAlarm(Context context) {
		/**
		 * 停止掉正在播放的
		 */
		try {
			if (player.isPlaying()) {
				Playkit.stopMusic();
			}
		} catch (Exception e) {
		}

		/**
		 * 如果是默认铃声
		 */
		try {

			// "is_ring_default" defaults to true, so the bundled alarm is used until the user
			// stores another choice.
			if (App.me().getShare().getBoolean("is_ring_default", true)) {
				AssetFileDescriptor afd = context.getResources()
						.openRawResourceFd(R.raw.in_call_alarm);
				if (afd != null) {
					try {
						player.setDataSource(afd.getFileDescriptor(),
								afd.getStartOffset(), afd.getLength());
						afd.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				/**
				 * 使用自定义铃声
				 */
				Uri ringtoneUri;
				// A missing or empty "mRingtoneUri" falls back to the system default ringtone.
				if (App.me().getShare().getString("mRingtoneUri", "") == null
						|| App.me().getShare()
								.getString("mRingtoneUri", "")
								.equals(""))
					ringtoneUri = getDefaultRingtoneUri(context,
							RingtoneManager.TYPE_RINGTONE);
				else
					ringtoneUri = Uri
							.parse(App.me().getShare().getString("mRingtoneUri", ""));

				player.setDataSource(context, ringtoneUri);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// With the music stream muted, nothing is prepared or started.
		if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0) {
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setLooping(true);
			player.setVolume(0.50f, 0.50f);
			try {
				player.prepare();
			} catch (Exception e) {
				e.printStackTrace();
				// Returning here skips start, which would fail on an unprepared player.
				return;
			}
			player.start();
		}
	}

	/**
	 * 停止播放
	 */
	public static void stopMusic() {
		player.stop();
		player.reset();
	}

}

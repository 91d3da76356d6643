/*
 * Plays a list of media files in sequence with Android's MediaPlayer, either from the unzipped
 * download folder (play) or from app assets (playFromAssets). Callers set the list, mute flag,
 * per-file delay flags, delay time and option through chained setters, then call one play method.
 * When a file finishes, the player is released and the listener is notified, and currentAudioIndex
 * advances, at once or after delayTime milliseconds through the handler. After the last file, the
 * index returns to 0 and onAllAudioComplete receives the option. pause records the position that
 * resume seeks back to, and stop cancels any pending delayed advance.
 */
package com.welranor.nsacore.manager;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import com.welranor.nsacore.listener.AudioListener;
import com.welranor.nsacore.model.LessonDataMaster;
import com.welranor.nsacore.util.EncryptionUtil;

import java.io.IOException;
import java.util.List;

public class AudioManager {

	private Context context;
	private MediaPlayer mediaPlayer;
	private AudioListener mListener;
	private AssetFileDescriptor fileDescriptor;

	/**
	 * Delay in milliseconds passed to postDelayed, applied only after files whose isDelayList
	 * entry is true.
	 */
	private int delayTime = 0;
	private boolean isMute = false;
	private List<String> audioFiles;
	/**
	 * Read with the same index as audioFiles, so when non-null it must have an entry for every
	 * file index that completes.
	 */
	private List<Boolean> isDelayList;
	/**
	 * Shared by both play methods and the delayed runnables; it stays unchanged by stop, so a
	 * later play call restarts the same file.
	 */
	private int currentAudioIndex = 0;
	private EncryptionUtil encryptionUtil;
	private LessonDataMaster.Option option;

	private int currentPositionSeek = 0;
	// Runs the delayed start of the next file; stop() drops what is still waiting
	private Handler handler = new Handler();

	public AudioManager(Context context, AudioListener mListener) {
		this.context = context;
		this.mListener = mListener;
		encryptionUtil = new EncryptionUtil(context);
	}

	public AudioManager setAudioFiles(List<String> audioFiles) {
		this.audioFiles = audioFiles;
		return this;
	}

	public AudioManager setMute(boolean isMute) {
		this.isMute = isMute;
		return this;
	}

	public AudioManager setIsDelay(List<Boolean> value) {
		this.isDelayList = value;
		return this;
	}

	public AudioManager setDelayTime(int value) {
		this.delayTime = value;
		return this;
	}
	//Set Option value, it is used in method onAllAudioComplete
	public AudioManager setOption(LessonDataMaster.Option option){
		this.option = option;
		return this;
	}

	public void play() {
		mediaPlayer = new MediaPlayer();
		String fullPath = null;
		try {
			// An out-of-range index, for example after a shorter list was set, wraps back to the
			// first file; an empty list still throws from the retry.
			fullPath = audioFiles.get(currentAudioIndex).toLowerCase();
		}catch (IndexOutOfBoundsException e){
			currentAudioIndex = 0;
			fullPath = audioFiles.get(currentAudioIndex).toLowerCase();
		}
		// Takes the text after the first slash, so "lesson/intro.mp3" gives "intro.mp3". With no
		// slash, indexOf returns -1 and the whole path is kept; "lesson/" gives an empty name, and
		// that entry is skipped.
		String fileName = fullPath.substring(fullPath.indexOf("/")+1);

		Log.d(this.getClass().getSimpleName(), "audioFiles - fullPath: "+fullPath+"\n fileName: "+fileName);

		if (fileName.length() > 0) {
			try {
				Log.d(this.getClass().getSimpleName(), "audioFiles: "
						+ audioFiles.get(currentAudioIndex));
				// The path is lowercased, so files on disk must match the lowercased names.
				mediaPlayer.setDataSource(FileManager.getDownloadUnzipFolder(context )+"/"+fullPath);
				mediaPlayer.prepare();
				mediaPlayer.seekTo(0);
				mediaPlayer.start();
				// Reported before muting, so the listener hears of every started file, muted or
				// not.
				mListener.onAudioStart(mediaPlayer.getDuration());
				// isMute only affects mp4 files; other formats always play with sound.
				if (fileName.contains("mp4") && isMute) {
					mediaPlayer.setVolume(0, 0);
				}
				Log.d(this.getClass().getSimpleName(), "media duration: "
						+ mediaPlayer.getDuration());
				// Very short or unknown-length videos are treated as already finished
				if ((mediaPlayer.getDuration() < 500 || mediaPlayer
						.getDuration() == -1) && fileName.contains("mp4")) {
					mediaPlayer.release();
					mediaPlayer = null;
					mListener.onAudioComplete();
					// Both branches advance the same way; the delayed one only waits delayTime
					// first, and the handler lets stop cancel it.
					if (isDelayList != null
							&& isDelayList.get(currentAudioIndex)) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								currentAudioIndex++;
								if (currentAudioIndex < audioFiles.size()) {
									play();
								} else {
									currentAudioIndex = 0;
									mListener.onAllAudioComplete(option);
								}
							}
						}, delayTime);
					} else {
						currentAudioIndex++;
						if (currentAudioIndex < audioFiles.size()) {
							play();
						} else {
							currentAudioIndex = 0;
							mListener.onAllAudioComplete(option);
						}
					}
				} else {
					mediaPlayer
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {
									// mediaPlayer may already be null here, for example if stop
									// ran first, so the failure is only logged and the chain
									// continues.
									try {
										mediaPlayer.release();
									} catch (NullPointerException | IllegalStateException e) {
										e.printStackTrace();
									}
									mediaPlayer = null;
									mListener.onAudioComplete();
									if (isDelayList != null
											&& isDelayList.get(currentAudioIndex)) {
										handler.postDelayed(new Runnable() {
											@Override
											public void run() {
												currentAudioIndex++;
												if (currentAudioIndex < audioFiles
														.size()) {
													play();
												} else {
													currentAudioIndex = 0;
													mListener.onAllAudioComplete(option);
												}
											}
										}, delayTime);
									} else {
										currentAudioIndex++;
										if (currentAudioIndex < audioFiles
												.size()) {
											play();
										} else {
											currentAudioIndex = 0;
											mListener.onAllAudioComplete(option);
										}
									}
								}

							});
				}

			} catch (IOException e) {
				e.printStackTrace();
				// The index is not advanced here, so the sequence halts on a missing file and the
				// next play call retries it.
				mListener.onAudioFailed(e.getMessage()+" - audio not found: "+fileName);

			}
		} else {
			// Skips empty names by recursing, so a run of empty entries is passed over before
			// anything plays.
			currentAudioIndex++;
			if (currentAudioIndex < audioFiles.size()) {
				play();
			} else {
				currentAudioIndex = 0;
				mListener.onAllAudioComplete(option);
			}
		}
	}

	/**
	 * Unlike play, this version keeps the path's case, always mutes mp4 regardless of isMute,
	 * never calls onAudioStart, and only logs an IOException without telling the listener.
	 */
	public void playFromAssets() {
		mediaPlayer = new MediaPlayer();
		String fullPath = audioFiles.get(currentAudioIndex);
		String fileName = fullPath.substring(fullPath.indexOf("/")+1);

		Log.d(this.getClass().getSimpleName(), "audioFiles - fullPath: "+fullPath+"\n fileName: "+fileName);

		if (fileName.length() > 0) {
			try {
				Log.d(this.getClass().getSimpleName(), "audioFiles: "
						+ audioFiles.get(currentAudioIndex));

				fileDescriptor = context.getAssets().openFd(
						audioFiles.get(currentAudioIndex));
				mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
						fileDescriptor.getStartOffset(),
						fileDescriptor.getLength());
				mediaPlayer.prepare();
				mediaPlayer.seekTo(0);
				mediaPlayer.start();
				if (fileName.contains("mp4")) {
					mediaPlayer.setVolume(0, 0);
				}
				mediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								mediaPlayer.release();
								mediaPlayer = null;
								mListener.onAudioComplete();
								if (isDelayList != null
										&& isDelayList.get(currentAudioIndex)) {
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											currentAudioIndex++;
											if (currentAudioIndex < audioFiles
													.size()) {
												playFromAssets();
											} else {
												currentAudioIndex = 0;
												mListener.onAllAudioComplete(option);
											}
										}
									}, delayTime);
								} else {
									currentAudioIndex++;
									if (currentAudioIndex < audioFiles.size()) {
										playFromAssets();
									} else {
										currentAudioIndex = 0;
										mListener.onAllAudioComplete(option);
									}
								}
							}
						});
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			currentAudioIndex++;
			if (currentAudioIndex < audioFiles.size()) {
				playFromAssets();
			} else {
				currentAudioIndex = 0;
				mListener.onAllAudioComplete(option);
			}
		}
	}

	public void pause(){
		// Reset first, so if there is no player or pause throws, resume starts from position 0.
		currentPositionSeek = 0;
		if(mediaPlayer != null){
			try {
				mediaPlayer.pause();
				currentPositionSeek = mediaPlayer.getCurrentPosition();
			} catch (IllegalStateException e) {
				Log.e(this.getClass().getSimpleName(), "pause error : "+e.getCause()+e.toString());
			}
		}
	}

	public void stop(){
		// Drops pending delayed advances, so a file that just finished cannot start the next one
		// after stop.
		handler.removeCallbacksAndMessages(null);
		if(mediaPlayer != null){
			try{
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}catch (IllegalStateException e){
				Log.e(this.getClass().getSimpleName(), "pause error : "+e.getCause()+e.toString());
			}
		}
	}

	public void resume(){
		Log.e(this.getClass().getSimpleName(), "resume: "+currentPositionSeek);
		// After stop or a completion, mediaPlayer is null, so resume does nothing and play must be
		// called again.
		if(mediaPlayer != null){
			try {
				mediaPlayer.seekTo(currentPositionSeek);
				mediaPlayer.start();
			} catch (IllegalStateException e) {
				Log.e(this.getClass().getSimpleName(), "resume error: "+e.getCause()+e.toString());
			}
		}
	}

}

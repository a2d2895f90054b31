package com.cyrira.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager
{
	private static SoundManager _instance;
	private static SoundPool mSoundPool;

	private static HashMap<Integer, Integer> mSoundPoolMap;
	private static AudioManager  mAudioManager;

	private static Context mContext;

	private static MediaPlayer mediaPlayerLoop, mediaPlayerSound;
	public static boolean bBGSound =true;

	private static boolean bGetOptions = false;

	private SoundManager()
	{
	}

	/**
	 * Requests the instance of the Sound Manager and creates it
	 * if it does not exist.
	 *
	 * @return Returns the single instance of the SoundManager
	 */
	public static synchronized SoundManager getInstance()
	{
		if (_instance == null) _instance = new SoundManager();
		return _instance;
	}

	/**
	 * Initializes the storage for the sounds
	 *
	 * @param theContext The Application context
	 */
	public static void initSounds(Context theContext)
	{
		mContext = theContext;

		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		if (mSoundPool == null)
		{
			mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
			mSoundPoolMap = new HashMap<Integer, Integer>();
		}
		// The preference is read once per process; later calls only refresh the context and audio
		// manager.
		if (bGetOptions == false)
		{
			getOption();
			bGetOptions = true;
		}
	}
	private static void getOption()
	{
		SharedPreferences mPrefs = mContext.getSharedPreferences("Signature", Context.MODE_PRIVATE);
		bBGSound = mPrefs.getBoolean("IsSound", true);
	}
	/**
	 * Add a new Sound to the SoundPool
	 *
	 * @param Index - The Sound Index for Retrieval
	 * @param SoundID - The Android ID for the Sound asset.
	 */
	public static void addSound(int Index,int SoundID)
	{
		// Requires initSounds to have created mSoundPool and mSoundPoolMap.
		mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
	}

	/**
	 * Sound Effect
	 *
	 * @param soundId
	 */
	public static void playSound(final Activity activity, int soundId)
	{
		// Only one effect player is kept; starting a new sound releases the previous one and cuts
		// it off. MediaPlayer.create returns null for an unplayable resource, and start then
		// throws.
		if (mediaPlayerSound != null)
			mediaPlayerSound.release();
		mediaPlayerSound = MediaPlayer.create(activity, soundId);
		mediaPlayerSound.start();
	}

	/**
	 * Stop a Playing Sound
	 *
	 * @param index - index of the sound to be stopped
	 */
	public static void stopSound(int index)
	{
		// An unknown index returns null from the map, and unboxing it throws NullPointerException.
		mSoundPool.stop(mSoundPoolMap.get(index));
	}

	/**
	 * Deallocates the resources and Instance of SoundManager
	 */
	public static void cleanup()
	{
		// It throws if the pool was never created. The pool is nulled, so another cleanup or
		// stopSound before re-creating it fails.
		mSoundPool.release();
		mSoundPool = null;
		mSoundPoolMap.clear();
		mAudioManager.unloadSoundEffects();
		_instance = null;

	}
	public static void playLoopedSound(final Activity activity)
	{
	}
	public static void endLoopSound()
	{
	}
	/**
	 * Requires initSounds to have set mContext. commit writes synchronously on the calling thread.
	 */
	public static void setOption(boolean isSoundOn)
	{
		bBGSound = isSoundOn;
		SharedPreferences mPrefs = mContext.getSharedPreferences("Signature", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mPrefs.edit();
		mEditor.putBoolean("IsSound", isSoundOn);
		mEditor.commit();
	}
}

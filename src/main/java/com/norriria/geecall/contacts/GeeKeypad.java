/*
 * An Android dial-pad screen. Each key press appends a character to the digits field and plays a
 * DTMF tone through a ToneGenerator that exists only between onResume and onPause. The call key
 * takes the typed number, puts an optional stored prefix in front of it, strips a stored area
 * code, and plays the whole string as tones. keyPressedCall plays one character per call and
 * schedules the next through Handler callbacks, using the shared iDigitsPos cursor. A progress
 * dialog blocks the screen while the tones play. An outgoing entry is then written to the system
 * call log. Settings are read from the "GeeCall" preferences.
 */
package com.norriria.geecall.contacts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norriria.geecall.R;
import com.norriria.geecall.custom.DialPadView;
import com.norriria.geecall.custom.DialPressActionLinstener;
import com.norriria.geecall.util.Utils;

public class GeeKeypad extends Activity implements View.OnClickListener{
	private MediaPlayer beforeMp = null;
	private TextView mDigits;
    /**
     * Cursor into the number that keyPressedCall is playing. It is advanced once per character and
     * reset to 0 when the sequence ends or when a long press on key 15 clears the field.
     */
    private int iDigitsPos = 0;
	/**
	 * Music-stream volume applied before each tone. It is overwritten from the dtmfVol preference
	 * (1, 2 or 3 map to the Utils low, neutral or high value), so the initial 3 is used only when
	 * that preference lies outside 1–3.
	 */
	private int SOUND_VOL = 3;
	private AudioManager audioManager;
	private MediaPlayer mp0;
	private MediaPlayer mp1;
	private MediaPlayer mp2;
	private MediaPlayer mp3;
	private MediaPlayer mp4;
	private MediaPlayer mp5;
	private MediaPlayer mp6;
	private MediaPlayer mp7;
	private MediaPlayer mp8;
	private MediaPlayer mp9;
	private MediaPlayer mpStar;
	private MediaPlayer mpSharp;
	/**
	 * Cleared when a call sequence starts and set again in keyPressedCall's end branch, so a
	 * second call-key press is ignored while tones are still playing.
	 */
	private boolean canPlay = true;
	/**
	 * Text shown in the progress dialog: the stored prefix plus the typed number, before the area
	 * code is stripped.
	 */
	private String mCallNumber = "";
	private LayoutInflater vi;
	/**
	 * Flag values for keyPressedCall. MANY plays each character with the ToneGenerator and chains
	 * to the next one. ONE plays a single SoundPool sample and stops.
	 */
	private int ONE = 1;
	private int MANY = 2;
	/**
	 * Set to true only in the ONE branch of keyPressedCall. The pad's onClick tests it, but both
	 * of its branches call dialClick.
	 */
	private boolean canButton = true;
	/**
	 * Public static handle to the live instance, set in onCreate and cleared in onDestroy, so it
	 * is null whenever no instance exists.
	 */
	public static GeeKeypad self ;
	private SoundPool soundPool;
	/**
	 * SoundPool sample ids indexed by key code (0–9 digits, 10 star, 11 sharp), filled by the
	 * initSoundPool methods.
	 */
	private int[] sound;
	/**
	 * Which sample set setSoundPool loaded (1, 2 or 3). It stays 0 until one is loaded.
	 */
	private int selSoundIdx = 0;
	/** The tone volume relative to other sounds in the stream */
    private static final int TONE_RELATIVE_VOLUME = 80;
    /** The stream type used for the DTMF tones */
    private static final int DIAL_TONE_STREAM_TYPE = AudioManager.STREAM_MUSIC;
    /**
     * A ToneGenerator instance for playing the dialpad tones,
     * created in onResume and released in onPause.
     */
    private ToneGenerator mToneGenerator;
    /** Guards access to mToneGenerator. */
    private Object mToneGeneratorLock = new Object();
    private LinearLayout dialPad;
    private String TAG = "GeeKeypad";
    private HorizontalScrollView scroll;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.keypad);
		
		self = this;
		// The dialog cannot be cancelled, so it stays up until dismissDlg runs at the end of the
		// tone sequence.
		mPd = new ProgressDialog(this);
		mPd.setCancelable(false);
		
		setInit();
	}
	@Override
	protected void onResume() {
		Log.e("Keypad", "onResume");
		// Shares the lock with playTone and onPause, so creating, using and releasing the
		// generator never interleave.
		synchronized (mToneGeneratorLock) {
            if (mToneGenerator == null) {
                try {
                	// The constructor throws a RuntimeException when no tone generator can be
                	// created. The field then stays null and playTone only logs.
                	mToneGenerator = new ToneGenerator(DIAL_TONE_STREAM_TYPE, TONE_RELATIVE_VOLUME);
                	// Hardware volume keys now adjust the music stream, which is the same stream
                	// the tones use.
                	setVolumeControlStream(AudioManager.STREAM_MUSIC);
                } catch (RuntimeException e1) {
                	Log.e(TAG, "Exception caught while creating local tone generator: " + e1);
                	mToneGenerator = null;
                }
            }
        }
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		self = null;
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		Log.e("Keypad", "onPause()");
		 synchronized (mToneGeneratorLock) {
            if (mToneGenerator != null) {
                // Frees the generator while the screen is hidden. onResume builds a new one, so
                // tones are silent between the two calls.
                mToneGenerator.release();
                mToneGenerator = null;
            }
        }
		super.onPause();
	}
	private ProgressDialog mPd;
	private Handler mPdHandler = new Handler();
	/**
	 * Checks isShowing so that a repeated post does not show the dialog twice. mCallNumber must be
	 * set before this is posted because the message reads it.
	 */
	Runnable showDlg = new Runnable(){
		public void run(){
			if(!mPd.isShowing()){
				mPd.setMessage("Dialing..\n"+mCallNumber+"\nPlease Wait..");
				mPd.show();
			}
		}
	};
	
	Runnable dismissDlg = new Runnable() {
		public void run() {
			if(mPd.isShowing()) mPd.dismiss();
		}
	};
	
	@Override
	public void onClick(View arg0) {
	}
	private void setInit(){
		mDigits = (TextView) findViewById(R.id.digits);
		dialPad = (LinearLayout) findViewById(R.id.dial_keypad_center);
		scroll = (HorizontalScrollView) findViewById(R.id.scroll);
		// The pad reports key positions. dialClick treats 0–9 as digits, 10 as star, 11 as sharp,
		// 13 as contacts, 14 as call and 15 as delete.
		dialPad.addView(new DialPadView(this, DialPadView.DEFAULT_DIAL_PAD, new DialPressActionLinstener() {
			@Override
			public void onLongClick(int pos) {
				Log.e("Keypad", "onLongClick: "+pos);
				// Only positions 15, 0 and 10 react to a long press. Every other position is
				// ignored.
				if(pos == 15)
					dialLongClick(pos);
				if(pos == 0)
					dialLongClick(pos);
				if(pos == 10)
					dialLongClick(pos);
			}
			@Override
			public void onClick(int pos) {
				if(pos == 14 || !canButton)
					dialClick(pos);
				else
					dialClick(pos);
			}
		}));
		scroll.setHorizontalScrollBarEnabled(false);
		TextWatcher tw = 
			new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The text shrinks as the number grows: under 10 characters gives size 35, 10 to
				// 14 gives 30, and 15 or more gives 25. For example, 12 characters use size 30.
				if(mDigits.length() < 10){
					mDigits.setTextSize(35);
				} else if(10 <= mDigits.length() && mDigits.length() < 15){
					mDigits.setTextSize(30);
				} else {
					mDigits.setTextSize(25);
				} 
				// Keeps the newest character visible at the right edge of the scroll view.
				scroll.fullScroll(View.FOCUS_RIGHT);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void afterTextChanged(Editable s) { }
		};
		mDigits.addTextChangedListener(tw);
	}
	
	/**
	 * A long press on 15 clears the field and rewinds the playback cursor. A long press on 0
	 * appends "+", and on 10 appends ",", which keyPressedCall later skips or turns into a
	 * one-second pause.
	 */
	private void dialLongClick(int pos){
		if(pos == 15){
			mDigits.setText("");
			iDigitsPos = 0;
		}
		if(pos == 0)
			mDigits.setText(mDigits.getText().toString()+"+");
		if(pos == 10)
			mDigits.setText(mDigits.getText().toString()+",");
	}
	
    /**
     * Key codes 0–11 line up with ToneGenerator's TONE_DTMF_0..9, TONE_DTMF_S and TONE_DTMF_P, so
     * the key code is passed straight through. toneTime is the duration in milliseconds.
     */
    void playTone(int tone, int toneTime) {
            	synchronized (mToneGeneratorLock) {
            if (mToneGenerator == null) {
                Log.e(TAG, "playTone: mToneGenerator == null, tone: "
                        + tone +" / "+toneTime);
                return;
            }
        	mToneGenerator.startTone(tone,toneTime);
            }
    }
	
	/**
	 * Releases any existing pool, then loads one of three sample sets chosen by dtmfVol (1, 2 or
	 * 3). Any other value loads nothing.
	 */
	private void setSoundPool(){
		SharedPreferences pref = getSharedPreferences("GeeCall", Activity.MODE_PRIVATE);
		int dtmfVol = pref.getInt("dtmfVol", 2);
		if(soundPool != null){
			soundPool.release();
		}
		if(dtmfVol==1){
			initSoundPool_20();
			selSoundIdx = 1 ;
		} else if(dtmfVol==2){
			initSoundPool_15();
			selSoundIdx = 2 ;
		} else if(dtmfVol==3){
			initSoundPool_10();
			selSoundIdx = 3 ;
		}
	}
	
	/**
	 * Expects soundPool to be non-null. It unloads the samples when a set was recorded, then
	 * releases and drops the pool.
	 */
	private void releaseSoundPool(){
		if(selSoundIdx == 1){
			releaseSound();
		} else if(selSoundIdx == 2){
			releaseSound();
		} else if(selSoundIdx == 3){
			releaseSound();
		}
		soundPool.release();
		soundPool = null;
	}
	
	/**
	 * Reads the preferences on every press, so changes to volume or speed take effect on the next
	 * key. dtmfVol and ToneTime both default to 2. Values outside 1–3 keep the previous
	 * SOUND_VOL and leave the tone time at 0.
	 */
	private void dialClick(int dial){
		Log.e("Keypad", "DIAL CLICK: "+dial);
		SharedPreferences pref = getSharedPreferences("GeeCall", Activity.MODE_PRIVATE);
		int dtmfVol = pref.getInt("dtmfVol", 2);
		int ToneTime = pref.getInt("ToneTime", 2);
		int time_ToneTime = 0;
		if(dtmfVol == 1){
			SOUND_VOL = Utils.DTMF_VOL_Low;
		} else if(dtmfVol == 2){
			SOUND_VOL = Utils.DTMF_VOL_Neutral;
		} else if(dtmfVol == 3){
			SOUND_VOL = Utils.DTMF_VOL_High;
		}
		if(ToneTime == 1){
			time_ToneTime = Utils.TONE_TIME_Slow;
		} else if(ToneTime == 2){
			time_ToneTime = Utils.TONE_TIME_Neutral;
		} else if(ToneTime == 3){
			time_ToneTime = Utils.TONE_TIME_Fast;
		}
		// The tone plays on STREAM_MUSIC, so that stream's volume is set first.
		// FLAG_REMOVE_SOUND_AND_VIBRATE suppresses the feedback for the volume change.
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, SOUND_VOL, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		// Keys 0–11 sound and append a character. Key 13 opens contacts, 14 starts the call
		// sequence and 15 deletes. Key 12 and unknown codes do nothing.
		switch (dial) {
		case 0:
			playTone(0, time_ToneTime);
			keyPressed(0);
			break;
		case 1:
			playTone(1, time_ToneTime);
			keyPressed(1);
			break;
		case 2:
			playTone(2, time_ToneTime);
			keyPressed(2);
			break;
		case 3:
			playTone(3, time_ToneTime);
			keyPressed(3);
			break;
		case 4:
			playTone(4, time_ToneTime);
			keyPressed(4);
			break;
		case 5:
			playTone(5, time_ToneTime);
			keyPressed(5);
			break;
		case 6:
			playTone(6, time_ToneTime);
			keyPressed(6);
			break;
		case 7:
			playTone(7, time_ToneTime);
			keyPressed(7);
			break;
		case 8:
			playTone(8, time_ToneTime);
			keyPressed(8);
			break;
		case 9:
			playTone(9, time_ToneTime);
			keyPressed(9);
			break;
		case 10:
			playTone(10, time_ToneTime);
			keyPressed(10);
			break;
		case 11:
			playTone(11, time_ToneTime);
			keyPressed(11);
			break;
		case 13:
			Intent iContact = new Intent( this, GeeContacts.class);
			startActivity(iContact);
			break;
		case 14:
			playSound(dial);
			break;
		case 15:
			keyPressedDel();
			break;
		}
	}
	
	/**
	 * Appends the character for a key code: 10 becomes "*", 11 becomes "#", and anything else its
	 * decimal digits. For example, "12" with key 3 becomes "123".
	 */
	private void keyPressed(int num){
		String tempDigits = mDigits.getText().toString();
		if(num == 10)
			mDigits.setText(tempDigits+"*");
		else if(num == 11)
			mDigits.setText(tempDigits+"#");
		else 
			mDigits.setText(tempDigits + num);
	}
	
	private void initSoundPool_20(){
		// A pool with one stream means only one sample sounds at a time. Array slots follow key
		// order, with star at 10 and sharp at 11.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC , 0);
		sound = new int [12];
		sound[0] = soundPool.load(this, R.raw.dial_2_0, 1);
		sound[1] = soundPool.load(this, R.raw.dial_2_1, 1);
		sound[2] = soundPool.load(this, R.raw.dial_2_2, 1);
		sound[3] = soundPool.load(this, R.raw.dial_2_3, 1);
		sound[4] = soundPool.load(this, R.raw.dial_2_4, 1);
		sound[5] = soundPool.load(this, R.raw.dial_2_5, 1);
		sound[6] = soundPool.load(this, R.raw.dial_2_6, 1);
		sound[7] = soundPool.load(this, R.raw.dial_2_7, 1);
		sound[8] = soundPool.load(this, R.raw.dial_2_8, 1);
		sound[9] = soundPool.load(this, R.raw.dial_2_9, 1);
		sound[10] = soundPool.load(this, R.raw.dial_2_star, 1);
		sound[11] = soundPool.load(this, R.raw.dial_2_sharp, 1);
	}
	private void initSoundPool_15(){
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC , 0);
		sound = new int [12];
		sound[0] = soundPool.load(this, R.raw.dial_15_0, 1);
		sound[1] = soundPool.load(this, R.raw.dial_15_1, 1);
		sound[2] = soundPool.load(this, R.raw.dial_15_2, 1);
		sound[3] = soundPool.load(this, R.raw.dial_15_3, 1);
		sound[4] = soundPool.load(this, R.raw.dial_15_4, 1);
		sound[5] = soundPool.load(this, R.raw.dial_15_5, 1);
		sound[6] = soundPool.load(this, R.raw.dial_15_6, 1);
		sound[7] = soundPool.load(this, R.raw.dial_15_7, 1);
		sound[8] = soundPool.load(this, R.raw.dial_15_8, 1);
		sound[9] = soundPool.load(this, R.raw.dial_15_9, 1);
		sound[10] = soundPool.load(this, R.raw.dial_15_star, 1);
		sound[11] = soundPool.load(this, R.raw.dial_15_sharp, 1);
	}
	private void initSoundPool_10(){
		soundPool = new SoundPool(1, DIAL_TONE_STREAM_TYPE , 0);
		sound = new int [12];
		sound[0] = soundPool.load(this, R.raw.dial_1_0, 1);
		sound[1] = soundPool.load(this, R.raw.dial_1_1, 1);
		sound[2] = soundPool.load(this, R.raw.dial_1_2, 1);
		sound[3] = soundPool.load(this, R.raw.dial_1_3, 1);
		sound[4] = soundPool.load(this, R.raw.dial_1_4, 1);
		sound[5] = soundPool.load(this, R.raw.dial_1_5, 1);
		sound[6] = soundPool.load(this, R.raw.dial_1_6, 1);
		sound[7] = soundPool.load(this, R.raw.dial_1_7, 1);
		sound[8] = soundPool.load(this, R.raw.dial_1_8, 1);
		sound[9] = soundPool.load(this, R.raw.dial_1_9, 1);
		sound[10] = soundPool.load(this, R.raw.dial_1_star, 1);
		sound[11] = soundPool.load(this, R.raw.dial_1_sharp, 1);
	}
	private void releaseSound(){
		for(int i = 0; i < 12 ; i++){
			soundPool.unload(i);
		}
	}
	/**
	 * Fills the audioManager field that keyPressedCall(MediaPlayer) reads, so it must run before
	 * that method.
	 */
	private void createSound(){
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	}
	
	/**
	 * Keys 0–11 start the matching MediaPlayer at SOUND_VOL. Key 14 builds the number and starts
	 * tone playback.
	 */
	private void playSound(int num){
		MediaPlayer mp = null;
		switch (num) {
		case 0 : mp=mp0; 		break;
		case 1 : mp=mp1;		break;
		case 2 : mp=mp2;		break;
		case 3 : mp=mp3;		break;
		case 4 : mp=mp4;		break;
		case 5 : mp=mp5;		break;
		case 6 : mp=mp6;		break;
		case 7 : mp=mp7;		break;
		case 8 : mp=mp8;		break;
		case 9 : mp=mp9;		break;
		case 10 : mp=mpStar;		break;
		case 11 : mp=mpSharp;		break;
		}
		Log.e("Keypad", "play sound : " + num);
		if(0 <= num && num <=11 ){
			Log.e("Keypad", "play sound num: "+num);
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			am.setStreamVolume(AudioManager.STREAM_MUSIC,SOUND_VOL, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			mp.start();
		}
		if(num == 14){
			Log.e("Keypad", "play sound 14: ");
			// Dashes are removed, so "555-1234" is handled as "5551234".
			String tempCallNumber = mDigits.getText().toString().replace("-", "");
			if(canPlay){
				SharedPreferences pref = getSharedPreferences("GeeCall", Activity.MODE_PRIVATE);
				// An optional stored prefix gets a trailing comma, which becomes a one-second
				// pause. For example, prefix "123" and number "5551234" play as "123,5551234".
				boolean isDigits = pref.getBoolean("isDigits", false);
				String digits = "";
				if(isDigits){
					digits = pref.getString("digits", "");
					if(digits.length() > 0 )
						digits += ",";
				}
				// An empty number only shows a toast. No dialog, tones or log entry follow.
				if(tempCallNumber.equals("")){
					Toast.makeText(this, "No Number.( 전화번호가 없습니다. )", Toast.LENGTH_SHORT).show();
				} else {
					mCallNumber = digits + tempCallNumber;
					mPdHandler.post(showDlg);
					canPlay = false;
					 // Keeps the number before the area code is stripped, because that form goes
					 // into the call log.
					 String phoneNumber = tempCallNumber;
					 // strip the local area code prefix before dialing
					 String areaCodeStr = pref.getString("AreaCode", "");
					 // The length check keeps substring in range. For example, with AreaCode "02",
					 // "0212345678" becomes "12345678", while "0" stays unchanged.
					 if( tempCallNumber.length() >= areaCodeStr.length() 
							 && areaCodeStr.equals( tempCallNumber.substring(0, areaCodeStr.length() )) ) {
						 tempCallNumber = tempCallNumber.substring(areaCodeStr.length(), tempCallNumber.length() );
						 Log.e("CallMe", "phoneNumber.substring(areaCodeStr.length()-1, phoneNumber.length());: "+tempCallNumber);
					 }
					
					// Returns at once because the tones are scheduled on handlers. canPlay is
					// restored only when the sequence reaches its end.
					keyPressedCall(digits+tempCallNumber,-1,MANY);
					// If the number equalled the area code it is now empty, so no log entry is
					// written, although the prefix still plays.
					if(!tempCallNumber.equals("")){
						addRecents(phoneNumber);
					}
				}
			}
		}
	}

	/**
	 * Inserts an outgoing call-log row stamped with the current time, with duration 1, a mobile
	 * number type and an empty cached name and label. Writing to the call log needs the app's
	 * call-log write permission.
	 */
	private void addRecents(String tempPhoneNumber) {
		ContentValues values = new ContentValues();
		// Add the number.
		values.put(CallLog.Calls.CACHED_NAME, "");
		values.put(CallLog.Calls.CACHED_NUMBER_TYPE, Phone.TYPE_MOBILE);
		values.put(CallLog.Calls.NUMBER, tempPhoneNumber);
		values.put(CallLog.Calls.CACHED_NUMBER_LABEL, "");
		values.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
		values.put(CallLog.Calls.DATE, System.currentTimeMillis());
		values.put(CallLog.Calls.DURATION, 1);
		getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
	}
	
	/**
	 * Only drops the references to the twelve players. It does not release them.
	 */
	private void mpInit() {
		mp0 = null;
		mp1 = null;
		mp2 = null;
		mp3 = null;
		mp4 = null;
		mp5 = null;
		mp6 = null;
		mp7 = null;
		mp8 = null;
		mp9 = null;
		mpStar = null;
		mpSharp = null;
	}
	
	/**
	 * Plays phoneNumber from iDigitsPos, one character per invocation, and schedules the next
	 * invocation itself. iDigitsPos must be 0 at the start so the whole string plays.
	 */
	public void keyPressedCall(final String phoneNumber, final int prevMp, final int flag) {
		int dial = 0;
		int mp = 0;
		if(flag==ONE){
			Log.e("Keypad", "flag 1");
		} else {
			Log.e("Keypad", "flag 2");
		}
		Log.e("Recents", "keyPressedCall iDigitsPos: " +iDigitsPos);
		if(phoneNumber.length() > 0 && iDigitsPos < phoneNumber.length() ){
			// Character mapping: "*" gives 10, "#" gives 11, "+" and "-" give -2 (skip), and ","
			// gives -1 (pause). Anything else goes to Integer.parseInt, which throws
			// NumberFormatException for a non-digit.
			if(phoneNumber.substring(iDigitsPos, iDigitsPos+1).equals("*"))
				dial = 10;
			else if(phoneNumber.substring(iDigitsPos, iDigitsPos+1).equals("#"))
				dial = 11;
			else if(phoneNumber.substring(iDigitsPos, iDigitsPos+1).equals("+"))
				dial = -2;
			else if(phoneNumber.substring(iDigitsPos, iDigitsPos+1).equals("-"))
				dial = -2;
			else if(phoneNumber.substring(iDigitsPos, iDigitsPos+1).equals(","))
				dial = -1;
			else 
				dial = Integer.parseInt(phoneNumber.substring(iDigitsPos, iDigitsPos+1));
			 Log.e("Recents", "keyPressedCall dial: "+dial);
			// Preferences are re-read for every character, so a settings change takes effect
			// mid-sequence.
			SharedPreferences pref = getSharedPreferences("GeeCall", Activity.MODE_PRIVATE);
			int dtmfVol = pref.getInt("dtmfVol", 2);
			int interToneTime = pref.getInt("interToneTime", 2);
			boolean isSpeaker = pref.getBoolean("isSpeaker", false);
			int time_interToneTime = 0;
			int ToneTime = pref.getInt("ToneTime", 2);
			int time_ToneTime = 0;
			// mp copies dial for -1 and 0–11. For -2, mp stays 0, but the dial check below catches
			// that case first.
			switch (dial) {
			case -1 : mp=-1; break;
			case 0 : mp=0; 		break;
			case 1 : mp=1;		break;
			case 2 : mp=2;		break;
			case 3 : mp=3;		break;
			case 4 : mp=4;		break;
			case 5 : mp=5;		break;
			case 6 : mp=6;		break;
			case 7 : mp=7;		break;
			case 8 : mp=8;		break;
			case 9 : mp=9;		break;
			case 10 : mp=10;		break;
			case 11 : mp=11;		break;
			}
			if(dial== -2){
				// '+' and '-' are skipped without a tone
				iDigitsPos++;
				// Recurses synchronously with no delay, so each "+" or "-" adds one stack frame
				// before the next character.
				keyPressedCall(phoneNumber,-1,MANY);
			} else if(mp==-1){
				// ',' pauses for one second
				Log.e("Keypad", "mp == null");
				// A comma waits 1000 ms on a Handler of the current thread before advancing to the
				// next character.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						iDigitsPos++;
						keyPressedCall(phoneNumber,-1,MANY);
					}
				}, 1000);
			} else {
				Log.e("Keypad", "mp != null");
				
				if(dtmfVol == 1){
					SOUND_VOL = Utils.DTMF_VOL_Low;
				} else if(dtmfVol == 2){
					SOUND_VOL = Utils.DTMF_VOL_Neutral;
				} else if(dtmfVol == 3){
					SOUND_VOL = Utils.DTMF_VOL_High;
				}
				
				if(interToneTime == 1){
					time_interToneTime = Utils.INTER_TONE_TIME_Slow;
				} else if(interToneTime == 2){
					time_interToneTime = Utils.INTER_TONE_TIME_Neutral;
				} else if(interToneTime == 3){
					time_interToneTime = Utils.INTER_TONE_TIME_Fast;
				}
				if(ToneTime == 1){
					time_ToneTime = Utils.TONE_TIME_Slow;
				} else if(ToneTime == 2){
					time_ToneTime = Utils.TONE_TIME_Neutral;
				} else if(ToneTime == 3){
					time_ToneTime = Utils.TONE_TIME_Fast;
				}
				final int next_time_interToneTime = time_interToneTime;
				final int next_time_ToneTime = time_ToneTime;
				Log.e("Recents", "interToneTime: "+interToneTime + " / "+time_interToneTime +" / " +time_ToneTime);
				AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				am.setStreamVolume(AudioManager.STREAM_MUSIC,SOUND_VOL, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				// The speaker setting switches to in-call mode with the speakerphone on. Otherwise
				// normal mode with the speaker off is forced. The end branch always restores
				// normal mode.
				if(isSpeaker){
					am.setMode(AudioManager.MODE_IN_CALL);
					am.setSpeakerphoneOn(true);
				} else {
					am.setMode(AudioManager.MODE_NORMAL);
					am.setSpeakerphoneOn(false);
				}
					// Advanced before scheduling, so the delayed callbacks continue from the next
					// character.
					iDigitsPos++;
					final int stopMp = mp;
					// Waits the inter-tone gap, plays the tone, then waits the tone length before
					// recursing. Each digit therefore costs the gap plus the tone time, and n
					// digits take n times that sum before the end branch runs.
					mPdHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The ONE path plays a preloaded SoundPool sample and resets the cursor,
						// so it stops after a single character. It needs a pool loaded by
						// setSoundPool.
						if(flag == ONE){
							soundPool.play(sound[stopMp], 1, 1, 0, 0, 1);
							Log.e("Keypad", "flag == 1");
							iDigitsPos=0;
							canButton = true;
						} else {
							Log.e("Keypad", "flag == else");
							playTone(stopMp, next_time_ToneTime);
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									keyPressedCall(phoneNumber,stopMp,MANY);
								}
							}, next_time_ToneTime);
						}
					}
				}, next_time_interToneTime);
			}
		} else {
			// End of string, which is also where an empty phoneNumber lands. It rewinds the
			// cursor, restores the audio mode, re-enables the call key and dismisses the dialog.
			iDigitsPos=0;
			Log.e("Keypad", "keyPressedCall else iDigitsPos: " +iDigitsPos);
			// The speaker setting's in-call mode ends with the number.
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			am.setMode(AudioManager.MODE_NORMAL);
			am.setSpeakerphoneOn(false);
			canPlay = true;
			new Thread(new Runnable() {
				public void run() {
					// mPdHandler was created with the activity, so the dismiss runs on that
					// handler's thread even though it is posted from a new thread.
					mPdHandler.post(dismissDlg);
				}
			}).start();
		}
	}
	
	/**
	 * Removes the completion listeners that drive the chain in keyPressedCall(MediaPlayer), which
	 * ends it. All twelve players must be non-null here.
	 */
	private void setListenerInit() {
		mp0.setOnCompletionListener(null);
		mp1.setOnCompletionListener(null);
		mp2.setOnCompletionListener(null);
		mp3.setOnCompletionListener(null);
		mp4.setOnCompletionListener(null);
		mp5.setOnCompletionListener(null);
		mp6.setOnCompletionListener(null);
		mp7.setOnCompletionListener(null);
		mp8.setOnCompletionListener(null);
		mp9.setOnCompletionListener(null);
		mpStar.setOnCompletionListener(null);
		mpSharp.setOnCompletionListener(null);
	}
	
	/**
	 * Removes the last character. An empty field is left unchanged.
	 */
	private void keyPressedDel() {
		if(mDigits.length()-1 >= 0)
			mDigits.setText(mDigits.getText().toString().subSequence(0, mDigits.length()-1));
	}
	
	/**
	 * Releases and nulls the first player field that matches mp. A null or unmatched mp does
	 * nothing.
	 */
	private void releaseMP3(MediaPlayer mp){
		Log.e("Recents", "case else");
		if(mp != null){
			if(mp.equals(mp0)){
				mp0.release();
				mp0 = null;
				Log.e("Recents", "mp0 release");
			} else if(mp.equals(mp1)){
				mp1.release();
				mp1 = null;
				Log.e("Recents", "mp1 release");
			} else if(mp.equals(mp2)){
				mp2.release();
				mp2 = null;
				Log.e("Recents", "mp2 release");
			} else if(mp.equals(mp3)){
				mp3.release();
				mp3 = null;
				Log.e("Recents", "mp3 release");
			} else if(mp.equals(mp4)){
				mp4.release();
				mp4 = null;
				Log.e("Recents", "mp4 release");
			} else if(mp.equals(mp5)){
				mp5.release();
				mp5 = null;
				Log.e("Recents", "mp5 release");
			} else if(mp.equals(mp6)){
				mp6.release();
				mp6 = null;
				Log.e("Recents", "mp6 release");
			} else if(mp.equals(mp7)){
				mp7.release();
				mp7 = null;
				Log.e("Recents", "mp7 release");
			} else if(mp.equals(mp8)){
				mp8.release();
				mp8 = null;
				Log.e("Recents", "mp8 release");
			} else if(mp.equals(mp9)){
				mp9.release();
				mp9 = null;
				Log.e("Recents", "mp9 release");
			} else if(mp.equals(mpStar)){
				mpStar.release();
				mpStar = null;
				Log.e("Recents", "mp* release");
			} else if(mp.equals(mpSharp)){
				mpSharp.release();
				mpSharp = null;
				Log.e("Recents", "mp# release");
			}
		}
	}
	/**
	 * Plays mDigits through the per-key MediaPlayers. Each completion advances iDigitsPos and
	 * recurses, and the end of the text rewinds and clears the listeners. The parameter is
	 * replaced by the player for the current character.
	 */
	private void keyPressedCall(MediaPlayer mp) {
		int dial = 0;
		audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		Log.e("Keypad", "keyPressedCall iDigitsPos: " +iDigitsPos);
		if(mDigits.length() > 0 && iDigitsPos < mDigits.length() ){
			// Only "*", "#" and digits are mapped here. Any other character reaches parseInt and
			// throws NumberFormatException.
			if(mDigits.getText().toString().substring(iDigitsPos, iDigitsPos+1).equals("*"))
				dial = 10;
			else if(mDigits.getText().toString().substring(iDigitsPos, iDigitsPos+1).equals("#"))
				dial = 11;
			else 
				dial = Integer.parseInt(mDigits.getText().toString().substring(iDigitsPos, iDigitsPos+1));
			switch (dial) {
			case 0 : mp=mp0; 		break;
			case 1 : mp=mp1;		break;
			case 2 : mp=mp2;		break;
			case 3 : mp=mp3;		break;
			case 4 : mp=mp4;		break;
			case 5 : mp=mp5;		break;
			case 6 : mp=mp6;		break;
			case 7 : mp=mp7;		break;
			case 8 : mp=mp8;		break;
			case 9 : mp=mp9;		break;
			case 10 : mp=mpStar;		break;
			case 11 : mp=mpSharp;		break;
			}
			mp.setVolume(audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM),audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			am.setStreamVolume(AudioManager.STREAM_MUSIC,SOUND_VOL, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			mp.start();
			// The listener is attached after start. Each finished clip advances the cursor and
			// triggers the next clip.
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					Log.e("Keypad", "onCompletion(): ");
					iDigitsPos++;
					keyPressedCall(mp);
				}
			});
		} else {
			iDigitsPos=0;
			setListenerInit();
			Log.e("Keypad", "keyPressedCall else iDigitsPos: " +iDigitsPos);
		}
	}
}

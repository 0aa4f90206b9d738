/*
 * An activity that shows a dial pad, appends each pressed digit, star or hash to a text field, and
 * can replay the tone of every entered character in order. createSound saves the ringer mode,
 * forces normal mode and creates twelve MediaPlayers; onDestroy releases them and restores the
 * saved mode. Button 14 starts the replay: keyPressedCall plays one clip, and that clip's
 * completion listener moves iDigitsPos forward and calls keyPressedCall again. When the position
 * passes the end of the text, it resets to zero and the listeners are removed. Button 15 deletes
 * the last character, and a long press on it clears the text.
 */
package com.norriria.geecall.keypad;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norriria.geecall.R;
import com.norriria.geecall.custom.DialPadView;
import com.norriria.geecall.custom.DialPressActionLinstener;

public class GeeKeypad extends Activity implements View.OnClickListener {

	private LayoutInflater vi;
	private LinearLayout dialPad;
	private TextView mDigits;
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no keypad activity is
	 * alive.
	 */
	public static GeeKeypad self;
	/**
	 * Index of the next character to replay. The completion listener moves it forward, and it
	 * returns to 0 when the replay ends or the text is cleared.
	 */
	private int iDigitsPos = 0;
	private MediaPlayer mp0, mp1,mp2,mp3,mp4,mp5,mp6,mp7,mp8,mp9,mpSharp,mpStar;
	private AudioManager am;
	/**
	 * Ringer mode saved before createSound forces normal mode; onDestroy puts it back.
	 */
	private int ringerMode;
    /**
     * Index passed to setStreamVolume for STREAM_MUSIC before each tone starts.
     */
    private int SOUND_VOL = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.keypad);
		self = this;
		setInit();
		createSound();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// createSound's players and ringer mode last as long as the activity.
		for (MediaPlayer mp : new MediaPlayer[] { mp0, mp1, mp2, mp3, mp4, mp5, mp6, mp7, mp8, mp9, mpStar, mpSharp }) {
			if (mp != null)
				mp.release();
		}
		am.setRingerMode(ringerMode);
		self = null;
		super.onDestroy();
	}

	

	private void setInit() {

		mDigits = (TextView) findViewById(R.id.digits);
		dialPad = (LinearLayout) findViewById(R.id.dial_keypad_center);
		// DialPadView reports button numbers: 0 to 9 for digits, 10 for star, 11 for hash, and 14
		// and 15 as handled in dialClick.
		DialPadView DialPad = new DialPadView(GeeKeypad.this, DialPadView.DEFAULT_DIAL_PAD,
				new DialPressActionLinstener() {
					public void onLongClick(int btnNum) {
						Log.e("Keypad", "onLongClick: " + btnNum);
						// long press on delete clears all digits
						if (btnNum == 15)
							dialLongClick(btnNum);
					}

					public void onClick(int btnNum) {
						dialClick(btnNum);
					}
				});
		dialPad.addView(DialPad);
	}
	
	private void dialLongClick(int btn) {
		mDigits.setText("");
		// The replay position is reset along with the text, so a replay never starts past the end
		// of the new, shorter text.
		iDigitsPos = 0;
	}

	private void dialClick(int btn) {
		Log.e("Keypad", "DIAL CLICK: " + btn);
		
		// Button numbers not listed here, such as 12 and 13, do nothing.
		switch (btn) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			keyPressed(btn);
			break;
		case 10: // *
			keyPressed(btn);
			break;
		case 11: // #
			keyPressed(btn);
			break;
		// 14 matches no player in playSound, so nothing plays directly; control passes to
		// keyPressedCall with a null player, and the chain replays the digits.
		case 14:
			playSound(btn);
			break;
		case 15:
			keyPressedDel();
			break;
			
		}
	}
	
	/**
	 * Appends the key's character to the current text; for example, text "12" and btn 10 give
	 * "12*".
	 */
	private void keyPressed(int btn) {

		String tempDigits = mDigits.getText().toString();

		if (btn == 10) {
			mDigits.setText(tempDigits + "*");
		} else if (btn == 11) {
			mDigits.setText(tempDigits + "#");
		} else {
			mDigits.setText(tempDigits + btn);
		}
	}


  private void createSound(){
	  am = (AudioManager) getSystemService(AUDIO_SERVICE);
	  // onDestroy puts the user's ringer mode back.
	  ringerMode = am.getRingerMode();
	  am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	  
	  mp0 = MediaPlayer.create(this, R.raw.dial_0);
	  mp1 = MediaPlayer.create(this, R.raw.dial_1);
	  mp2 = MediaPlayer.create(this, R.raw.dial_2);
	  mp3 = MediaPlayer.create(this, R.raw.dial_3);
	  mp4 = MediaPlayer.create(this, R.raw.dial_4);
	  mp5 = MediaPlayer.create(this, R.raw.dial_5);
	  mp6 = MediaPlayer.create(this, R.raw.dial_6);
	  mp7 = MediaPlayer.create(this, R.raw.dial_7);
	  mp8 = MediaPlayer.create(this, R.raw.dial_8);
	  mp9 = MediaPlayer.create(this, R.raw.dial_9);
	  mpStar = MediaPlayer.create(this, R.raw.dial_star);
	  mpSharp = MediaPlayer.create(this, R.raw.dial_sharp);
	  
  }
  /**
   * Keys 0 to 11 choose a player and start it, and key 14 starts the replay chain.
   */
  private void playSound(int iKeyValue) {
	  
	  am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	  
	  MediaPlayer mp = null;
	  
	  switch(iKeyValue){
	  
	  case 0:
		  mp = mp0;
		  break;
	  case 1:
		  mp = mp1;
		  break;
	  case 2:
		  mp = mp2;
		  break;
	  case 3:
		  mp = mp3;
		  break;
	  case 4:
		  mp = mp4;
		  break;
	  case 5:
		  mp = mp5;
		  break;
	  case 6:
		  mp = mp6;
		  break;
	  case 7:
		  mp = mp7;
		  break;
	  case 8:
		  mp = mp8;
		  break;
	  case 9:
		  mp = mp9;
		  break;
	  case 10:
		  mp = mpStar;
		  break;
	  case 11:
		  mp = mpSharp;
		  break;
	  }
	  Log.e("Keypad", "play sound : " +iKeyValue);
	  // Only keys 0 to 11 set mp, so start is reached only when a player was chosen.
	  if(iKeyValue>= 0 && iKeyValue<=11) {
		  Log.e("Keypad", "play sound num: " +iKeyValue);
		  // This local am hides the field; both hold the audio service.
		  AudioManager am = (AudioManager) this.getSystemService(AUDIO_SERVICE);
          // FLAG_REMOVE_SOUND_AND_VIBRATE changes the volume without a sound or vibration.
          am.setStreamVolume(AudioManager.STREAM_MUSIC, SOUND_VOL,
                  AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
          
		  mp.start();
	  }
	  if(iKeyValue == 14){
		  Log.e("Keypad", "play sound 14: " );
		  keyPressedCall(mp);
	  }
  }
  
  // plays the tones of all entered digits one after another
  private void keyPressedCall(MediaPlayer mp) {
	  
	  am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	  
	  Log.e("Keypad", "keyPressedCall iDigitsPos: " +iDigitsPos);
	  int iKeyValue = 0;
	  // Empty text, or a position at or past the end, goes to the reset branch, which ends the
	  // chain.
	  if (mDigits.length()>0 && iDigitsPos< mDigits.length()) {
		  
		  if (mDigits.getText().toString().substring(iDigitsPos, iDigitsPos+1).equals("*")) {
			  iKeyValue = 10;
		  } else if (mDigits.getText().toString().substring(iDigitsPos, iDigitsPos+1).equals("#")) {
			  iKeyValue = 11;
		  } else {
			  // Any character that is not a star or hash is parsed as one digit; for example, "7"
			  // gives 7 and selects mp7.
			  iKeyValue = Integer.parseInt(mDigits.getText().toString().substring(iDigitsPos, iDigitsPos+1));
		  }
		  
		  switch (iKeyValue) {
		  
		  case 0:
			  mp = mp0;
			  break;
		  case 1:
			  mp = mp1;
			  break;
		  case 2:
			  mp = mp2;
			  break;
		  case 3:
			  mp = mp3;
			  break;
		  case 4:
			  mp = mp4;
			  break;
		  case 5:
			  mp = mp5;
			  break;
		  case 6:
			  mp = mp6;
			  break;
		  case 7:
			  mp = mp7;
			  break;
		  case 8:
			  mp = mp8;
			  break;
		  case 9:
			  mp = mp9;
			  break;
		  case 10:
			  mp = mpStar;
			  break;
		  case 11:
			  mp = mpSharp;
			  break;
		  }
		  mp.setVolume(am.getStreamVolume(AudioManager.STREAM_SYSTEM), am.getStreamVolume(AudioManager.STREAM_SYSTEM));
			AudioManager am = (AudioManager) this.getSystemService(AUDIO_SERVICE);
	        am.setStreamVolume(AudioManager.STREAM_MUSIC, SOUND_VOL,
	                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		  mp.start();
		  // The listener is attached to the clip that was just started. For the text "1#", mp1
		  // plays, then mpSharp, and then position 2 equals the length, so the chain stops.
		  mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			  public void onCompletion(MediaPlayer mp) {
				  Log.e("Keypad", "onCompletion(): " );
				  iDigitsPos++;
				  keyPressedCall(mp);
			  }
		  });
	  } else {
		  // Removing the listeners lets a later plain start of a player finish without restarting
		  // the chain.
		  iDigitsPos = 0;
		  setListenerInit();
		  Log.e("Keypad", "keyPressedCall else iDigitsPos: " +iDigitsPos);
	  }
  }
  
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

	private void keyPressedDel() {
		// Does nothing when the text is already empty.
		if (mDigits.length() - 1 >= 0) {
			mDigits.setText(mDigits.getText().toString()
					.subSequence(0, mDigits.length() - 1));
		}
	}

	@Override
	public void onClick(View v) {
		
	}

}

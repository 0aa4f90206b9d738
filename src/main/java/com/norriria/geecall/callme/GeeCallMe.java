/*
 * Activity screen that builds a contact message from the profile saved in the "GeeCall"
 * preferences and shares it through a KakaoTalk link, the SMS app or the Facebook mobile site, and
 * plays one of sixteen sound clips on request. When started with a "phoneNumber" extra, setResume
 * first calls createSound, which saves the ringer mode and sets audioManager, and then calls
 * keyPressedCall. keyPressedCall walks the number one character at a time, with each step
 * scheduling the next through Handler delays and playing a DTMF tone through the lock-guarded
 * ToneGenerator. The last step restores the audio settings and closes the dialing dialog, and an
 * outgoing call-log entry is written. Mmp holds the one clip that may be playing, and a new click,
 * a stop icon, completion, back or destroy releases it.
 */
package com.norriria.geecall.callme;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.SoundPool;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.facebookcon.C;
import com.android.facebookcon.DialogError;
import com.android.facebookcon.Facebook;
import com.android.facebookcon.Facebook.DialogListener;
import com.android.facebookcon.FacebookError;
import com.goldrun.appclover.kakaotalk.KakaoLink;
import com.norriria.geecall.R;
import com.norriria.geecall.util.Utils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public class GeeCallMe extends Activity implements OnClickListener{

	/**
	 * Tones play on the music stream, so keyPressedCall and onClick set their loudness with
	 * setStreamVolume on STREAM_MUSIC.
	 */
	private static final int DIAL_TONE_STREAM_TYPE = AudioManager.STREAM_MUSIC;
	private ToneGenerator mToneGenerator;
    /**
     * Guards mToneGenerator, which onCreate creates, onPause releases and playTone reads.
     */
    private Object mToneGeneratorLock = new Object();

    /**
     * Volume handed to the ToneGenerator constructor, on its 0 to 100 scale.
     */
    private static final int TONE_RELATIVE_VOLUME = 80;
    private static final int TONE_LENGTH_MS = 150;

    private String TAG = "test";
    
	private MediaPlayer mp0,mp1,mp2,mp3,mp4,mp5,mp6,mp7,mp8,mp9,mpStar,mpSharp;
	private Facebook mFacebook = new Facebook(C.FACEBOOK_APP_ID);
	private String mFacebookAccessToken;

	private ProgressDialog mProgressDialog;

	private EditText msg, name, area, phone1, phone2, email;

	private Button edit, sendMsg1, sendMsg2, sms, snsFaceBook;
	
	/**
	 * Shared by every scheduled keyPressedCall step and set back to 0 by its end branch, so one
	 * dialing run has to finish before another starts.
	 */
	private int iDigitsPos = 0; // 숫자위치
	/**
	 * Stream volume index for STREAM_MUSIC, replaced from the dtmfVol preference (1, 2 or 3); any
	 * other preference value keeps the previous index.
	 */
	private int SOUND_VOL = 3;
	private AudioManager audioManager = null;
	/**
	 * Saved by createSound and handed back to the AudioManager when dialing ends.
	 */
	private int ringerMode;
	
	/**
	 * Used to post showDlg and dismissDlg so the dialing dialog opens and closes through the UI
	 * thread's queue.
	 */
	private Handler mPdHandler = new Handler();
	private ProgressDialog mPd;
	/**
	 * Dialing dialog text built in setResume and read by showDlg.
	 */
	private String mCallNumber = "";
	
	private int selSoundIdx = 0;
	
	private ImageView stopsound01, stopsound02, stopsound03, stopsound04, stopsound05, stopsound06, stopsound07,
						stopsound08, stopsound09, stopsound10, stopsound11, stopsound12, stopsound13, stopsound14,
						stopsound15, stopsound16;
	
	private SoundPool soundPool;
	private int sound[];//stream
	
	private MediaPlayer Mmp;
	private MediaPlayer sBirth, sDog, sForyou, sMorning, sPsy, sHahah, sMedly;
	private MediaPlayer sBabyCry, sBabySmile, sWatch, sPeopleSound, sSchoolBell, sWolf, sChiken, sSiren ,sRing;
	
	/**
	 * Profile line built by setResume; the quick-message buttons and a KakaoTalk send put the
	 * message field back to it.
	 */
	private String mainMsg = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callme);
		
		Button kakaoTalk = (Button) findViewById(R.id.kakaoTalk);

		msg = (EditText)	findViewById(R.id.msg);
		sendMsg1 = (Button) findViewById(R.id.sendMsg1);
		sendMsg2 = (Button) findViewById(R.id.sendMsg2);
		
		edit 	= (Button) 	findViewById(R.id.edit);
		name	= (EditText)	findViewById(R.id.name);
		area	= (EditText)	findViewById(R.id.area);
		phone1	= (EditText)	findViewById(R.id.phone1);
		phone2	= (EditText)	findViewById(R.id.phone2);
		email	= (EditText)	findViewById(R.id.email);

		sms = (Button) findViewById(R.id.sms);
		snsFaceBook = (Button) findViewById(R.id.sns01);
		
		// Both quick-message buttons start hidden, though their listeners below still work if they
		// are shown.
		sendMsg1.setVisibility(View.GONE);
		sendMsg2.setVisibility(View.GONE);
		
		mProgressDialog=new ProgressDialog(this);
		
		// soundInit looks up views, so it must run after setContentView.
		soundInit();
		
		sendMsg1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replaces the whole message with the profile line followed by this button's
				// label, which drops anything the user typed.
				msg.setText(mainMsg + sendMsg1.getText().toString());
			}
		});
		
		sendMsg2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				msg.setText(mainMsg + sendMsg2.getText().toString());
			}
		});
		
		// kakao link 전송
		kakaoTalk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				KakaoLink kakaoLink = KakaoLink.getLink(getApplicationContext());
				// Without an app that can take the KakaoTalk link, only a toast appears and
				// nothing is sent.
				if(!kakaoLink.isAvailableIntent()){
					Toast.makeText(GeeCallMe.this, "Please install Kakaotalk.( 카카오톡을 설치해주세요. )", Toast.LENGTH_SHORT).show();
				} else {				
					String strLabel = "[GeeCall]";
					String appName = "Geecall";
					
					ArrayList<Map<String, String>> arrMetaInfo = new ArrayList<Map<String, String>>();
			 
					Map<String, String> metaInfoAndroid = new Hashtable<String, String>(1);
					metaInfoAndroid.put("os", "android");
					metaInfoAndroid.put("devicetype", "phone");
					metaInfoAndroid.put("installurl", strLabel);
					metaInfoAndroid.put("executeurl", "example://example");
					arrMetaInfo.add(metaInfoAndroid);

					try {
						// An empty message field stops here with a toast.
						if(msg.getText().toString().equals("")){
							Toast.makeText(GeeCallMe.this, "Please input message.( 메시지를 입력해 주세요. )", Toast.LENGTH_SHORT).show();
						}
						else{
							// Sends the message text with this package's name and its versionName;
							// getPackageInfo is the call that can throw NameNotFoundException.
							kakaoLink.openKakaoLink(GeeCallMe.this,
									strLabel,
									msg.getText().toString(),
									getPackageName(),
									getPackageManager().getPackageInfo(getPackageName(), 0).versionName,
									appName,
									"UTF-8");
							// After a send, the field goes back to the profile line so the next
							// message starts from it.
							msg.setText(mainMsg);
						}						
					}
					catch (NameNotFoundException e) {
						e.printStackTrace();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		// SMS 전송
		sms.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_VIEW with the type vnd.android-dir/mms-sms opens a messaging app with the
				// message prefilled as sms_body; no recipient is set.
				Intent it = new Intent(android.content.Intent.ACTION_VIEW);
				it.putExtra("sms_body", msg.getText().toString());
				it.setType("vnd.android-dir/mms-sms");
				// onActivityResult acts only on the Facebook request code, so the result for
				// request 1 is ignored.
				startActivityForResult(it, 1);
			}
		});
		
		// facebook 모바일 페이지 열기
		snsFaceBook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Opens the mobile site in whichever app handles the URL.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.facebook.com"));
				startActivity(intent);
			}
		});
		
		// setResume may schedule the first tone, but that tone runs from a posted Runnable after
		// onCreate returns, by which time the generator below has been created.
		setResume(savedInstanceState);
		
        synchronized (mToneGeneratorLock) {
            if (mToneGenerator == null) {
                try {
                    // If creation fails, mToneGenerator stays null and playTone later only logs.
                    mToneGenerator = new ToneGenerator(DIAL_TONE_STREAM_TYPE, TONE_RELATIVE_VOLUME);
                    // The hardware volume keys on this screen then adjust the stream that the
                    // tones use.
                    setVolumeControlStream(DIAL_TONE_STREAM_TYPE);
                } catch (RuntimeException e) {
                    Log.e(TAG, "Exception caught while creating local tone generator: " + e);
                    mToneGenerator = null;
                }
            }
        }
	}

	
	/**
	 * Builds the default message from the stored profile fields, joined by " / " and ending in a
	 * newline; a missing field leaves an empty slot. If the screen was launched with a number, it
	 * then starts dialing it, unless the screen is only being made again (savedInstanceState).
	 */
	private void setResume(Bundle savedInstanceState){
		SharedPreferences pref = getSharedPreferences("GeeCall", Activity.MODE_PRIVATE);

		String strName = pref.getString("name", "");
		String strLocation = pref.getString("location", "");
		String strEmail = pref.getString("email", "");
		String strMobile = pref.getString("mobile", "");
		String strOffice = pref.getString("office", "");
		String strBirthday = pref.getString("birthday", "");
				
		mainMsg = strName + " / " + strLocation + " / " + strEmail + " / " + 
		strMobile + " / " + strOffice + " / " + strBirthday + "\n";
		msg.setText(mainMsg);
		
		Intent intent = getIntent();
		Bundle extra = intent.getExtras();

		String phoneNumber = "";
		String phoneNumberOriginal = "";
				
		String areaCodeStr = pref.getString("AreaCode", "");
		// Dialing happens only when the Intent carries extras, once. "phoneNumber" must then be
		// present, since replace is called on it directly; "phoneNumberOriginal" only appears in
		// the dialog text.
		if(extra != null && savedInstanceState == null){
			phoneNumber = extra.getString("phoneNumber");
			phoneNumberOriginal = extra.getString("phoneNumberOriginal");

			// Used only to decide whether to write the call log; the dashes in phoneNumber itself
			// are skipped later by keyPressedCall.
			String tempCallNumber = phoneNumber.replace("-", "");

			boolean isDigits = pref.getBoolean("isDigits", false);
			String digits = "";
			// With isDigits on and digits "99", the prefix becomes "99,", so the dial string
			// starts with "99," and the comma adds a one-second pause before the number.
			if(isDigits){
				digits = pref.getString("digits", "");
				if(digits.length() > 0){
					digits = digits + ",";
				}
			}
		
			// createSound must run before keyPressedCall, because keyPressedCall uses audioManager
			// and its last step restores ringerMode.
			createSound();
			
			mPd = new ProgressDialog(this);
			mPd.setCancelable(false);
			mCallNumber = "Dialing \n" + digits + phoneNumberOriginal + "\n" + "Please Wait.";
			
			Log.e("CallMe", "phoneNumber areaCode: areaCode: " + areaCodeStr + " / " + phoneNumber);
			// Keeps the full number for the call log, before any area code is cut off.
			String tempPhoneNumber = phoneNumber;	// call log 저장용 번호
			// A number that starts with the stored AreaCode loses that prefix in the dial string.
			// For example, AreaCode "031" with "0311234567" dials "1234567". The length check
			// keeps substring in range.
			if(phoneNumber.length() >= areaCodeStr.length()){
				if(areaCodeStr.equals(phoneNumber.substring(0, areaCodeStr.length()))){
					phoneNumber = phoneNumber.substring(areaCodeStr.length(), phoneNumber.length());
					Log.e("CallMe", "phoneNumber areaCode: " + phoneNumber);
				}
			}
			
			// Posted rather than shown directly, so the dialog opens from the message queue.
			mPdHandler.post(showDlg);
			// A new activity starts with iDigitsPos at 0, so dialing begins at the first
			// character.
			keyPressedCall(digits + phoneNumber, -1);		

			if(!"".equals(tempCallNumber)){			
				// Call log 저장
				addRecents(tempPhoneNumber);
			}
		}
		
	}

	@Override  
	protected void onResume() {
		Log.e("CallMe", "onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Only onCreate creates the generator, so after a pause any later tone is passed over by
		// playTone.
		synchronized (mToneGeneratorLock) {
			if (mToneGenerator != null) {
				mToneGenerator.release();
				mToneGenerator = null;
			}
		}
		
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("CallMe", "onActivityResult");
		
		// facebook
		if (resultCode == RESULT_OK) {
			
			// The Facebook request code goes to the Facebook client the same way in both branches,
			// so the result code makes no difference here.
			if(requestCode == C.FACEBOOK_AUTH_CODE) {
				
				mFacebook.authorizeCallback(requestCode, resultCode, data);
				
			}
		} else {
			
			if(requestCode == C.FACEBOOK_AUTH_CODE) {
				
				mFacebook.authorizeCallback(requestCode, resultCode, data);
			
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// A clip still playing stops with the screen, however it closes.
		if(Mmp!=null){
			Mmp.release();
			Mmp=null;
		}
		super.onDestroy();
	}
	
	
    /**
     * Starts a tone of toneTime ms under the lock. The key indexes 0 to 11 from keyPressedCall
     * match ToneGenerator.TONE_DTMF_0 to TONE_DTMF_9, TONE_DTMF_S for star and TONE_DTMF_P for
     * pound.
     */
    void playTone(int tone, int toneTime) {
        synchronized (mToneGeneratorLock) {
            // A generator that was never created, or was released in onPause, turns the call into
            // a log line only.
            if (mToneGenerator == null) {
                Log.e(TAG, "playTone: mToneGenerator == null, tone: " + tone + " / " + toneTime);
                return;
            }

            // Start the new tone (will stop any playing tone)
            mToneGenerator.startTone(tone, toneTime);
        }
    }
	
	private void mpInit(){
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
	
	private void initSoundPool_20(){
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		sound = new int[12];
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
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		sound = new int[12];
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
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		sound = new int[12];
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
		for(int i=0; i<12; i++){
			soundPool.unload(i);
		}
	}
	
	private void createSound(){
		Log.e("Keypad", "createSound ");
    	
		audioManager =  (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The end of the dialing gives the user's ringer mode back.
		ringerMode = audioManager.getRingerMode();
    	audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    	
		// Kept in Mmp so that onDestroy or the next clip click releases it.
		Mmp = new MediaPlayer();		
	}
	
	/**
	 * Handles the character at iDigitsPos and schedules the next call, so the calls run one per
	 * character on the main thread until the end branch. The string must hold only digits, '*',
	 * '#', ',', '+' and '-', because any other character reaches Integer.parseInt and throws
	 * NumberFormatException.
	 */
	public void keyPressedCall(final String phoneNumber, final int prevMp) {
		
    	int mp = -1; //element
    	// Set again at every step, so a ringer change made during dialing lasts only until the
    	// next character.
    	audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		
    	Log.e("Recents", "keyPressedCall iDigitsPos: " + iDigitsPos);
    	if(phoneNumber.length()>0 && iDigitsPos < phoneNumber.length()){
    		
    		int num; // number 키로 셋팅
    		// '*' and '#' become indexes 10 and 11, after the ten digits. A comma becomes -1 for a
    		// pause, and '+' or '-' becomes -2 for a character to skip.
    		if(phoneNumber.substring(iDigitsPos, iDigitsPos+1).equals("*")){
    			num = 10;
    		}
    		else if(phoneNumber.substring(iDigitsPos, iDigitsPos+1).equals("#")){
    			num = 11;
    		}
    		else if(phoneNumber.substring(iDigitsPos, iDigitsPos+1).equals(",")){
    			num = -1;
    		}
    		else if(phoneNumber.substring(iDigitsPos, iDigitsPos+1).equals("+") ||
    				phoneNumber.substring(iDigitsPos, iDigitsPos+1).equals("-") ){
    			num = -2;
    		}
    		else{
    			num = Integer.parseInt(phoneNumber.substring(iDigitsPos, iDigitsPos+1));
    		}

    		Log.e("Recents", "keyPressedCall dial: " + num);
    		
    		// Settings are read again for each character, so a change made mid-dial applies from
    		// the next key; a missing key defaults to the middle setting 2.
    		SharedPreferences pref = getSharedPreferences("GeeCall", Activity.MODE_PRIVATE);
    		int dtmfVol = pref.getInt("dtmfVol", 2);
    		int interToneTime = pref.getInt("interToneTime", 2);
    		boolean isSpeaker = pref.getBoolean("isSpeaker", false);
    		int time_interToneTime = 0;
    		int ToneTime = pref.getInt("ToneTime", 2);
    		int time_ToneTime = 0;
			
    		// Element index setting
			switch (num) {
			case 0:
				mp = 0;
				break;
			case 1:
				mp = 1;
				break;
			case 2:
				mp = 2;
				break;
			case 3:
				mp = 3;
				break;
			case 4:
				mp = 4;
				break;
			case 5:
				mp = 5;
				break;
			case 6:
				mp = 6;
				break;
			case 7:
				mp = 7;
				break;
			case 8:
				mp = 8;
				break;
			case 9:
				mp = 9;
				break;
			case 10:
				mp = 10;
				break;
			case 11:
				mp = 11;
				break;				
			}
			
			// 국가코드 처리
			if(num == -2){
	    		// Skipped characters advance at once through a direct recursive call, with no
	    		// delay or tone, so "+82-10" spends time only on 8, 2, 1 and 0.
	    		++iDigitsPos;
	    		keyPressedCall(phoneNumber, -1);
			}
			else if(mp != -1){				
				// A dtmfVol outside 1 to 3 keeps the previous SOUND_VOL.
				if(dtmfVol == 1){ // volume
					SOUND_VOL = Utils.DTMF_VOL_Low;
				}
				else if(dtmfVol == 2){
					SOUND_VOL = Utils.DTMF_VOL_Neutral;
				}
				else if(dtmfVol == 3){
					SOUND_VOL = Utils.DTMF_VOL_High;
				}
				
				// An interToneTime or ToneTime outside 1-3 leaves its time at 0.
				if(interToneTime == 1){ // Interval time between Tones
					time_interToneTime = Utils.INTER_TONE_TIME_Slow;
				}
				else if(interToneTime == 2){
					time_interToneTime = Utils.INTER_TONE_TIME_Neutral;
				}
				else if(interToneTime == 3){
					time_interToneTime = Utils.INTER_TONE_TIME_Fast;
				}
				if(ToneTime == 1){ // Length of each tone
					time_ToneTime = Utils.TONE_TIME_Slow;
				}
				else if(ToneTime == 2){
					time_ToneTime = Utils.TONE_TIME_Neutral;
				}
				else if(ToneTime == 3){
					time_ToneTime = Utils.TONE_TIME_Fast;
				}
				
				// Copied into final locals so the anonymous Runnables below can read them.
				final int next_time_interToneTime = time_interToneTime;
				final int next_time_ToneTime = time_ToneTime;
				
				Log.e("Recents", "interToneTime: " + interToneTime + " / " + time_interToneTime + " / " + time_ToneTime);
				
				AudioManager am = (AudioManager)getSystemService(AUDIO_SERVICE);
				// Sets the volume of the stream that the tones play on;
				// FLAG_REMOVE_SOUND_AND_VIBRATE removes any queued volume-change sound or
				// vibration.
				am.setStreamVolume(AudioManager.STREAM_MUSIC, SOUND_VOL, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

				if(isSpeaker){
					// With the speaker option, MODE_IN_CALL together with speakerphone routes the
					// tones to the loudspeaker; otherwise the normal mode without speakerphone is
					// used.
					am.setMode(AudioManager.MODE_IN_CALL);
					am.setSpeakerphoneOn(true);
				}
				else{
					am.setMode(AudioManager.MODE_NORMAL);
					am.setSpeakerphoneOn(false);
				}
				
				// Advanced before scheduling, so the follow-up call reads the next character.
				++iDigitsPos;

				final int stopMp = mp;

			// Each key waits the inter-tone time, starts a tone lasting the tone time, waits that
			// tone time again, and then moves to the next character. A key therefore takes the
			// inter-tone time plus the tone time.
			new Handler().postDelayed(new Runnable(){
					public void run() {
					playTone(stopMp, next_time_ToneTime);

				new Handler().postDelayed(new Runnable(){
					public void run() {
		    			keyPressedCall(phoneNumber, stopMp);

					}
				}, next_time_ToneTime);
			
			}}, next_time_interToneTime);
			}
			else{
				// pause: 1초 후 다음 숫자로 진행
				new Handler().postDelayed(new Runnable(){
					public void run() {
						// The comma's position is advanced only when the pause ends, not before.
						iDigitsPos = iDigitsPos + 1;
						keyPressedCall(phoneNumber, -1);
					}
				}, 1000L);
			}
    	}
    	else{
    		// This branch runs at the end of the string or on empty input. It resets the position
    		// for the next run, sets the audio mode, speaker and ringer mode back and closes the
    		// dialing dialog. mPdHandler belongs to the main thread, so the dismiss runs there even
    		// though it is posted from a worker thread.
    		iDigitsPos = 0;
    		Log.e("Keypad", "keyPressedCall else iDigitsPos: " + iDigitsPos);
    		audioManager.setMode(AudioManager.MODE_NORMAL);
    		audioManager.setSpeakerphoneOn(false);
    		audioManager.setRingerMode(ringerMode);
    		new Thread(new Runnable() {
				@Override
				public void run() {
					mPdHandler.post(dismissDlg);
				}
			}).start();
    		
    	}
	}
	
    /**
     * Shows mPd with the dialing text unless it is already up. setResume creates mPd before it
     * posts this.
     */
    Runnable showDlg = new Runnable() {
		@Override
		public void run() {
			if(!mPd.isShowing()){
				mPd.setMessage(mCallNumber);
				mPd.show();
			}
		}
	};
	
    /**
     * Closes mPd only if it is showing, so an extra post does nothing.
     */
    Runnable dismissDlg = new Runnable() {
		@Override
		public void run() {
			if(mPd.isShowing()){
				mPd.dismiss();
			}
		}
	};

	private void releaseMP3(MediaPlayer mp){
		Log.e("GeeCallMe","case else");
		if(mp != null){
			if(mp.equals(mp0)){
				mp0.release();
				mp0 = null;
				Log.e("GeeCallMe","mp0 release");
				}else if(mp.equals(mp1)){
				mp1.release();
				mp1 = null;
				Log.e("GeeCallMe","mp1 release");
				}else if(mp.equals(mp2)){
				mp2.release();
				mp2 = null;
				Log.e("GeeCallMe","mp2 release");
				}else if(mp.equals(mp3)){
				mp3.release();
				mp3 = null;
				Log.e("GeeCallMe","mp3 release");
				}else if(mp.equals(mp4)){
				mp4.release();
				mp4 = null;
				Log.e("GeeCallMe","mp4 release");
				}else if(mp.equals(mp5)){
				mp5.release();
				mp5 = null;
				Log.e("GeeCallMe","mp5 release");
				}else if(mp.equals(mp6)){
				mp6.release();
				mp6 = null;
				Log.e("GeeCallMe","mp6 release");
				}else if(mp.equals(mp7)){
				mp7.release();
				mp7 = null;
				Log.e("GeeCallMe","mp7 release");
				}else if(mp.equals(mp8)){
				mp8.release();
				mp8 = null;
				Log.e("GeeCallMe","mp8 release");
				}else if(mp.equals(mp9)){
				mp9.release();
				mp9 = null;
				Log.e("GeeCallMe","mp9 release");
				}else if(mp.equals(mpStar)){
				mpStar.release();
				mpStar = null;
				Log.e("GeeCallMe","mp* release");
				}else if(mp.equals(mpSharp)){
				mpSharp.release();
				mpSharp = null;
				Log.e("GeeCallMe","mp# release");
			}
		}
	}
	
	
    /**
     * Connects the sixteen play buttons and sixteen stop icons to this activity's onClick, then
     * hides every stop icon.
     */
    private void soundInit(){
		Button sound01 = (Button) findViewById(R.id.sound01);
		Button sound02 = (Button) findViewById(R.id.sound02);
		Button sound03 = (Button) findViewById(R.id.sound03);
		Button sound04 = (Button) findViewById(R.id.sound04);
		Button sound05 = (Button) findViewById(R.id.sound05);
		Button sound06 = (Button) findViewById(R.id.sound06);
		Button sound07 = (Button) findViewById(R.id.sound07);
		Button sound08 = (Button) findViewById(R.id.sound08);
		Button sound09 = (Button) findViewById(R.id.sound09);
		Button sound10 = (Button) findViewById(R.id.sound10);
		Button sound11 = (Button) findViewById(R.id.sound11);
		Button sound12 = (Button) findViewById(R.id.sound12);
		Button sound13 = (Button) findViewById(R.id.sound13);
		Button sound14 = (Button) findViewById(R.id.sound14);
		Button sound15 = (Button) findViewById(R.id.sound15);
		Button sound16 = (Button) findViewById(R.id.sound16);
		
		stopsound01 = (ImageView) findViewById(R.id.stopsound01);
		stopsound02 = (ImageView) findViewById(R.id.stopsound02);
		stopsound03 = (ImageView) findViewById(R.id.stopsound03);
		stopsound04 = (ImageView) findViewById(R.id.stopsound04);
		stopsound05 = (ImageView) findViewById(R.id.stopsound05);
		stopsound06 = (ImageView) findViewById(R.id.stopsound06);
		stopsound07 = (ImageView) findViewById(R.id.stopsound07);
		stopsound08 = (ImageView) findViewById(R.id.stopsound08);
		stopsound09 = (ImageView) findViewById(R.id.stopsound09);
		stopsound10 = (ImageView) findViewById(R.id.stopsound10);
		stopsound11 = (ImageView) findViewById(R.id.stopsound11);
		stopsound12 = (ImageView) findViewById(R.id.stopsound12);
		stopsound13 = (ImageView) findViewById(R.id.stopsound13);
		stopsound14 = (ImageView) findViewById(R.id.stopsound14);
		stopsound15 = (ImageView) findViewById(R.id.stopsound15);
		stopsound16 = (ImageView) findViewById(R.id.stopsound16);
		
		sound01.setOnClickListener(this);
		sound02.setOnClickListener(this);
    	sound03.setOnClickListener(this);
    	sound04.setOnClickListener(this);
    	sound05.setOnClickListener(this);
    	sound06.setOnClickListener(this);
    	sound07.setOnClickListener(this);
    	sound08.setOnClickListener(this);
    	sound09.setOnClickListener(this);
    	sound10.setOnClickListener(this);
    	sound11.setOnClickListener(this);
    	sound12.setOnClickListener(this);
    	sound13.setOnClickListener(this);
    	sound14.setOnClickListener(this);
    	sound15.setOnClickListener(this);
    	sound16.setOnClickListener(this);
    	
		stopsound01.setOnClickListener(this);
    	stopsound02.setOnClickListener(this);
    	stopsound03.setOnClickListener(this);
    	stopsound04.setOnClickListener(this);
    	stopsound05.setOnClickListener(this);
    	stopsound06.setOnClickListener(this);
    	stopsound07.setOnClickListener(this);	
    	stopsound08.setOnClickListener(this);
    	stopsound09.setOnClickListener(this);
    	stopsound10.setOnClickListener(this);
    	stopsound11.setOnClickListener(this);
    	stopsound12.setOnClickListener(this);
    	stopsound13.setOnClickListener(this);
    	stopsound14.setOnClickListener(this);
    	stopsound15.setOnClickListener(this);
    	stopsound16.setOnClickListener(this);
		
		enableStopButton();
    }

    /**
     * Hides all sixteen stop icons; a play click then shows the icon for its own clip.
     */
    private void enableStopButton(){
		stopsound01.setVisibility(View.GONE);
		stopsound02.setVisibility(View.GONE);
		stopsound03.setVisibility(View.GONE);
		stopsound04.setVisibility(View.GONE);
		stopsound05.setVisibility(View.GONE);
		stopsound06.setVisibility(View.GONE);
		stopsound07.setVisibility(View.GONE);
		stopsound08.setVisibility(View.GONE);
		stopsound09.setVisibility(View.GONE);
		stopsound10.setVisibility(View.GONE);
		stopsound11.setVisibility(View.GONE);
		stopsound12.setVisibility(View.GONE);
		stopsound13.setVisibility(View.GONE);
		stopsound14.setVisibility(View.GONE);
		stopsound15.setVisibility(View.GONE);
		stopsound16.setVisibility(View.GONE);
    }
    
	@Override
	public void onClick(View v) {
		
		Log.e("GeeCallMe", "onClick");
		
	    // Whatever was clicked, any clip in progress is stopped and released first, so at most one
	    // plays at a time.
	    if(Mmp!=null){
	    	Mmp.stop();
	    	Mmp.release();
	    	Mmp=null;
	    }
	    
		switch (v.getId()) {
		
	    	case R.id.sound01:
				enableStopButton();
	    		// MediaPlayer.create loads the clip without starting it; playback starts below,
	    		// after the volume is set.
	    		Mmp = MediaPlayer.create(this, R.raw.babycry);
				stopsound01.setVisibility(View.VISIBLE);
				break;
	    		
	    	case R.id.sound02:
	    		enableStopButton();
	    		Mmp = MediaPlayer.create(this, R.raw.baby_smile);
				stopsound02.setVisibility(View.VISIBLE);
	    		break;
	    		
	    	case R.id.sound03:
	    		enableStopButton();
	    		Mmp = MediaPlayer.create(this, R.raw.birth);
				stopsound03.setVisibility(View.VISIBLE);
	    		break;
	    		
	    	case R.id.sound04:
	    		enableStopButton();
	    		Mmp = MediaPlayer.create(this, R.raw.chiken);
				stopsound04.setVisibility(View.VISIBLE);
	    		break;
	    		
	    	case R.id.sound05:
	    		enableStopButton();
	    		Mmp = MediaPlayer.create(this, R.raw.cricket);
				stopsound05.setVisibility(View.VISIBLE);
	    		break;
	    		
	    	case R.id.sound06:
	    		enableStopButton();
	    		Mmp = MediaPlayer.create(this, R.raw.dog);
				stopsound06.setVisibility(View.VISIBLE);
	    		break;
	    		
	    	case R.id.sound07:
	    		enableStopButton();
	    		Mmp = MediaPlayer.create(this, R.raw.foryou);
				stopsound07.setVisibility(View.VISIBLE);
	    		break;
	    		
	    	case R.id.sound08:
	    		enableStopButton();
	    		Mmp = MediaPlayer.create(this, R.raw.hahaha);
				stopsound08.setVisibility(View.VISIBLE);
	    		break;
	    		
	    	case R.id.sound09:
	    		enableStopButton();
	    		Mmp = MediaPlayer.create(this, R.raw.morning);
				stopsound09.setVisibility(View.VISIBLE);
	    		break;
	    		
	    	case R.id.sound10:
	    		enableStopButton();
	    		Mmp = MediaPlayer.create(this, R.raw.people_sound);
				stopsound10.setVisibility(View.VISIBLE);
	    		break;
	    		
	    	case R.id.sound11:
	    		enableStopButton();
	    		Mmp = MediaPlayer.create(this, R.raw.ring);
				stopsound11.setVisibility(View.VISIBLE);
	    		break;
	    		
	    	case R.id.sound12:
	    		enableStopButton();
	    		Mmp = MediaPlayer.create(this, R.raw.school_bell);
				stopsound12.setVisibility(View.VISIBLE);
	    		break;
	    		
	    	case R.id.sound13:
	    		enableStopButton();
	    		Mmp = MediaPlayer.create(this, R.raw.siren);
				stopsound13.setVisibility(View.VISIBLE);
	    		break;
	    		
	    	case R.id.sound14:
	    		enableStopButton();
	    		Mmp = MediaPlayer.create(this, R.raw.watch);
				stopsound14.setVisibility(View.VISIBLE);
	    		break;
	    		
	    	case R.id.sound15:
	    		enableStopButton();
	    		Mmp = MediaPlayer.create(this, R.raw.wolf);
				stopsound15.setVisibility(View.VISIBLE);
	    		break;
	    	case R.id.sound16:
	    		enableStopButton();
	    		Mmp = MediaPlayer.create(this, R.raw.youtoo);
				stopsound16.setVisibility(View.VISIBLE);
	    		break;
	    		
	    	case R.id.stopsound01:
			case R.id.stopsound02:
			case R.id.stopsound03:
			case R.id.stopsound04:
			case R.id.stopsound05:
			case R.id.stopsound06:
			case R.id.stopsound07:
			case R.id.stopsound08:
			case R.id.stopsound09:
			case R.id.stopsound10:
			case R.id.stopsound11:
			case R.id.stopsound12:
			case R.id.stopsound13:
			case R.id.stopsound14:
			case R.id.stopsound15:
			case R.id.stopsound16:
				// Stop icons end here and never reach the volume and start code.
				enableStopButton();	    		
			    if(Mmp!=null){
			    	Mmp.stop();
			    	Mmp.release();
			    	Mmp=null;
			    }
	    		return;
		}

		// mp mode
		SharedPreferences pref = getSharedPreferences("GeeCall", Activity.MODE_PRIVATE);
		// Clips use the same dtmfVol setting and the same music stream as the dial tones.
		int dtmfVol = pref.getInt("dtmfVol", 2);

		if(dtmfVol == 1){
			SOUND_VOL = Utils.DTMF_VOL_Low;
		}
		else if(dtmfVol == 2){
			SOUND_VOL = Utils.DTMF_VOL_Neutral;
		}
		else if(dtmfVol == 3){
			SOUND_VOL = Utils.DTMF_VOL_High;
		}
		audioManager =  (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, SOUND_VOL, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

		// MediaPlayer.create returns null when the clip cannot be loaded.
		if(Mmp == null){
			enableStopButton();
			return;
		}
		Mmp.start();
		// When playback finishes, the clip is released and the stop icon hidden, with the same
		// result as a stop click.
		Mmp.setOnCompletionListener(new OnCompletionListener() {			
			@Override
			public void onCompletion(MediaPlayer mp) {
			    if(Mmp!=null){
			    	Mmp.stop();
			    	Mmp.release();
			    	Mmp=null;
			    }
			    
				enableStopButton();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
	    // Any clip is stopped before the screen closes.
	    if(Mmp!=null){
	    	Mmp.stop();
	    	Mmp.release();
	    	Mmp=null;
	    }
	    
		super.onBackPressed();
	}
	
	// Insert Calls
	private void addRecents(String tempPhoneNumber) {		
		// Builds one outgoing call-log row for the full number, dated now, with a duration of 1,
		// the mobile number type, and an empty cached name and label.
		ContentValues values = new ContentValues();
		values.put(android.provider.CallLog.Calls.CACHED_NAME, "");
		values.put(android.provider.CallLog.Calls.CACHED_NUMBER_TYPE, Phone.TYPE_MOBILE);
		values.put(android.provider.CallLog.Calls.NUMBER, tempPhoneNumber);
		values.put(android.provider.CallLog.Calls.CACHED_NUMBER_LABEL, "");
		values.put(android.provider.CallLog.Calls.TYPE, android.provider.CallLog.Calls.OUTGOING_TYPE);
		values.put(android.provider.CallLog.Calls.DATE, System.currentTimeMillis());
		values.put(android.provider.CallLog.Calls.DURATION, 1);
		getContentResolver().insert(android.provider.CallLog.Calls.CONTENT_URI,values);
	}
	
	
	private void facebook_share(){
		if (!"".equals(mFacebookAccessToken) && null!=mFacebookAccessToken){ 
			// 로그인된 상태
			mFacebook.setAccessToken(mFacebookAccessToken);
			Log.e("", "ON PROGRFESSBAR");
		}else{
			mFacebook.authorize2(this, new String[] { "publish_stream, user_photos, email" },new AuthorizeListener()); 
		}
	}
	
	
	/**
	 * Receives the result of authorize2. Only onComplete stores a token; the empty callbacks leave
	 * it unset, so the next facebookshwodialog call starts authorization again.
	 */
	public class AuthorizeListener implements DialogListener{
		@Override
		public void onComplete(Bundle values) {
			// 여기서 Access Token을 획득하기 
			if(C.D)
				Log.v(C.LOG_TAG, "::: onComplete :::");
						
			// The token is kept in the field for this screen's later posts and saved under
			// ACCESS_TOKEN in the "FacebookCon" preferences.
			mFacebookAccessToken = mFacebook.getAccessToken(); 
	
			setAppPreferences(GeeCallMe.this, "ACCESS_TOKEN", mFacebookAccessToken);
		}
	
		@Override
		public void onError(DialogError e) {
			
		}
		
		@Override
		public void onCancel() {
			
		}
		
		@Override
		public void onFacebookError(FacebookError e) {
			
		}
	}
	
	/**
	 * Posts msg to the user's feed through the Graph path "me/feed". This is a network request, so
	 * callers run it on worker threads. Exceptions are printed, not rethrown; the result says
	 * whether the post went through.
	 */
	private boolean feed(){
		try{
			
			Log.v(C.LOG_TAG, "access token : " + mFacebook.getAccessToken());
			
		    Bundle params = new Bundle(); 
		    // The post text is whatever the message field holds at the time of the request.
		    params.putString("message", msg.getText().toString());
		    mFacebook.request("me/feed", params, "POST");
		
		    
			Log.e("", "rmsg"+rmsg);
			return true;
		}
		catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Writes one string into the "FacebookCon" preferences; commit writes it synchronously before
	 * returning.
	 */
	private void setAppPreferences(Activity context, String key, String value) {
		SharedPreferences prefs= context.getSharedPreferences("FacebookCon", Activity.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor= prefs.edit();
		prefEditor.putString(key, value);
		prefEditor.commit();
	}
	
	private String getAppPreferences(Activity context, String key) {	
		SharedPreferences prefs= context.getSharedPreferences("FacebookCon", Activity.MODE_PRIVATE);
		return prefs.getString(key, "");
	}
	
	private void logout() {
		try{
			mFacebook.logout(this);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	String rmsg="";
	/**
	 * With a token, this posts on a worker thread, then, if the post went through, shows a toast
	 * and sets result code 1. Without a token it only starts authorization, and posting needs
	 * another call.
	 */
	public void facebookshwodialog() {
		// Both null and an empty string count as having no token.
		if (!"".equals(mFacebookAccessToken) && null!=mFacebookAccessToken){ 
			// 로그인된 상태로 들어옴 여기서 MESSAGE Posting을 하는게 가능해짐 
			mProgressDialog.setMessage("Facebook Posting...");
			mProgressDialog.show();
	        new Thread() {
	            @Override
	            public void run() {
	            	boolean posted = false;
	            	try {
						// Sets the token on the client before feed sends the request.
						mFacebook.setAccessToken(mFacebookAccessToken);
		            	try{
		            		posted = feed();
		            	}catch(Exception e){
		            		e.printStackTrace();
		            	}
					}
						catch(Exception e) {
				            Log.e("tag", e.getMessage());
				        }
	                mProgressDialog.dismiss();
	                if(!posted)
	                	return;
	                GeeCallMe.this.runOnUiThread(new Runnable() {
	                    public void run() {
	                    	Toast.makeText(GeeCallMe.this, "메세지가 페이스북으로 포스팅되었습니다.", Toast.LENGTH_SHORT).show();
	                    	
	                    	Intent intent = getIntent();
	                		// Result code 1 reaches the calling activity only once this activity
	                		// finishes.
	                		GeeCallMe.this.setResult(1, intent);
	                    }
	                });
	            }
	        }.start();
		}else{		
			// The permissions go as one comma-joined string inside a one-element array.
			mFacebook.authorize2(this, new String[] { "publish_stream, user_photos, email" },new AuthorizeListener()); 
		}
	}
	
	/**
	 * Posts without checking for a token, then finishes the activity once the post went through.
	 */
	public void shwodialog() {
		// Replaces mProgressDialog with a newly shown dialog.
		mProgressDialog = ProgressDialog.show(this, "", "Facebook Posting...");
		new Thread() {
			@Override
			public void run() {
				boolean posted = false;
				try{
					posted = feed();
				}
				catch(Exception e){
					Log.e("tag", e.getMessage());
				}
				mProgressDialog.dismiss();
				// A failed post closes only the progress dialog; the screen stays open.
				if(!posted)
					return;
				GeeCallMe.this.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(GeeCallMe.this, "Posted to Facebook wallpaper",Toast.LENGTH_SHORT).show();
						GeeCallMe.this.finish();
					}
				});
				
			}
		}.start();
	}
}

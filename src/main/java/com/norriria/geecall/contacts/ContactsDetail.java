/*
 * Shows one contact's detail screen: the name, up to five phone numbers, the first email address,
 * the photo and whether the contact is a favorite, all filled in by onCreate from the intent
 * extras, the favorites database and the contacts provider. Clicking a number or its call button
 * opens GeeCallMe with that number. Clicking a sound id plays a raw clip through the single player
 * held in mp, after setting the music volume from a stored preference. The static fields where and
 * staticCallNumber, set in onCreate, steer the static loadContactPhoto lookup. The Facebook and
 * Twitter helpers either start authorization or, when a token is stored, send their request on a
 * worker thread and report success with a toast.
 */
package com.norriria.geecall.contacts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.facebookcon.C;
import com.android.facebookcon.DialogError;
import com.android.facebookcon.Facebook;
import com.android.facebookcon.FacebookError;
import com.goldrun.appclover.kakaotalk.KakaoLink;
import com.norriria.geecall.R;
import com.norriria.geecall.callme.GeeCallMe;
import com.norriria.geecall.favorites.db.DBAdapter;
import com.norriria.geecall.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import net.londatiga.android.TwitterApp;

import twitter4j.Twitter;
import twitter4j.auth.RequestToken;

public class ContactsDetail extends Activity implements OnClickListener{
	
	private TwitterApp mTwitter;
	
	private static Twitter twitter;
	private static RequestToken requestToken;
	private static SharedPreferences mSharedPreferences;
	private CheckBox mTwitterBtn;
	private static final String twitter_consumer_key = "YOUR_TWITTER_CONSUMER_KEY";
	private static final String twitter_secret_key = "YOUR_TWITTER_SECRET_KEY";

	/**
	 * Created with the app id when the activity is constructed; the stored access token is applied
	 * to it only when sharing.
	 */
	private Facebook  mFacebook = new  Facebook(C.FACEBOOK_APP_ID);
	private String mFacebookAccessToken;
	private Handler mHandler;
	private ProgressDialog mProgressDialog;
	private KakaoLink kakaoLink = null;
 	/**
 	 * The one current player: each click, back press or destroy releases it before it is replaced
 	 * or dropped, and its completion listener also releases it and sets the field to null.
 	 */
 	private MediaPlayer mp;
 	private boolean running = false;
 	
 	private Button btn01;
 	private Button btn02;
 	private Button btn03;
 	private Button btn04;
 	private Button btn05;
 	private Button btn06;
 	private Button btn07;
 	private Button btn08;
 	private Button btn09;
 	private Button btn10;
 	private Button btn11;
 	private Button btn12;
 	private Button btn13;
 	private Button btn14;
 	private Button btn15;
 	private Button btn16;
 	String gmessge;
 	private MediaPlayer sBabyCry;
 	private MediaPlayer sBabySmile;
 	private MediaPlayer sBirth;
 	private MediaPlayer sChiken;
 	private MediaPlayer sDog;
 	private MediaPlayer sForyou;
 	private MediaPlayer sHahah;
 	private MediaPlayer sMedly;
 	private MediaPlayer sMorning;
 	private MediaPlayer sPeopleSound;
 	private MediaPlayer sPsy;
 	private MediaPlayer sRing;
 	private MediaPlayer sSchoolBell;
 	private MediaPlayer sSiren;
 	private MediaPlayer sWatch;
 	private MediaPlayer sWolf;
 	
 	/**
 	 * Static, so the value outlives this activity instance; loadContactPhoto is static too and can
 	 * only learn the screen's origin through this field.
 	 */
 	private static String where = "";
 	private static String staticCallNumber = "";
 	/**
 	 * Column order matters: loadContactPhoto reads column 0, which is _ID, as the id of the
 	 * matched contact.
 	 */
 	public static final String[] PHONES_PROJECTION = new String[] {
        PhoneLookup._ID, PhoneLookup.DISPLAY_NAME, PhoneLookup.TYPE, PhoneLookup.LABEL, PhoneLookup.NUMBER
   };
 	/**
 	 * Numbers passed in the "number" extra; onClick reads indexes 0 to 4, one per call row.
 	 */
 	private ArrayList<String> callNumber;
 	
	@Override
 	protected void onCreate(Bundle savedInstanceState) {		
 		// Window features must be requested before content is added, so this has to run before
 		// setContentView.
 		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_detail_v02);
		
		final Intent intent = getIntent();
		Bundle extra = intent.getExtras();
		
		mProgressDialog = new ProgressDialog(this);
		// Leaves mp holding an idle player, so the first onClick has a player to stop and release.
		createSound();
				
		// The extras must contain "where" and "number": a missing "where" makes equals throw, and
		// a missing list fails at the first size check below.
		final long contactId = extra.getLong("id");
		final String tempName = extra.getString("name");
		callNumber = extra.getStringArrayList("number");
		// Any value other than "Recents" is treated as Contacts.
		if(extra.getString("where").equals("Recents")){
			where = "Recents";

		}else{
			where = "Contacts";
		}
		
		mTwitter = new TwitterApp(this, twitter_consumer_key, twitter_secret_key);
		// The listener is registered before any authorize call, so login results from
		// twittershwodialog reach its toasts.
		mTwitter.setListener(mTwLoginDialogListener);
		mHandler = new Handler();
		// Reads the token saved by AuthorizeListener; an empty string comes back when none has
		// been saved, which both share methods treat as not logged in.
		mFacebookAccessToken = getAppPreferences(this,"ACCESS_TOKEN");

		
		final TextView title = (TextView)findViewById(R.id.tabTitle);
		final TextView name = (TextView)findViewById(R.id.name);
		final TextView phone1 = (TextView)findViewById(R.id.phone1);
		final TextView phone2 = (TextView)findViewById(R.id.phone2);
		final TextView phone3 = (TextView)findViewById(R.id.phone3);
		final TextView phone4 = (TextView)findViewById(R.id.phone4);
		final TextView phone5 = (TextView)findViewById(R.id.phone5);
		final Button callPhone1 = (Button)findViewById(R.id.callPhone1);
		final Button callPhone2 = (Button)findViewById(R.id.callPhone2);
		final Button callPhone3 = (Button)findViewById(R.id.callPhone3);
		final Button callPhone4 = (Button)findViewById(R.id.callPhone4);
		final Button callPhone5 = (Button)findViewById(R.id.callPhone5);
		final LinearLayout callLay01 = (LinearLayout)findViewById(R.id.callLay01);
		final LinearLayout callLay02 = (LinearLayout)findViewById(R.id.callLay02);
		final LinearLayout callLay03 = (LinearLayout)findViewById(R.id.callLay03);
		final LinearLayout callLay04 = (LinearLayout)findViewById(R.id.callLay04);
		final LinearLayout callLay05 = (LinearLayout)findViewById(R.id.callLay05);
		final TextView email = (TextView)findViewById(R.id.email);
		final Button   back  = (Button)findViewById(R.id.back);
		final ImageView  photo = (ImageView)findViewById(R.id.photo);
		final Button favorites = (Button)findViewById(R.id.favorites);
		
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
	     });
	    // Show one row per phone number and hide the unused rows
	    if( callNumber.size() == 0 ){
	    	callLay01.setVisibility(View.GONE);
	    	callLay02.setVisibility(View.GONE);
	    	callLay03.setVisibility(View.GONE);
	    	callLay04.setVisibility(View.GONE);
	    	callLay05.setVisibility(View.GONE);
	    } 
	    if( callNumber.size() == 1 ) {
	    	phone1.setText(callNumber.get(0));
	    	// staticCallNumber is assigned only in this one-number branch; loadContactPhoto uses
	    	// it for the Recents lookup.
	    	staticCallNumber = callNumber.get(0);
			callLay02.setVisibility(View.GONE);
			callLay03.setVisibility(View.GONE);
	    	callLay04.setVisibility(View.GONE);
	    	callLay05.setVisibility(View.GONE);
		}
	    if( callNumber.size() == 2 ) {
	    	phone1.setText(callNumber.get(0));
	    	phone2.setText(callNumber.get(1));
	    	callLay03.setVisibility(View.GONE);
	    	callLay04.setVisibility(View.GONE);
	    	callLay05.setVisibility(View.GONE);
		}
	    if( callNumber.size() == 3 ) {
	    	phone1.setText(callNumber.get(0));
	    	phone2.setText(callNumber.get(1));
	    	phone3.setText(callNumber.get(2));
	    	callLay04.setVisibility(View.GONE);
	    	callLay05.setVisibility(View.GONE);
		}
	    if( callNumber.size() == 4 ) {
	    	phone1.setText(callNumber.get(0));
	    	phone2.setText(callNumber.get(1));
	    	phone3.setText(callNumber.get(2));
	    	phone4.setText(callNumber.get(3));
	    	callLay05.setVisibility(View.GONE);
		}
	    // With six or more numbers, only the first five are shown and can be dialed from this
	    // screen.
	    if( callNumber.size() >= 5 ) {
	    	phone1.setText(callNumber.get(0));
	    	phone2.setText(callNumber.get(1));
	    	phone3.setText(callNumber.get(2));
	    	phone4.setText(callNumber.get(3));
	    	phone5.setText(callNumber.get(4));
		}
	    
	    title.setText(tempName);
	    name.setText(tempName);
	    // Each phone text and each call button routes to this activity's onClick, which maps the
	    // pair for row N to list index N-1.
	    phone1.setOnClickListener(this);
	    phone2.setOnClickListener(this);
	    phone3.setOnClickListener(this);
	    phone4.setOnClickListener(this);
	    phone5.setOnClickListener(this);
	    
	    callPhone1.setOnClickListener(this);
	    callPhone2.setOnClickListener(this);
	    callPhone3.setOnClickListener(this);
	    callPhone4.setOnClickListener(this);
	    callPhone5.setOnClickListener(this);
	    
		final long oemID = contactId;
		final String favorName = tempName;
		// The number stored with a favorite is phone1's text, read once here at creation; the
		// favorites click inserts this captured value.
		final String number = phone1.getText().toString();
		DBAdapter dbAdapter = new DBAdapter();
		// Favorites are matched by OemId equal to the contact id; any matching row means the
		// contact is already saved, shown by the btn_fav02 background.
		String whereString = "OemId"+" = "+oemID;
		final Cursor dbCursor = dbAdapter.favorites_get(whereString);
		if(dbCursor.getCount() > 0){
			favorites.setBackgroundResource(R.drawable.btn_fav02);
		}
		dbCursor.close();
		dbAdapter.close();
		
		favorites.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
				
					DBAdapter dbAdapter = new DBAdapter();
					String whereString = "OemId"+" = "+oemID;					
					final Cursor dbCursor = dbAdapter.favorites_get(whereString);
					// An existing row only triggers a toast, so repeated clicks add no duplicate
					// row; in both cases the button switches to the saved look.
					if(dbCursor.getCount() > 0){
						Toast.makeText(ContactsDetail.this, "Aleady Saved..", Toast.LENGTH_SHORT).show();						
					}else{
						dbAdapter.favorites_insert(favorName, number, 0,oemID);
						Toast.makeText(ContactsDetail.this, "Saved..", Toast.LENGTH_SHORT).show();
					}
					
					favorites.setBackgroundResource(R.drawable.btn_fav02);
					dbCursor.close();
					dbAdapter.close();
				}
	     });
		
	    // Only the first email row for this contact is shown; with no rows, the email field keeps
	    // its layout text.
	    Cursor emailCursor = getContentResolver().query(
	    	ContactsContract.CommonDataKinds.Email.CONTENT_URI, 
	    	new String[] {
	    			ContactsContract.CommonDataKinds.Email.DATA,
	    			ContactsContract.CommonDataKinds.Email.TYPE
	    	},
	    	ContactsContract.CommonDataKinds.Email.CONTACT_ID + "='" +  String.valueOf(contactId) + "'",null,null
	    );
	    
	    if (emailCursor.getCount() > 0) {
			emailCursor.moveToFirst();
			String tempEmail = emailCursor
					.getString(emailCursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
			email.setText(tempEmail);
			
			Log.d("TAG", "email count = " + emailCursor.getCount() + " / " + email);
		}
		emailCursor.close();

        Log.e("ContactsDetail", "contactId: " + contactId);
		// A null bitmap means the contact has no photo, so the default image is shown instead.
		if (loadContactPhoto(getContentResolver(), contactId) != null) {
			photo.setImageBitmap(loadContactPhoto(getContentResolver(), contactId));
		} else {
			photo.setImageResource(R.drawable.default_photo);
		}
		
	}
	/**
	 * Builds the contact URI and decodes its photo stream, returning null when there is no photo.
	 * It reads the static where and staticCallNumber, so onCreate must set them before the call.
	 */
	public static Bitmap loadContactPhoto(ContentResolver cr, long id) {
		Bitmap bitmap = null;
		Uri uri;
		if(where.equals("Recents")){
			// In Recents mode the contact is found from the phone number through the PhoneLookup
			// filter URI.
			Cursor c = cr.query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, 
	                Uri.encode(staticCallNumber)), PHONES_PROJECTION, null, null, null);
			 
			// Use the id of the contact matching the number, else the given id
			long matchedId = (c.moveToFirst()) ? c.getLong(0) : id; 
			c.close();
			uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, matchedId);
		}else{
			uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
		}
		
		// openContactPhotoInputStream returns null for a contact without a photo, which leaves
		// bitmap null. A failed close is only printed, and the decoded bitmap is still returned.
		InputStream input = Contacts.openContactPhotoInputStream(cr, uri);
		if (input != null) {
			bitmap = BitmapFactory.decodeStream(input);
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}//end loadContactPhoto
	
	// Facebook Process
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){       
	     super.onActivityResult(requestCode, resultCode, data);  
	     if(resultCode == Activity.RESULT_OK){ 
	          // The Facebook request code is forwarded to the Facebook SDK whatever the result
	          // code, so a cancel still reaches the listener.
	          if(requestCode == C.FACEBOOK_AUTH_CODE){
	        	  mFacebook.authorizeCallback(requestCode, resultCode, data);
	          }
	     }else{
	    	if(requestCode == C.FACEBOOK_AUTH_CODE){
	    		mFacebook.authorizeCallback(requestCode, resultCode, data);
	    	}
	     }
	}
	// Facebook Process
	public class AuthorizeListener implements Facebook.DialogListener {
		/**
		 * Cancel and both error callbacks do nothing, so a failed login leaves the stored token
		 * unchanged.
		 */
		@Override
		public void onCancel() {
		}
		@Override
		public void onComplete(Bundle values) {
			if (C.D)
				Log.v(C.LOG_TAG, "::: onComplete :::");	
			// Copies the token the SDK obtained and saves it under ACCESS_TOKEN, where onCreate
			// finds it on the next launch.
			mFacebookAccessToken = mFacebook.getAccessToken();
			
			setAppPreferences(ContactsDetail.this,"ACCESS_TOKEN",mFacebookAccessToken);
		}
		@Override
		public void onError(DialogError e) {
		}
		@Override
		public void onFacebookError(FacebookError e) {
		}
	}
	// Facebook Process
	private void facebook_share() {
		// A token counts as present only when it is non-null and non-empty. Without one,
		// authorization starts, and AuthorizeListener saves the token if it succeeds.
		if (!"".equals(mFacebookAccessToken) && mFacebookAccessToken != null){
			mFacebook.setAccessToken(mFacebookAccessToken);
			Log.e("", "ON PROGRFESSBAR");
		} else {
			mFacebook.authorize2(this, new String[] { "publish_stream, user_photos, email" },
					new AuthorizeListener());
		}
	}
	private void feed() {
	}
	private void setAppPreferences(Activity pContext, String key, String value) {
		// Both preference helpers use the private "FacebookCon" file; commit writes synchronously,
		// and its result is ignored.
		SharedPreferences prefs = pContext.getSharedPreferences("FacebookCon",Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putString(key, value);
		prefEditor.commit();
	}
	private String getAppPreferences(Activity pContext, String key) {
		SharedPreferences prefs = pContext.getSharedPreferences("FacebookCon",Context.MODE_PRIVATE);
		// Missing keys yield an empty string, never null.
		return prefs.getString(key, "");
	}// Log Out Process from Facebook
	private void logout(){	
		 try {
			// Any exception from the SDK logout is printed and not rethrown.
			mFacebook.logout(this);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	/**
	 * With a token, sends the Facebook request off the UI thread behind a progress dialog. Without
	 * one, it only starts authorization, so a later call is needed to send anything.
	 */
	public void facebookshwodialog() {
		if (!"".equals(mFacebookAccessToken) && mFacebookAccessToken != null) {
			mProgressDialog.setMessage("Facebook Posting...");
			mProgressDialog.show();
	    	new Thread() {
				@Override
				public void run() {
					// Becomes true only once the request returns without throwing. The inner catch
					// covers the request and the outer catch covers setAccessToken, so either
					// failure leaves it false.
					boolean posted = false;
					try {
		        		mFacebook.setAccessToken(mFacebookAccessToken);
						try {
							Log.v(C.LOG_TAG, "access token : " + mFacebook.getAccessToken());
							Bundle params = new Bundle();
							// The raw response text is kept in the rmsg field.
							rmsg = mFacebook.request("287552055150/likes",params, "GET");
							posted = true;
						
							Log.e("", "FACEBOOK rmsg" +rmsg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						Log.e("tag", e.getMessage());
					}
					mProgressDialog.dismiss();
					// The toast is shown only when the request above went through.
					if(!posted)
						return;
					// Toasts have to be shown from the UI thread, so the success message is posted
					// back with runOnUiThread.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(ContactsDetail.this, "메세지가 페이스북으로  포스팅되었습니다.", Toast.LENGTH_SHORT).show();
						}
					});
				}
		    }.start();

		} else {
			mFacebook.authorize2(this, new String[] { "publish_stream, user_photos, email,publish_actions" },
					new AuthorizeListener());

		}// end else
	}//end facebookshwodialog
	//twitter
    private final TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() {
        @Override
        public void onComplete(String value) {
        	String username = mTwitter.getUsername();
        	// An empty username is replaced with "No Name" in the toast.
        	username = (username.equals("")) ? "No Name" : username;
        	
            Toast.makeText(ContactsDetail.this, 
        			"Connected to Twitter as " + username, 
        			Toast.LENGTH_LONG)
        			.show();
        }
        
        @Override
        public void onError(String value) {
            Toast.makeText(ContactsDetail.this, 
            		"Twitter connection failed", 
            		Toast.LENGTH_LONG)
            		.show();
        }
    };
    /**
     * Holds the last Facebook response text; it is written from the posting worker thread.
     */
    String rmsg = "";
    /**
     * Without a token, it starts Twitter authorization, passing a null file. With a token, it
     * posts the status on a worker thread and then shows the toast, if the post succeeded.
     */
    public void twittershwodialog() {
		File gfile = null;
		if (!mTwitter.hasAccessToken()) {
			Log.e("ee", "BBBBBBBBBBBBBBBBBBBBBBBBBBB");
			mTwitter.authorize(gfile);
		} else {
			mProgressDialog.setMessage("Twitter Posting...");
			mProgressDialog.show();
	    	new Thread() {
				@Override
				public void run() {
					// Set only after updateStatus returns without throwing, so a failed post skips
					// the toast.
					boolean posted = false;
					try {
		        		Log.e("ee", "AAAaaaaaaaaaaaaaaaaaaaaaaaa");
		        		mTwitter.updateStatus("test");
		        		posted = true;
					} catch (Exception e) {
						Log.e("tag", e.getMessage());
					}
					mProgressDialog.dismiss();
					if(!posted)
						return;
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(ContactsDetail.this, "메세지가 트위터로 포스팅되었습니다.", Toast.LENGTH_SHORT).show();
						}
					});
				}
		    }.start();

		}// end else
	}//end twittershwodialog
    
	/**
	 * Stream volume index for clip playback. It starts at 1 and is overwritten from the dtmfVol
	 * preference on each sound click.
	 */
	private int SOUND_VOL = 1;
	private void createSound(){
		mp = new MediaPlayer();
	
	}
	@Override
	public void onClick(View v) {
		// The previous player is stopped and released before anything else, so at most one clip
		// plays at a time and a call click also silences the current clip.
		if( mp != null ) {
			mp.stop();
			mp.release();
			mp = null;
		}
		// Sound ids assign a new player and then break to the volume code below. Call ids start
		// GeeCallMe and return early. An unknown id leaves mp null.
		switch(v.getId()){
			case R.id.sound01: 
				mp = MediaPlayer.create(this, R.raw.babycry); 
			break;
			case R.id.sound02: 
				mp = MediaPlayer.create(this, R.raw.baby_smile);
				 break;
			case R.id.sound03:
				mp = MediaPlayer.create(this, R.raw.birth); 
				 break;
			case R.id.sound04:
				mp = MediaPlayer.create(this, R.raw.chiken);
				 break;
			case R.id.sound05:
				mp = MediaPlayer.create(this, R.raw.cricket);
				 break;
			case R.id.sound06:
				mp = MediaPlayer.create(this, R.raw.dog);
				 break; 
			case R.id.sound07:
				mp = MediaPlayer.create(this, R.raw.foryou);
				 break; 
			case R.id.sound08:
				mp = MediaPlayer.create(this, R.raw.hahaha); 
				 break;
			case R.id.sound09:
				mp = MediaPlayer.create(this, R.raw.morning); 
				 break;
			case R.id.sound10:
				mp = MediaPlayer.create(this, R.raw.people_sound); 
				 break;
			case R.id.sound11:
				mp = MediaPlayer.create(this, R.raw.ring);
				 break;
			case R.id.sound12:
				mp = MediaPlayer.create(this, R.raw.school_bell);
				 break;
			case R.id.sound13:
				mp = MediaPlayer.create(this, R.raw.siren);
				 break;
			case R.id.sound14:
				mp = MediaPlayer.create(this, R.raw.watch);
				 break;
			case R.id.sound15:
				mp = MediaPlayer.create(this, R.raw.wolf);
				 break; 
			case R.id.sound16:
				mp = MediaPlayer.create(this, R.raw.youtoo);
				 break; 
		// Call buttons: strip the dashes and open the call screen, which dials the configured prefix
			case R.id.phone1:
			case R.id.callPhone1:
				// Dashes are stripped for the dialed number and the original is kept:
				// "010-1234-5678" is sent as "01012345678", with the dashed form under
				// phoneNumberOriginal.
				String mCallNumber = callNumber.get(0).replace("-", "");
				Intent callScreen = new Intent(ContactsDetail.this, GeeCallMe.class);
				callScreen.putExtra("phoneNumber", mCallNumber);
				callScreen.putExtra("phoneNumberOriginal", callNumber.get(0));
				startActivity(callScreen);
			
				return;
			case R.id.phone2: 
			case R.id.callPhone2:
				String mCallNumber1 = callNumber.get(1).replace("-", "");
				Intent callScreen1 = new Intent(ContactsDetail.this, GeeCallMe.class);
				callScreen1.putExtra("phoneNumber", mCallNumber1);
				callScreen1.putExtra("phoneNumberOriginal", callNumber.get(1));
				startActivity(callScreen1);
			return;
			case R.id.phone3: 
			case R.id.callPhone3:
				String mCallNumber2 = callNumber.get(2).replace("-", "");
				Intent callScreen2 = new Intent(ContactsDetail.this, GeeCallMe.class);
				callScreen2.putExtra("phoneNumber", mCallNumber2);
				callScreen2.putExtra("phoneNumberOriginal", callNumber.get(2));
				startActivity(callScreen2);
			return;
			case R.id.phone4: 
			case R.id.callPhone4:
				String mCallNumber3 = callNumber.get(3).replace("-", "");
				Intent callScreen3 = new Intent(ContactsDetail.this, GeeCallMe.class);
				callScreen3.putExtra("phoneNumber", mCallNumber3);
				callScreen3.putExtra("phoneNumberOriginal", callNumber.get(3));
				startActivity(callScreen3);
			return;
			case R.id.phone5: 
			case R.id.callPhone5:
				String mCallNumber4 = callNumber.get(4).replace("-", "");
				Intent callScreen4 = new Intent(ContactsDetail.this, GeeCallMe.class);
				callScreen4.putExtra("phoneNumber", mCallNumber4);
				callScreen4.putExtra("phoneNumberOriginal", callNumber.get(4));
				startActivity(callScreen4);
			return;
		}
		
		SharedPreferences pref = getSharedPreferences("GeeCall", MODE_PRIVATE);
		// Defaults to 2 when nothing has been saved. For example, an unset preference gives 2 and
		// DTMF_VOL_Neutral, a saved 3 gives DTMF_VOL_High, and any value outside 1 to 3 leaves
		// SOUND_VOL as it was.
		int dtmfVol = pref.getInt("dtmfVol", 2);
		
		if(dtmfVol == 1){
			SOUND_VOL = Utils.DTMF_VOL_Low;
		}else if(dtmfVol == 2){
			SOUND_VOL = Utils.DTMF_VOL_Neutral;
		}else if(dtmfVol == 3){
			SOUND_VOL = Utils.DTMF_VOL_High;
		}
		
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// This changes the device's music stream volume, not just this clip, and it runs even when
		// mp is null.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, SOUND_VOL, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		// MediaPlayer.create returns null when the clip cannot be loaded.
		if(mp == null)
			return;
		mp.start();
		// The listener releases the player that finished and forgets it, so that the next click or
		// back press does not stop a released player.
		mp.setOnCompletionListener(new OnCompletionListener(){
			@Override
			public void onCompletion(MediaPlayer mp) 
				{
					if( mp != null) 
						mp.release();
					if( ContactsDetail.this.mp == mp )
						ContactsDetail.this.mp = null;
				}
		});
	}
	@Override
	public void onBackPressed(){
		// The clip is stopped and released before the activity finishes, so it does not keep
		// playing after the screen closes.
		if( mp != null ) {
			mp.stop();
			mp.release();
			mp = null;
		}
		super.onBackPressed();	
	}
	@Override
	protected void onDestroy() {
		// The back button and other ways out skip onBackPressed, so the player is released here too.
		if( mp != null ) {
			mp.release();
			mp = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Fetched again from the system service on each sound click before setting the volume.
	 */
	AudioManager audioManager = null;
	
}

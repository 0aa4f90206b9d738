/*
 * Shows the device call log as a scrolling list, adds photos and names from the contacts, lets the
 * user call or open an entry, deletes chosen entries or the whole log, and plays recorded key
 * tones for a number one character at a time. onCreate wires the delete buttons, saves and forces
 * the ringer mode, builds mHandler and starts the first load through showTypeList. Messages that
 * reach mHandler carry either a "Success" flag, which replaces the shown list, or an "AddList"
 * flag, which appends a page to it; setContactListPics fills in photos and names before
 * PhoneAdapter draws the rows. onScroll asks addItem for the next 20 entries when the last row
 * comes into view while mLockListView is false. keyPressedCall walks a number with iDigitsPos, and
 * each tone's completion calls it again for the next character until the number ends.
 */
package com.norriria.geecall.recents;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.QuickContactBadge;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norriria.geecall.R;
import com.norriria.geecall.callme.GeeCallMe;
import com.norriria.geecall.contacts.ContactsDetail;
import com.norriria.geecall.util.ResourceFactory;
import com.norriria.geecall.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Most state lives in instance fields shared by the lifecycle callbacks, the adapter's listeners
 * and posted runnables; the static fields outlive any single instance.
 */
public class GeeRecents extends Activity implements OnScrollListener {
	private static final String TAG = "PhoneMain";
	public static QuickContactBadge quickBadge;
	private static Drawable mPic;
	private ListView listView_ab;
	public static ImageButton showKeypad;
	private LinearLayout dialPad;
    /**
     * Public and static, so any class can post to it; each onCreate replaces it through
     * setmHandler, and keyPressedCall also uses it to delay tone playback.
     */
    public static Handler mHandler;
	private List<String> nameList;
	/**
	 * Filled from the same "callLogList" bundle entry as callLogList whenever a "Success" message
	 * arrives.
	 */
	private List<CallLogProjectionData> callLogListAll;
	/**
	 * The list the adapter shows: replaced on a "Success" message and grown by addAll on an
	 * "AddList" message.
	 */
	private List<CallLogProjectionData> callLogList;
	/**
	 * The entry getView is drawing right now; because it is a field, it keeps the previous row's
	 * entry if a position falls outside the list.
	 */
	private CallLogProjectionData callLogProjection;
	private LinearLayout keyDial_Bottom;
	private RelativeLayout keyDial_Top;
	/**
	 * Rebuilt by setContactListPics for every full load; the delete buttons only call
	 * notifyDataSetChanged on it when it is not null.
	 */
	private PhoneAdapter phoneAdt;
	/**
	 * Created on the thread that runs onCreate, so dismissDlg runs on that thread even when a
	 * background thread posts it.
	 */
	private Handler mPdHandler;
	/**
	 * Shown by showDlg with mCallNunber as its message and closed by dismissDlg.
	 */
	private ProgressDialog mPd;
	private TextView tv_local_number;
	public static Boolean state114 = false;
	/**
	 * Set to true when a full list arrives and back to false in onDestroy; it is static, so every
	 * instance shares it.
	 */
	static Boolean PhoneLogSuccess = false;
	private ImageButton mDialButton;

	static final String[] projection = new String[] {
		Phone._ID, // 0
		Phone.DISPLAY_NAME, // 1
		Phone.PHOTO_ID, //2
		Phone.HAS_PHONE_NUMBER, // 3
		Phone.LOOKUP_KEY, // 4
	};

	/**
	 * Kinds of lists this screen can hold; onCreate always resets arrayType to ListOfAllPhone.
	 */
	public enum ArrayType {
		ListOfAllPhone, RecordOutgoingCalls, IncomingCallRecords, MissedCallHistory, VideoPhoneHistory, MessageHistory
	}

	public static ArrayType arrayType = ArrayType.ListOfAllPhone;


	private RelativeLayout BG;

	private Button moveInter;
	private Button moveInterBook;
	private Button btn_favorites_dial, btn_favorites_inter_dial;
	public RelativeLayout m_Keypad;
	private TextView titleTV;
	private TextView no_list;
	static final String EXTRA_SEND_EMPTY_FLASH = "com.android.phone.extra.SEND_EMPTY_FLASH";
	private static boolean calling = false;
	/**
	 * A single shared buffer for formatPhoneNumber; it is cleared on every call, and the result is
	 * copied out with toString before the method returns.
	 */
	private static final SpannableStringBuilder sEditable = new SpannableStringBuilder();
	private static final int FORMATTING_TYPE_INVALID = -1;
	/**
	 * Looked up from the default locale on first use; onCreate resets it to invalid so that a new
	 * instance reads the locale again.
	 */
	private static int sFormattingType = FORMATTING_TYPE_INVALID;
	/**
	 * Passed unchanged to every PhoneCallLogAsync load that showTypeList and addItem start.
	 */
	private boolean grouping = false;
	private LinearLayout phoneLogLL;
	private LinearLayout addressBookLL;

	private Drawable mDrawableIncoming;
	private Drawable mDrawableOutgoing;
	private Drawable mDrawableMissed;
	private ToneGenerator mToneGenerator;
	private Vibrator mVibrator;

	/**
	 * Read from the "PrefSpace" preferences with default 0; onResume only checks the typed digits
	 * when it is not 0.
	 */
	private int locNumber;
	// Variable use to save the position
	private int originPosition;
	/**
	 * Pixel offset of the row at originPosition from the top of the list; onCreate passes both
	 * values to setSelectionFromTop and then sets them to 0.
	 */
	private int originY;
	private SharedPreferences pref;

	// Contacts
	static final String[] CONTACTS_SUMMARY_PROJECTION = new String[] {
			Contacts._ID, // 0
			Contacts.DISPLAY_NAME, // 1
			Contacts.STARRED, // 2
			Contacts.TIMES_CONTACTED, // 3
			Contacts.CONTACT_PRESENCE, // 4
			Contacts.PHOTO_ID, // 5
			Contacts.LOOKUP_KEY, // 6
			Contacts.HAS_PHONE_NUMBER, // 7
	};

	/**
	 * Static, so it can outlive the instance that opened it; onDestroy closes it if it is set.
	 */
	private static Cursor phonesCursor = null;
	/**
	 * Both getPicId and the call button read column 0 of a PhoneLookup query as the contact id and
	 * column 1 as the display name.
	 */
	public static final String[] PHONES_PROJECTION = new String[] {
			Phone._ID, Phone.DISPLAY_NAME, PhoneLookup.TYPE, PhoneLookup.LABEL, PhoneLookup.NUMBER //4
	};

	/**
	 * onResume clears its selected state and drops the reference, so no call button stays
	 * highlighted after the screen returns.
	 */
	private static ImageView selectedCallButton = null;
	/**
	 * While true, onScroll does not request more rows; onCreate and addItem set it before a load
	 * starts.
	 */
	public static boolean mLockListView = false;
	private LinearLayout lay_number_input;

	private boolean mIsAddCallMode;
	static final String ADD_CALL_MODE_KEY = "add_call_mode";

	static final int DATE_COLUMN_INDEX = 2;
	static final int DURATION_COLUMN_INDEX = 3;
	static final int CALL_TYPE_COLUMN_INDEX = 4;
	static final int ID_COLUMN_INDEX = 0;
	static final int CALLER_NAME_COLUMN_INDEX = 5;
	static final int CALLER_NUMBERTYPE_COLUMN_INDEX = 6;
	static final int CALLER_NUMBERLABEL_COLUMN_INDEX = 7;
	static final int NAME_COLUMN_INDEX = 1;
	static final int LABEL_COLUMN_INDEX = 3;
	static final int NUMBER_COLUMN_INDEX = 1;
	static final int PERSON_ID_COLUMN_INDEX = 0;
	static final int PHONE_TYPE_COLUMN_INDEX = 2;
	static final int MATCHED_NUMBER_COLUMN_INDEX = 4;

	static final class CallerInfoQuery {
		String name;
		String number;
		int numberType;
		int position;
		String numberLabel;
	}

	static final class ContactInfo {
		public long personId;
		public String name;
		public int type;
		public String label;
		public String number;
		public String formattedNumber;

		/**
		 * One shared instance that keeps the default field values (0 and null).
		 */
		public static ContactInfo EMPTY = new ContactInfo();
	}
	/**
	 * The search state (this list and SearchText) is emptied in onCreate and in showCallLog.
	 */
	private ArrayList<String> chosungSearchWhereList;
	
	/**
	 * callNumber starts a call only while this is true; keyPressedCall sets it back to true when a
	 * tone sequence ends.
	 */
	private boolean canPlay = true;
	
	/**
	 * One player for each key tone: keyPressedCall creates a player only when its slot is null,
	 * and releaseMP3 releases it and sets it back to null, so a null slot means the tone is not
	 * loaded.
	 */
	public MediaPlayer mp0 , mp1 , mp2 , mp3 , mp4 , mp5, mp6, mp7, mp8, mp9, mpStar , mpSharp;
	private MediaPlayer stopMp;
	private Drawable[] arrNumberPic = null;	
	private boolean[] arrNumberChk = null;
	private String arrNameMsg;
	private String[] arrNameSplit;
	private int arrNameSplitCount;
	private String arrNumberMsg;
	private String[] arrNumberSplit;
	private int arrNumberSplitCount;
	private ImageButton changeKeypadDial;
	private ImageButton changeKeypadText;
	private int beforetheme = -1;
	private int beforedial = -1;
	private Object mToneGeneratorLock = new Object();
	private String prevSearchText = null;
	private String numberSearchWhere = "";
	private StringBuffer chosungSearchWhere = new StringBuffer(
			"");
	private StringBuffer tempBuf = new StringBuffer(
			"");
	
	/**
	 * Set to 0 in onDestroy.
	 */
	int PhoneListsize = 0;
	/**
	 * Taken from each "Success" or "AddList" message.
	 */
	private int totalCnt = 0;
	
	/**
	 * Start offset of the next page: onResume sets it to 0 and each addItem adds 20, so after two
	 * loads at the end of the list it is 40.
	 */
	private int offsetLimit;
	private String SearchText = "";
	/**
	 * Closed in onDestroy if it is set.
	 */
	private Cursor numberSearchCursor = null;
	private Cursor sendCursor;
	private ListView mListView = null;
	private ImageButton addressadd = null;
	
	private boolean isT9Search = false;
	private Timer keytextTimer = null;
	private TimerTask keytextTimerTask = null;
	private float beforeTouchY = 0.0F;
	private Boolean isDialKeyPress = false;
	private final int NATIVE_KEYBOARD_HID = 1;
	private final int SHOW_DIALPAD = 2;
	private String saveDigits = "";
	private boolean isTextSearch = false;

	View view01;
	View view02;
	View view03;
	View view04;
	View view05;
	View view06;
	View view07;
	View view08;
	View view09;
	
	/**
	 * The order here matters: rFactory must exist before any row is drawn, the layout must be set
	 * before setDelMethod looks up its buttons, and setmHandler must run before setResume, because
	 * the load that setResume starts reports back through mHandler.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ViewWrapper and getView both take the fallback "profile" drawable from this factory.
		rFactory = ResourceFactory.getInstance(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		setContentView(R.layout.recents);
		mPd = new ProgressDialog(this);
		mPdHandler = new Handler();
		// Needs the content view set above, because it looks up the four delete-mode buttons by
		// id.
		setDelMethod();
		arrayType = ArrayType.ListOfAllPhone;
		
		BG = (RelativeLayout) findViewById(R.id.bg);
		quickBadge = (QuickContactBadge) findViewById(R.id.quickContactBadge1);
		
		pref = getSharedPreferences("PrefSpace", Activity.MODE_PRIVATE);
		locNumber = pref.getInt("locNumber", 0);
		
		no_list = (TextView) findViewById(R.id.no_list);
		
		phoneLogLL = (LinearLayout) findViewById(R.id.phoneLogLL);
		mListView = (ListView) findViewById(R.id.listView);		
		addressBookLL = (LinearLayout) findViewById(R.id.addressBookLL);
		
		titleTV = (TextView) findViewById(R.id.titleTV);
		
		moveInterBook = (Button) findViewById(R.id.move_inter_book);

		btn_favorites_inter_dial = (Button) findViewById(R.id.btn_favorites_inter_dial);

		listView_ab = (ListView) findViewById(R.id.listView_ab);

		// Saves the current ringer mode before forcing normal mode; onDestroy puts the saved mode
		// back.
		createSound();
		mDigits = (EditText) this.findViewById(R.id.digits);
		
		dialPad = (LinearLayout) findViewById(R.id.dial_keypad_center);
		
		setmHandler();
		
		// Starts the first load at offset 0; isPassedonCreate then makes the onResume that follows
		// skip a second load.
		setResume();

		// Forces formatPhoneNumber to read the formatting type for the current default locale
		// again.
		sFormattingType = FORMATTING_TYPE_INVALID;

		if (nameList == null)
			nameList = new ArrayList<String>();
		
		// callLogList can still be null at this point; getCount returns 0 for null, so the list
		// shows empty until the "Success" message arrives and replaces this adapter.
		phoneAdt = new PhoneAdapter(GeeRecents.this, callLogList);
		// Keeps onScroll from calling addItem on an empty list before the first page has loaded.
		mLockListView = true;
		mListView.setOnScrollListener(GeeRecents.this);
		mListView.setAdapter(phoneAdt);
		
		// setSelectionFromTop restores both the row and its pixel offset; if it throws, only the
		// row is restored. Both values are then set to 0, so the next onCreate starts at the top.
		try {
			mListView.setSelectionFromTop(originPosition, originY);
		} catch (Exception e) {
			try {
				mListView.setSelection(originPosition);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		originPosition = 0;
		originY = 0;

		
		chosungSearchWhereList =  new ArrayList<String>();
		
		try {
			SearchText = "";
			chosungSearchWhereList.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Tells onResume that onCreate has already started a load.
		isPassedonCreate = true;
		
	}
	private Animation m_aniKeypadOn;
	Animation m_aniKeypadOff;
	
	FrameLayout keypadTop;

	private TextView tv_title;

	private EditText mDigits;

	public ImageButton dialDelete;

	private View mVoicemailDialAndDeleteRow;
	private View mDelete;
	private View mDialpad;
	private ListView mDialpadChooser;
	String mVoiceMailNumber;
	
	private boolean isPassedonCreate = true;

	/**
	 * Runs after onCreate and again whenever the delete buttons call it directly, so every pass
	 * clears the delete selection and the player slots.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		// The selection maps are created on the first pass and emptied on later ones, so rows
		// checked before a resume or a reload are no longer marked.
		if(delIDList == null){
			delIDList = new ArrayList<Long>();
		}else{
			delIDList.clear();
		}
		if(delCheckList == null){
			delCheckList = new HashMap<Integer, Boolean>();
		}else{
			delCheckList.clear();
		}
		
		// Drops all player references, so the next keyPressedCall creates each tone player again.
		mpInit();
		
		// The next load starts again from the newest entry.
		offsetLimit = 0;
		
		// Skipped only on the first resume after onCreate, which has already loaded; later resumes
		// reload page one.
		if(!isPassedonCreate){
			setResume();
		}
		
		isPassedonCreate = false;
		
		if(selectedCallButton != null) {
			selectedCallButton.setSelected(false);
			selectedCallButton = null;
		}
		
		// When locNumber is set and the typed digits start with "0", tv_local_number is hidden.
		if(locNumber != 0){
			if(mDigits.getText().toString().startsWith("0")){
				tv_local_number.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Call-log _ID values of the rows checked for deletion; the ok button deletes each one.
	 */
	private ArrayList<Long> delIDList;
	/**
	 * Maps a row position to its checkbox state, so getView can restore the box when a row is
	 * drawn again.
	 */
	private Map<Integer, Boolean> delCheckList;

	/**
	 * The handler is created on the thread running onCreate, so the list and adapter changes below
	 * happen on that thread. A message can carry both flags; "Success" is handled first.
	 */
	@SuppressLint("HandlerLeak")
	private void setmHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				Bundle bundle = msg.getData();
				
				// A full load replaces both lists, looks up photos and names, builds a new
				// adapter, and shows no_list when the list is empty.
				if (bundle.getBoolean("Success") ) {
					totalCnt = bundle.getInt("totalCnt");
					callLogList = bundle.getParcelableArrayList("callLogList");
					callLogListAll = bundle.getParcelableArrayList("callLogList");
					setContactListPics(GeeRecents.this, "Success", callLogList);
					PhoneLogSuccess = true;
					try {
						if (callLogList.size() <= 0) {
							no_list.setVisibility(View.VISIBLE);	
						} else {
							no_list.setVisibility(View.INVISIBLE);	
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// A later page is appended through setContactListPics; callLogListAll is not
				// changed here.
				if (bundle.getBoolean("AddList")) {
					totalCnt = bundle.getInt("totalCnt");
					List<CallLogProjectionData> callLogListTemp = bundle.getParcelableArrayList("callLogList");				
					setContactListPics(GeeRecents.this, "AddList", callLogListTemp);
				}
			}
		};
	}

	/**
	 * Only starts a load, at the current offsetLimit.
	 */
	private void setResume() {
		showTypeList();
		
		return;

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Restores the ringer mode that createSound saved and closes the cursors that are still open;
	 * a failure while closing is printed and does not stop PhoneListsize and PhoneLogSuccess from
	 * being reset.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		audioManager.setRingerMode(ringerMode);
		
		try {
			if(numberSearchCursor != null)
				numberSearchCursor.close();
			
			if(phonesCursor != null)
				phonesCursor.close();	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		PhoneListsize = 0;
		
		PhoneLogSuccess = false;
	}

	/**
	 * Returns "" for null or empty input; otherwise it formats with the locale's type. For the
	 * North American type, "2125551234" becomes "212-555-1234", and callNumber later strips the
	 * dashes again.
	 */
	private String formatPhoneNumber(String number) {
		if (TextUtils.isEmpty(number)) {
			return "";
		}
		if (sFormattingType == FORMATTING_TYPE_INVALID) {
			sFormattingType = PhoneNumberUtils
					.getFormatTypeForLocale(Locale.getDefault());
		}
		sEditable.clear();
		sEditable.append(number);
		PhoneNumberUtils.formatNumber(sEditable, sFormattingType);
		return sEditable.toString();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void exitdialog() {
	}

	/**
	 * Switches to the call-log pane and clears the search text, the typed digits and the pressed
	 * state of the delete key.
	 */
	private void showCallLog() {
		SearchText = "";
		chosungSearchWhereList.clear();
		
		phoneLogLL.setVisibility(android.view.View.VISIBLE);
		addressBookLL.setVisibility(android.view.View.GONE);

		mDigits.getText().clear();
		mDelete.setPressed(false);

		addressadd.setEnabled(false);
	}

	private boolean bScroll = true;

	/**
	 * Count is the number of rows beyond one screen. For example, with 20 rows and 8 visible,
	 * Count is 12, so addItem runs once firstVisibleItem reaches 12 and the last row is on screen.
	 * bScroll is updated after that check, so repeated callbacks at the same bottom position load
	 * nothing more until the list moves away from the end or grows.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		int Count = totalItemCount - visibleItemCount;

		if (bScroll) {
			if (firstVisibleItem >= Count && totalItemCount != 0
					&& mLockListView == false) {
				addItem();
			}
		}

		if (totalItemCount == firstVisibleItem + visibleItemCount) {
			bScroll = false;
		} else {
			if (totalItemCount != firstVisibleItem + visibleItemCount) {
				bScroll = true;
			}
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Always requests from offsetLimit; onResume sets it to 0 first, so a resume reloads page one.
	 */
	private void showTypeList() {
		new PhoneCallLogAsync(GeeRecents.this, grouping, false, offsetLimit).execute();
	}

	/**
	 * Locks paging before the load, so scroll callbacks during the load cannot start another one.
	 * The offset grows by 20 each time, from 0 to 20 to 40.
	 */
	public void addItem() {

		mLockListView = true;
		offsetLimit = offsetLimit + 20;
		new PhoneCallLogAsync(GeeRecents.this, grouping, false, offsetLimit).execute();
	}

	/**
	 * getPicId changes the entries in place and returns the same list. For "AddList" the entries
	 * are added to callLogList, which the current adapter holds, so notifyDataSetChanged is
	 * enough; for any other type a new adapter is built over callLogList.
	 */
	private void setContactListPics(Context context, String type, List<CallLogProjectionData> callLogListPic) {
		List<CallLogProjectionData> picList = getPicId(context, callLogListPic);
		if (type.equals("AddList")) {
			callLogList.addAll(picList);
			phoneAdt.notifyDataSetChanged();
		} else {
			phoneAdt = new PhoneAdapter(context, callLogList);
			mListView.setAdapter(phoneAdt);
		}
	}

	/**
	 * Draws one row per call-log entry; delete mode, the selection maps and rFactory are read from
	 * the activity.
	 */
	private class PhoneAdapter extends BaseAdapter {
		QuickContactBadge qcBadge = null;
		LinearLayout row_contact = null;
		ImageView callView = null;
		TextView nameView = null;
		TextView numberView = null;
		TextView dateView = null;
		ImageView iconView = null;
		LinearLayout rootLayout = null;
		CheckBox delCheck = null;

		private Context mContext;
		private ArrayList<CallLogProjectionData> callLogList;
		private LayoutInflater vi;

		private SharedPreferences pref;
		
		public PhoneAdapter(Context context, List<CallLogProjectionData> _callLogList) {
			mContext = context;
			// The cast requires an ArrayList or null; any other List type throws
			// ClassCastException here.
			callLogList = (ArrayList<CallLogProjectionData>) _callLogList;
			vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			pref = context.getSharedPreferences("PrefSpace", MODE_PRIVATE);
		}

		public int getCount() {
			return callLogList == null ? 0 : callLogList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Inflates a new row on every call instead of reusing convertView, so every listener below
		 * belongs to a fresh view.
		 */
		public View getView(final int position, View convertView, final ViewGroup parent) {
			View v = vi.inflate(R.layout.row_recents, null);
			ViewWrapper wrapper = new ViewWrapper(v);
			v.setTag(wrapper);
			

			qcBadge = wrapper.qcBadge;
			callView = wrapper.callView;
			nameView = wrapper.nameView;
			numberView = wrapper.numberView;
			dateView = wrapper.dateView;
			iconView = wrapper.iconView;
			rootLayout = wrapper.rootLayout;
			delCheck = wrapper.check;
			
			if(callLogList.size() > position){
				callLogProjection = callLogList.get(position);
			}
			
			// getStr turns null fields into "", so the string checks below need no null tests.
			String number = getStr(callLogProjection.getNumber());
			String date = getStr(callLogProjection.getDate());
			final String name = getStr(callLogProjection.getName());
			final String id = getStr(callLogProjection.getId());
			
			
			if(callLogProjection.getPic() != null)
			{
				qcBadge.setImageDrawable(callLogProjection.getPic());
			}
			else
			{
				qcBadge.setImageDrawable(rFactory.getDrawable("profile"));
			}
			Log.e("GeeRecents", "number: " + number);

			// The values "-1" and "-2" are replaced by placeholder text instead of being
			// formatted; the row tap and the number label below check for that same text.
			if (number.equals("-1") || number.equals("-2")) {
				number = "번호 정보 없음";
			} else {
				number = formatPhoneNumber(number);
			}
			
			final String callNumber = number;
			
			// In delete mode a tap does nothing; a row with the placeholder text shows a toast,
			// and any other row is passed to callNumber with its formatted number.
			rootLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!isDelMode)
					if(callNumber.equals("번호 정보 없음"))
						Toast.makeText(GeeRecents.this, "No Number.( 전화번호가 없습니다. )", Toast.LENGTH_SHORT).show();
					else
					callNumber(callNumber, name, id);
				}
			});
			
			// Finds the contact for the row's number, loads its photo into the entry, then reads
			// the logged number for the row's call-log id and opens ContactsDetail. If no log row
			// matches, a toast appears instead. Any exception, such as an id that is not numeric,
			// is printed and nothing opens.
			callView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.e("GeeRecents", "CallView");
					CallLogProjectionData addressData = callLogList.get(position);
					try {
						long callId = Long.parseLong(addressData.id);
						// The row's id is its call-log id. The contact is the one that the call's
						// number finds, as in getPicId; with none, 0 names no contact.
						Cursor contact = getContentResolver().query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
								Uri.encode(addressData.number)), PHONES_PROJECTION, null, null, null);
						long contactId = contact.moveToFirst() ? contact.getLong(0) : 0;
						contact.close();
						addressData.pic=Drawable.createFromStream(openPhoto(contactId), "src");
										
					    String name = addressData.name;
					    
					    Log.e("Recents", "addressData: " + addressData.id);
					    
					   String[] projection = { CallLog.Calls.NUMBER , CallLog.Calls.TYPE};
					   // callId comes from parseLong, so the selection holds only digits; since
					   // _id is the table's key, the loop below collects at most one number.
					   Cursor PhoneCursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, "_id='"+String.valueOf(callId)+"'", null, null);
					   Log.e("GeeRecents", "PhoneCursor.getCount(): " + PhoneCursor.getCount());
				        ArrayList<String> tempPhoneNumber = new ArrayList<String>();
						// Sent as the "number2" extra and left empty here.
						String tempPhoneType = "";
				        if (PhoneCursor.getCount() >0)
				        {
				        	PhoneCursor.moveToFirst();
				            do {
				            	int numberColumn = PhoneCursor.getColumnIndex(CallLog.Calls.NUMBER);
				            	String loggedNumber = PhoneCursor.getString(numberColumn);
				            	tempPhoneNumber.add(loggedNumber);
				            	Log.e("GeeRecents", "in getString: " + loggedNumber);
				            } while (PhoneCursor.moveToNext());
				        }
				        
				        if(PhoneCursor.getCount()>0)
				        {				        	
				        	Intent intent = new Intent(GeeRecents.this, ContactsDetail.class);
				            intent.putExtra("name", name);
				            intent.putExtra("numberCnt", tempPhoneNumber.size());
				            intent.putStringArrayListExtra("number", tempPhoneNumber);
				            intent.putExtra("number2", tempPhoneType);
				            intent.putExtra("id", contactId);
				            intent.putExtra("where", "Recents");
							startActivity(intent);
				        }
				        else
				        {         	
				            Toast.makeText(GeeRecents.this, "No Address." + "( 존재하지 않는 연락처 입니다." , Toast.LENGTH_SHORT).show();
				        }
				        PhoneCursor.close();
					}catch(Exception e) {e.printStackTrace();}
				}
			});
			final int iPosition = position;
			
			// The stored state is applied before the listener is attached, so restoring a checked
			// box does not add its id to delIDList a second time.
			delCheck.setChecked(false);
			
			// Delete mode replaces the call icon with the checkbox; the ok, cancel and del buttons
			// call notifyDataSetChanged, so all rows redraw in the new mode.
			if(isDelMode){
				callView.setVisibility(View.GONE);
				delCheck.setVisibility(View.VISIBLE);
			}else{
				callView.setVisibility(View.VISIBLE);
				delCheck.setVisibility(View.GONE);
			}
			
			if(delCheckList.get(position) != null){
				if(delCheckList.get(position)){
					delCheck.setChecked(true);
				}else{
					delCheck.setChecked(false);
				}
			}
			
			delCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Log.e("Recents", "delCheck: " + iPosition + isChecked);
					
					CallLogProjectionData addressData;
					if(!isChecked){
						// Walks backward, so removing an index does not shift entries not yet
						// visited; every entry equal to this row's id is removed. The Long is
						// unboxed, so values are compared, not references.
						for(int i=delIDList.size()-1; i>=0; i--){
							addressData = callLogList.get(iPosition);
							if(delIDList.get(i) == Long.parseLong(addressData.id)){
								delIDList.remove(i);
							}
						}
						delCheckList.put(iPosition, isChecked);
						return;
					}else{
						// Checking adds the row's call-log id and records the position as checked.
						addressData = callLogList.get(iPosition);
						delIDList.add(Long.parseLong(addressData.id));
						delCheckList.put(iPosition, isChecked);
					}
					
				}
			});
			
			// The placeholder text is not shown as a number; when the name is also empty, the
			// title below falls back to the number text, placeholder included.
			if(number.equals("번호 정보 없음")){
				Log.e("GeeRecents", "number no: " + number);
				numberView.setText("");
			}else{
				Log.e("GeeRecents", "number yes: " + number);
				numberView.setText(number);
			}
			
			if(!name.equals("")){
				nameView.setText(name);
			}else{
				nameView.setText(number);
			}

			// Today's month and day are read before the calendar is moved to the call time; only
			// these two strings are compared. A date that is not numeric throws, the exception is
			// printed, and dateView keeps the text from the layout.
			try {
				String dateString = "";
				Calendar calendar = Calendar.getInstance();
				String compareMonth = String.valueOf((calendar.get(Calendar.MONTH) + 1));
				String compareDay = String.valueOf(calendar.get(Calendar.DATE));
				calendar.setTime(new Date(Long.parseLong(date)));

				String mMonth = "";
				String mDay = "";
				String mAMPM = "";
				String mHour = "";
				String mMinute = "";

				if ((calendar.get(Calendar.MONTH) + 1) < 10) {
					mMonth = "0" + (calendar.get(Calendar.MONTH) + 1);
				} else {
					mMonth = String.valueOf((calendar.get(Calendar.MONTH) + 1));
				}
				if (Integer.parseInt(compareMonth) < 10) {
					compareMonth = "0" + compareMonth;
				}
				if (calendar.get(Calendar.DATE) < 10) {
					mDay = "0" + calendar.get(Calendar.DATE);
				} else {
					mDay = String.valueOf(calendar.get(Calendar.DATE));
				}
				if (Integer.parseInt(compareDay) < 10) {
					compareDay = "0" + compareDay;
				}
				if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
					mAMPM = "am";
				} else if (calendar.get(Calendar.AM_PM) == Calendar.PM) {
					mAMPM = "pm";
				}
				// HOUR runs from 0 to 11, so 12:30 in the afternoon reads 0 with PM and becomes
				// "pm 12:30", while 00:30 becomes "am 00:30". A call at 14:05 today shows "pm
				// 02:05"; on another day it shows "03/07" for March 7.
				if (calendar.get(Calendar.HOUR) == 0
						&& calendar.get(Calendar.AM_PM) == Calendar.PM) {
					mHour = "12";
				} else if (calendar.get(Calendar.HOUR) < 10) {
					mHour = "0" + calendar.get(Calendar.HOUR);
				} else {
					mHour = String.valueOf(calendar.get(Calendar.HOUR));
				}
				if (calendar.get(Calendar.MINUTE) < 10) {
					mMinute = "0" + calendar.get(Calendar.MINUTE);
				} else {
					mMinute = String.valueOf(calendar.get(Calendar.MINUTE));
				}
				// Calls from today show the time, older ones the date
				if (compareMonth.equals(mMonth) && compareDay.equals(mDay)) {
					dateString = mAMPM + " " + mHour + ":" + mMinute;
				} else {
					dateString = mMonth + "/" + mDay;
				}
				dateView.setText(dateString);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return v;
		}
	}

	/**
	 * Implements the ViewWrapper Pattern to efficiently manage Views per Row
	 * within ListViews
	 */
	private class ViewWrapper {
		public QuickContactBadge qcBadge = null;
		public LinearLayout row_contact = null;
		public ImageView callView = null;
		public TextView nameView = null;
		public TextView numberView = null;
		public TextView dateView = null;
		public ImageView iconView= null;
		public LinearLayout rootLayout = null;
		public CheckBox check = null;

		private ViewWrapper(View base) {

			// Each wrapper is new, so every check here is true and every view is looked up once
			// for its row.
			if (rootLayout == null) {
				rootLayout = (LinearLayout) base.findViewById(R.id.rootLayout);
			}
			if (row_contact == null) {
				row_contact = (LinearLayout) base.findViewById(R.id.row_contact);
			}
			if (check == null) {
				check = (CheckBox) base.findViewById(R.id.del_check);
			}
			if (qcBadge == null) {
				qcBadge = (QuickContactBadge) base.findViewById(R.id.phone_image);
				// Default image; getView replaces it with the entry's photo when the entry has
				// one.
				qcBadge.setImageDrawable(rFactory.getDrawable("profile"));
			}
			if (callView == null) {
				callView = (ImageView) base.findViewById(R.id.ibt_call);
			}
			if (nameView == null) {
				nameView = (TextView) base.findViewById(R.id.tv_call_name);
			}
			if (numberView == null) {
				numberView = (TextView) base.findViewById(R.id.tv_call_number);
			}
			if (dateView == null) {
				dateView = (TextView) base.findViewById(R.id.tv_call_time);
			}
			
		}
	}

	// get PhoneNumber PIc
	public List<CallLogProjectionData> getPicId(Context context, List<CallLogProjectionData> callLogLists) {
		// For each entry, a PhoneLookup by number takes the first match's photo and display name;
		// entries with no match keep the name and picture they had.
		for (int i = 0; i < callLogLists.size(); i++) {
			
			CallLogProjectionData item = callLogLists.get(i);
			
			Cursor c = context.getContentResolver().query(
					Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
							Uri.encode(item.getNumber())), PHONES_PROJECTION,
					null, null, null);

			if (c.moveToFirst()) {
				item.setPic(Drawable.createFromStream(openPhoto(context, c.getLong(0)), "src"));
				item.setName(c.getString(1));
			}
			c.close();
			
		}

		return callLogLists;
	}
	
	/**
	 * Reads the contact's photo blob from its photo directory. It returns null when there is no
	 * cursor, no row or no blob, or when any exception occurs.
	 */
	public InputStream openPhoto(Context context, long contactId) {
		Uri person = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
		Uri photoUri = Uri.withAppendedPath(person,
				ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
		Cursor cursor = null;

		try {
			
			cursor = context.getContentResolver().query(photoUri, new String[] {
					ContactsContract.Contacts.Photo.PHOTO }, null, null, null);
			if (cursor == null) {
				return null;
			}
			try {
				if (cursor.moveToFirst()) {
					byte[] data = cursor.getBlob(0);
					if (data != null) {
						return new ByteArrayInputStream(data);
					}
				}
			} finally {
				// Runs on every path, including the early return of the stream, so the cursor is
				// always closed once it has been opened.
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private ResourceFactory rFactory;
	
	private class AddressData{
		public long ID;
		public String NAME;
		public String CHO;
		public Drawable PIC;
		public String LOOKUP_KEY;
	}
	
	/**
	 * Maps null to "" and returns any other string unchanged.
	 */
	public static String getStr(String str) {
		return str == null ? "" : str;
	}
	
	/*
	전화걸 때 사용할 함수들
	*/
	
	private void mpInit() {
		// Only drops the references; a player still held elsewhere, such as stopMp in a pending
		// runnable, is not affected.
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
	 * Index of the next character keyPressedCall plays; it resets to 0 when the number ends.
	 */
	private int iDigitsPos = 0;
	/**
	 * Music-stream volume applied before each tone, chosen from the "dtmfVol" preference.
	 */
	private int SOUND_VOL = 1;
	private AudioManager audioManager = null;

	/**
	 * The ringer mode saved by createSound and restored in onDestroy.
	 */
	private int ringerMode;

	/**
	 * Forces normal ringer mode; keyPressedCall sets it again before each tone. onDestroy puts the
	 * user's mode back.
	 */
	private void createSound() {
		audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		ringerMode = audioManager.getRingerMode();
		audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	}
	
	private int cnt = 0;
	
	/**
	 * Plays one character of phoneNumber and arranges for the next. For example, with "1,2" it
	 * plays the "1" tone; its completion calls back with that player, the "," is reached, the
	 * player is released and no tone plays, so after 1000 ms the "2" tone plays. When that tone
	 * completes, the index equals the length, and the else branch resets the state.
	 */
	public void keyPressedCall(final String phoneNumber, final MediaPlayer prevMp){

		MediaPlayer mp = null;

		audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

		Log.e("Recents", "keyPressedCall iDigitsPos: " + iDigitsPos);

		if(phoneNumber.length() > 0 && iDigitsPos < phoneNumber.length()) {

			int num = 0;

			// "*" maps to 10, "#" to 11 and "," to -1; any other character goes through parseInt,
			// which throws for a character that is not a digit.
			if(phoneNumber.substring(iDigitsPos, iDigitsPos+1).equals("*")) {
				num = 10;
			} else if(phoneNumber.substring(iDigitsPos, iDigitsPos+1).equals("#")) {
				num = 11;
			} else if (phoneNumber.substring(iDigitsPos, iDigitsPos+1).equals(",")){
				num = -1;
			} else {
				num = Integer.parseInt(phoneNumber.substring(iDigitsPos, iDigitsPos+1));
			}

			Log.e("Recents", "keyPressedCall dial: " + num);

			// Releasing the previous player first also sets its slot back to null, so the same
			// digit twice in a row creates a new player.
			releaseMP3(prevMp);

			switch(num) {

			case 0:
				// A player is created only when its slot is empty; if the slot already holds one,
				// mp stays null and the character takes the silent 1-second path below.
				if(mp0 == null) {
					mp0 = MediaPlayer.create(this,R.raw.dial_0);
					mp = mp0;
				}
				break;
			case 1:
				if(mp1 == null) {
					mp1 = MediaPlayer.create(this,R.raw.dial_1);
					mp = mp1;
				}
				break;

			case 2:
				if(mp2 == null) {
					mp2 = MediaPlayer.create(this,R.raw.dial_2);
					mp = mp2;
				}
				break;

			case 3:
				if(mp3 == null) {
					mp3 = MediaPlayer.create(this,R.raw.dial_3);
					mp = mp3;
				}
				break;

			case 4 :		
				if(mp4 == null) {
					mp4 = MediaPlayer.create(this,R.raw.dial_4);
					mp = mp4;
				}
				break;

			case 5 :
				if(mp5 == null) {
					mp5 = MediaPlayer.create(this,R.raw.dial_5);
					mp = mp5;
				}
				break;

			case 6 :
				if(mp6 == null) {
					mp6 = MediaPlayer.create(this,R.raw.dial_6);
					mp = mp6;
				}
				break;

			case 7 :
				if(mp7 == null) {
					mp7 = MediaPlayer.create(this,R.raw.dial_7);
					mp = mp7;
				}
				break;

			case 8 :
				if(mp8 == null) {
					mp8 = MediaPlayer.create(this,R.raw.dial_8);
					mp = mp8;
				}
				break;

			case 9 :
				if(mp9 == null) {
					mp9 = MediaPlayer.create(this,R.raw.dial_9);
					mp = mp9;
				}
				break;

			case 10 :
				if(mpStar == null) {
					mpStar = MediaPlayer.create(this,R.raw.dial_star);
					mp = mpStar;
				}
				break;

			case 11 : 
				if(mpSharp == null) {
					mpSharp = MediaPlayer.create(this,R.raw.dial_sharp);
					mp = mpSharp;
				}
				break;

			default: 
				break;
			}

			if(mp == null) {
				// Pause (",") or no sound: wait, then continue with the next digit
				new Handler().postDelayed(new Runnable() {
					// Advances past the silent character before calling again, so the chain goes
					// on without a completion callback.
					public void run() {
						iDigitsPos++;
						keyPressedCall(phoneNumber, null);
					}
				}, 1000);
			} else {


				// Each setting is 1, 2 or 3, with 2 as the default; any other value leaves
				// SOUND_VOL as it was and the matching time at 0.
				SharedPreferences pref = getSharedPreferences("GeeCall", MODE_PRIVATE); 
				int dtmfVol = pref.getInt("dtmfVol", 2);
				int interToneTime = pref.getInt("interToneTime", 2);
				boolean isSpeaker = pref.getBoolean("isSpeaker", false);
				int time_interToneTime = 0;
				int ToneTime = pref.getInt("ToneTime", 2);
				int time_ToneTime = 0;

				
				if(dtmfVol == 1){
					SOUND_VOL = Utils.DTMF_VOL_Low;
				}else if(dtmfVol == 2){
					SOUND_VOL = Utils.DTMF_VOL_Neutral;
				}else if(dtmfVol == 3){
					SOUND_VOL = Utils.DTMF_VOL_High;
				}
				
				
				
				if(interToneTime == 1){
					time_interToneTime = Utils.INTER_TONE_TIME_Slow;
				}else if(interToneTime == 2){
					time_interToneTime = Utils.INTER_TONE_TIME_Neutral;
				}else if(interToneTime == 3){
					time_interToneTime = Utils.INTER_TONE_TIME_Fast;
				}
				
				if(ToneTime == 1){
					time_ToneTime = Utils.TONE_TIME_Slow;
				}else if(ToneTime == 2){
					time_ToneTime = Utils.TONE_TIME_Neutral;
				}else if(ToneTime == 3){
					time_ToneTime = Utils.TONE_TIME_Fast;
				}
				
				Log.e("Recents", "interToneTime: " + interToneTime + " / " + time_interToneTime +" / "+ time_ToneTime);

				AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
				am.setStreamVolume(AudioManager.STREAM_MUSIC, SOUND_VOL, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				
				// The speaker setting switches between in-call mode with the speakerphone on and
				// normal mode with the speakerphone off; the else branch at the end of the number
				// restores normal mode.
				if(isSpeaker){
					am.setMode(AudioManager.MODE_IN_CALL);
					am.setSpeakerphoneOn(true);
				}else{
					am.setMode(AudioManager.MODE_NORMAL);
					am.setSpeakerphoneOn(false);
				}
				
				// Advanced before playback starts, so the completion callback moves on to the next
				// character.
				iDigitsPos++;
				final MediaPlayer stopMp = mp;
				// For a 500 ms tone with a tone time of 200 ms, seek is 300, so only the last 200
				// ms are heard.
				final int seek = mp.getDuration() - time_ToneTime;
				
				// Play only the tail of the tone after the inter-tone delay
				mHandler.postDelayed(new Runnable() {
					
				@Override
				public void run() {
					stopMp.start();
					stopMp.seekTo(seek);
				}
				}, time_interToneTime);

				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {

						Log.e("Keypad", "onCompletion(): " + mp.getCurrentPosition());

						// Passes the finished player so that the next call releases it before
						// choosing the next tone.
						keyPressedCall(phoneNumber, stopMp);
					}
				});

			}
		} else {
			iDigitsPos = 0;
			Log.e("Keypad", "keyPressedCall else iDigitsPos: " + iDigitsPos);
			// The last player is released here, because no later call will receive it.
			releaseMP3(prevMp);
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(false);

			canPlay = true;
			// The thread only posts dismissDlg through mPdHandler, so the dialog is closed on the
			// thread that created mPdHandler.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					mPdHandler.post(dismissDlg);
				}
			}).start();
		}
	}
	
	/*Call Number 하는 부분*/
	private String mCallNunber = "";
	
	/**
	 * Works only while canPlay is true. Dashes from formatPhoneNumber are removed, so
	 * "212-555-1234" becomes "2125551234". When "isDigits" is set, the stored "digits" prefix is
	 * added in front of mCallNunber, the text that showDlg shows; the intent receives the number
	 * without the prefix and the original formatted text.
	 */
	private void callNumber(String callNumber, String name, String id){
		
		String tempCallNumber = callNumber.replace("-", "");
		
		if(canPlay) {

			
			SharedPreferences pref = getSharedPreferences("GeeCall", MODE_PRIVATE);
			boolean isDigits = pref.getBoolean("isDigits", false);
			String digits = "";
			if(isDigits){
				digits = pref.getString("digits", "");
			}
			
			mCallNunber = digits +  tempCallNumber;
			
			Intent intent = new Intent(GeeRecents.this, GeeCallMe.class);
	        intent.putExtra("phoneNumber", tempCallNumber);
	        intent.putExtra("phoneNumberOriginal", callNumber);
	        startActivity(intent);

		} 		
	}
	

	// 릴리즈하는함수
	private void releaseMP3(MediaPlayer mp) {
		Log.e("Recents", "case else");
		// Compares the player with each slot in turn and releases and clears the first slot that
		// matches; null, or a player that matches no slot, is left untouched.
		if(mp != null) {
			if(mp.equals(mp0)) {
				mp0.release();
				mp0 = null;
				Log.e("Recents", "mp0 release");
			} else if(mp.equals(mp1)) {
				mp1.release();
				mp1 = null;
				Log.e("Recents", "mp1 release");
			} else if(mp.equals(mp2)) {
				mp2.release();
				mp2 = null;
				Log.e("Recents", "mp2 release");
			} else if(mp.equals(mp3)) {
				mp3.release();
				mp3 = null;
				Log.e("Recents", "mp3 release");
			} else if(mp.equals(mp4)) {
				mp4.release();
				mp4 = null;
				Log.e("Recents", "mp4 release");
			} else if(mp.equals(mp5)) {
				mp5.release();
				mp5 = null;
				Log.e("Recents", "mp5 release");
			} else if(mp.equals(mp6)) {
				mp6.release();
				mp6 = null;
				Log.e("Recents", "mp6 release");
			} else if(mp.equals(mp7)) {
				mp7.release();
				mp7 = null;
				Log.e("Recents", "mp7 release");
			} else if(mp.equals(mp8)) {
				mp8.release();
				mp8 = null;
				Log.e("Recents", "mp8 release");
			} else if(mp.equals(mp9)) {
				mp9.release();
				mp9 = null;
				Log.e("Recents", "mp9 release");
			} else if(mp.equals(mpStar)) {
				mpStar.release();
				mpStar = null;
				Log.e("Recents", "mp* release");
			} else if(mp.equals(mpSharp)) {
				mpSharp.release();
				mpSharp = null;
				Log.e("Recents", "mp# release");
			}
		}
	}
	/**
	 * Same lookup as the Context version, through this activity's resolver; exceptions are
	 * swallowed, and the method returns null.
	 */
	public InputStream openPhoto(long contactId) {
		Uri person = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
		Uri photoUri = Uri.withAppendedPath(person, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
		Cursor cursor = null;
		try {
		cursor = getContentResolver().query(photoUri, 
		     new String[] {ContactsContract.Contacts.Photo.PHOTO}, null, null, null);
		if (cursor == null) {
		 return null;
		}
		try {
		 if (cursor.moveToFirst()) {
		     byte[] data = cursor.getBlob(0);
		     if (data != null) {
		         return new ByteArrayInputStream(data);
		     }
		 }
		} finally {
		 cursor.close();
		}
		}catch(Exception e)
		{
		}
		
		return null;
		}
	
	/**
	 * Starts in the idle state, with del and allCheck visible. del enters delete mode, ok deletes
	 * the checked rows, cancel leaves delete mode, and allCheck empties the whole call log. Every
	 * button except del ends by calling onResume, which clears the selection and reloads page one.
	 */
	private void setDelMethod(){
		del = (Button) findViewById(R.id.del);
		ok = (Button) findViewById(R.id.ok);
		cancel = (Button) findViewById(R.id.cancel);
		allCheck = (Button) findViewById(R.id.allCheck);
		
		del.setVisibility(View.VISIBLE);
		ok.setVisibility(View.GONE);
		cancel.setVisibility(View.GONE);
		allCheck.setVisibility(View.VISIBLE);
		
		del.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				del.setVisibility(View.GONE);
				ok.setVisibility(View.VISIBLE);
				cancel.setVisibility(View.VISIBLE);
				allCheck.setVisibility(View.GONE);
				
				isDelMode = true;
				if(phoneAdt != null) phoneAdt.notifyDataSetChanged();
			}
		});
		
		ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				del.setVisibility(View.VISIBLE);
				ok.setVisibility(View.GONE);
				cancel.setVisibility(View.GONE);
				allCheck.setVisibility(View.VISIBLE);
				
				ProgressDialog pd = new ProgressDialog(GeeRecents.this);
				pd.setMessage("Delete..");
				pd.show();
				
				// One delete per checked id, each matching a single call-log row by _ID.
				for(int i=0;i<delIDList.size();i++){
		            getContentResolver().delete(CallLog.Calls.CONTENT_URI,
		                    CallLog.Calls._ID + " = " +delIDList.get(i), null);
				}
				
				isDelMode = false;
				if(phoneAdt != null) phoneAdt.notifyDataSetChanged();
				
				pd.dismiss();
                
                // Called directly to reuse its reset: it clears the selection maps and the player
                // slots and starts a reload from offset 0.
                GeeRecents.this.onResume(); 
			}
		});
		
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				del.setVisibility(View.VISIBLE);
				ok.setVisibility(View.GONE);
				cancel.setVisibility(View.GONE);
				allCheck.setVisibility(View.VISIBLE);
				
				isDelMode = false;
				if(phoneAdt != null) phoneAdt.notifyDataSetChanged();
				
				GeeRecents.this.onResume();  
			}
		});
		
		allCheck.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A null selection matches every row, so the whole call log is deleted in one
				// call.
				getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);
				
				del.setVisibility(View.VISIBLE);
				ok.setVisibility(View.GONE);
				cancel.setVisibility(View.GONE);
				allCheck.setVisibility(View.VISIBLE);
				
				if(phoneAdt != null) phoneAdt.notifyDataSetChanged();
				
				GeeRecents.this.onResume();  
			}
		});
	}
	
	/**
	 * Read by getView to choose between the call icon and the checkbox, and by the row tap to
	 * ignore taps in delete mode.
	 */
	private boolean isDelMode = false;
	private Button del, ok, cancel, allCheck;
	
	/**
	 * Shows the dialog only when it is not already showing, with mCallNunber as its message.
	 */
	Runnable showDlg = new Runnable() {
		
		@Override
		public void run() {
			if(!mPd.isShowing()) {
				mPd.setMessage(mCallNunber);
				mPd.show();
			}
		}
	};
	
	/**
	 * Opens ContactsDetail with mName, mPhoneNumber and mId only when the dialog was showing, so a
	 * sequence that never showed it opens nothing.
	 */
	Runnable dismissDlg = new Runnable() {
		
		@Override
		public void run() {
			if(mPd.isShowing()) {
				mPd.dismiss();
				
				Intent intent = new Intent(GeeRecents.this, ContactsDetail.class);
				 intent.putExtra("name", mName);
		         intent.putExtra("number", mPhoneNumber);
		         intent.putExtra("id", mId);
				 startActivity(intent);
			}
		}
	};
	
	private String mName = "";
	private String mPhoneNumber = "";
	private String mId = "";
	private static final int DIALOG_LIST = 3;
}

/*
 * Lists favorite entries read from a DBAdapter cursor and lets the user call them, open their
 * contact details, or delete several at once. onResume reopens the adapter and cursor, rebinds the
 * list and clears the selection state, and the delete and confirm buttons call onResume themselves
 * to reload. In delete mode each row shows a checkbox. Checking or unchecking it adds or removes
 * the row's OEM id in delIDList and records the row position in delCheckList. Confirming deletes
 * every collected id from the favorites data and leaves delete mode.
 */
package com.norriria.geecall.favorites;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norriria.geecall.R;
import com.norriria.geecall.callme.GeeCallMe;
import com.norriria.geecall.contacts.ContactsDetail;
import com.norriria.geecall.favorites.db.DBAdapter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeeFavorites extends Activity {
	private ListView mListView;
	private List mList;
	
	private Cursor cursor;
	
	private FavoritesAdapter adapter;
	
	private Button del;
	private Button ok;
	private Button cancel;
	
	private boolean isDelMode = false;
	
	/**
	 * Checked state for each list position, read back when a row is rebuilt so ticks survive
	 * scrolling and notifyDataSetChanged.
	 */
	private Map<Integer, Boolean> delCheckList;
	/**
	 * OEM ids of the checked rows, which are the ids deleted on confirm.
	 */
	private ArrayList<Long> delIDList;	
	
	private DBAdapter dbAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorites);
		setDelMethod();
	}
	
	@Override
	protected void onResume() {
		// The cursor and DBAdapter of the previous load are closed before this load replaces them.
		if(cursor != null){
			cursor.close();
		}
		if(dbAdapter != null){
			dbAdapter.close();
		}
		dbAdapter = new DBAdapter();
		
		cursor = dbAdapter.favorites_get(null);
		
		mListView = (ListView)findViewById(R.id.listView);
		mList = new ArrayList();
		
		// The adapter reads the cursor field on every call, so reusing it and notifying is enough
		// to show the new cursor's rows.
		if(adapter == null){
			adapter = new FavoritesAdapter();
		}else {
			adapter.notifyDataSetChanged();
		}
		
		mListView.setAdapter(adapter);
		
		// Both selection collections are emptied on each reload, including the reload triggered by
		// entering delete mode.
		if(delIDList == null)
			delIDList = new ArrayList();
		else
			delIDList.clear();
		
		if(delCheckList == null)
			delCheckList = new HashMap();
		else
			delCheckList.clear();
		
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		if(cursor != null){
			cursor.close();
		}
		if(dbAdapter != null){
			dbAdapter.close();
		}
		super.onDestroy();
	}
	
	private void setDelMethod(){
		del 	= (Button)findViewById(R.id.del);
		ok 		= (Button)findViewById(R.id.ok);
		cancel 	= (Button)findViewById(R.id.cancel);
		
		del.setVisibility(View.VISIBLE);
		ok.setVisibility(View.GONE);
		cancel.setVisibility(View.GONE);
		
		del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				del.setVisibility(View.GONE);
				ok.setVisibility(View.VISIBLE);
				cancel.setVisibility(View.VISIBLE);
				
				isDelMode = true;
				
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				
				// Reloads the list, which also clears any selection left over from an earlier
				// delete mode.
				onResume();
			}
		});
		
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				del.setVisibility(View.VISIBLE);
				ok.setVisibility(View.GONE);
				cancel.setVisibility(View.GONE);
				
				ProgressDialog pd = new ProgressDialog(GeeFavorites.this);
				pd.setMessage("Delete..");
				pd.show();
				
				for(int i= 0; i < delIDList.size(); i++){
					
					// Builds one where clause for each id from the column name held in
					// Favor_OemId, so id 42 gives that column followed by = 42, and every
					// favorites row with that id is removed.
					dbAdapter.favorites_delete(new StringBuilder(dbAdapter.Favor_OemId).append(" = ").append(delIDList.get(i)).toString());
				}				

				isDelMode = false;
				
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				
				pd.dismiss();
				
				// The reload replaces the cursor so the deleted rows disappear, and it empties
				// delIDList.
				onResume();
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				del.setVisibility(View.VISIBLE);
				ok.setVisibility(View.GONE);
				cancel.setVisibility(View.GONE);
				
				// Leaves delete mode without reloading; the checked ids stay in delIDList until
				// the next reload clears them.
				isDelMode = false;
				
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}			
			}
		});
	}	
	
	public class FavoritesAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count is the cursor's count, so getView positions map directly onto cursor
			// rows.
			return cursor.getCount();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on each call, and the cursor is moved to the requested
			// position before its columns are read.
			View v = getLayoutInflater().inflate(R.layout.row_favorites, null);
			
			final TextView name = (TextView)v.findViewById(R.id.name);
			final TextView number = (TextView)v.findViewById(R.id.number);
			final RelativeLayout rootLayout = (RelativeLayout)v.findViewById(R.id.rootLayout);
			final Button detail = (Button)v.findViewById(R.id.detail);
			final CheckBox delCheck = (CheckBox)v.findViewById(R.id.del_check);
			
			final ImageView photo = (ImageView)v.findViewById(R.id.phone_image);
			
			cursor.moveToPosition(position);
			final String cName = cursor.getString(cursor.getColumnIndex(dbAdapter.Favor_Name));
			final String cNumber = cursor.getString(cursor.getColumnIndex(dbAdapter.Favor_Number));
			final long cOemId = cursor.getLong(cursor.getColumnIndex(dbAdapter.Favor_OemId));

			name.setText(cName);
			number.setText(cNumber);
			
			// loadContactPhoto returns null when the contact has no photo stream, and null selects
			// the default image.
			if(loadContactPhoto(getContentResolver(), cOemId) != null){
				photo.setImageBitmap(loadContactPhoto(getContentResolver(), cOemId));
			}else {
				photo.setImageResource(R.drawable.default_photo);
			}
			
			rootLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!isDelMode){
						// An empty number shows a toast instead of opening the call screen.
						if(cNumber.equals("")){
							Toast.makeText(GeeFavorites.this, "No Number.( 전화번호가 없습니다. )", Toast.LENGTH_SHORT).show();
						}else {
							Intent intent = new Intent(GeeFavorites.this, GeeCallMe.class);
							intent.putExtra("phoneNumber", cNumber);
							intent.putExtra("phoneNumberOriginal", cNumber);
							startActivity(intent);						
						}
					}					
				}
			});
			
			detail.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Collects every phone number stored for the contact with this OEM id, for the
					// detail screen.
					Cursor PhoneCursor = getContentResolver().query(Phone.CONTENT_URI, 
							new String[] {Phone.NUMBER, Phone.TYPE}, 
							Phone.CONTACT_ID + "='" + cOemId + "'",	null, null);
					ArrayList<String> tempPhoneNumber = new ArrayList();
					if(PhoneCursor.getCount() > 0){
						PhoneCursor.moveToFirst();
						do {
							String number = PhoneCursor.getString(PhoneCursor.getColumnIndex(Phone.NUMBER));
							tempPhoneNumber.add(number);
						} while ( PhoneCursor.moveToNext());
					}
					PhoneCursor.close();
					
					Intent intent = new Intent(GeeFavorites.this, ContactsDetail.class);
					intent.putExtra("id", cOemId);
					intent.putExtra("name", cName);
					intent.putExtra("number", cNumber);
					intent.putStringArrayListExtra("number", tempPhoneNumber);
					
					intent.putExtra("where", "favorites");
					
					startActivity(intent);					
				}
			});
			
			// The box is reset before the listener below is attached, so this call and the restore
			// from delCheckList set the box without firing onCheckedChanged.
			delCheck.setChecked(false);	// checkbox 틀어짐 방지

			if(isDelMode){
				detail.setVisibility(View.GONE);
				delCheck.setVisibility(View.VISIBLE);
			}else {
				detail.setVisibility(View.VISIBLE);
				delCheck.setVisibility(View.GONE);
			}
			
			if(delCheckList.get(position) != null){
				if(delCheckList.get(position)){
					delCheck.setChecked(true);
				}else {
					delCheck.setChecked(false);
				}					
			}		
			
			delCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Log.e("Recents", "delCheck: " + position + isChecked);
					
					if(!isChecked){
						// Walks backwards so that removing an element does not skip the one after
						// it; every copy of the id is removed.
						for(int i = delIDList.size() -1; i >=0; i--) {
							if(delIDList.get(i) == cOemId){
								delIDList.remove(i);
							}
						}
						delCheckList.put(position, isChecked);
						
						return;
					}
					delIDList.add(cOemId);
					
					delCheckList.put(position, isChecked);
				}
			});
			
			return v;
		}
	}
	
	public static final String[] PHONES_PROJECTION = new String[] {
	    "_id", "display_name", "type", "label", "number"
	};
	
	/**
	 * Opens the system contact photo stream for the given contact id and decodes it. Returns null
	 * when there is no photo or the data cannot be decoded.
	 */
	public static Bitmap loadContactPhoto(ContentResolver cr, long id) {
	    Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
	    InputStream input = Contacts.openContactPhotoInputStream(cr, uri);
	    if (input == null) {
	        return null;
	    }
	    return BitmapFactory.decodeStream(input);
	}	

}

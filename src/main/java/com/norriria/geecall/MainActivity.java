/*
 * Runs the app's five screens as tabs of one TabActivity, each tab showing a child activity
 * started from an Intent. After the tabs are built and index 1 is selected, tab changes pass a
 * focus gain to the child, clicks on known views switch tabs by index, and onDestroy restores
 * normal audio with the speakerphone off.
 */
package com.norriria.geecall;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.norriria.geecall.callme.GeeCallMe;
import com.norriria.geecall.contacts.GeeKeypad;
import com.norriria.geecall.custom.TabIconView;
import com.norriria.geecall.favorites.GeeFavorites;
import com.norriria.geecall.recents.GeeRecents;
import com.norriria.geecall.settings.GeeSettings;

public class MainActivity extends TabActivity implements TabHost.OnTabChangeListener, View.OnClickListener {
	private String tag = "MaintActivity";

	public TabHost m_TabHost = null;
	public TabWidget m_widget = null;
	private LayoutInflater vi;
	private Button  btnFavorites;
	private Button  btnRecents;
	private Button  btnContacts;
	private Button  btnKeypad;
	private Button  btnSettings;
	
	private View layFavorites;
	private View layRecents;
	private View layContacts;
	private View layKeypad;
	private View laySettings;

	public Context mContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		
		mContext=this;
		
		m_TabHost = getTabHost();
		// Registered before setInit adds the tabs, so the switch to index 1 at the end of setInit
		// already reaches onTabChanged.
		m_TabHost.setOnTabChangedListener(this);
		m_widget = (TabWidget) findViewById(android.R.id.tabs);

		setInit();
	}
	
	/**
	 * Tab indexes follow the order of the addTab calls below, starting from 0, and the indexes
	 * used by changeTab rely on that order.
	 */
	private void setInit() {
		vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View tab1=new TabIconView(this, 0, 0);
		final View tab2=new TabIconView(this, 1, 0);
		final View tab3=new TabIconView(this, 2, 0);
		final View tab4=new TabIconView(this, 3, 0);
		final View tab5=new TabIconView(this, 4, 0);
		
		m_TabHost.addTab(m_TabHost.newTabSpec("Favorites")
				.setIndicator(tab1)
				.setContent(new Intent(this, GeeFavorites.class))
				);
		
		m_TabHost.addTab(m_TabHost.newTabSpec("Recents")
				.setIndicator(tab2)
				.setContent(new Intent(this, GeeRecents.class))
				);
		
		m_TabHost.addTab(m_TabHost.newTabSpec("Contacts")
				.setIndicator(tab3)
				.setContent(new Intent(this, GeeKeypad.class))
				);
		
		m_TabHost.addTab(m_TabHost.newTabSpec("Keypad")
				.setIndicator(tab4)
				.setContent(new Intent(this, GeeCallMe.class))
				);
		
		m_TabHost.addTab(m_TabHost.newTabSpec("Settings")
				.setIndicator(tab5)
				.setContent(new Intent(this, GeeSettings.class))
				);
		
		// Index 1 is the second tab added, tagged "Recents", so the app opens on GeeRecents.
		m_TabHost.setCurrentTab(1);
	}

	
	/**
	 * tabSpec is the new tab's tag, which the local activity manager also uses as the child
	 * activity's id; if no activity is found under it, nothing is notified.
	 */
	public void onTabChanged(String tabSpec) {
		Log.e(tag,"onTabChanged");
		Activity activity = getLocalActivityManager().getActivity(tabSpec);
		if (activity != null) {
			activity.onWindowFocusChanged(true);
		}
	}
	
	@Override
	public void onClick(View v) {
        // Ids are matched against layout resource ids; a view whose id matches none of the cases
        // leaves the current tab as it is.
        switch(v.getId()){
	        case R.layout.favorites:
        		changeTab(0);
	        	break;
	        case R.layout.recents:
        		changeTab(1);
	        	break;
	        case R.layout.contacts:
        		changeTab(2);
	        	break;
	        case R.layout.keypad: 
	        	changeTab(3);
        		break;
	        case R.layout.settings:
	        	changeTab(4);
	        	break;
        }
	}
	
	private void changeTab(int tab){
		m_TabHost.setCurrentTab(tab);
	}
	
    @Override 
    protected void onDestroy() {
        // Audio mode and speakerphone are reset before the superclass teardown, so these audio
        // settings do not outlast this activity.
        AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		audio.setMode(AudioManager.MODE_NORMAL);
        audio.setSpeakerphoneOn(false);
        super.onDestroy();
    }
}

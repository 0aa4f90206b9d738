/*
 * Shows a profile screen whose six text fields are filled from the "GeeCall" shared preferences
 * and written back to them on every edit, and plays one sound clip for each clicked sound view.
 * Clicks go through onClick, which keeps at most one MediaPlayer in the mp field: it stops and
 * releases the previous player, creates the new clip, sets the music stream volume from the stored
 * dtmfVol level and starts playback. The player is released again when the clip completes, when
 * back is pressed and when the activity is destroyed, and each path clears mp so later paths skip
 * it.
 */
package com.norriria.geecall.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.norriria.geecall.R;
import com.norriria.geecall.util.Utils;

public class MyInfo extends Activity implements View.OnClickListener {

    private EditText edName, edLocation, edEmail, edMobile, edOffice, edBirthday;
    private EditText edFacebook, edTwitter, edPhone1, edPhone2, edArea;
    private Button edit, back;
    private MediaPlayer sRing;
    private MediaPlayer sMedly;
    private MediaPlayer sForyou;
    private MediaPlayer sSiren;
    private MediaPlayer sBabySmile;
    private MediaPlayer sMorning;
    private MediaPlayer sBirth;
    private MediaPlayer sPeopleSound;
    private MediaPlayer sHahah;
    private MediaPlayer sBabyCry;
    private MediaPlayer sPsy;
    private MediaPlayer sChiken;
    private MediaPlayer sDog;
    private MediaPlayer sWatch;
    private MediaPlayer sWolf;
    private MediaPlayer sSchoolBell;
    private MediaPlayer mp;
    /**
     * Volume index passed to setStreamVolume; it starts at 1 and keeps its last value when the
     * stored dtmfVol is not 1, 2 or 3.
     */
    private int SOUND_VOL = 1;
    
    AudioManager audioManager = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title bar has to be removed before setContentView is called, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_info);
        
        // setInit must run after setContentView because it looks up views in the inflated layout.
        setInit();
        createSound();
    }

    private void setInit() {
        edLocation = (EditText) findViewById(R.id.edLocation);
        edName = (EditText) findViewById(R.id.edName);
        edEmail = (EditText) findViewById(R.id.edEmail);
        edMobile = (EditText) findViewById(R.id.edMobile);
        edOffice = (EditText) findViewById(R.id.edOffice);
        edBirthday = (EditText) findViewById(R.id.edBirthday);

        edit = (Button) findViewById(R.id.edit);
        back = (Button) findViewById(R.id.back);

        edit.setVisibility(View.GONE);
        
        // A key never saved loads as an empty field.
        SharedPreferences pref = getSharedPreferences("GeeCall", MODE_PRIVATE);
        edName.setText(pref.getString("name", ""));
        edLocation.setText(pref.getString("location", ""));
        edEmail.setText(pref.getString("email", ""));
        edMobile.setText(pref.getString("mobile", ""));
        edOffice.setText(pref.getString("office", ""));
        edBirthday.setText(pref.getString("birthday", ""));
        
        // Saves all fields whenever any of them changes
        TextWatcher watcher = new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every call writes all six fields from their current text, not only the field
                // that changed, and commit writes to storage synchronously on each keystroke, so
                // typing "Ann" in the name field saves three times.
                SharedPreferences pref = getSharedPreferences("GeeCall", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("name", edName.getText().toString());
                editor.putString("location", edLocation.getText().toString());
                editor.putString("email", edEmail.getText().toString());
                editor.putString("mobile", edMobile.getText().toString());
                editor.putString("office", edOffice.getText().toString());
                editor.putString("birthday", edBirthday.getText().toString());
                editor.commit();
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        
        // Listeners are attached only after the stored values are set above, so loading the fields
        // does not trigger a save.
        edName.addTextChangedListener(watcher);
        edLocation.addTextChangedListener(watcher);
        edEmail.addTextChangedListener(watcher);
        edMobile.addTextChangedListener(watcher);
        edOffice.addTextChangedListener(watcher);
        edBirthday.addTextChangedListener(watcher);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through onBackPressed stops and releases the playing clip before the
                // screen closes.
                onBackPressed();
            }
        });
    }

    private void createSound() {
        mp = new MediaPlayer();
    }

    @Override
    public void onClick(View v) {
        // Stop and release any player still held so a new click never plays over it; the player
        // made by createSound is released the same way on the first click.
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
        switch (v.getId()) {
        // Each view id maps to one raw clip, and MediaPlayer.create returns a prepared player or
        // null if the clip cannot be loaded. An id with no match leaves mp null.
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
        default:
            break;
        }
        SharedPreferences pref = getSharedPreferences("GeeCall", MODE_PRIVATE);
        // A missing setting defaults to 2, the neutral level. For example, a stored 3 selects
        // Utils.DTMF_VOL_High, while 0 or 4 match no branch and keep the previous SOUND_VOL.
        int dtmfVol = pref.getInt("dtmfVol", 2);
        
        if (dtmfVol == 1) {
            SOUND_VOL = Utils.DTMF_VOL_Low;
        } else if (dtmfVol == 2) {
            SOUND_VOL = Utils.DTMF_VOL_Neutral;            
        } else if (dtmfVol == 3) {
            SOUND_VOL = Utils.DTMF_VOL_High;
        }
        
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The volume is set before the null check, so it changes even when no clip plays; the flag
        // cancels any sound or vibration queued by earlier volume changes.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, SOUND_VOL, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        // No clip: the view is not a sound button, or MediaPlayer.create could not load the clip.
        if (mp == null) {
            return;
        }
        mp.start();

        // Inside the listener, mp is the finished player passed in and shadows the field, so the
        // identity check below clears the field only while it still holds that player.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != null) {
                    mp.release();
                }
                // Forget the released player so it is not stopped or released again
                if (MyInfo.this.mp == mp) {
                    MyInfo.this.mp = null;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The screen can also close without onBackPressed, so the player is released here too.
        if (mp != null) {
            mp.release();
            mp = null;
        }
        super.onDestroy();
    }
}

package com.norriria.geecall.settings;

import android.app.Activity;
import android.os.Bundle;

import com.norriria.geecall.R;

public class CopyRight extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.copyright);
	}
}

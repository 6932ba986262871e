/*
 * Offers two buttons that each open SzsbActivity, passing a "flag" extra of "FIVE" or "DOWN"
 * depending on which button was pressed.
 */
package com.zalterio.airqualityly.activity.air;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalterio.airqualityly.R;
import com.zalterio.airqualityly.activity.BaseActivity;
import com.zalterio.airqualityly.activity.air.city.SzsbActivity;

public class CityOrDownActivity extends BaseActivity implements
		View.OnClickListener {
	private Button mFiveArea;
	private Button mDownTown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_down_activity);
		mFiveArea = (Button) findViewById(R.id.air_five);
		mDownTown = (Button) findViewById(R.id.air_down);
		mFiveArea.setOnClickListener(this);
		mDownTown.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The intent is built before the switch, but only the two known button ids start it, and
		// any other id does nothing.
		Intent intent = new Intent(this, SzsbActivity.class);
		switch (v.getId()) {
		case R.id.air_five:
			intent.putExtra("flag", "FIVE");
			startActivity(intent);
			break;
		case R.id.air_down:
			intent.putExtra("flag", "DOWN");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}

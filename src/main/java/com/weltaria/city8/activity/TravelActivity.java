/*
 * Shows a menu of travel article buttons and opens TravelArticalActivity for the one tapped,
 * passing the button's label as the article name. onCreate routes every button, including back, to
 * the single onClick handler.
 */
package com.weltaria.city8.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.weltaria.city8.R;

public class TravelActivity extends BaseActivity implements View.OnClickListener
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = "TravelActivity";
		setContentView(R.layout.fragment_travel_artical);
		
		// Every id registered here except btnBack reaches the cast in onClick, so each must be a
		// Button in the layout.
		findViewById(R.id.btnBack).setOnClickListener(this);	
		
		findViewById(R.id.btn1_1).setOnClickListener(this);
		findViewById(R.id.btn1_2).setOnClickListener(this);
		
		findViewById(R.id.btn2_1).setOnClickListener(this);
		findViewById(R.id.btn2_2).setOnClickListener(this);
		findViewById(R.id.btn2_3).setOnClickListener(this);
		findViewById(R.id.btn2_4).setOnClickListener(this);
		findViewById(R.id.btn2_5).setOnClickListener(this);
		findViewById(R.id.btn2_6).setOnClickListener(this);
		
		findViewById(R.id.btn3_1).setOnClickListener(this);
		findViewById(R.id.btn3_2).setOnClickListener(this);
		findViewById(R.id.btn3_3).setOnClickListener(this);
		findViewById(R.id.btn3_4).setOnClickListener(this);
		
		findViewById(R.id.btn4_1).setOnClickListener(this);
		findViewById(R.id.btn4_2).setOnClickListener(this);
		
		findViewById(R.id.btn5_1).setOnClickListener(this);
		findViewById(R.id.btn5_2).setOnClickListener(this);
		findViewById(R.id.btn5_3).setOnClickListener(this);
		findViewById(R.id.btn5_4).setOnClickListener(this);
		
		findViewById(R.id.btn6_1).setOnClickListener(this);
		findViewById(R.id.btn6_2).setOnClickListener(this);
		findViewById(R.id.btn6_3).setOnClickListener(this);
		findViewById(R.id.btn6_4).setOnClickListener(this);
		findViewById(R.id.btn6_5).setOnClickListener(this);
		findViewById(R.id.btn6_6).setOnClickListener(this);
		findViewById(R.id.btn6_7).setOnClickListener(this);
		findViewById(R.id.btn6_8).setOnClickListener(this);
		
		findViewById(R.id.btn7_1).setOnClickListener(this);
		
		findViewById(R.id.btn8_1).setOnClickListener(this);
		findViewById(R.id.btn8_2).setOnClickListener(this);
	}
	
	public void startDetailActivity(String name) {
		Intent intent = new Intent(this,TravelArticalActivity.class);
		// The extra key must match the one TravelArticalActivity reads to look the article up in
		// the database.
		intent.putExtra("travelArticleName", name);
		startActivity(intent);
	}

	@Override
	public void onClick(View v)
	{
		if(v.getId()==R.id.btnBack){
			finish();
		}else {
			Button btn = (Button)v;
			// The visible label is the lookup key, so a label must equal the stored article name
			// exactly or the detail screen reports it missing.
			startDetailActivity(btn.getText()+"");
		}
	}
}

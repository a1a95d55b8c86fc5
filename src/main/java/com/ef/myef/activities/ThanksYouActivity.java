/*
 * Thank-you screen shown after a rating. It draws a blurred background the same way the survey
 * does, and it closes either on the close button or when a touch that no child view handled is
 * lifted.
 */
package com.ef.myef.activities;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ef.myef.R;
import com.ef.myef.util.MyEfUtil;

public class ThanksYouActivity extends Activity 
{

	private RelativeLayout relativeLayout;
	private Button thankYouButton;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thank_you_layuout);

		relativeLayout = (RelativeLayout) findViewById(R.id.thank_you);
		Drawable d = new BitmapDrawable(getResources(), MyEfUtil.blurredBitmap(this, MyEfUtil.getBitmapOfView(this)));
		relativeLayout.setBackgroundDrawable(d);
		
		thankYouButton = (Button) findViewById(R.id.close_thankyou_activity);
		thankYouButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ThanksYouActivity.this.finish();
				
			}
		});
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Activity.onTouchEvent only sees touches that no view consumed, so tapping an empty area
		// of the screen dismisses it when the finger lifts.
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			finish();
		}
		return super.onTouchEvent(event);
	}
}

/*
 * Start screen whose ten category buttons all share one click listener that opens the conversion
 * screen. The listener passes the tapped button's own view id as the "type" extra, so the id
 * itself is the only thing that tells the next screen which category was picked.
 */
package im.dev.converter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class MainActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		View.OnClickListener open = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent(getApplicationContext(),
						im.dev.converter.DataActivity.class);
				data.putExtra("type", v.getId());
				startActivity(data);
			}
		};
		// Only buttons listed here get the listener, so a new category button left out of this
		// array does nothing when tapped.
		int[] buttons = { R.id.lbDistance, R.id.lbMass, R.id.lbVolume,
				R.id.lbArea, R.id.lbTemperature, R.id.lbData, R.id.lbTime,
				R.id.lbSpeed, R.id.lbPower, R.id.lbPressure };
		for (int id : buttons)
			findViewById(id).setOnClickListener(open);
	}
}

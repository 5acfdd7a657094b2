/*
 * Inflates the map watermark layout into itself and exposes setters that write the map image, a
 * two-decimal distance with its title, and the address into the inflated child views.
 */
package com.lenovo.watermarkcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.gps.R;

class MapWatermarkView extends RelativeLayout {
	final AddressWatermark owner;
	private ImageView mapImage;
	private TextView distanceText;
	private TextView distanceTitleText;
	private TextView addressText;
	
	public MapWatermarkView(AddressWatermark owner, Context context) {
		super(context);
		this.owner = owner;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		// Attaching to this view makes the inflated children its own, so the findViewById calls
		// below can find them; a layout lacking one of these ids leaves that field null.
		inflater.inflate(R.layout.custom_watermark_map, this, true);
		mapImage = (ImageView)findViewById(R.id.iv_map);
        distanceText = (TextView) findViewById(R.id.tv_distance_map);
        distanceTitleText = (TextView) this.findViewById(R.id.tv_distance_map_title);
        addressText = (TextView) findViewById(R.id.tv_local_address);
	}
	
	/**
	 * Formats the value to two decimals in the default locale, so 12.5 becomes "12.50".
	 */
	public void setDistance(float distance, String title) {
        String distanceStr = String.format("%.2f", distance);
        distanceText.setText(distanceStr);
        distanceTitleText.setText(title);
	}
	
	public void setMapBitmap(Bitmap bitmap) {
		mapImage.setImageBitmap(bitmap);
	}
	
	public void setAddress(String address) {
		addressText.setText(address);
	}
}

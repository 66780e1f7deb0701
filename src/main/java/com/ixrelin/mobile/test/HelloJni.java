/*
 * Test activity that shows the app mask next to the result of verifyMask for a fixed string, and
 * can read a whole asset file. The native methods are only declared here.
 */
package com.ixrelin.mobile.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ixrelin.mobile.util.TDMask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class HelloJni extends Activity
{
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

		TDMask mask = new TDMask(getBaseContext());
		
		try {	
            
            TextView tv = new TextView(this);
			// An exception from building the text, for example from getAppMask, is caught and
			// printed, and the activity is then left without content.
			tv.setText(mask.getAppMask()+"----"+mask.verifyMask("YOUR_AD_UNIT_ID"));
            setContentView(tv);
        }
        catch( Exception ex ) {
			ex.printStackTrace();
        }
	
    }

	/**
	 * Reads the asset one byte at a time into memory and returns all of its bytes. It returns null
	 * if opening or reading fails.
	 */
	public byte[] readStringFromAssetsFile(String fileName) {
		byte[] readBytes = null; 
        try (InputStream is = getAssets().open(fileName))
        { 
            ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
            int i; 
            while ((i = is.read()) != -1) 
            { 
                baos.write(i); 
            } 
            readBytes = baos.toByteArray(); 
        } 
        catch (Exception e) 
        { 
            e.printStackTrace(); 
        } 
        return readBytes;
	}

    public native byte[] decodeData(String key, byte[] data);
    public native String getAdsPublisher(String maskstr);
    public native int add(int a, int b);
}

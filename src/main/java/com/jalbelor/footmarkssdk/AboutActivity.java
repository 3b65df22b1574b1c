/*
 * Shows an about screen whose layout and button are looked up by resource name at runtime. The
 * button opens a web page in the browser, while the close image and the back key both hand
 * navigation to the application manager's goBack with this activity.
 */
package com.jalbelor.footmarkssdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class AboutActivity extends Activity 
{
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getResourceIdByName("layout", "about_activity"));
        
        Button learnMore = (Button)this.findViewById(Utils.getResourceIdByName("id", "btnLearnMore"));
        learnMore.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example"));
				startActivity(browserIntent);
			}
        	
        });
        
        ImageView close = (ImageView)this.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener()
        {

			@Override
			public void onClick(View v) 
			{
				JalbelorBase.getApplicationManager().goBack(AboutActivity.this);				
			}        	
        });        
    }
    
    @Override
    public void onBackPressed()
    {
    	// Does not call super, so the default finish is skipped and goBack alone decides what
    	// happens.
    	JalbelorBase.getApplicationManager().goBack(AboutActivity.this);
    }
}

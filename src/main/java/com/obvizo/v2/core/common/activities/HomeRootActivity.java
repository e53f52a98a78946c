package com.obvizo.v2.core.common.activities;

import android.os.Bundle;
import android.view.ViewGroup;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;

/**
 * Activity started from the home to display the section whose id is
 * passed in the "sectionId" extra.
 *  
 */
public class HomeRootActivity extends RootActivity {

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mContent is assigned before super.onCreate, so it is already set for the superclass's
        // creation steps.
        setContentView(R.layout.home_root_activity);
        mContent = (ViewGroup)findViewById(R.id.root_home_content);
        super.onCreate(savedInstanceState);
        // Balanced by the decrement in onDestroy.
        GBApplication.incrementNavigationDepth();
        
        // Get the section id
        String sectionId = this.getIntent().getExtras().getString("sectionId");
        // Display the section
        switchMenuEntry(sectionId);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
    }
    
    @Override
    public void onDestroy() {
        GBApplication.decrementNavigationDepth();
        super.onDestroy();
    }

}

/*
 * Entry screen for external deep links, reading the link from the "externalLinkIntentData" extra
 * and handing it to GBLinksManager, with this activity acting as both context and failure
 * listener. It closes itself when there is no link, when the check returns false, or when the
 * check throws. On a failure callback it opens the main navigation screen instead.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.links.GBLinksManager;

public class DeepLinkActivity  extends Activity implements GBLinksManager.DeepLinkListener
{
    //region Statics
    public static final String TAG = DeepLinkActivity.class.getSimpleName();
    //endregion

    //region Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deep_link_activity);
        
        String data = getIntent().getStringExtra("externalLinkIntentData");
        if(data != null && data.length() != 0)
        {
            try
            {
                // This activity is passed as both the context and the listener whose
                // onDeepLinkingFailed is called on failure.
                if(!GBLinksManager.instance().launchInternalLinkChecking(this, this, data, null, true))
                {
                    finish();
                }
            }
            catch (Exception e)
            {
                finish();
            }
        }
        else
        {
            finish();
        }
    }
    //endregion

    //region DeepLinkListener implementation
    @Override
    public void onDeepLinkingFailed(String url)
    {
        // A null section asks for the default navigation screen; if none is returned, this screen
        // just closes.
        Intent i = NavigationAndDetailsFactory.getNavigationIntent(this, null);
        if(i != null)
            startActivity(i);
        else
            finish();
    }
    //endregion
}

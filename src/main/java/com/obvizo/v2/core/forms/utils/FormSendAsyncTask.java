/*
 * Submits a form in two stages on a background thread. The form data is first posted to the
 * section's submitForm endpoint, and the submission id is read from the JSON reply. Each file in
 * the map is then uploaded on its own to submitItemForm, tagged with that id and its field id. A
 * progress dialog is shown in onPreExecute and dismissed in onPostExecute, which hands the overall
 * boolean to the listener if it is still referenced. Upload progress flows from the GBFileToUpload
 * callback through publishProgress into the dialog's bar.
 */
package com.obvizo.v2.core.forms.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.obvizo.magistrol.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBFileToUpload;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.languages.Languages;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FormSendAsyncTask extends AsyncTask<String, Integer, Boolean> {
	
	private static final String TAG = FormSendAsyncTask.class.getSimpleName();
	private ProgressDialog mProgressDialog;
	/**
	 * Maps field ids to file paths. The constructor copies the caller's map, so later edits to
	 * that map do not reach this task.
	 */
	private Map<String, String> mFilesToSend;
	/**
	 * Held weakly, so the task does not keep the listener alive. If it has been collected, the
	 * result is dropped.
	 */
	private WeakReference<OnSendFormListener> mOnSendFormListenerRef;
	private String mSectionId;
	
	public FormSendAsyncTask(Context pContext, String pSecionId , Map<String, String> pFilesToSend ,  OnSendFormListener pListener) {
		mProgressDialog =  new ProgressDialog(pContext);
		this.mFilesToSend = new HashMap<String, String>(pFilesToSend);
		this.mOnSendFormListenerRef = new WeakReference<OnSendFormListener>(pListener);
		this.mSectionId = pSecionId;
		
		mProgressDialog.setMessage(Languages.getPullToRefreshLoading());
		// Not cancelable, so the user cannot dismiss it while a request is running.
		mProgressDialog.setCancelable(false);
		// The horizontal bar is used only when there are files, because progress is published only
		// during file uploads; with no files the dialog keeps its default spinner. Passing null to
		// setProgressNumberFormat hides the count text.
		if(mFilesToSend.size() >0){
    		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    		mProgressDialog.setProgressDrawable(pContext.getResources().getDrawable(R.drawable.splash_progress));
    		mProgressDialog.setProgressNumberFormat(null);
		}
	}

	protected void onPreExecute() {
		mProgressDialog.show();
    }
	
	@Override
	protected Boolean doInBackground(String... urls) {
		
		// urls[0] is the form's JSON data string, not a URL. The endpoint is built from the
		// section id, e.g. section "12" gives base URL + "/apiv3/submitForm/12/".
		HttpResult httpResult = GBNetworkManager.instance().post(GBApplication.getAppBaseUrl() + "/apiv3/submitForm/"+mSectionId +"/", getSendFormParams(urls[0]));
        if(!httpResult.is2XX()){
            GBLog.w(TAG, "Impossible to submit POST request");
            return false;
        }

		JSONObject response = null;
        try {
            // If parsing fails, response stays null and the submission counts as failed.
            response = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
        } catch (JSONException e) {
            GBLog.e(TAG, "error while parsing response",e);
        }
        if (response == null)
        	return false;
        GBLog.d(TAG, "response received = " + response.toString()); 

		 String status = response.optString("stat");
		 // Only "error" fails. "pending", any other value, or a missing "stat" (optString then
		 // gives "") all continue as success.
		 if("error".contentEquals(status))
	        	return false;
		 else if ("pending".contentEquals(status)){
	   		 // a pending submission goes on like a successful one
	        } 
		 
		 // This id is sent back as "id_reponse" with each file, linking the uploads to this
		 // submission.
		 String id_response = response.optString("id_reponse");
		 GBLog.i(TAG, "id response = " + id_response);
		
		 boolean result = true;
		 
		 
		 for(Map.Entry<String, String> entry : mFilesToSend.entrySet()){
			String id_field = entry.getKey();
			String file_path = entry.getValue();
			// Once one upload fails, result stays false and the remaining entries are skipped.
			// HashMap order decides which files were sent before the failure.
			if(result){
				result = doSubmitItemForm(id_response, id_field, file_path);
			}
		 }
		// With no files to send, a successful form post alone gives true.
		return result;
	}
	

	@Override
	protected void onPostExecute(Boolean result) {
	    mProgressDialog.dismiss();
		if (mOnSendFormListenerRef.get() != null)
			mOnSendFormListenerRef.get().onSendFormFinished(result);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
	    // values[0] is a percentage of the current file only, so the bar restarts for each file.
	    mProgressDialog.setProgress(values[0]);
	}
	
	
	/**
	 * Sends the data, the platform and the file count. The version code is left out if the package
	 * lookup throws, "local" is added only for sandbox apps, and "udid" is added only when the
	 * prefixed stats preferences hold one.
	 */
	private Map<String, String> getSendFormParams(String pJsonDataString){
        Map<String, String> params = new HashMap<String, String> ();
        params.put("datas", pJsonDataString);
        params.put("platform", "android");
        params.put("nbFilesUploaded", String.valueOf(mFilesToSend.size()));
        try{
           params.put("version",""+GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0).versionCode);
        }catch(Exception e){
               GBLog.e(TAG, "version code impossible to get", e);
        }
        if(GBApplication.isSandboxApp()) params.put("local", "1");
        SharedPreferences sharedPreference = GBApplication.getAppContext().getSharedPreferences((GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES), Context.MODE_PRIVATE);
        String udid = sharedPreference.getString("UDID", null);
        if(udid != null){
                params.put("udid", udid);
        }
        
        return params;
	}
	
	/**
	 * Uploads one file as the "file" part with a 90 000 ms timeout. It returns false on a non-2xx
	 * reply, on any exception, or when the reply's status is "error".
	 */
	private boolean doSubmitItemForm (String pResponseId, String pId_field, String pFilePath){
		boolean result = false;
    	String response = null;
    	
    	try {
	        GBFileToUpload fileToUU = new GBFileToUpload(pFilePath);
	        final long totalSize = fileToUU.getFileTotalSize();
	        fileToUU.setListener(new GBFileToUpload.GBProgressSubmitListener() {
	            
	            @Override
	            public void transferred(long pNum) {
	                // Example: 512 of 2048 bytes transferred gives 0.25 × 100 = 25 percent.
	                publishProgress((int)(((((float) pNum/totalSize))*100)));
	            }
	        });
	        
	        HttpResult httpResult = GBNetworkManager.instance().postWithGBFileToUpload(GBApplication.getAppBaseUrl() + getUrlSubmitItemForm() , getSubmitFormItemParams(pResponseId, pId_field), 90 * 1000, "file", fileToUU);
	        if(!httpResult.is2XX()){
	            GBLog.w(TAG, "Impossible to submit POST request");
	            return false;
	        }
		
	        BufferedReader reader = new BufferedReader(new InputStreamReader(httpResult.getDownloadStream()));
	        // Only the first line of the reply body is read and judged.
	        response = reader.readLine();
	        reader.close();
			
			GBLog.d(TAG, "String paragraph_id received : " + response);
			
			result = getResponseStatusBoolean(response);
			
    	} catch (Exception e) {
			GBLog.e(TAG, "Eror while doing VideoUpload ", e);
			return false;
		}
		return result;
	}
	

	
	/**
	 * Returns true only for a non-null reply that parses as JSON and whose "stat" is not "error".
	 * A missing "stat" reads as "" and counts as success, while invalid JSON leaves false.
	 */
	private static boolean getResponseStatusBoolean (String pResponse){
		boolean result;
		if (pResponse != null){
			result = false;
			
			try {
				JSONObject response = new JSONObject(pResponse);
				String status = response.optString("stat");
				if (!status.contentEquals("error")){
					result = true;
				} else {
					result = false;
				}
				
			} catch (JSONException e) {

			} 
		} else {
			result = false;
		}
		
		return result;
	}
	
    /**
     * Uses the same platform, count, version and local params as the form post, but without datas
     * or udid. It adds the field id and the response id from the first request.
     */
    private Map<String, String> getSubmitFormItemParams(String pResponseId, String pId_field){
        Map<String, String> params = new HashMap<String, String> ();
        params.put("platform", "android");
        params.put("nbFilesUploaded", String.valueOf(mFilesToSend.size()));
        
        try{
           params.put("version",""+GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0).versionCode);
        }catch(Exception e){
               GBLog.e(TAG, "version code impossible to get", e);
        }
        if(GBApplication.isSandboxApp()) params.put("local", "1");
        
        params.put("id_field", pId_field);
        params.put("id_reponse", pResponseId);
        
        return params;
	}
    
    /**
     * e.g. section "12" gives "/apiv3/submitItemForm/12/", which is appended to the base URL.
     */
    private String getUrlSubmitItemForm() {
    	return "/apiv3/submitItemForm/"+mSectionId +"/";
	}
    

	/**
	 * Called from onPostExecute with the combined result of the form post and all file uploads.
	 */
	public interface OnSendFormListener {
		void onSendFormFinished(boolean pSuccess);
	}
}

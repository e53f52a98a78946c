/*
 * Runs a submission screen for an article, photo or video. onCreate reads the section, submit type
 * and service index from the intent extras. For media it gets storage and camera permissions and
 * opens a picker whose result fills the static file path and preview bitmap. Subclasses check
 * their fields and call doSubmission; for photos this first asks for a size, then starts
 * SubmissionAsyncTask. The task creates a draft post and, for media, fetches an upload ticket and
 * uploads the file with progress. It then sends a mail request and shows a dialog that finishes
 * the activity. The activity and the static nested task share state only through static fields, so
 * every task reads the values left by the latest onCreate or picker result.
 */
package com.obvizo.v2.core.submit.detail.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Thumbnails;
import android.widget.RelativeLayout;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ImageResizer;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBFileToUpload;
import com.obvizo.v2.core.common.utils.network.GBFileToUpload.GBProgressSubmitListener;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.utils.ui.AnimationUtils;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.output.ByteArrayOutputStream;

/**
 * Subclasses supply the field check and takeBitmapAndSetItInImageView, which is called after a
 * media pick to show mSelectedImage.
 */
public abstract class AbstractSubmitDetailActivity extends Activity {

	public static final String TAG = AbstractSubmitDetailActivity.class.getSimpleName();

	protected int mServiceIndex;
	/**
	 * Both come from the extras "submitServiceType" and "sectionId". mSubmitType is compared
	 * against "article", "photo" and "video" to choose the picker, the upload path and the dialog
	 * texts.
	 */
	protected static String mSubmitType, mSectionId;

	/**
	 * Holds the camera target file before a capture and is replaced by the Uri a picker returns.
	 */
	protected static Uri mOutputFileUri;

	/**
	 * Bounds the width and height of an uploaded photo. 0 sends the original file; the size dialog
	 * sets 800, 2000 or 0, and onCreate resets it to 0.
	 */
	protected static int resizePixel;

	/**
	 * Preview only: a 140-pixel sampled image, the camera's "data" thumbnail, or a video
	 * thumbnail.
	 */
	protected static Bitmap mSelectedImage;

	/**
	 * mFilePath is the local path of the chosen media. mPostAuthor and mPostContent are read by
	 * post.add as author and first_paragraph but are not assigned in this class, so whatever they
	 * hold when the task runs is sent.
	 */
	protected static String mFilePath, mPostAuthor, mPostContent;

	/**
	 * Filled from GBApplication in onCreate and read by the task to build the api_key and api_sig
	 * parameters.
	 */
	private static String mWmApiKey, mWmApiSecret;

	/**
	 * Created in onPreExecute and cleared in onPostExecute. onDestroy dismisses it only if this
	 * activity owns it, because the static field may belong to another instance.
	 */
	protected static ProgressDialog mProgressDialog;

	/**
	 * Result is true only when every step of the chain succeeds. The activity is held weakly so a
	 * closed screen is not kept alive, and each UI step checks the reference first.
	 */
	public static class SubmissionAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		private WeakReference<Activity> mActivityRef;
		/**
		 * Static byte size of the file being uploaded, read by the progress listener to turn
		 * transferred bytes into a percentage.
		 */
		private static long totalSize;

		public SubmissionAsyncTask(Activity mActivity) {
			super();
			mActivityRef = new WeakReference<Activity>(mActivity);
		}

		// md5(secret+api_key+method..etc)
		private static String getApiSigWithMethodName(String methodName) {
			// Concatenates secret, key and method name in that order. An invalid hash yields an
			// empty signature, and Locale.FRENCH fixes the lowercase mapping regardless of the
			// device locale.
			String apiSig = CryptoHelper.md5(getWmApiSecret() + getWmApiKey() + methodName);
			if (Utils.isStringValid(apiSig))
				return apiSig.toLowerCase(Locale.FRENCH);
			else
				return "";
		}

		private static String getWmApiKey() {
			return mWmApiKey;
		}

		private static String getWmApiSecret() {
			return mWmApiSecret;
		}

		@Override
		protected void onPreExecute() {
			if (mActivityRef.get() != null) {
				mProgressDialog = new ProgressDialog(mActivityRef.get());
				mProgressDialog.setOwnerActivity(mActivityRef.get());
				mProgressDialog.setMessage(Languages.getPullToRefreshLoading());
				mProgressDialog.setCancelable(false);
				// An article has no file, so it keeps the default spinner. Media get a horizontal
				// bar fed by onProgressUpdate, and the null number format hides the "x/y" count
				// text.
				if (!mSubmitType.contains("article")) {
					mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					mProgressDialog.setProgressDrawable(mActivityRef.get()
													   .getResources()
													   .getDrawable(R.drawable.splash_progress));
					mProgressDialog.setProgressNumberFormat(null);
				}
				mProgressDialog.show();
			}
		};

		/**
		 * Sent as parent_id in post.add, so every draft uses "0".
		 */
		private static String getWMRubriqueId() {
			return "0";
		}

		/**
		 * True when the JSON field "stat" equals "ok" and false on a parse failure. A null
		 * response also counts as success. If "stat" is absent, get returns null and the resulting
		 * exception reaches the caller's catch block.
		 */
		private static boolean getResponseStatusBoolean(String responseStr) {
			if (responseStr != null) {
				final ObjectMapper mapper = new ObjectMapper();
				try {
					JsonNode actualObj = mapper.readTree(responseStr);
					return actualObj.get("stat").textValue().contentEquals("ok");
				} catch (JsonParseException e) {
					e.printStackTrace();
					return false;
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			} else {
				return true;
			}
		}

		/**
		 * Asks the API for a ticket with method post.uploadGetTicket. Returns the "ticket_id"
		 * text, or null on a non-2XX reply or any exception, including a missing field.
		 */
		private static String getPostUploadTicket() {
			try {
				String urlString = GBApplication.getSubmitApiUrl() + "/api/";
				HttpResult httpResult = GBNetworkManager.instance()
						                        .post(urlString, getWmApiHttpParamsForPostUploadGetTicket());
				String stringTicket;
				if (httpResult.is2XX()) {
					// READ THE RESPONSE
					BufferedReader in = new BufferedReader(new InputStreamReader(httpResult.getDownloadStream()));
					// Only the first line of the body is parsed, so the JSON reply must arrive on
					// a single line.
					stringTicket = in.readLine();
					in.close();
					GBLog.d(TAG, "String Ticket received : " + stringTicket);

					ObjectMapper mapper = new ObjectMapper();
					final JsonNode actualObj = mapper.readTree(stringTicket);
					return actualObj.get("ticket_id").textValue();
				} else {
					GBLog.w(TAG, "Impossible to submit POST request");
					return null;
				}
			} catch (Exception e) {
				GBLog.e(TAG, "Eror while posting UploadTicket ", e);
				return null;
			}
		}

		/**
		 * Uploads the photo under the post and paragraph from post.add with the ticket, and
		 * reports the parsed status. Any exception yields false.
		 */
		private boolean doPostUpload(String post_id, String paragraph_id, String ticket_id) {
			try {
				String urlString = GBApplication.getSubmitApiUrl() + "/api/";

				final GBFileToUpload fileToUpload;
				// With a size chosen, the file is decoded, downscaled and re-encoded in memory;
				// otherwise the file at mFilePath is streamed as is.
				if (resizePixel > 0)
					fileToUpload = new GBFileToUpload(getResizedImage());
				else
					fileToUpload = new GBFileToUpload(mFilePath);

				fileToUpload.setListener(new GBProgressSubmitListener() {
					@Override
					public void transferred(long num) {
						// Example: num 512000 of totalSize 1024000 gives 0.5 * 100 = 50. The float
						// cast keeps the division from truncating to 0.
						publishProgress((int) ((num / (float) totalSize) * 100));
					}
				});

				// Must be set before the request starts, since the listener divides by it during
				// the transfer.
				totalSize = fileToUpload.getFileTotalSize();

				// Sends the file as the "file" part, passing 60 * 1000 where the video path passes
				// 90 * 1000.
				HttpResult httpResult = GBNetworkManager.instance()
						                        .postWithGBFileToUpload(urlString,
						                                                getWmApiHttpParamsForPostUpload(post_id, paragraph_id, ticket_id),
						                                                60 * 1000,
						                                                "file",
						                                                fileToUpload);

				if (httpResult.is2XX()) {
					// READ THE RESPONSE
					BufferedReader in = new BufferedReader(new InputStreamReader(httpResult.getDownloadStream()));
					String stringPost = in.readLine();
					in.close();
					GBLog.d(TAG, "String paragraph_id received : " + stringPost);
					// A 2XX reply can still fail if its "stat" is not "ok".
					return getResponseStatusBoolean(stringPost);

				} else {
					GBLog.w(TAG, "Impossible to submit POST request");
					return false;
				}
			} catch (Exception e) {
				GBLog.e(TAG, "Eror while doing UploadTicket ", e);
				return false;
			}
		}

		/**
		 * Same flow as doPostUpload, but with method video.upload, the key para_id and 90 * 1000
		 * as the fourth argument.
		 */
		private boolean doVideoUpload(String post_id, String paragraph_id, String ticket_id) {
			try {
				String urlString = GBApplication.getSubmitApiUrl() + "/api/";

				final GBFileToUpload fileToUpload;
				if (resizePixel > 0)
					fileToUpload = new GBFileToUpload(getResizedImage());
				else
					fileToUpload = new GBFileToUpload(mFilePath);

				fileToUpload.setListener(new GBProgressSubmitListener() {
					@Override
					public void transferred(long num) {
						publishProgress((int) ((num / (float) totalSize) * 100));
					}
				});

				totalSize = fileToUpload.getFileTotalSize();

				HttpResult httpResult = GBNetworkManager.instance()
						                        .postWithGBFileToUpload(urlString,
						                                                getWmApiHttpParamsForVideoUpload(post_id, paragraph_id, ticket_id),
						                                                90 * 1000,
						                                                "file",
						                                                fileToUpload);

				if (httpResult.is2XX()) {
					// READ THE RESPONSE
					BufferedReader in = new BufferedReader(new InputStreamReader(httpResult.getDownloadStream()));
					String stringPost = in.readLine();
					in.close();
					GBLog.d(TAG, "String paragraph_id received : " + stringPost);
					return getResponseStatusBoolean(stringPost);

				} else {
					GBLog.w(TAG, "Impossible to submit POST request");
					return false;
				}
			} catch (Exception e) {
				GBLog.e(TAG, "Eror while doing VideoUpload ", e);
				return false;
			}
		}

		/**
		 * The signature is built over the same method name that is sent in "method", so the two
		 * must stay in step.
		 */
		private static Map<String, String> getWmApiHttpParamsForPostUploadGetTicket() {
			Map<String, String> mapKeys = new HashMap<String, String>();
			mapKeys.put("api_key", getWmApiKey());
			mapKeys.put("api_sig", getApiSigWithMethodName("post.uploadGetTicket"));
			mapKeys.put("format", "json");
			mapKeys.put("method", "post.uploadGetTicket");
			return mapKeys;
		}

		/**
		 * Builds the post.add parameters: a draft with a fixed title under parent "0", plus author
		 * and content.
		 */
		private Map<String, String> getWmApiHttpParamsForPostAdd() {
			Map<String, String> mapKeys = new HashMap<String, String>();
			mapKeys.put("status", "draft");
			mapKeys.put("title", "Sent by Android application");
			mapKeys.put("parent_id", getWMRubriqueId());
			mapKeys.put("author", mPostAuthor);
			mapKeys.put("first_paragraph", mPostContent);

			mapKeys.put("api_key", getWmApiKey());
			mapKeys.put("api_sig", getApiSigWithMethodName("post.add"));
			mapKeys.put("format", "json");
			mapKeys.put("method", "post.add");

			final double longitude = StatsManager.getInstance().getLongitude();
			final double latitude = StatsManager.getInstance().getLatitude();

			// Location is added only when at least one coordinate is nonzero, so 0,0 counts as
			// unknown. For example, latitude 48.85 and longitude 0 are still sent.
			if (longitude != 0 || latitude != 0) {
				mapKeys.put("latitude", String.valueOf(latitude));
				mapKeys.put("longitude", String.valueOf(longitude));
			}

			return mapKeys;
		}

		/**
		 * The photo upload names the paragraph "paragraph_id" and adds align "top" and type
		 * "photo". The video upload uses "para_id" instead.
		 */
		private Map<String, String> getWmApiHttpParamsForPostUpload(String post_id, String paragraph_id, String ticket_id) {
			Map<String, String> mapKeys = new HashMap<String, String>();
			mapKeys.put("api_key", getWmApiKey());
			mapKeys.put("api_sig", getApiSigWithMethodName("post.upload"));
			mapKeys.put("format", "json");
			mapKeys.put("method", "post.upload");
			mapKeys.put("post_id", post_id);
			mapKeys.put("paragraph_id", paragraph_id);
			mapKeys.put("align", "top");
			mapKeys.put("type", "photo");
			mapKeys.put("ticket_id", ticket_id);
			return mapKeys;
		}

		/**
		 * The decode is sampled against resizePixel for both bounds, and the result is always PNG
		 * bytes whatever the source format. PNG is lossless, so the quality value 100 has no
		 * effect.
		 */
		private byte[] getResizedImage() throws FileNotFoundException {
			final Bitmap bm = ImageResizer.decodeSampledBitmapFromFile(mFilePath, resizePixel, resizePixel);
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
			return baos.toByteArray();
		}

		private Map<String, String> getWmApiHttpParamsForVideoUpload(String post_id, String paragraph_id, String ticket_id) {
			Map<String, String> mapKeys = new HashMap<String, String>();
			mapKeys.put("api_key", getWmApiKey());
			mapKeys.put("api_sig", getApiSigWithMethodName("video.upload"));
			mapKeys.put("format", "json");
			mapKeys.put("method", "video.upload");
			mapKeys.put("post_id", post_id);
			mapKeys.put("para_id", paragraph_id);
			mapKeys.put("ticket_id", ticket_id);
			return mapKeys;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			String urlString = GBApplication.getSubmitApiUrl() + "/api/";
			try {
				Map<String, String> apiParams = getWmApiHttpParamsForPostAdd();

				if (apiParams == null || apiParams.isEmpty())
					return false;

				HttpResult httpResult = GBNetworkManager.instance().post(urlString, apiParams, -1);
				if (httpResult.is2XX()) {
					// READ THE RESPONSE
					BufferedReader in = new BufferedReader(new InputStreamReader(httpResult.getDownloadStream()));
					// Unlike the ticket and upload replies, this reply is read in full across
					// lines before parsing.
					StringBuilder jsonStringBuilder = new StringBuilder();
					String inputLine = in.readLine();
					while (inputLine != null) {
						jsonStringBuilder.append(inputLine);
						inputLine = in.readLine();
					}
					in.close();
					GBLog.d(TAG, "String received : " + jsonStringBuilder.toString());

					ObjectMapper mapper = new ObjectMapper();
					final JsonNode actualObj = mapper.readTree(jsonStringBuilder.toString());
					final String stat = actualObj.get("stat").textValue();

					// Only "fail" is rejected; any other stat value is treated as success.
					if (stat.contentEquals("fail")) {
						return false;
					} else {
						// An article is complete once the post exists; no ticket or upload is
						// needed.
						if (mSubmitType.contentEquals("article")) {
							String post_id = actualObj.get("post_id").textValue();
							sendMailSubmitSuccessful(post_id, "text");
							return true;
						} else {
							String post_id = actualObj.get("post_id").textValue();
							String paragraph_id = actualObj.get("para_id").textValue();
							GBLog.d(TAG, "getPostUploadTicket will begin");
							// The ticket may be null; it is still put into the upload parameters
							// as is.
							String ticket_id = getPostUploadTicket();

							if (mSubmitType.contentEquals("photo")) {
								// The null check comes first so no upload is tried without a file.
								// The mail goes out only after a successful upload.
								if (mFilePath != null && doPostUpload(post_id, paragraph_id, ticket_id)) {
									sendMailSubmitSuccessful(post_id, "photo");
									return true;
								} else
									return false;
							} else if (mSubmitType.contentEquals("video")) {
								if (mFilePath != null && doVideoUpload(post_id, paragraph_id, ticket_id)) {
									sendMailSubmitSuccessful(post_id, "video");
									return true;
								} else
									return false;
							} else
								return false;
						}
					}
				} else {
					GBLog.w(TAG, "Impossible to submit POST request");
					return false;
				}
			} catch (Exception e) {
				GBLog.e(TAG, "Error while submitting", e);
				return false;
			}

		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Runs on the UI thread with the percentage from the transfer listener.
			if (mProgressDialog != null)
				mProgressDialog.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The dialog is dismissed even when the activity is gone, and the static field is
			// cleared so onDestroy does not dismiss it again.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}

			if (mActivityRef.get() != null) {
				AlertDialog.Builder ad = null;

				// result is unboxed here; doInBackground only ever returns true or false.
				if (result)
					ad = setSuccessAlertDialog(mActivityRef.get());
				else
					ad = setErrorAlertDialog(mActivityRef.get());

				ad.show();
			}
		}

		/**
		 * A message is set only for the three known types. OK dismisses and finishes the activity
		 * if it still exists.
		 */
		private AlertDialog.Builder setErrorAlertDialog(Context c) {
			Builder ad = new AlertDialog.Builder(c);
			ad.setTitle(Languages.getFailed());

			if (mSubmitType.contentEquals("article")) {
				ad.setMessage(Languages.getTextNotSubmited());
			} else if (mSubmitType.contentEquals("photo")) {
				ad.setMessage(Languages.getPhotoNotSubmited());
			} else if (mSubmitType.contentEquals("video")) {
				ad.setMessage(Languages.getVideoNotSubmited());
			}

			ad.setNeutralButton(GBApplication.getAppResources().getString(R.string.ok_string),
							    new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					if (mActivityRef.get() != null)
						mActivityRef.get().finish();
				}
			});
			return ad;
		}

		/**
		 * Unlike the error dialog, the button keeps a direct reference to the activity and
		 * finishes it.
		 */
		private static AlertDialog.Builder setSuccessAlertDialog(final Activity a) {
			Builder ad = new AlertDialog.Builder(a);
			ad.setTitle(Languages.getSuccessfulSend());

			if (mSubmitType.contentEquals("article")) {
				ad.setMessage(Languages.getTextSubmited());
			} else if (mSubmitType.contentEquals("photo")) {
				ad.setMessage(Languages.getPhotoSubmited());
			} else if (mSubmitType.contentEquals("video")) {
				ad.setMessage(Languages.getVideoSubmited());
			}

			ad.setNeutralButton(GBApplication.getAppResources().getString(R.string.ok_string),
							    new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					a.finish();
				}
			});

			return ad;
		}

		// SEND MAIL//

		private void sendMailSubmitSuccessful(String post_id, String item) {
			// The result is only logged; a mail failure never changes the submission result.
			Map<String, String> apiParams = getWmApiHttpParamsForSendMail(post_id, item);

			if (!apiParams.isEmpty()) {
				try {
					HttpResult httpResult = GBNetworkManager.instance().get(GBApplication.getAppBaseUrl() + "/apiv3/sendMail/", apiParams);
					// A non-2XX status is only logged, and the body is still read after it.
					if (!httpResult.is2XX()) {
						GBLog.w(TAG, "Mail not send : is not 2xx");
					}

					// READ THE RESPONSE
					BufferedReader in = new BufferedReader(new InputStreamReader(httpResult.getDownloadStream()));
					String stringPost = in.readLine();
					in.close();
					GBLog.d(TAG, "Response mail received : " + stringPost);
				} catch (Exception e) {
					GBLog.e(TAG, "Mail not send ", e);
				}
			}
		}

		/**
		 * Always holds these five keys, and section_id comes from the launching intent.
		 */
		private static Map<String, String> getWmApiHttpParamsForSendMail(String post_id, String item) {
			Map<String, String> mapKeys = new HashMap<String, String>();
			mapKeys.put("item_id", post_id);
			mapKeys.put("platform", "android");
			mapKeys.put("type", "submitteditem");
			mapKeys.put("item", item);
			mapKeys.put("section_id", mSectionId);
			return mapKeys;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// INITIALIZE VARS
		resizePixel = 0;
		mOutputFileUri = null;
		mSelectedImage = null;
		mFilePath = null;

		final Bundle recupData = getIntent().getExtras();

		mSectionId = recupData.getString("sectionId");
		mWmApiKey = GBApplication.getApiKey();
		mWmApiSecret = GBApplication.getApiSecretKey();

		mSubmitType = recupData.getString("submitServiceType");
		mServiceIndex = recupData.getInt("serviceIndex");

		// Only media submissions open the picker at start; articles need no file.
		if (!mSubmitType.contentEquals("article")) {
			initMediaPickerBehavior();
		}
	}

	/**
	 * Opens the picker at once when both permissions are held. Otherwise it requests only the
	 * missing ones, and the outcome is handled in onRequestPermissionsResult.
	 */
	private void initMediaPickerBehavior() {
		if (PermissionsUtils.isCameraPermissionGranted() && PermissionsUtils.isStoragePermissionGranted()) {
			startChooserPickerWithCamera();
		} else {
			List<String> permissions = new ArrayList<>();
			if (!PermissionsUtils.isStoragePermissionGranted()) {
				permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (!PermissionsUtils.isCameraPermissionGranted()) {
				permissions.add(Manifest.permission.CAMERA);
			}
			PermissionsUtils.requestMultiplePermissionFromActivity(this, permissions.toArray(new String[permissions.size()]));
		}
	}

	/**
	 * Offers the gallery plus one capture app in a single chooser. Request code 1001 marks photos
	 * and 1002 marks videos, which onActivityResult switches on.
	 */
	private void startChooserPickerWithCamera() {
		final int requestCode;

		// PICKING FROM THE GALLERY

		final Intent galleryIntent = new Intent();
		galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

		// CAMERA
		final Intent takePhotoIntent, takeVideoIntent;

		String activityTitle;

		if (mSubmitType.contentEquals("photo")) {
			galleryIntent.setType("image/*");
			// The file name is the current time in milliseconds, so each capture gets a new file
			// in the public Pictures folder.
			final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					                          System.currentTimeMillis() + ".jpg");
			mOutputFileUri = Uri.fromFile(file);

			takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, mOutputFileUri);
			requestCode = 1001;
			activityTitle = Languages.getSelectOrTakePhoto();
			takeVideoIntent = null;
		} else {
			galleryIntent.setType("video/*");
			takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			requestCode = 1002;
			activityTitle = Languages.getSelectOrTakeVideo();
			takePhotoIntent = null;
		}

		final Intent chooserIntent = Intent.createChooser(galleryIntent, activityTitle);
		// The array holds exactly one intent, whichever of the two capture intents was created.
		final Intent[] extraIntents = {(takePhotoIntent != null) ? takePhotoIntent : takeVideoIntent};
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
		startActivityForResult(chooserIntent, requestCode);
	}

	/**
	 * Used when the camera permission is missing. It keeps the same request codes so
	 * onActivityResult handles the result the same way.
	 */
	private void startChooserPickerInGalleryOnly() {
		if (mSubmitType.contentEquals("photo")) {
			IntentUtils.startGetPhotoPicker(this, 1001);
		} else {
			IntentUtils.startGetVideoPicker(this, 1002);
		}
	}

	@Override
	public void onStart() {
		// The shared counter tracks visible screens; onStop stops tracking when it drops back to
		// 0.
		GBApplication.incrementCounter();
		if (StatsManager.getInstance().getIfStatManagerIsTracking() == false)
			StatsManager.getInstance().startTracking();

		StatsManager.getInstance().startTrackingExternStats(this);
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsManager.getInstance().trackPageView("SubmitDetail");
		StatsManager.getInstance().trackEvent("Submit detail view", "Did Appear", "SubmitDetail");
		FacebookManager.getInstance().activateInstallTracker(this);
	}

	@Override
	public void onStop() {
		GBApplication.decrementCounter();
		if (GBApplication.getCounterStateForBackground() == 0)
			StatsManager.getInstance().stopTracking();

		StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The owner check keeps a closing instance from dismissing a dialog another instance
		// opened through the shared static field.
		if (mProgressDialog != null && mProgressDialog.getOwnerActivity() == this) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		super.onDestroy();
	}

	/**
	 * Send data
	 */
	private void doSubmissionProcess() {
		// A new task is built each time, because an AsyncTask can execute only once.
		final SubmissionAsyncTask mSubmissionAsyncTask = new SubmissionAsyncTask(this);
		mSubmissionAsyncTask.execute();
	}

	protected abstract boolean prepareAndCheckFieldsForSubmission();

	protected void doSubmission() {
		// Articles and videos submit directly. Photos first pick a size, and each button of that
		// dialog starts the submission.
		if (!mSubmitType.contentEquals("photo")) {
			doSubmissionProcess();
		} else {
			final Builder ad = buildAlertDialogForPictureSizeChooser(this);
			ad.show();
		}
	}

	/**
	 * Small sets 800 pixels, Medium 2000, and Big 0, which uploads the original file unresized.
	 */
	private Builder buildAlertDialogForPictureSizeChooser(Context c) {
		Builder adb = new Builder(c);
		adb.setTitle(Languages.getChooseSize());

		adb.setPositiveButton(Languages.getSmall(), new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				resizePixel = 800;
				dialog.dismiss();
				doSubmissionProcess();
			}
		});
		adb.setNeutralButton(Languages.getMedium(), new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				resizePixel = 2000;
				dialog.dismiss();
				doSubmissionProcess();
			}
		});
		adb.setNegativeButton(Languages.getBig(), new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				resizePixel = 0;
				dialog.dismiss();
				doSubmissionProcess();
			}
		});

		return adb;
	}

	protected abstract void takeBitmapAndSetItInImageView();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		// A cancelled result finishes the screen, so backing out of the picker closes it.
		switch (requestCode) {
			case 1001: {
				if (resultCode == Activity.RESULT_CANCELED) {
					finish();
					return;
				}

				// Three photo sources are tried in order: a thumbnail in the "data" extra, a Uri
				// returned by a picker, then the camera output file.
				if (imageReturnedIntent != null || mOutputFileUri != null) {
					if (imageReturnedIntent != null && imageReturnedIntent.hasExtra("data")) {
						// This branch sets only the preview; mFilePath keeps its earlier value.
						mSelectedImage = (Bitmap) imageReturnedIntent.getParcelableExtra("data");
					} else {
						if (imageReturnedIntent != null && imageReturnedIntent.getData() != null) {
							mOutputFileUri = imageReturnedIntent.getData();
							GBLog.i(TAG, "Uri = " + mOutputFileUri.toString());
							try {
								mFilePath = ImageUtils.getPath(this, mOutputFileUri);
								GBLog.i(TAG, "File Selected: " + mFilePath); // PATH OF FILE

								mSelectedImage = decodeUri(mOutputFileUri);
							} catch (Exception e) {
								GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
							}
						} else {
							if (mOutputFileUri != null) {
								try {
									mFilePath = ImageUtils.getPath(this, mOutputFileUri);
									GBLog.i(TAG, "File Selected: " + mFilePath); // PATH OF FILE

									mSelectedImage = decodeUri(mOutputFileUri);

									// The new camera file is added to the gallery only after it
									// has been decoded.
									ImageUtils.addMediaToGallery(this, mOutputFileUri);
								} catch (Exception e) {
									GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
								}
							} else
								finish();
						}
					}
				}
				// Runs for every result that was not cancelled, even when decoding failed and
				// mSelectedImage is null.
				takeBitmapAndSetItInImageView();
				break;
			}
			case 1002: {
				if (resultCode == Activity.RESULT_CANCELED) {
					finish();
					return;
				}

				// With no returned intent, nothing is set and no preview is shown.
				if (imageReturnedIntent != null) {
					mOutputFileUri = imageReturnedIntent.getData();
					mFilePath = ImageUtils.getPath(this, mOutputFileUri);

					try {
						// A failed thumbnail leaves mSelectedImage as it was, but the file path is
						// still kept for upload.
						mSelectedImage = ThumbnailUtils.createVideoThumbnail(mFilePath, Thumbnails.MINI_KIND);
					} catch (Exception e) {
						e.printStackTrace();
					}

					takeBitmapAndSetItInImageView();
				}
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
	}

	// MANAGE PHOTO AND CHECK FIELDS

	/**
	 * This method is used for all files to have good size
	 */
	private Bitmap decodeUri(Uri selectedImage) throws FileNotFoundException {
		// Samples the image to about 140 by 140 pixels for the preview only; the upload reads the
		// file again.
		InputStream is = getContentResolver().openInputStream(selectedImage);

		// Decode with inSampleSize
		return ImageResizer.decodeSampledBitmapFromStream(is, 140, 140);
	}

	/**
	 * This method is used for alert fields infos
	 */
	protected static void animateFieldError(final RelativeLayout fieldBackground, final int normalBackgroundColor) {
		// Turns the field red, plays the error shake, and restores the given color after 2500
		// milliseconds.
		fieldBackground.setBackgroundColor(Color.RED);

		AnimationUtils.processErrorTranslateAnimationWithView(fieldBackground);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				fieldBackground.setBackgroundColor(normalBackgroundColor);
			}
		}, 2500);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// A missing storage permission shows a toast and closes the screen whatever the request
		// code.
		if (!PermissionsUtils.isStoragePermissionGranted()) {
			PermissionsUtils.showToastForStoragePermission();
			finish();
		} else if (requestCode == 4) {
			if (PermissionsUtils.isCameraPermissionGranted()) {
				startChooserPickerWithCamera();
			} else {
				startChooserPickerInGalleryOnly();
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}

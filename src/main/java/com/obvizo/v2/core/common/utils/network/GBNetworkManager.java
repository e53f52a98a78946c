/*
 * Singleton HTTP client on HttpURLConnection offering GET, form-encoded POST and multipart POST.
 * Each request gets a 5 s connect timeout, a read timeout of 7 s unless the caller passes one, a
 * "GBPlatform: Android/<versionCode>" header, optional caller headers and "Connection: close", and
 * is logged before it is sent. The response fills an HttpResult. Below 400 it stores the body
 * stream, headers and Last-Modified in seconds; otherwise it stores the error stream. Exceptions
 * are logged rather than thrown, so a failed request returns an HttpResult whose fields keep their
 * defaults. The body stream is handed over unread, and reading it is left to the caller.
 */
package com.obvizo.v2.core.common.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.impl.cookie.DateUtils;

public class GBNetworkManager extends GBAbstractNetworkManager {
    
	/**
	 * Created lazily on the first instance() call, which is synchronized so concurrent first calls
	 * cannot build two managers.
	 */
	private static GBNetworkManager instance = null;
	private static final String TAG = GBNetworkManager.class.getSimpleName();
	
	
	public static synchronized GBNetworkManager instance() {
        if (instance == null) {
            instance = new GBNetworkManager();
        }
        
        return instance;
	}
	
	private GBNetworkManager() {
		
	}
	
	
	/**
	 * Must run before connect(), because URLConnection refuses to report request properties once
	 * the connection is open.
	 */
	private static void logRequest(HttpURLConnection r) {
		StringBuilder requestInfos = new StringBuilder();
		requestInfos.append("[Request URL] ").append(r.getURL()).append("\n");
		for (String h : r.getRequestProperties().keySet()) {
			requestInfos.append("[Request header] ").append(h).append(": ").append(r.getRequestProperty(h)).append("\n");
		}
		requestInfos.append("[Request method] ").append(r.getRequestMethod()).append("\n");
		GBLog.v(TAG, requestInfos.toString());
	}
	
	/**
	 * Reading the header fields and the code here needs the response, so this is only called after
	 * getResponseCode has succeeded.
	 */
	private static void logResponse(HttpURLConnection r) throws IOException {
		StringBuilder responseInfos = new StringBuilder();
		for (String h : r.getHeaderFields().keySet()) {
			responseInfos.append("[Response header] ").append(h).append(": ").append(r.getHeaderField(h)).append("\n");
		}
		responseInfos.append("[Response code] ").append(r.getResponseCode()).append("\n");
		GBLog.v(TAG, responseInfos.toString());
	}
	
	/**
	 * Logs only the status code, at error level, for responses of 400 and above.
	 */
	private static void logErrorResponse(HttpURLConnection r) throws IOException {
		StringBuilder responseInfos = new StringBuilder();
		responseInfos.append("[Response code] ").append(r.getResponseCode()).append("\n");
		GBLog.e(TAG, responseInfos.toString());
	}
	
	
	/**
	 * Sends no extra headers, and -1 selects the default 7000 ms read timeout.
	 */
	@Override
	public HttpResult get(String url, Map<String, String> params) {
		return get(url, params, null, -1);
	}
	
	@Override
	public HttpResult get(String url, Map<String, String> params, Map<String, String> headers, int timeout) {

		HttpResult r = new HttpResult();
		GBLog.d(TAG, url);
		
		try {
			// deal with parameters
			if (params != null && !params.isEmpty()) {
				// Builds the query from the map's iteration order. Values are URL-encoded and keys
				// are not, so {a="x y", b=null} becomes "?a=x+y&b=".
				Iterator<Entry<String, String>> iterator = params.entrySet().iterator();
				StringBuilder bodyBuilder = new StringBuilder("?");

				while (iterator.hasNext()) {
					Entry<String, String> param = iterator.next();
					String value = URLEncoder.encode(param.getValue() != null ? param.getValue() : "", "UTF-8");
					bodyBuilder.append(param.getKey()).append('=').append(value);
					if (iterator.hasNext()) {
						bodyBuilder.append('&');
					}
				}
				url = url.concat(bodyBuilder.toString());
			}

			URL urlObject = new URL(url);

			HttpURLConnection conn = (HttpURLConnection) urlObject.openConnection();
			// A timeout of -1 means "use 7000 ms"; any other value is used as given, in
			// milliseconds.
			conn.setReadTimeout(timeout != -1 ? timeout : 7000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.setRequestProperty("Accept-Charset", "utf-8");
			// set platform type / version code
			try {
				// If the package info cannot be read, the error is logged and the request goes out
				// without this header.
				String versionName = "Android/" + GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0).versionCode;
				conn.setRequestProperty("GBPlatform", versionName);
			} catch (Exception e) {
				GBLog.e(TAG, "version code impossible to get", e);
			}

			// Caller headers are set after GBPlatform, so a caller header with the same name
			// replaces it.
			if (headers != null) {
				for (String header : headers.keySet()) {
					conn.setRequestProperty(header, headers.get(header));
				}
			}
			
			// This is set after the caller headers, so it overrides any Connection header the
			// caller supplied.
			conn.setRequestProperty("Connection", "close");
			
			logRequest(conn);
			
			conn.connect();

			// follow redirections (3 at most)
			for(int i = 0; i < 3; i++) {
				
				// Up to three hops are followed; if the third redirect target also redirects, that
				// redirect response becomes the result.
				int status;
				try {
					status = conn.getResponseCode();
				} catch (IOException e) {
					status = conn.getResponseCode(); // retry once
				}
				
				if(status == HttpURLConnection.HTTP_OK) {
					break;
				}
				
				// Only 301, 302 and 303 are followed; any other code, such as 304, 307, 4xx or
				// 5xx, ends the loop with the current connection.
				if (status != HttpURLConnection.HTTP_MOVED_TEMP && status != HttpURLConnection.HTTP_MOVED_PERM && status != HttpURLConnection.HTTP_SEE_OTHER) {
					break;
				}
				
				// Open the new connection again
				conn = (HttpURLConnection) new URL(conn.getHeaderField("Location")).openConnection();
				// The redirected request repeats the timeouts, GET method, GBPlatform and caller
				// headers, and any query is whatever the Location URL carries.
				conn.setReadTimeout(timeout != -1 ? timeout : 7000);
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				conn.setRequestProperty("Accept-Charset", "UTF-8");
				try {
					String versionName = "Android/" + GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0).versionCode;
					conn.setRequestProperty("GBPlatform", versionName);
				} catch (Exception e) {
					GBLog.e(TAG, "version code impossible to get", e);
				}
				if (headers != null) {
					for (String header : headers.keySet()) {
						conn.setRequestProperty(header, headers.get(header));
					}
				}
				logRequest(conn);
				conn.connect();
				
			}
			
			try {
				// The stored code is the one from the last connection in the redirect chain.
				r.setHTTPCode(conn.getResponseCode());
			} catch (IOException ioe) {
				r.setHTTPCode(conn.getResponseCode()); // retry once
			}
			
			// Every code below 400 takes this branch, including a 3xx left over from the redirect
			// loop.
			if(conn.getResponseCode() < 400){
				
				logResponse(conn);
				
				// The stream is stored unread, so the response body stays available to the caller
				// through HttpResult.
				r.setDownloadStream(conn.getInputStream());
				r.setHeaders(conn.getHeaderFields());
				
				// get last-modified header
				String lastModified = conn.getHeaderField("Last-Modified");
				if(Utils.isStringValid(lastModified)){

					// DateUtils parses the standard HTTP date formats. Dividing by 1000 turns
					// milliseconds into whole seconds, so 1500 ms becomes 1.
					Date d = DateUtils.parseDate(lastModified);
					r.setLastModifiedTimestamp(d.getTime() / 1000);
				
				}
				
			} else {

				logErrorResponse(conn);
				
				// HttpURLConnection returns null here when the server sent no error body, so the
				// caller may see a null stream.
				r.setDownloadStream(conn.getErrorStream());

			}
			
		} catch (InterruptedIOException e) {

			// SocketTimeoutException is an InterruptedIOException, so read and connect timeouts
			// end up here and are only logged at info level.
			GBLog.i(TAG, String.format("Request was interrupted (%s). Abort.", url));

		} catch (Exception e) {

			// Malformed URLs, refused connections and other failures are logged. The partly filled
			// result is still returned, with code -1 if no response was read.
			GBLog.e(TAG, "Error while performing GET", e);
			
		}
		
		return r;
	}
	
	/**
	 * The call chain runs through the timeout overload to the encodeParams overload with encoding
	 * on, so no caller headers can be sent this way.
	 */
	@Override
	public HttpResult post(String url, Map<String, String> params) {
		return post(url, params, -1);
	}
	
	@Override
	public HttpResult post(String url, Map<String, String> params, int timeout) {
		return post(url, params, timeout, true);
	}
	
	/**
	 * This is the only POST overload that takes caller headers, and it always URL-encodes the
	 * values.
	 */
	@Override
	public HttpResult post(String url, Map<String, String> params,
			Map<String, String> headers, int timeout) {

		HttpResult r = new HttpResult();
		GBLog.d(TAG, url);
		
		try {
			URL urlObject = new URL(url);
			
			HttpURLConnection conn = (HttpURLConnection) urlObject.openConnection();
			conn.setReadTimeout(timeout == -1 ? 7000 : timeout);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestProperty("Accept-Charset", "UTF-8");
			// set platform type / version code
			try {
				String versionName = "Android/" + GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0).versionCode;
				conn.setRequestProperty("GBPlatform", versionName);
			} catch (Exception e) {
				GBLog.e(TAG, "version code impossible to get", e);
			}

			if (headers != null) {
				for (String header : headers.keySet()) {
					conn.setRequestProperty(header, headers.get(header));
				}
			}
			conn.setRequestProperty("Connection", "close");
			
			logRequest(conn);
			OutputStream os;
			// write params
			StringBuilder bodyBuilder = new StringBuilder();
			// Builds an application/x-www-form-urlencoded style body with unencoded keys: {a="1",
			// b="x&y"} gives "a=1&b=x%26y". An empty or null map sends an empty body.
			if (params != null && !params.isEmpty()) {
				Iterator<Entry<String, String>> iterator = params.entrySet().iterator();

				while (iterator.hasNext()) {
					Entry<String, String> param = iterator.next();
					String value = URLEncoder.encode(param.getValue() != null ? param.getValue() : "", "UTF-8");
					bodyBuilder.append(param.getKey()).append('=').append(value);
					if (iterator.hasNext()) {
						bodyBuilder.append('&');
					}
				}					
			}
			GBLog.bigString(TAG, bodyBuilder);
			
			// Fixed-length mode must be chosen before getOutputStream opens the connection. After
			// URL-encoding every character is ASCII, so the byte count matches the characters
			// written.
			conn.setFixedLengthStreamingMode(bodyBuilder.toString().getBytes().length);
			os = conn.getOutputStream();
			
			// The writer and stream are closed before the status is read, which completes the
			// request body.
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			writer.write(bodyBuilder.toString());
			writer.flush();
			writer.close();
			os.close();

			try {
				// getResponseCode is what sends the request and waits for the reply.
				r.setHTTPCode(conn.getResponseCode());
			} catch (IOException ioe) {
				r.setHTTPCode(conn.getResponseCode()); // retry once
			}
			
			if(conn.getResponseCode() < 400){
				
				logResponse(conn);
				
				r.setDownloadStream(conn.getInputStream());
				r.setHeaders(conn.getHeaderFields());
				
				// get last-modified header
				String lastModified = conn.getHeaderField("Last-Modified");
				if(Utils.isStringValid(lastModified)){

					Date d = DateUtils.parseDate(lastModified);
					r.setLastModifiedTimestamp(d.getTime() / 1000);
				
				}
				
			} else {
				
				logErrorResponse(conn);
				
				r.setDownloadStream(conn.getErrorStream());
				
			}
			
		} catch (InterruptedIOException e) {
			
			GBLog.i(TAG, String.format("Request was interrupted (%s). Abort.", url));
			
		} catch (Exception e) {

			GBLog.e(TAG, "Error while performing POST", e);
			
		}
		
		return r;
		
	}
	
	/**
	 * Same flow as the header overload, but it sends no caller headers, and with encodeParams
	 * false the values are sent raw.
	 */
	public HttpResult post(String url, Map<String, String> params, int timeout, boolean encodeParams) {

		HttpResult r = new HttpResult();
		GBLog.d(TAG, url);
		
		try {
			URL urlObject = new URL(url);
			
			HttpURLConnection conn = (HttpURLConnection) urlObject.openConnection();
			conn.setReadTimeout(timeout == -1 ? 7000 : timeout);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestProperty("Accept-Charset", "UTF-8");
			// set platform type / version code
			try {
				String versionName = "Android/" + GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0).versionCode;
				conn.setRequestProperty("GBPlatform", versionName);
			} catch (Exception e) {
				GBLog.e(TAG, "version code impossible to get", e);
			}

			conn.setRequestProperty("Connection", "close");
			
			logRequest(conn);
			OutputStream os;
			// write params
			StringBuilder bodyBuilder = new StringBuilder();
			if (params != null && !params.isEmpty()) {
				Iterator<Entry<String, String>> iterator = params.entrySet().iterator();

				while (iterator.hasNext()) {
					Entry<String, String> param = iterator.next();
					// A null value is sent as an empty string, so the key still appears as "key=".
					String value = param.getValue() != null ? param.getValue() : "";
					if (encodeParams) {
						value = URLEncoder.encode(value, "UTF-8");
					}
					bodyBuilder.append(param.getKey()).append('=').append(value);
					if (iterator.hasNext()) {
						bodyBuilder.append('&');
					}
				}					
			}
			GBLog.bigString(TAG, bodyBuilder);
			
			conn.setFixedLengthStreamingMode(bodyBuilder.toString().getBytes().length);
			os = conn.getOutputStream();
			
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			writer.write(bodyBuilder.toString());
			writer.flush();
			writer.close();
			os.close();

			try {
				r.setHTTPCode(conn.getResponseCode());
			} catch (IOException ioe) {
				r.setHTTPCode(conn.getResponseCode()); // retry once
			}
			
			if(conn.getResponseCode() < 400){
				
				logResponse(conn);
				
				r.setDownloadStream(conn.getInputStream());
				r.setHeaders(conn.getHeaderFields());
				
				// get last-modified header
				String lastModified = conn.getHeaderField("Last-Modified");
				if(Utils.isStringValid(lastModified)){

					Date d = DateUtils.parseDate(lastModified);
					r.setLastModifiedTimestamp(d.getTime() / 1000);
				
				}
				
			} else {
				
				logErrorResponse(conn);
				
				r.setDownloadStream(conn.getErrorStream());
				
			}
				
		} catch (InterruptedIOException e) {
			
			GBLog.i(TAG, String.format("Request was interrupted (%s). Abort.", url));
			
		} catch (Exception e) {

			GBLog.e(TAG, "Error while performing POST", e);
			
		}

		return r;

	}



	/**
	 * Delegates with URL-encoding of the text field values turned on.
	 */
	public HttpResult postWithGBFileToUpload(String url, Map<String, String> params, int timeout, String fileParamInRequest, GBFileToUpload fileToUpload) {
		return postWithGBFileToUpload(url, params, timeout, fileParamInRequest, fileToUpload, true);
	}

	/**
	 * Builds a multipart/form-data body: one text part per param, then one file part. params must
	 * not be null, since it is iterated directly; a null map throws inside the try, is logged, and
	 * returns the default result.
	 */
	public HttpResult postWithGBFileToUpload(String url, Map<String, String> params, int timeout, String fileParamInRequest, GBFileToUpload fileToUpload, boolean encodeParams) {

		HttpResult r = new HttpResult();
		GBLog.d(TAG, url);
		
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		// The boundary is the current time in hex followed by ten asterisks, so a clock of 255 ms
		// gives "ff**********".
		String boundary = Long.toHexString(System.currentTimeMillis()) + "**********";
		
		try {
			URL urlObject = new URL(url);
			
			HttpURLConnection conn = (HttpURLConnection) urlObject.openConnection();
			conn.setReadTimeout(timeout == -1 ? 7000 : timeout);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestProperty("Accept-Charset", "UTF-8");
			// The boundary declared here must match the delimiters written between the parts
			// below.
			conn.setRequestProperty("Content-Type","multipart/form-data;boundary=" + boundary);
			// set platform type / version code
			try {
				String versionName = "Android/" + GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0).versionCode;
				conn.setRequestProperty("GBPlatform", versionName);
			} catch (Exception e) {
				GBLog.e(TAG, "version code impossible to get", e);
			}
			conn.setRequestProperty("Connection", "close");
			
			logRequest(conn);

			// content
			conn.setChunkedStreamingMode(1024);
			// Chunked streaming, set just above in 1024-byte chunks, sends the body without
			// knowing its total length, and it must be set before this call opens the connection.
			OutputStream output = conn.getOutputStream();
			// append does not trigger PrintWriter's autoflush, and the file bytes bypass this
			// writer, so every text section is flushed explicitly to keep the parts in order on
			// the wire.
			PrintWriter writer = new PrintWriter(new OutputStreamWriter(output, "utf-8"), true);

			Iterator<Entry<String, String>> iterator = params.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<String, String> param = iterator.next();
				// add text field param
				writer.append(twoHyphens).append(boundary).append(lineEnd);
				// Each text part is a boundary line, a Content-Disposition naming the field, a
				// plain-text Content-Type, a blank line, then the value.
				writer.append("Content-Disposition: form-data; name=\"").append(param.getKey()).append("\"").append(lineEnd);
				writer.append("Content-Type: text/plain; charset=").append("utf-8").append(lineEnd);
				String value = param.getValue() != null ? param.getValue() : "";
				// With encoding on, a value such as "a b" is sent inside the part as "a+b".
				if (encodeParams) {
					value = URLEncoder.encode(value, "UTF-8");
				}
				writer.append(lineEnd).append(value).append(lineEnd).flush();

			}

			// add file to upload
			writer.append(twoHyphens).append(boundary).append(lineEnd);
			// The filename comes from the upload object, so byte-array uploads are named "NoName".
			writer.append("Content-Disposition: form-data; name=\"").append(fileParamInRequest).append("\"; filename=\"").append(fileToUpload.getFileName()).append("\"").append(lineEnd);
			// The part's content type is guessed from the filename extension.
			writer.append("Content-Type: ").append(URLConnection.guessContentTypeFromName(fileToUpload.getFileName())).append(lineEnd);
			writer.append("Content-Transfer-Encoding: binary").append(lineEnd);
			// The blank line ends the part headers, and the flush puts them ahead of the raw file
			// bytes written straight to output.
			writer.append(lineEnd).flush();

			// The file bytes go out here, and any progress listener on the upload is called during
			// the copy.
			fileToUpload.writeDataToOutputStream(output);
			output.flush();

			// A CRLF closes the file data, and the boundary with a trailing "--" marks the end of
			// the multipart body.
			writer.append(lineEnd).flush();
			writer.append(twoHyphens).append(boundary).append(twoHyphens).append(lineEnd).flush();


			try {
				// Reading the status finishes the chunked body and waits for the server's reply.
				r.setHTTPCode(conn.getResponseCode());
			} catch (IOException ioe) {
				r.setHTTPCode(conn.getResponseCode()); // retry once
			}
			
			if(conn.getResponseCode() < 400){
				
				logResponse(conn);
				
				r.setDownloadStream(conn.getInputStream());
				r.setHeaders(conn.getHeaderFields());
				
				// get last-modified header
				String lastModified = conn.getHeaderField("Last-Modified");
				if(Utils.isStringValid(lastModified)){

					Date d = DateUtils.parseDate(lastModified);
					r.setLastModifiedTimestamp(d.getTime() / 1000);
				
				}
				
			} else {
				
				logErrorResponse(conn);
				
				r.setDownloadStream(conn.getErrorStream());
				
			}
			
		} catch (InterruptedIOException e) {

			GBLog.i(TAG, String.format("Request was interrupted (%s). Abort.", url));

		} catch (Exception e) {

			GBLog.e(TAG, "Error while performing GET", e);
			
		}
		
		return r;
		
	}
	
	/**
	 * Check if network is available on the device
	 * @return true if network is available, false otherwise
	 */
	public static boolean isNetworkAvailable() {
	  // Uses the application context, so it can be called without an Activity.
	  ConnectivityManager cm = (ConnectivityManager) GBApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);

	  NetworkInfo netInfo = cm.getActiveNetworkInfo();
	  // No active network gives null and false; a network that is still connecting already counts
	  // as available.
	  return netInfo != null && netInfo.isConnectedOrConnecting();
	}
	
}

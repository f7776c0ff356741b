/*
 * Sends a form-encoded POST on whichever thread runs it and passes the body to the shared
 * AppContext. The constructor builds an OkHttp client and marks a request in progress on the
 * PosApplication. run calls post2, which encodes the parameter map, executes the call and reads
 * the body as a string. It then hands that string, or null after an IO failure, to handleResponse
 * and finally clears the in-progress flag.
 */
package app.pos;

import android.os.Build;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;

public class HttpPostTask implements Runnable{

	public HashMap<String, String> params;
	public String url;
	public OkHttpClient client=null;
	public Response response;
	/**
	 * session and progress are both fetched once, at construction, from the singleton; progress
	 * holds the in-progress and connection-failed flags.
	 */
	public AppContext session = AppContext.getInstance();
	public PosApplication progress = session.getPosApplication();
		
	public static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");
	


	public HttpPostTask(HashMap<String, String> params, String url) {
		this.client = createClient();
		this.params = params;		
		this.url = url;
		AppLog.debug("URL:::: "+url+"\n");
		// The flag is raised as soon as the task is created, before it is scheduled to run.
		progress.setRequestInProgress(true);
	}
	
	public final OkHttpClient createClient() {
		OkHttpClient.Builder helper =  new OkHttpClient.Builder()
				.followRedirects(true)
				.followSslRedirects(true)
				.retryOnConnectionFailure(true)
				.cache(null)
	            ;
		
	        helper.connectTimeout(60,  TimeUnit.SECONDS);
	        helper.writeTimeout(60, TimeUnit.SECONDS);
	        helper.readTimeout(60, TimeUnit.SECONDS);

	        // configureClient returns the builder unchanged, so the client uses exactly the
	        // settings above.
	        return configureClient(helper).build();
	}
	
	public static OkHttpClient.Builder configureClient(OkHttpClient.Builder client) {
		
		return client;
	}
		

	public final String post2() throws IOException {	
	
			AppLog.debug("tttttt post Build.VERSION"+Build.VERSION.SDK_INT);
		
            RequestBody body = RequestBody.create(FORM_MEDIA_TYPE,
            		encodeParams(this.params));
        
            Request request = new Request.Builder()
                    .url(this.url)
                    .post(body)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")                
                    .build();
          
  			
  			// execute blocks the calling thread until a response arrives or a timeout throws
  			// IOException.
  			this.response = client.newCall(request).execute();
  			
  			this.params = null;	
  			String finalResponse = response.body().string();
  			
  			AppLog.debug("finalResponse:: "+finalResponse);
		    return finalResponse;
    }
	
	public final String encodeParams(HashMap<String, String> params) {
        StringBuffer sb = new StringBuffer();

        String initv = new String();

        try {
            for (String key : params.keySet()) {
                String value = params.get(key);

                AppLog.trace("Key::::::" + key + " values::::::" + value);

                // Each whole "key=value" pair is URL-encoded: key "a b" with value "c" gives
                // "a+b%3Dc&". Pair order follows HashMap iteration.
                sb.append((URLEncoder.encode(key + "=" + value, "UTF-8").toString() + "&"));
                AppLog.trace(">>>>>>>" + sb);

            }
            AppLog.trace("sb>>>>>>>" + sb);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Drops the trailing '&'; an empty map yields "".
        if (sb.length() > 0) {
            sb.setLength(sb.length() - 1);
        }
        // the whole pair is encoded, so the '=' separators are restored afterwards
        String encodeValue = sb.toString().replace("%3D", "=");

        // Continuing the example, "a+b%3Dc" becomes "a+b=c". An '=' inside a key or value is
        // restored as well.
        return encodeValue;
    }

	@Override
	public void run() {
		
		AppLog.debug("Build.VERSION.SDK_INT -----------"+Build.VERSION.SDK_INT);
		String finalResponse=null;
		
		
		
		try{
			
  				  finalResponse = post2();
			
	          	
		} 
		 catch (IOException e) {
			 AppLog.debug("*****inside TimeoutException");
			 StringWriter errors = new StringWriter();
	         e.printStackTrace(new PrintWriter(errors));
	         AppLog.debug(errors.toString());
	         // On any IOException, including a timeout, the connection-failed flag is set and
	         // finalResponse stays null.
	         progress.setConnectionFailed(true);
			 e.printStackTrace();
			 AppLog.error(e);
		}		  
		
		AppLog.debug("DoInBackgroung====== "+finalResponse);
		
		try {
            // This runs even after a failure, so handleResponse receives null in that case; a
            // JSONException from it is only logged.
            AppContext.getInstance().handleResponse(finalResponse);
       
	    } catch (JSONException e) {
	    	e.printStackTrace();
	    	StringWriter errors = new StringWriter();
	        e.printStackTrace(new PrintWriter(errors));
	        AppLog.debug(errors.toString());
	        AppLog.error(e);
	    } 
		
		// Cleared after both steps, undoing the flag raised in the constructor.
		progress.setRequestInProgress(false);
			
	}
}

package fb;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * POST request that sends its parameters as a form and hands back the body as text.
 */
public class MapStringRequest extends StringRequest {
    public final Map<String, String> params;

    public MapStringRequest(String url, Map<String, String> params, Response.Listener<String> listener,
                            Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}

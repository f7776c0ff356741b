/*
 * Loads a category's operators and option lists into AppData. It reuses InfoRequest's execute,
 * queue and error handling but replaces how the reply is handled. onResponse parses the JSON and,
 * on success, overwrites twelve AppData lists before calling the callback, so the callback sees
 * them filled. Unlike the base class it neither screens out empty bodies nor logs the reply; an
 * empty body simply fails to parse.
 */
package sb;

import android.content.Context;

import com.dravabex.model.FieldItem;
import com.dravabex.model.Operator;
import com.dravabex.model.ProviderType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

import config.AppConfig;
import crash.CrashReporter;
import pc.AppData;

/**
 * Loads a category's operators. On SUCCESS the reply's "data" fills AppData: "operators",
 * "providertypes" and the options of the operators' dropdown fields, "field1" … "field10". The
 * callback gets the reply's statuscode and status message.
 */
public class OperatorsRequest extends InfoRequest {
    public static OperatorsRequest instance;

    public OperatorsRequest(Context context) {
        super(context, "OPERATORS");
    }

    public static OperatorsRequest getInstance(Context context) {
        if (instance == null) {
            instance = new OperatorsRequest(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            String statusCode = object.getString("statuscode");
            if (statusCode.equals(AppConfig.statusSuccess)) {
                // Each list below is required: if "data" or any of its arrays is missing,
                // getJSONArray throws. The lists assigned before that point keep their new values,
                // the rest keep their old ones, and the callback gets ERROR.
                JSONObject data = object.getJSONObject("data");
                Gson gson = new Gson();
                AppData.operators = gson.fromJson(data.getJSONArray("operators").toString(), new TypeToken<ArrayList<Operator>>() {}.getType());
                AppData.providerTypes = gson.fromJson(data.getJSONArray("providertypes").toString(), new TypeToken<ArrayList<ProviderType>>() {}.getType());
                // One Type serves all ten field lists, each parsed into an ArrayList<FieldItem>.
                Type items = new TypeToken<ArrayList<FieldItem>>() {}.getType();
                AppData.fieldOneList = gson.fromJson(data.getJSONArray("field1").toString(), items);
                AppData.fieldTwoList = gson.fromJson(data.getJSONArray("field2").toString(), items);
                AppData.fieldThreeList = gson.fromJson(data.getJSONArray("field3").toString(), items);
                AppData.fieldFourList = gson.fromJson(data.getJSONArray("field4").toString(), items);
                AppData.fieldFiveList = gson.fromJson(data.getJSONArray("field5").toString(), items);
                AppData.fieldSixList = gson.fromJson(data.getJSONArray("field6").toString(), items);
                AppData.fieldSevenList = gson.fromJson(data.getJSONArray("field7").toString(), items);
                AppData.fieldEightList = gson.fromJson(data.getJSONArray("field8").toString(), items);
                AppData.fieldNineList = gson.fromJson(data.getJSONArray("field9").toString(), items);
                AppData.fieldTenList = gson.fromJson(data.getJSONArray("field10").toString(), items);
            }
            // Runs for every statuscode; on a non-success code AppData is left as it was.
            callback.onResult(statusCode, object.optString("status"));
        } catch (Exception e) {
            // Also reached if the callback throws, so it may then be called again with ERROR.
            callback.onResult("ERROR", "Something wrong happening!!");
            CrashReporter.getInstance().recordException(new Exception(requestDescription + " " + response));
        }
    }
}

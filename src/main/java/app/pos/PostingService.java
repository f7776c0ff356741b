package app.pos;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started service that posts the remaining offline transactions, then stops itself.
 */
public class PostingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppContext.getInstance().getPosApplication().postOfflineData();
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}

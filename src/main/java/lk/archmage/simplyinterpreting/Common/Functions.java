package lk.archmage.simplyinterpreting.Common;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Functions {

    private static ProgressDialog loadingDialog;

    /**
     * A null active network counts as offline; only the active network is asked, not every network
     * the device has.
     */
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /** Shows the one loading dialog, replacing any that is still up. */
    public static void showLoadingDialog(Context context) {
        // Closing the previous dialog first keeps a second call from leaving an earlier dialog on
        // screen with nothing left to dismiss it.
        dismissLoadingDialog();
        // Indeterminate and not cancelable, so only dismissLoadingDialog closes it.
        loadingDialog = ProgressDialog.show(context, null, "Please wait...", true, false);
    }

    public static void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * The address of a request to one of the agency's servers. The system property "server" (for
     * example http://127.0.0.1:8080), when set, takes the place of the address's scheme and host.
     */
    public static String serverUrl(String address) {
        String server = System.getProperty("server");
        return server == null ? address : address.replaceFirst("^https://[^/]+", server);
    }
}

/*
 * Base activity that runs an AsynkInterface through an Asynk task showing the R.string.aguarde
 * resource, checks network availability through Methods, and ignores the back button.
 */
package br.com.fenvono.rachacuca;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.fenvono.biblioteca.lib.asynk.Asynk;
import com.fenvono.biblioteca.lib.asynk.AsynkInterface;
import com.fenvono.biblioteca.lib.repository.Methods;

public class FenvonoActivity extends Activity {
    private static final String TAG = "voidweberro";
    private Context ctx = this;

    public void startAsynkInterface(AsynkInterface asynk) {
        try {
            Asynk task = new Asynk(this.ctx, asynk, R.string.aguarde);
            task.execute();
        } catch (Exception e) {
            Log.e(TAG + "startAsynkInterface", e.toString());
        }
    }

    public boolean getredeOk() {
        return Methods.isNetworkAvailable(this.ctx);
    }

    /**
     * Empty override, so pressing back neither finishes nor leaves this activity.
     */
    @Override
    public void onBackPressed() {
    }
}

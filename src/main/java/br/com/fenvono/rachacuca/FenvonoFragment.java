/*
 * Fragment version of the activity helpers: it runs an AsynkInterface through an Asynk task and
 * checks network availability, both using the host activity captured in onAttach.
 */
package br.com.fenvono.rachacuca;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.util.Log;

import com.fenvono.biblioteca.lib.asynk.Asynk;
import com.fenvono.biblioteca.lib.asynk.AsynkInterface;
import com.fenvono.biblioteca.lib.repository.Methods;

public class FenvonoFragment extends Fragment {
    private static final String TAG = "FenvonoFragment";
    /**
     * Stays null until onAttach runs, so both helpers pass null if called before the fragment is
     * attached.
     */
    private Context ctx = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.ctx = getActivity();
        System.out.println("" + this.ctx);
    }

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
     * A plain method that does nothing; Fragment has no such callback.
     */
    public void onBackPressed() {
    }
}

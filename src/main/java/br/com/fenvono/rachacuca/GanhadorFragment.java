/*
 * Shows the end-of-match screen with two buttons: ganhador returns to InicioFragment and
 * novapartida opens IniciarpartidaFragment, each pushed on the back stack. On creation it checks
 * the stored codigo and, when no player is logged in, replaces itself with AcessarFragment. Its
 * AsynkInterface and item-click methods do nothing.
 */
package br.com.fenvono.rachacuca;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.fenvono.biblioteca.lib.asynk.AsynkInterface;

import org.json.JSONArray;

public class GanhadorFragment extends FenvonoFragment implements AdapterView.OnItemClickListener, View.OnClickListener, AsynkInterface {

	private Button ganhador, novapartida;

	private String action = "";
	
	public SharedPreferences prefs;

	private int flag;

	private Context ctx;

	private String host = "http://www.portalquiz.example/";

	public String NOME_PREFS = "PREFRACHACUCAENSINA";
	
	private JSONArray sol;
	
	private int codigo;
	
	private String materia;
	
	private int partida;

	public GanhadorFragment() {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		// Shows the action bar again, which the login screen hides.
		getActivity().getActionBar().show();

		ctx = this.getActivity().getApplicationContext();

		prefs = ctx.getSharedPreferences(NOME_PREFS, Context.MODE_PRIVATE);

		View rootView = inflater.inflate(R.layout.fragment_ganhador,
				container, false);

		ganhador = (Button) rootView.findViewById(R.id.ganhador);
		ganhador.setOnClickListener(this);
		
		novapartida = (Button) rootView.findViewById(R.id.novapartida);
		novapartida.setOnClickListener(this);
		
		// codigo defaults to 0 when no login has stored it. The redirect's commit only schedules
		// the replace, so the view is still returned below.
		codigo = prefs.getInt("codigo", 0);
		
		if (codigo == 0) {
			
			AcessarFragment fragment = new AcessarFragment();
			
			FragmentManager fm = getFragmentManager();
			FragmentTransaction trans = fm.beginTransaction();
			trans.replace(R.id.container, fragment);
			trans.addToBackStack(null);
			trans.commit();
			
		}

		return rootView;
	}

	@Override
	public void AsynkThread() throws Exception {

	}

	@Override
	public void AsynkUI() {
		
	}

	@Override
	public void onClick(View v) {

		// Buttons are matched by identity; both choices keep this screen on the back stack.
		if (v == ganhador) {
			
			InicioFragment fragment = new InicioFragment();
			
			FragmentManager fm = getFragmentManager();
			FragmentTransaction trans = fm.beginTransaction();
			trans.replace(R.id.container, fragment);
			trans.addToBackStack(null);
			trans.commit();
			
		} else if (v == novapartida) {
			
			IniciarpartidaFragment fragment = new IniciarpartidaFragment();
			
			FragmentManager fm = getFragmentManager();
			FragmentTransaction trans = fm.beginTransaction();
			trans.replace(R.id.container, fragment);
			trans.addToBackStack(null);
			trans.commit();
			
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		
	}
	
	/**
	 * The same error dialog as on the other screens: the message goes in textcupom, the text view
	 * is hidden, and OK dismisses it.
	 */
	public void mostrarErro(String msg) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog);
		
		TextView texto = (TextView) dialog.findViewById(R.id.text);
		texto.setVisibility(View.GONE);
		
		TextView txterro = (TextView) dialog.findViewById(R.id.textcupom);
		Button dialogButton = (Button) dialog.findViewById(R.id.ok);
		// if button is clicked, close the custom dialog
		
		txterro.setText(msg);
		
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}

}

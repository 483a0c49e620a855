/*
 * Lets a logged-in player pick portugues or matematica and asks the server to start a match in
 * that subject. A click stores materia, sets action to iniciar and calls
 * startAsynkInterface(this). AsynkThread sends codigo and materia, and on an ok answer reads the
 * partida number and opens PerguntaFragment with it. flag carries the outcome to AsynkUI, which
 * shows an error dialog when needed. Without a stored codigo the screen is replaced by
 * AcessarFragment.
 */
package br.com.fenvono.rachacuca;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.fenvono.rachacuca.service.PPWS;

import com.fenvono.biblioteca.lib.asynk.AsynkInterface;
import com.fenvono.biblioteca.lib.repository.Methods;

import java.util.HashMap;

import org.json.JSONArray;

public class IniciarpartidaFragment extends FenvonoFragment implements AdapterView.OnItemClickListener, View.OnClickListener, AsynkInterface {

	private ImageButton portugues, matematica;

	private String action = "";
	
	public SharedPreferences prefs;

	/**
	 * Outcome read by AsynkUI: 1 match started, 2 server refused, 3 empty answer or exception, 101
	 * no network.
	 */
	private int flag;

	private Context ctx;

	private String host = "http://www.portalquiz.example/";

	public String NOME_PREFS = "PREFRACHACUCAENSINA";
	
	private JSONArray sol;
	
	private int codigo;
	
	private String materia;
	
	private int partida;

	public IniciarpartidaFragment() {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		getActivity().getActionBar().show();

		ctx = this.getActivity().getApplicationContext();

		prefs = ctx.getSharedPreferences(NOME_PREFS, Context.MODE_PRIVATE);

		// Records this screen's name in HomeActivity's static atual_fragment.
		HomeActivity.atual_fragment = "IniciarPartida";
		
		View rootView = inflater.inflate(R.layout.fragment_iniciarpartida, container, false);

		portugues = (ImageButton) rootView.findViewById(R.id.portugues);
		portugues.setOnClickListener(this);
		
		matematica = (ImageButton) rootView.findViewById(R.id.matematica);
		matematica.setOnClickListener(this);
		
		// codigo 0 means no stored login. Otherwise it is the player id sent with the start
		// request.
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
		
		if (action == "iniciar") {
			
			try {
					
				// Only network availability is checked before the request.
				if (Methods.isNetworkAvailable(ctx)) {

					PPWS request = new PPWS(host);
					JSONArray sol = new JSONArray();
					
					HashMap<String, Object> parames = new HashMap<String, Object>();

					parames.put("codigo", codigo);
					parames.put("materia", materia);

					sol = request.getIniciarPartida(parames);

					if (sol.length() > 0) {
						
						String retorno = "";
						
						// getString throws if retorno is absent, and the catch turns that into
						// flag 3.
						if (sol.getJSONObject(0).getString("retorno").isEmpty()) {
							retorno = "";
						} else {
							retorno = sol.getJSONObject(0).getString("retorno").toString();
						}
						
						// Any answer other than ok gives flag 2. On ok, partida is read and passed
						// with materia to PerguntaFragment, with this screen kept on the back
						// stack.
						if (!retorno.equals("ok") && retorno != "ok") {
							
							flag = 2;			
							
						} else {
								
							flag = 1;			
							partida = sol.getJSONObject(0).getInt("partida");
							
							PerguntaFragment fragment = new PerguntaFragment(partida, materia);
							
							FragmentManager fm = getFragmentManager();
							FragmentTransaction trans = fm.beginTransaction();
							trans.replace(R.id.container, fragment);
							trans.addToBackStack(null);
							trans.commit();

						}

					} else {
						
						flag = 3;
						
					}

				} else {
					
					flag = 101;
					
				}

			} catch (Exception e) {
				// Network, JSON or missing-key errors, including a missing partida, end as flag 3.
				flag = 3;
				Log.e("Exception inicio", "Erro: " + e.toString());
			}
			
		}
	}

	@Override
	public void AsynkUI() {
		
		if (action == "iniciar") {
			
			// flag 1 shows nothing, since the question screen has already been opened.
			if (flag == 2) {
				
				mostrarErro("Não foi possivel iniciar a partida, verifique sua conexao e tente novamente");
				
			} else if (flag == 3) {
				
				mostrarErro("Não foi possivel iniciar a partida, ocorreu um problema no servidor, tente novamente");
				
			} else if (flag == 100) {
				
				mostrarErro("O servidor está indisponivel no momento, por favor tente novamente mais tarde.");
				
			} else if (flag == 101) {
				
				mostrarErro("Por favor conecte-se a internet e tente novamente.");
			}
		}
	}

	@Override
	public void onClick(View v) {

		// Any click other than portugues selects matematica; only these two buttons have this
		// listener.
		if (v == portugues) {
			
			materia = "portugues";
			action = "iniciar";
			startAsynkInterface(this);
			
		} else {
			
			materia = "matematica";
			action = "iniciar";
			startAsynkInterface(this);
			
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		
	}
	
	/**
	 * Builds the shared error dialog: the message goes in textcupom, the text view is hidden, and
	 * OK dismisses it.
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

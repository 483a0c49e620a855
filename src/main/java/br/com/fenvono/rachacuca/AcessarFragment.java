/*
 * Signs a player in, either with a typed user and password or through a Facebook session, and on
 * success stores the server's player profile in the PREFRACHACUCAENSINA preferences and opens
 * InicioFragment. Clicks and Facebook session callbacks set action and call
 * startAsynkInterface(this). AsynkThread then does the network work for that action and records an
 * outcome code in flag, which AsynkUI turns into a field error or a dialog. The Facebook path runs
 * through UiLifecycleHelper, whose lifecycle hooks this fragment forwards, and through a /me
 * request that fills idface, nomeface and emailface. A server answer of cadastrar sends the player
 * to CadastroFragment instead.
 */
package br.com.fenvono.rachacuca;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.fenvono.rachacuca.model.JogadorModel;
import br.com.fenvono.rachacuca.service.PPWS;

import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.android.Facebook;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.fenvono.biblioteca.lib.asynk.AsynkInterface;
import com.fenvono.biblioteca.lib.repository.Methods;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;

public class AcessarFragment extends FenvonoFragment implements View.OnClickListener, AsynkInterface {

	private ArrayList<JogadorModel> listjogador;

	private Button acessar, cadastrar;

	private EditText usuario, senha;

	/**
	 * Selects the branch in AsynkThread and AsynkUI: acessar for the form login, importarfacebook
	 * for the Facebook import. It is set right before each startAsynkInterface call.
	 */
	private String action = "";

	/**
	 * Relays Facebook session changes to callback; it depends on the onCreate, onResume, onPause,
	 * onDestroy, onSaveInstanceState and onActivityResult calls forwarded below.
	 */
	private UiLifecycleHelper uiHelper;

	Facebook mFacebook;
	
	 /**
	  * Facebook id, name and email of the signed-in user, filled by the /me request callback and
	  * sent by the importarfacebook branch; they are also handed to CadastroFragment when the
	  * server asks for registration.
	  */
	 String idface = "";
	 String nomeface = "";
	 String emailface = "";

	public SharedPreferences prefs;

	private int contrato;

	/**
	 * Outcome code written by AsynkThread and read by AsynkUI: 0 nothing to show, 1 generic
	 * failure, 2 server refusal with errows as text, 3 empty user, 4 empty password, 100 server
	 * not answering the ping, 101 no network.
	 */
	private int flag;

	private Context ctx;

	/**
	 * Server-supplied error text, shown when flag is 2.
	 */
	private String errows;

	private String host = "http://www.portalquiz.example/";

	public String NOME_PREFS = "PREFRACHACUCAENSINA";

	private ListView listagemaulas;

	private int codigo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		// The login screen runs without the action bar and with the drawer locked; the cast means
		// this fragment must be hosted by HomeActivity, or it throws ClassCastException.
		getActivity().getActionBar().hide();

		((HomeActivity) getActivity()).lockDrawerLayout(true);

		View rootView = inflater.inflate(R.layout.fragment_acessar, container,
				false);

		// The application context outlives the activity and is what the preferences and network
		// checks below use.
		ctx = this.getActivity().getApplicationContext();

		prefs = ctx.getSharedPreferences(NOME_PREFS, Context.MODE_PRIVATE);
		codigo = prefs.getInt("codigo", 0);

		acessar = (Button) rootView.findViewById(R.id.acessar);
		cadastrar = (Button) rootView.findViewById(R.id.cadastrar);

		usuario = (EditText) rootView.findViewById(R.id.usuario);
		senha = (EditText) rootView.findViewById(R.id.senha);

		acessar.setOnClickListener(this);
		cadastrar.setOnClickListener(this);

		uiHelper = new UiLifecycleHelper(getActivity(), callback);
		// Gets the saved state so the helper can restore the Facebook session when the fragment is
		// recreated.
		uiHelper.onCreate(savedInstanceState);

		mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");

		LoginButton authButton = (LoginButton) rootView
				.findViewById(R.id.facebook);
		// email is requested so that the /me response can carry the address later read into
		// emailface.
		authButton.setReadPermissions(Arrays.asList("email", "user_likes",
				"user_status", "user_friends"));

		authButton.setBackgroundResource(R.drawable.button_facebook);
		authButton.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.facebook, 0, 0, 0);
		authButton.setText("Acessar com Facebook");

		return rootView;
	}

	@Override
	public void AsynkThread() throws Exception {
		
		if (action == "acessar") {
			
			// Reset on each run so that a code from an earlier attempt is not shown again.
			flag = 0;
			try {
				
				String usr = usuario.getText().toString();
				String sen = senha.getText().toString();

				// Empty fields are caught before any network use: flag 3 for the user and 4 for
				// the password, which AsynkUI shows as errors on those fields.
				if (usr.equals("")) {
					
					flag = 3;
				
				} else if (sen.equals("")) {
					
					flag = 4;
					
				} else if (Methods.isNetworkAvailable(ctx)) {

						PPWS request = new PPWS(host);
						JSONArray sol = new JSONArray();
						
						HashMap<String, Object> parames = new HashMap<String, Object>();

						parames.put("usuario", usr);
						parames.put("senha", sen);

						// The request sends usuario and senha; an empty array counts as failure
						// (flag 1).
						sol = request.getLogin(parames);

						if (sol.length() > 0) {
							String retorno = "";
							
							// getString throws when retorno is absent, and the catch below turns
							// that into flag 1.
							if (sol.getJSONObject(0).getString("retorno").isEmpty()) {
								
								retorno = "";
								
							} else {
								
								retorno = sol.getJSONObject(0).getString("retorno")
										.toString();
							}

							// Anything other than ok, including an empty retorno, is a refusal:
							// flag 2 with the erro text. If erro is missing, getString throws and
							// the result becomes flag 1 instead.
							if (!retorno.equals("ok") && retorno != "ok") {
								
								flag = 2;
								
								if (sol.getJSONObject(0).getString("erro").isEmpty()) {
									
									errows = "";
									
								} else {
									
									errows = sol.getJSONObject(0).getString("erro")
											.toString();
								}

							} else {

								// Copies the profile from the first object. codigo is the value
								// the other screens compare with 0 to decide whether a player is
								// logged in. Any missing key throws here and ends as flag 1.
								SharedPreferences.Editor editor = prefs.edit();
								editor.putInt("codigo", sol.getJSONObject(0).getInt("id"));
								editor.putString("nome", sol.getJSONObject(0).getString("nome").toString());
								editor.putString("unidade", sol.getJSONObject(0).getString("unidade").toString());
								editor.putInt("fase", sol.getJSONObject(0).getInt("fase"));
								editor.putString("avatar", sol.getJSONObject(0).getString("avatar").toString());
								editor.putString("nome", sol.getJSONObject(0).getString("nome").toString());
								editor.putString("telefone", sol.getJSONObject(0).getString("telefone").toString());
								editor.putString("endereco", sol.getJSONObject(0).getString("endereco").toString());
								editor.putString("cep", sol.getJSONObject(0).getString("cep").toString());
								editor.putString("escola", sol.getJSONObject(0).getString("escola").toString());
								// Stored senha and confirmasenha entries are dropped once the
								// profile is saved.
								editor.remove("senha");
								editor.remove("confirmasenha");
								
								// commit writes synchronously, so the profile is stored before the
								// screen changes.
								editor.commit();
								
								InicioFragment fragment = new InicioFragment();

								FragmentManager fm = getFragmentManager();
								FragmentTransaction trans = fm.beginTransaction();
								trans.replace(R.id.container, fragment);
								// The back stack entry lets Back return to this login screen.
								trans.addToBackStack(null);
								trans.commit();
							}

						} else {
							
							flag = 1;
							
						}

				} else {
					flag = 101;
				}

			} catch (Exception e) {
				// Network, JSON or missing-key errors all end as flag 1, which shows the generic
				// message.
				flag = 1;
				Log.e("Exception inicio", "Erro: " + e.toString());
			}
			
		} else if (action.equals("importarfacebook") || action == "importarfacebook") {
			// Reached after the /me callback has filled idface, nomeface and emailface.
			flag = 0;
			if (Methods.isNetworkAvailable(ctx)) {

				// Unlike the form login, this branch pings the host first, so only it can yield
				// flag 100.
				if (Methods.ping(host, ctx)) {

					PPWS request = new PPWS(host);
					JSONArray sol = new JSONArray();
					
					HashMap<String, Object> parames = new HashMap<String, Object>();
					
					parames.put("idfacebook", idface);
					parames.put("nome", nomeface);
					parames.put("email", emailface);
					
					sol = request.getFacebook(parames);

					if (sol.length() > 0) {
						
						// optString returns an empty string when retorno is missing, so that case
						// ends as flag 1, like erro does. Exceptions from the getters below are
						// not caught here and leave AsynkThread.
						String retorno = sol.getJSONObject(0).optString("retorno");

						if (retorno != null && !retorno.equals("erro") && !retorno.equals("")) {
							
							// cadastrar means the server has no account for this Facebook id.
							// Registration opens prefilled with name, email and id, without a back
							// stack entry, so Back does not return here.
							if (retorno.equals("cadastrar")) {
								
								CadastroFragment fragment = new CadastroFragment(nomeface, emailface, idface);
								getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
								
							} else {
								
								// Any other accepted retorno is a login, and the profile is stored
								// exactly as in the form path.
								SharedPreferences.Editor editor = prefs.edit();
								editor.putInt("codigo", sol.getJSONObject(0).getInt("id"));
								editor.putString("nome", sol.getJSONObject(0).getString("nome").toString());
								editor.putString("unidade", sol.getJSONObject(0).getString("unidade").toString());
								editor.putInt("fase", sol.getJSONObject(0).getInt("fase"));
								editor.putString("avatar", sol.getJSONObject(0).getString("avatar").toString());
								editor.putString("nome", sol.getJSONObject(0).getString("nome").toString());
								editor.putString("telefone", sol.getJSONObject(0).getString("telefone").toString());
								editor.putString("endereco", sol.getJSONObject(0).getString("endereco").toString());
								editor.putString("cep", sol.getJSONObject(0).getString("cep").toString());
								editor.putString("escola", sol.getJSONObject(0).getString("escola").toString());
								editor.remove("senha");
								editor.remove("confirmasenha");
								
								editor.commit();
								
								InicioFragment fragment = new InicioFragment();

								FragmentManager fm = getFragmentManager();
								FragmentTransaction trans = fm.beginTransaction();
								trans.replace(R.id.container, fragment);
								trans.addToBackStack(null);
								trans.commit();
							}
							
						} else
							flag = 1;
						
					} else
						flag = 1;
					
				} else
					flag = 100;
				
			} else
				flag = 101;
		}
	}

	@Override
	public void AsynkUI() {
		// flag 0 shows nothing, because the success paths have already replaced this screen.
		if (action == "acessar" || action == "importarfacebook") {
			
			if (flag == 1) {
				
				mostrarErro("Ocorreu um problema, tente novamente!");
			
			} else if (flag == 2) {
				
				mostrarErro(errows);
				
			} else if (flag == 3) {
				
				usuario.setError("Digite o Usuário.");
				usuario.requestFocus();
				
			}  else if (flag == 4) {
				
				senha.setError("Digite a senha.");
				senha.requestFocus();
				
			} else if (flag == 100) {
				
				mostrarErro("O servidor está indisponivel no momento, por favor tente novamente mais tarde.");
				
			} else if (flag == 101) {
				
				mostrarErro("Por favor conecte-se a internet e tente novamente.");
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by identity against the views found in onCreateView.
		if (v == acessar) {
	    	
			action = "acessar";
		    startAsynkInterface(this);
		
		} else if (v == cadastrar) {
			
			// Opens registration in plain mode, with no Facebook data.
			CadastroFragment fragment = new CadastroFragment("cadastro");
			
			FragmentManager fm = getFragmentManager();
			FragmentTransaction trans = fm.beginTransaction();
			trans.replace(R.id.container, fragment);
			trans.addToBackStack(null);
			trans.commit();
			
		} 
	}

	/**
	 * The field initializer runs before onCreateView, so callback is already set when it is handed
	 * to UiLifecycleHelper.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	/**
	 * On an opened session it fetches the current user through a batch holding one /me request.
	 * The import starts only when that request completes with a user id. A closed session is only
	 * logged.
	 */
	private void onSessionStateChange(final Session session,
			SessionState state, Exception exception) {
		if (state.isOpened()) {
			Log.i("TAG FACEBOOK", "Logged in...");

			// make request to the /me API
			String[] requestIds = new String[] { "me" };
			RequestBatch requestBatch = new RequestBatch();

			for (final String requestId : requestIds) {
				
				requestBatch.add(new Request(Session.getActiveSession(),
						requestId, null, null, new Request.Callback() {
							@Override
							public void onCompleted(Response response) {
								GraphObject graphObject = response
										.getGraphObject();
								
								if (graphObject != null) {

									// Without an id nothing starts. Otherwise the three values are
									// copied into the fields the importarfacebook branch sends.
									if (graphObject.getProperty("id") != null) {

										idface = graphObject.getProperty("id").toString();
								        nomeface = graphObject.getProperty("name").toString();
								        emailface = graphObject.getProperty("email").toString();
								       	      
										action = "importarfacebook";
										startAsynkInterface(AcessarFragment.this);

									}

								}
							}
						}));
			}
			requestBatch.executeAsync();

		} else if (state.isClosed()) {
			Log.i("TAG FACEBOOK", "Logged out...");
		}
	}

	/**
	 * Builds a text block with name, birthday, location name and locale, each followed by a blank
	 * line.
	 */
	private String buildUserInfoDisplay(GraphUser user) {
		StringBuilder userInfo = new StringBuilder("");

		userInfo.append(String.format("Name: %s\n\n", user.getName()));

		userInfo.append(String.format("Birthday: %s\n\n", user.getBirthday()));

		userInfo.append(String.format("Location: %s\n\n", user.getLocation()
				.getProperty("name")));

		userInfo.append(String.format("Locale: %s\n\n",
				user.getProperty("locale")));

		return userInfo.toString();
	}

	/**
	 * Typed view of a graph object that exposes its id and name.
	 */
	private interface MyGraphLanguage extends GraphObject {
		// Getter for the ID field
		String getId();

		// Getter for the Name field
		String getName();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Session session = Session.getActiveSession();
		// Runs the session handling again for a session that came back opened or closed, then lets
		// the helper finish its own result handling.
		if (session != null && (session.isOpened() || session.isClosed())) {
			onSessionStateChange(session, session.getState(), null);
		}
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		uiHelper.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}
	
	/**
	 * Shows msg in a title-less dialog from R.layout.dialog, with its text view hidden and the
	 * message in textcupom; OK dismisses it. The fragment must be attached, since this uses
	 * getActivity.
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

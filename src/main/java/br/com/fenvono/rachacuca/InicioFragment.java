/*
 * Shows the logged-in player's wins, points and matches. onCreateView first fills the counters
 * from totals cached in preferences, then starts AsynkThread, which fetches the matches off the UI
 * thread, sorts them into three lists by whose turn it is, recomputes the totals and caches them.
 * AsynkUI then puts the fresh counts and lists on screen. Tapping a match in the player's-turn
 * list opens the question screen, and the button opens a new match.
 */
package br.com.fenvono.rachacuca;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import br.com.fenvono.rachacuca.adapter.FinalizadosAdapter;
import br.com.fenvono.rachacuca.adapter.MinhavezAdapter;
import br.com.fenvono.rachacuca.adapter.VezdelesAdapter;
import br.com.fenvono.rachacuca.model.PartidaModel;
import br.com.fenvono.rachacuca.service.PPWS;

import com.fenvono.biblioteca.lib.asynk.AsynkInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tela inicial do jogador: vitórias, pontos e as partidas, separadas em "minha vez", "vez
 * deles" (vez do adversário) e "finalizados" (vez 0).
 */
public class InicioFragment extends FenvonoFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AsynkInterface {

	private TextView vitorias, pontos;

	private Button iniciar;

	private View layminhavez, layvezdeles, layfinalizados;

	private ListView minhavez, vezdeles, finalizados;

	/**
	 * Filled only by AsynkThread and read afterwards by the adapters and by onItemClick, whose
	 * positions index into listminhavez.
	 */
	private List<PartidaModel> listminhavez, listvezdeles, listfinalizados;

	/**
	 * codigo is the logged-in player's code from preferences, and the two totals are rebuilt from
	 * zero on each fetch.
	 */
	private int codigo, qtdvitorias, qtdpontos;

	public SharedPreferences prefs;

	public String NOME_PREFS = "PREFRACHACUCAENSINA";

	private String host = "http://www.portalquiz.example/";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Unlocks the side menu so it can be opened from this screen.
		getActivity().getActionBar().show();
		((HomeActivity) getActivity()).lockDrawerLayout(false);

		HomeActivity.atual_fragment = "InicioFragment";

		View rootView = inflater.inflate(R.layout.fragment_inicio, container, false);

		prefs = getActivity().getSharedPreferences(NOME_PREFS, Context.MODE_PRIVATE);
		codigo = prefs.getInt("codigo", 0);

		vitorias = (TextView) rootView.findViewById(R.id.vitorias);
		pontos = (TextView) rootView.findViewById(R.id.pontos);
		// Shows the totals cached by the previous fetch until the new ones arrive, or 0 when no
		// fetch has run yet.
		vitorias.setText(prefs.getInt("vitorias", 0) + "");
		pontos.setText(prefs.getInt("pontos", 0) + "");

		iniciar = (Button) rootView.findViewById(R.id.iniciar);
		iniciar.setOnClickListener(this);

		layminhavez = rootView.findViewById(R.id.layminhavez);
		layvezdeles = rootView.findViewById(R.id.layvezdeles);
		layfinalizados = rootView.findViewById(R.id.layfinalizados);

		minhavez = (ListView) rootView.findViewById(R.id.minhavez);
		// Only the player's-turn list responds to taps; the other two lists are display-only.
		minhavez.setOnItemClickListener(this);
		vezdeles = (ListView) rootView.findViewById(R.id.vezdeles);
		finalizados = (ListView) rootView.findViewById(R.id.finalizados);

		// AsynkThread runs in the background and AsynkUI runs after it, as HomeActivityTest
		// exercises.
		startAsynkInterface(this);

		return rootView;
	}

	@Override
	public void AsynkThread() throws Exception {
		// Lists and totals are reset before the request, so a failed fetch leaves empty lists and
		// zero counts rather than stale or null values.
		listminhavez = new ArrayList<PartidaModel>();
		listvezdeles = new ArrayList<PartidaModel>();
		listfinalizados = new ArrayList<PartidaModel>();
		qtdvitorias = 0;
		qtdpontos = 0;

		try {
			PPWS request = new PPWS(host);
			HashMap<String, Object> parames = new HashMap<String, Object>();
			parames.put("codigo", codigo);
			JSONArray sol = request.getPartidas(parames);

			for (int i = 0; i < sol.length(); i++) {
				JSONObject obj = sol.getJSONObject(i);
				PartidaModel partida = new PartidaModel();
				partida.setCodigo(obj.getInt("codigo"));
				partida.setIdadversario(obj.getInt("idadversario"));
				partida.setNomeadversario(obj.getString("nomeadversario"));
				partida.setEscolaadversario(obj.getString("escolaadversario"));
				partida.setAvataradversario(obj.getString("avataradversario"));
				partida.setMeuspontos(obj.getInt("meuspontos"));
				partida.setPontosadversario(obj.getInt("pontosadversario"));
				partida.setVez(obj.getInt("vez"));
				partida.setMateria(obj.getString("materia"));
				partida.setInicio(obj.getString("inicio"));
				partida.setUltimavez(obj.getString("ultimavez"));

				// Points add up over every match, finished or not; for example, matches with 3, 5
				// and 2 own points give 10.
				qtdpontos += partida.getMeuspontos();
				// vez holds the code of the player whose turn it is, or 0 when the match is over.
				if (partida.getVez() == 0) {
					listfinalizados.add(partida);
					// A tie does not count as a win, so a 4 to 4 result adds nothing.
					if (partida.getMeuspontos() > partida.getPontosadversario()) {
						qtdvitorias++;
					}
				} else if (partida.getVez() == codigo) {
					listminhavez.add(partida);
				} else {
					listvezdeles.add(partida);
				}
			}

			// Reached only after the whole array has parsed. An exception midway skips this block,
			// so the cached totals stay as they were after the last full fetch.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("vitorias", qtdvitorias);
			editor.putInt("pontos", qtdpontos);
			editor.commit();

		} catch (Exception e) {
			Log.e("Exception inicio", "Erro: " + e.toString());
		}
	}

	@Override
	public void AsynkUI() {
		vitorias.setText(qtdvitorias + "");
		pontos.setText(qtdpontos + "");
		// Each block is hidden when its list is empty.
		mostrarLista(layminhavez, minhavez, new MinhavezAdapter(getActivity(), listminhavez));
		mostrarLista(layvezdeles, vezdeles, new VezdelesAdapter(getActivity(), listvezdeles));
		mostrarLista(layfinalizados, finalizados, new FinalizadosAdapter(getActivity(), listfinalizados));
	}

	/**
	 * O bloco de cada lista só aparece quando ela tem partidas.
	 */
	private void mostrarLista(View bloco, ListView lista, BaseAdapter adapter) {
		lista.setAdapter(adapter);
		bloco.setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		abrir(new IniciarpartidaFragment());
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The position is read from listminhavez because only that list has this listener.
		PartidaModel partida = listminhavez.get(position);
		abrir(new PerguntaFragment(partida.getCodigo(), partida.getMateria()));
	}

	private void abrir(FenvonoFragment fragment) {
		// Replaces the container content and adds the change to the back stack, so Back returns to
		// this screen.
		getFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
	}
}

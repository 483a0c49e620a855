/*
 * Plays one question of a match in two round trips that share this fragment's fields. onCreateView
 * sets action to "pergunta" and starts a background fetch of the next question for the match and
 * subject, and AsynkUI then shows the text, an optional Base64 image and the answers. Picking an
 * answer sets action to "responder" and runs the background step again, sending the question and
 * answer codes. On success, AsynkUI hands the question, the result fields and the match to
 * VotarFragment. The match code and subject survive recreation through the saved-state bundle.
 */
package br.com.fenvono.rachacuca;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.fenvono.rachacuca.adapter.RespostaAdapter;
import br.com.fenvono.rachacuca.model.RespostaModel;
import br.com.fenvono.rachacuca.service.PPWS;

import com.fenvono.biblioteca.lib.asynk.AsynkInterface;
import com.fenvono.biblioteca.lib.repository.Methods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mostra a próxima pergunta da partida (texto, imagem em Base64 quando houver e as respostas),
 * envia a resposta escolhida e abre o VotarFragment com o que o servidor respondeu.
 */
@SuppressLint("ValidFragment")
public class PerguntaFragment extends FenvonoFragment implements AdapterView.OnItemClickListener, AsynkInterface {

	private TextView txtpergunta;

	private ImageView imgimagem;

	private ListView respostas;

	private List<RespostaModel> listrespostas;

	/**
	 * partida and materia come from the constructor or from saved state. codigopergunta is set by
	 * the question fetch and must be set before an answer is sent, and codigoresposta is set by
	 * the tap.
	 */
	private int partida, codigo, codigopergunta, codigoresposta;

	/**
	 * continua and ganhador hold the server's reply strings, which are passed on to VotarFragment
	 * without being read here.
	 */
	private String materia, pergunta, imgpergunta, continua, ganhador;

	/**
	 * "pergunta" carrega a pergunta, "responder" envia a resposta escolhida.
	 */
	private String action = "";

	/**
	 * Reset at the start of each background run, and true only when the server answered "ok" and
	 * the reply parsed.
	 */
	private boolean ok;

	public SharedPreferences prefs;

	public String NOME_PREFS = "PREFRACHACUCAENSINA";

	private String host = "http://www.quizserver.example/";

	public PerguntaFragment(int partida, String materia) {
		this.partida = partida;
		this.materia = materia;
	}

	/**
	 * Used when the system recreates the fragment; onCreate then restores partida and materia from
	 * the bundle.
	 */
	public PerguntaFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bundle is null on first creation, when the values come from the two-argument
		// constructor instead.
		if (savedInstanceState != null) {
			partida = savedInstanceState.getInt("partida");
			materia = savedInstanceState.getString("materia");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("partida", partida);
		outState.putString("materia", materia);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getActivity().getActionBar().show();

		HomeActivity.atual_fragment = "PerguntaFragment";

		View rootView = inflater.inflate(R.layout.fragment_pergunta, container, false);

		prefs = getActivity().getSharedPreferences(NOME_PREFS, Context.MODE_PRIVATE);
		codigo = prefs.getInt("codigo", 0);

		txtpergunta = (TextView) rootView.findViewById(R.id.pergunta);
		imgimagem = (ImageView) rootView.findViewById(R.id.imagem);
		respostas = (ListView) rootView.findViewById(android.R.id.list);
		respostas.setOnItemClickListener(this);

		// Set before starting so that AsynkThread takes the question branch.
		action = "pergunta";
		startAsynkInterface(this);

		return rootView;
	}

	@Override
	public void AsynkThread() throws Exception {
		ok = false;
		try {
			PPWS request = new PPWS(host);
			HashMap<String, Object> parames = new HashMap<String, Object>();
			parames.put("codigo", codigo);
			parames.put("partida", partida);

			if (action == "pergunta") {
				parames.put("materia", materia);
				JSONArray sol = request.getPergunta(parames);
				// Only the first element of the reply array is read.
				JSONObject obj = sol.getJSONObject(0);

				if (obj.getString("retorno").equals("ok")) {
					codigopergunta = obj.getInt("codigo");
					pergunta = obj.getString("pergunta");
					// May be an empty string, meaning there is no image; AsynkUI checks for that.
					imgpergunta = obj.getString("imagem");

					listrespostas = new ArrayList<RespostaModel>();
					JSONArray resp = obj.getJSONArray("respostas");
					for (int i = 0; i < resp.length(); i++) {
						RespostaModel r = new RespostaModel();
						r.setCodigo(resp.getJSONObject(i).getInt("codigo"));
						r.setPosicao(resp.getJSONObject(i).getInt("posicao"));
						r.setResposta(resp.getJSONObject(i).getString("resposta"));
						listrespostas.add(r);
					}
					// Set last, so a missing key in any answer leaves ok false and the error
					// dialog is shown.
					ok = true;
				}
			} else if (action == "responder") {
				// Sends the question code saved by the earlier fetch.
				parames.put("pergunta", codigopergunta);
				parames.put("resposta", codigoresposta);
				JSONArray sol = request.getResponder(parames);
				JSONObject obj = sol.getJSONObject(0);

				if (obj.getString("retorno").equals("ok")) {
					continua = obj.getString("continua");
					ganhador = obj.getString("ganhador");
					ok = true;
				}
			}
		} catch (Exception e) {
			Log.e("Exception pergunta", "Erro: " + e.toString());
		}
	}

	@Override
	public void AsynkUI() {
		// One message covers a failure in either step.
		if (!ok) {
			Methods.alertDialog(getActivity(), "Não foi possivel carregar a pergunta, tente novamente");
		} else if (action == "pergunta") {
			txtpergunta.setText(pergunta);
			// Without an image, the image view's visibility is left untouched.
			if (!imgpergunta.equals("")) {
				byte[] imageAsBytes = Base64.decode(imgpergunta, Base64.DEFAULT);
				imgimagem.setImageBitmap(BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length));
				imgimagem.setVisibility(View.VISIBLE);
			}
			respostas.setAdapter(new RespostaAdapter(getActivity(), listrespostas));
		} else {
			VotarFragment fragment = new VotarFragment(pergunta, imgpergunta, codigopergunta, partida, continua, ganhador, materia);
			getFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The position indexes listrespostas, the same list the adapter was built from.
		codigoresposta = listrespostas.get(position).getCodigo();
		action = "responder";
		startAsynkInterface(this);
	}
}

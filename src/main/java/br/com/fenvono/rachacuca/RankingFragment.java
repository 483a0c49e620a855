/*
 * Fetches the ranking in the background and hands the raw JSON array straight to RankingAdapter on
 * the UI thread. Exceptions are not caught here; they are thrown out of AsynkThread, whose
 * signature allows it.
 */
package br.com.fenvono.rachacuca;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.fenvono.rachacuca.adapter.RankingAdapter;
import br.com.fenvono.rachacuca.service.PPWS;

import com.fenvono.biblioteca.lib.asynk.AsynkInterface;

import org.json.JSONArray;

/**
 * Ranking dos jogadores por pontos.
 */
public class RankingFragment extends FenvonoFragment implements AsynkInterface {

	private ListView lista;

	/**
	 * Set by AsynkThread and read by AsynkUI; null until the fetch ends.
	 */
	private JSONArray sol;

	private String host = "http://www.portalquiz.example/";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getActivity().getActionBar().show();

		HomeActivity.atual_fragment = "RankingFragment";

		View rootView = inflater.inflate(R.layout.fragment_ranking, container, false);
		lista = (ListView) rootView.findViewById(R.id.list_ranking);

		startAsynkInterface(this);

		return rootView;
	}

	@Override
	public void AsynkThread() throws Exception {
		sol = new PPWS(host).getRanking();
	}

	@Override
	public void AsynkUI() {
		lista.setAdapter(new RankingAdapter(getActivity(), sol));
	}
}

/*
 * Shows a JSONArray of ranking entries in rows of the adapter_ranking layout, reading posicao,
 * nome, escola and pontos from each JSON object. The array is read directly on each call, so the
 * count and contents follow it. Rows are reused through a ViewHolder kept as the view tag.
 */
package br.com.fenvono.rachacuca.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.fenvono.rachacuca.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter para exibição da lista do ranking
 */
public class RankingAdapter extends BaseAdapter {
    private JSONArray ranking;
    private Context context;
    
    private final String TAG = "RankingAdapter";

    private static class ViewHolder {
        private TextView nome;
        private TextView escola;
        private TextView pontos;
        private TextView posicao;
    }

    //USADO PARA CARREGAR LAYOUT
    private LayoutInflater mInflater;

    //USADO PARA INFLAR LAYOUT
    private ViewHolder holder;
 
	public RankingAdapter(Context context, JSONArray ranking) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.ranking = ranking;

    }

    @Override
    public int getCount() {
    	return ranking.length();
    }

    @Override
    public Object getItem(int index) {
    	// Starts from an empty object, so an index the array cannot resolve returns an empty
    	// JSONObject instead of throwing; the error is logged.
    	JSONObject obj = new JSONObject();
		try {
			obj =  ranking.getJSONObject(index);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}    	
       return obj;
    }

    @Override
    public long getItemId(int index) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
 

        // Fresh rows are inflated without a parent and their four text views cached in a holder on
        // the tag; recycled rows reuse that holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_ranking, null);
            holder = new ViewHolder();

            holder.posicao = (TextView) convertView.findViewById(R.id.ranking_posicao);           
            holder.nome = (TextView) convertView.findViewById(R.id.ranking_nome);
            holder.escola = (TextView) convertView.findViewById(R.id.ranking_escola);
            holder.pontos = (TextView) convertView.findViewById(R.id.ranking_ponto);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

		try {	
			JSONObject obj = ranking.getJSONObject(position);
			
			// A "°" sign is appended to posicao, so "3" shows as "3°". A missing key throws inside
			// the try: the exception is logged, and the fields after it keep their old text.
			holder.posicao.setText(obj.getString("posicao")+"°");		
			holder.nome.setText(obj.getString("nome"));
			holder.escola.setText(obj.getString("escola"));
			holder.pontos.setText(obj.getString("pontos"));
			
		} catch (Exception e) {
       	 	Log.i("erro lista os adapter", e.toString());
		}
		
        return convertView;
	}	   	
}

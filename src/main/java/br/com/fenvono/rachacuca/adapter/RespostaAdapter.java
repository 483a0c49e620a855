/*
 * Feeds a list of RespostaModel rows to an Android list view: each row shows the model's posicao
 * number and resposta text, and its row id is getCodigo. The list passed in is held by reference,
 * so getCount and getItem always read its current contents. getView reuses recycled rows through a
 * ViewHolder stored in each row's tag.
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
import br.com.fenvono.rachacuca.model.RespostaModel;

import java.util.ArrayList;
import java.util.List;

public class RespostaAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private ViewHolder holder;
	private List<RespostaModel> respostas = new ArrayList<RespostaModel>();
	private Context context;

	public RespostaAdapter(Context context, List<RespostaModel> respostas) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.respostas = respostas;
	}

	public int getCount() {
		return respostas.size();
	}

	public Object getItem(int index) {
		return respostas.get(index);
	}

	public long getItemId(int index) {
		return respostas.get(index).getCodigo();
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// A null convertView means no recycled row is available, so the layout is inflated and its
		// two text views are looked up once and cached in the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_resposta, null);
			holder = new ViewHolder();

			holder.posicao = (TextView) convertView.findViewById(R.id.posicao);
			holder.resposta = (TextView) convertView.findViewById(R.id.resposta);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			RespostaModel c = respostas.get(position);
			final int posicao = c.getPosicao();
			final String resposta = c.getResposta();
		
			
			
			// Concatenating with an empty string turns the int into a String, because setText(int)
			// would treat the number as a resource id.
			holder.posicao.setText(""+posicao);
			holder.resposta.setText(resposta);
			
		} catch (Exception e) {
			Log.i("erro lista os adapter", e.toString());
		}
		return convertView;
	}

	static class ViewHolder {
		private TextView posicao;
		private TextView resposta;
	}
}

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
	private List<RespostaModel> cursos = new ArrayList<RespostaModel>();
	private Context context;

	public RespostaAdapter(Context context, List<RespostaModel> cursos) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.cursos = cursos;
	}

	public int getCount() {
		return cursos.size();
	}

	public Object getItem(int index) {
		return cursos.get(index);
	}

	public long getItemId(int index) {
		return cursos.get(index).getCodigo();
	}

	public View getView(int position, View coverView, ViewGroup parent) {

		if (coverView == null) {
			coverView = mInflater.inflate(R.layout.adapter_resposta, null);
			holder = new ViewHolder();

			holder.posicao = (TextView) coverView.findViewById(R.id.posicao);
			holder.resposta = (TextView) coverView.findViewById(R.id.resposta);

			coverView.setTag(holder);
		} else {
			holder = (ViewHolder) coverView.getTag();
		}
		try {
			RespostaModel c = cursos.get(position);
			final int posicao = c.getPosicao();
			final String resposta = c.getResposta();
		
			
			
			holder.posicao.setText(""+posicao);
			holder.resposta.setText(resposta);
			
		} catch (Exception e) {
			Log.i("erro lista os adapter", e.toString());
		}
		return coverView;
	}

	static class ViewHolder {
		private TextView posicao;
		private TextView resposta;
	}
}

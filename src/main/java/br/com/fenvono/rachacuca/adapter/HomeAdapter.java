/*
 * Shows a list of menu strings, one per row of the adapter_home_itens layout, by putting each
 * string into the row's lbl_home_adapter_nome text view.
 */
package br.com.fenvono.rachacuca.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.fenvono.rachacuca.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter para exibição da lista do menu
 */
public class HomeAdapter extends ArrayAdapter<String> {
    private Context context;
  
    private List<String> ListaMenu = new ArrayList<String>();
 
	public HomeAdapter(Context context, List<String> ListaMenu) {
        super(context, R.layout.adapter_home_itens, ListaMenu);
        this.context = context;
        // ListaMenu is the same list handed to ArrayAdapter, so getView reads the same entries
        // that the base class counts.
        this.ListaMenu = ListaMenu;

    }
	
	@Override
	@SuppressLint({ "ViewHolder", "InflateParams" })
	public View getView(int position, View convertView, ViewGroup parent)  {
 
		//define o layout
	    LayoutInflater inflater = (LayoutInflater) context
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // A new row is inflated on every call and convertView is not reused; passing parent with
	    // false applies the parent's layout parameters without attaching the row.
	    View rowView = inflater.inflate(R.layout.adapter_home_itens, parent, false);
	    
	    //pega o elemento de descricao
	    TextView descricao = (TextView) rowView.findViewById(R.id.lbl_home_adapter_nome);
	    
	    //pega o titulo atual
        String txtdescricao = ListaMenu.get(position);
    	
        //seta o valor no textview
        descricao.setText(txtdescricao);
	    
	    return rowView;
		
	}
	   	
}

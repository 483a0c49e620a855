/*
 * Binds a list of PartidaModel entries to rows of the adapter_finalizados layout, showing the
 * opponent's name, school and avatar next to both scores. Rows are reused through a ViewHolder
 * kept as the view tag. Avatars are fetched asynchronously by Universal Image Loader from url
 * followed by the avatar file name. The display options are built on the first getView call, and
 * the shared ImageLoader is initialised with default settings if it has not been initialised yet.
 */
package br.com.fenvono.rachacuca.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.fenvono.rachacuca.R;
import br.com.fenvono.rachacuca.model.PartidaModel;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter para exibição da lista de partidas finalizadas
 */
public class FinalizadosAdapter extends BaseAdapter {
    /**
     * The constructor stores the caller's list itself rather than a copy, so the row count and
     * contents follow that list.
     */
    private List<PartidaModel> partidas = new ArrayList<PartidaModel>();
    private Context context;
    /**
     * Prefix for avatar images; each row's avatar name is appended to it unchanged.
     */
    private String url = "http://quizserver.example/webservicerc/img/";
    private static class ViewHolder {
        private TextView nome;
        private TextView escola;
        private TextView meuspontos;
        private TextView pontosadversario;
        private ImageView avatar;
    }

    //USADO PARA CARREGAR LAYOUT
    private LayoutInflater mInflater;

    //USADO PARA INFLAR LAYOUT
    private ViewHolder holder;
    
    //usado para caregar a imagem logo
	private DisplayImageOptions options;
 
	public FinalizadosAdapter(Context context, List<PartidaModel> partidas) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.partidas = partidas;

    }

    @Override
    public int getCount() {
        return partidas.size();
    }

    @Override
    public Object getItem(int index) {
        return partidas.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The match codigo serves as the row id, so ids stay tied to the match rather than to its
        // position in the list.
        return partidas.get(index).getCodigo();
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
 
        // A null convertView means there is no recycled row: the layout is inflated without a
        // parent, and its views are looked up once and stored in a new holder. A recycled row gets
        // its holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_finalizados, null);
            holder = new ViewHolder();

            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);           
            holder.nome = (TextView) convertView.findViewById(R.id.nome);
            holder.escola = (TextView) convertView.findViewById(R.id.escola);
            holder.meuspontos = (TextView) convertView.findViewById(R.id.meuspontos);
            holder.pontosadversario = (TextView) convertView.findViewById(R.id.pontosadversario);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
       
	    //IMAGEM ASYNC
	    if (options == null) {
			// Options are built once per adapter; the loader setup runs only while the global
			// ImageLoader is not yet initialised.
			options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(false)
					.cacheOnDisk(true)
					.showImageForEmptyUri(R.drawable.ic_empty)
					.showImageOnFail(R.drawable.ic_error)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true)
					.displayer(new FadeInBitmapDisplayer(300))
					.build();
		}
		// The loader is a process-wide singleton, so whichever adapter draws a row first supplies
		// the configuration; later calls skip this block.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
					.build();
			
			ImageLoader.getInstance().init(config);
		}
		

		// An exception while filling the row is logged, and the row is returned with whatever its
		// views held before.
		try {	
			PartidaModel c = partidas.get(position);
			
			String nome = c.getNomeadversario();
			String escola = c.getEscolaadversario();
			String avatar = c.getAvataradversario();
			int meuspontos = c.getMeuspontos();
			int pontosadversario = c.getPontosadversario();
	
			holder.nome.setText(nome);
			holder.escola.setText(escola);
			// Scores become strings with "" + before setText, because setText(int) would read the
			// number as a string resource id.
			holder.meuspontos.setText(""+meuspontos);
			holder.pontosadversario.setText(""+pontosadversario);
			
			//holder desta linha, usado quando o carregamento termina depois
			final ViewHolder rowHolder = holder;
            // The avatar is hidden while its image loads and shown again on completion or failure;
            // on failure the options put the ic_error drawable in it.
            ImageLoader.getInstance().displayImage(url + avatar, holder.avatar, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                	rowHolder.avatar.setVisibility(View.GONE);
                }
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                	rowHolder.avatar.setVisibility(View.VISIBLE);
                }
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                	rowHolder.avatar.setVisibility(View.VISIBLE);
                }
            });
            
		} catch (Exception e) {
       	 	Log.i("erro lista os adapter", e.toString());
		}
		
        return convertView;
	}
	
	/**
	 * Rounds half up to the given number of decimal places by scaling, rounding to a long and
	 * scaling back. For example, round(3.14159, 2) scales by 100 to 314.159, rounds to 314 and
	 * returns 3.14. A negative places throws IllegalArgumentException.
	 */
	public static double round(double value, int places) {
	    if (places < 0) throw new IllegalArgumentException();

	    long factor = (long) Math.pow(10, places);
	    value = value * factor;
	    long tmp = Math.round(value);
	    return (double) tmp / factor;
	}
	   	
}

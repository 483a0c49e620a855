/*
 * Binds a list of PartidaModel matches to list rows that show the adversario's name and school,
 * both scores, and an avatar fetched by Universal Image Loader. getView recycles rows through a
 * ViewHolder kept in the view tag. On its first call it builds display options that every later
 * row shares. It also initialises the global ImageLoader singleton if no earlier code has done so.
 * The list given to the constructor is held by reference, so getCount and getItem always see its
 * current contents.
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

public class VezdelesAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ViewHolder holder;
	/**
	 * Base folder for avatars; each image address is this string followed directly by the model's
	 * avatar value, with nothing inserted between them.
	 */
	private String url = "http://quizhost.example/webservicerc/img/";
	/**
	 * Built on the first getView call and reused for every row afterwards.
	 */
	private DisplayImageOptions options;
	private List<PartidaModel> partidas = new ArrayList<PartidaModel>();
	private Context context;

	public VezdelesAdapter(Context context, List<PartidaModel> partidas) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.partidas = partidas;
	}

	public int getCount() {
		return partidas.size();
	}

	public Object getItem(int index) {
		return partidas.get(index);
	}

	/**
	 * The row id is the match's codigo, widened to long.
	 */
	public long getItemId(int index) {
		return partidas.get(index).getCodigo();
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_vezdeles, null);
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

		// Universal Image Loader
		if (options == null) {
			// A missing url shows ic_empty and a failed download shows ic_error. Images are cached
			// on disk, scaled exactly to the view, and decoded as RGB_565 (2 bytes per pixel
			// instead of 4), then faded in over 300 ms.
			options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(false).cacheOnDisk(true)
					.showImageForEmptyUri(R.drawable.ic_empty)
					.showImageOnFail(R.drawable.ic_error)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true)
					.displayer(new FadeInBitmapDisplayer(300)).build();
		}
		// ImageLoader is a process-wide singleton that must be initialised before displayImage, so
		// a default configuration from this context is applied only when nothing else did it.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					context).build();
			ImageLoader.getInstance().init(config);
		}
		
		try {
			PartidaModel c = partidas.get(position);
			final String nome = c.getNomeadversario();
			final String escola = c.getEscolaadversario();
			final String avatar = c.getAvataradversario();
			final int meuspontos = c.getMeuspontos();
			final int pontosadversario = c.getPontosadversario();

			holder.nome.setText(nome);
			holder.escola.setText(escola);
			holder.meuspontos.setText(""+meuspontos);
			holder.pontosadversario.setText(""+pontosadversario);
			
			// the callbacks run later, so they must use this row's view, not the shared holder
			final ImageView avatarView = holder.avatar;
			// The avatar is hidden when loading starts and shown again on both success and
			// failure, so a failed load still shows the ic_error placeholder.
			ImageLoader.getInstance().displayImage(url + avatar,
					holder.avatar, options,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							avatarView.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							avatarView.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							avatarView.setVisibility(View.VISIBLE);
						}
					});
			
			
		} catch (Exception e) {
			Log.i("erro lista os adapter", e.toString());
		}
		return convertView;
	}
	
	/**
	 * Scales by 10^places, rounds to the nearest long with halves going up, then divides back; for
	 * example round(2.346, 2) gives about 234.6, which rounds to 235 and returns 2.35. A negative
	 * places throws IllegalArgumentException.
	 */
	public static double round(double value, int places) {
	    if (places < 0) throw new IllegalArgumentException();

	    long factor = (long) Math.pow(10, places);
	    value = value * factor;
	    long tmp = Math.round(value);
	    return (double) tmp / factor;
	}

	static class ViewHolder {
		private ImageView avatar;
		private TextView nome;
		private TextView escola;
		private TextView meuspontos;
		private TextView pontosadversario;
	}
}

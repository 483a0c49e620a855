/*
 * Shows a list of image file names as pictures. Each item is appended to url and loaded by
 * Universal Image Loader into the row's ImageView, with the row's progress bar visible while the
 * load runs. The caller supplies the row layout and the display options. ImageLoader is not
 * initialised here, so it must be ready before rows are drawn. setData and getData replace and
 * copy the items held by the underlying ArrayAdapter, and finished is a flag kept only for
 * callers.
 */
package br.com.fenvono.rachacuca.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import br.com.fenvono.rachacuca.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter para exibição da lista de imagens
 */
public class ImagemAdapter extends ArrayAdapter<String> {
    private LayoutInflater mInflater;
    private DisplayImageOptions options;

    private boolean finished;
    
    private Bitmap bitmap;
    
    private String url;
    
	private int layout;
  
    /**
     * resource is kept as the row layout for getView, which expects it to contain
     * imv_fotos_adapter and progress_fotos_adapter.
     */
    public ImagemAdapter(Context context, int resource, List<String> objects, DisplayImageOptions options, String url) {
        super(context, resource, objects);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = resource;
        this.options = options;
        this.url = url;
    }
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent)  {
		
		ViewHolder holder;
		
        // A fresh row has its two views looked up once and kept in a holder on the tag; recycled
        // rows take the holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(layout, parent, false);

            holder = new ViewHolder();
            assert convertView != null;
            holder.imageView = (ImageView) convertView.findViewById(R.id.imv_fotos_adapter);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_fotos_adapter);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // holder is assigned in two branches, so the anonymous listener needs this final copy to
        // reach the row's views.
        final ViewHolder capturedHolder = holder;
        
        ImageLoader.getInstance().displayImage(this.url+getItem(position), holder.imageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // While an image loads, the progress bar takes the image's place; both finishing
                // callbacks swap them back, so a failed load still shows the image view with the
                // options' failure image.
                capturedHolder.progressBar.setVisibility(View.VISIBLE);
                capturedHolder.imageView.setVisibility(View.GONE);
            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                capturedHolder.progressBar.setVisibility(View.GONE);
                capturedHolder.imageView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                capturedHolder.progressBar.setVisibility(View.GONE);
                capturedHolder.imageView.setVisibility(View.VISIBLE);
            }
        });

		
        return convertView;
	}	


	public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
    
	/**
	 * Clears the items first, so a null list leaves the adapter empty; otherwise the items are
	 * added one by one in list order.
	 */
	public void setData(List<String> data) {
		clear();
		if (data != null) {
		    for (int i = 0; i < data.size(); i++) {
		        add(data.get(i));
		    }
		}
    }

    /**
     * Returns the list of fotos
     *
     * @return the list of fotos
     */
    public List<String> getData() {
        // Builds a new list from the adapter's current items, so changing the returned list does
        // not change the adapter.
        List<String> fotos = new ArrayList<String>();
        for (int i = 0; i < getCount(); i++) {
            fotos.add(getItem(i));
        }
        return fotos;
    }

    /**
     * Row views kept on each row's tag between getView calls.
     */
    static class ViewHolder {
        ImageView imageView;
        ProgressBar progressBar;
    }

	   	
}

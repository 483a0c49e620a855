/*
 * Shows the signed-in user's profile and lets them pick an avatar. Name, school, age, points,
 * wins, user code and the last avatar are read from shared preferences, and the avatar is shown
 * through the Universal Image Loader singleton. Three web-service requests go through one
 * AsynkInterface pair: AsynkThread runs the request chosen by the `acao` field and leaves the
 * reply in `sol` and a status code in `flag`, and AsynkUI then reads both. Each action sets `acao`
 * and then calls startAsynkInterface: an empty value loads match statistics, "avatar" loads the
 * list of avatar images for a picker dialog, and "salvar_avatar" sends the chosen image to the
 * server.
 */
package br.com.fenvono.rachacuca;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.fenvono.rachacuca.adapter.ImagemAdapter;
import br.com.fenvono.rachacuca.service.PPWS;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fenvono.biblioteca.lib.asynk.AsynkInterface;
import com.fenvono.biblioteca.lib.repository.Methods;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * AsynkThread does the network work and AsynkUI applies its result; they share no parameters, only
 * the fields sol, flag, imgs and acao.
 */
public class MeuPerfilFragment extends FenvonoFragment implements View.OnClickListener, AsynkInterface {
    
    private Context ctx;
    private TextView nome, escola, idade;
    private TextView txtpontos, txtvitorias;
    private TextView partidas, vitorias, derrotas, pontos, ponto_escola;
    /**
     * User code read from preference "codigo" (0 when absent) and sent as the "codigo" parameter
     * of the profile request.
     */
    public int codigo;
    
    private ImageView avatar;
    
    private Button editar_perfil; 
    
    //parte do avatar
    
    private TextView txt_empty_message;
    /**
     * Picker views live inside the avatar dialog and are looked up again each time
     * callDialogAvatar builds a new dialog.
     */
    private GridView grid;
    private ImagemAdapter adapter;
    private View mProgressContainer;
    private View mListContainer;
    /**
     * Display options shared by the profile avatar and the picker adapter; built in onCreateView,
     * so they are null before the view exists.
     */
    private DisplayImageOptions options;
    
    /**
     * Avatar file names parsed from the last "avatar" reply, passed to the picker dialog.
     */
    private ArrayList<String> imgs;
    
    public SharedPreferences prefs;
    /**
     * Status left by AsynkThread for AsynkUI: 1 success, 2 profile reply not "ok", 3 server or
     * parsing problem, 101 no network.
     */
    private int flag;
    /**
     * Last web-service reply; AsynkUI reads its first object for the profile statistics.
     */
    private JSONArray sol;
    public String NOME_PREFS = "PREFRACHACUCAENSINA";
    private String host = "http://www.app.example/";
    /**
     * Selects the request in AsynkThread and the handling in AsynkUI; empty means the profile
     * statistics request.
     */
    private String acao = "";
    /**
     * Prefix for avatar file names: both the "avatar" preference and picker items are appended to
     * it to form the image address.
     */
    private String url = "http://app.example/webservicerc/img/";
    /**
     * File name chosen in the picker, sent as the "avatar" parameter of the save request.
     */
    private String url_salvar;
    private ProgressBar progress;
    
    /**
     * Shows the action bar, unlocks the drawer, fills the header from preferences, shows the
     * avatar and then starts the profile request; acao is still empty on first creation, so the
     * statistics branch runs.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View v = inflater.inflate(R.layout.fragment_meuperfil, container, false);
        
        getActivity().getActionBar().show(); 
        ((HomeActivity)getActivity()).lockDrawerLayout(false);
        
        ctx = getActivity();
        prefs = ctx.getSharedPreferences(NOME_PREFS, Context.MODE_PRIVATE);
        
        HomeActivity.atual_fragment = "MeuPerfilFragment";
        
        editar_perfil = (Button) v.findViewById(R.id.editar_perfil);
        editar_perfil.setOnClickListener(this);
        
        txtpontos = (TextView) v.findViewById(R.id.pontos);
        txtvitorias = (TextView) v.findViewById(R.id.vitorias);
        
        partidas = (TextView) v.findViewById(R.id.perfil_qtd_partidas);
        vitorias = (TextView) v.findViewById(R.id.perfil_qtd_vitorias);
        derrotas = (TextView) v.findViewById(R.id.perfil_qtd_derrotas);
        pontos = (TextView) v.findViewById(R.id.perfil_qtd_pontos);
        ponto_escola = (TextView) v.findViewById(R.id.perfil_qtd_pontos_escola);
        
        progress = (ProgressBar) v.findViewById(R.id.progress_avatar);

        nome = (TextView) v.findViewById(R.id.nome_perfil);
        escola = (TextView) v.findViewById(R.id.escola_perfil);
        idade = (TextView) v.findViewById(R.id.idade_perfil);
        avatar = (ImageView) v.findViewById(R.id.avatar_perfil);
        avatar.setOnClickListener(this);
        
        // Missing preferences fall back to "" and 0, so a user with nothing saved sees blank text
        // and "0".
        nome.setText(prefs.getString("nome", ""));
        escola.setText(prefs.getString("escola", ""));
        idade.setText(prefs.getString("idade", ""));
        
        // Appending "" turns the int into text; passing the int straight to setText would make
        // Android treat it as a string resource id.
        txtpontos.setText(prefs.getInt("pontos", 0)+"");
        txtvitorias.setText(prefs.getInt("vitorias", 0)+"");
        
        // codigo is 0 when the user code was never stored.
        codigo = prefs.getInt("codigo",0);
        
        // parte do avatar
        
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
            
        // The loader is a process-wide singleton, so it is configured here only if nothing earlier
        // in the app has done so.
        if(!ImageLoader.getInstance().isInited()){
            // Creating config for imageLoader
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ctx).build();
            // Initialize ImageLoader with created configuration. Do it once.
            ImageLoader.getInstance().init(config);
        }
        
        // "url_avatar" holds a full address saved by the picker and wins over "avatar", which
        // holds only a file name; if both are empty nothing is loaded and the layout's own image
        // stays.
        if(!prefs.getString("url_avatar", "").isEmpty()) {
            
            ImageLoader.getInstance().displayImage(prefs.getString("url_avatar", ""), avatar, options, new SimpleImageLoadingListener() {
                
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    
                    // While loading, the spinner takes the avatar's place; both the failure and
                    // completion callbacks swap them back, so the avatar is never left hidden.
                    progress.setVisibility(View.VISIBLE);
                    avatar.setVisibility(View.GONE);
                }
                
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    
                    progress.setVisibility(View.GONE);
                    avatar.setVisibility(View.VISIBLE);
                    
                }
                
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    
                    progress.setVisibility(View.GONE);
                    avatar.setVisibility(View.VISIBLE);
                }
            });
            
        } else if(!prefs.getString("avatar", "").isEmpty()) {
            
            // A stored name such as "a1.png" is loaded from url + "a1.png".
            ImageLoader.getInstance().displayImage(url+prefs.getString("avatar", ""), avatar, options, new SimpleImageLoadingListener() {
                
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    
                    progress.setVisibility(View.VISIBLE);
                    avatar.setVisibility(View.GONE);
                }
                
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    
                    progress.setVisibility(View.GONE);
                    avatar.setVisibility(View.VISIBLE);
                    
                }
                
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    
                    progress.setVisibility(View.GONE);
                    avatar.setVisibility(View.VISIBLE);
                }
            });
        }
        
        // First run of the background work, with acao empty, so it fetches the statistics.
        startAsynkInterface(this);

        return v;
    }

    /**
     * Each branch sets flag; without network it is set to 101 and no request is made.
     */
    @Override
    public void AsynkThread() throws Exception {
        
        try {
            
            if(acao.isEmpty()) {
                if(Methods.isNetworkAvailable(ctx)) {
                    PPWS request = new PPWS(host);
                    HashMap<String, Object> parames = new HashMap<String, Object>();
                    parames.put("codigo", codigo);
                    sol = request.getPerfil(parames);
                    
                    if(sol.length() > 0) {
                        
                        // Status text comes from the first object's "retorno"; a missing key
                        // throws JSONException, which the catch below turns into flag 3.
                        String retorno =  sol.getJSONObject(0).getString("retorno").isEmpty()?"":sol.getJSONObject(0).getString("retorno");
                        // "ok" gives 1, any other text gives 2, and an empty reply array gives 3.
                        if(retorno.equals("ok") || retorno == "ok")
                            flag = 1;
                        else
                            flag = 2;
                    } else 
                        flag = 3;
                } else
                    flag = 101;
                
            } else if(acao.equals("salvar_avatar")) {
                
                if(Methods.isNetworkAvailable(ctx)) {
                    PPWS request = new PPWS(host);
                    HashMap<String, Object> parames = new HashMap<String, Object>();
                    parames.put("avatar", url_salvar);
                    // The user is read from the same "codigo" preference that filled the codigo
                    // field.
                    parames.put("usuario", prefs.getInt("codigo",0));
                    sol = request.setAvatar(parames);
        
                    // A null or empty reply, a missing "retorno" or any value other than "ok" all
                    // give 3, not the 2 used by the profile branch.
                    if(sol != null) {
                        if(sol.length() > 0) {
                            if(sol.getJSONObject(0).has("retorno")) {
                                if(sol.getJSONObject(0).getString("retorno").equals("ok"))
                                    flag = 1;
                                else
                                    flag = 3;
                            } else
                                flag = 3;
                        } else
                            flag = 3;
                    } else
                        flag = 3;
                } else
                    flag = 101;
                
            } else if(acao.equals("avatar")) {
                
                if(Methods.isNetworkAvailable(ctx)) {
                    PPWS request = new PPWS(host);
                    HashMap<String, Object> parames = new HashMap<String, Object>();
                    // The avatar list request sends no parameters.
                    sol = request.getAvatar(parames);
        
                    if(sol != null) {
                        if(sol.length() > 0) {
                            // Only the first object is checked for "img"; a later object without
                            // it throws JSONException and ends as flag 3.
                            if(sol.getJSONObject(0).has("img")) {
                                imgs = new ArrayList<String>();
                                String separa = "";
                                for(int i = 0; i < sol.length(); i++) {
                                    separa = sol.getJSONObject(i).getString("img");
                                    // Keeps the segment after the first slash, e.g.
                                    // "avatars/a1.png" gives "a1.png". A value without "/" throws
                                    // ArrayIndexOutOfBoundsException, which the outer catch logs
                                    // and shows as a server problem.
                                    imgs.add(separa.split("/")[1]);
                                }
                                // Success is set only after every entry has been parsed without
                                // error.
                                flag = 1;
                            } else
                                flag = 3;
                        } else
                            flag = 3;
                    } else 
                        flag = 3;
                } else
                    flag = 101;
            }
        } catch(Exception ex) {
            
            // Any failure from the request or the parsing is reported as a server problem.
            flag = 3;
            Log.e("Exception inicio", "Erro: " + ex.toString());
        }

    }

    /**
     * On flag 1 the result is applied according to acao; any other known code opens an error
     * dialog with its matching message.
     */
    @Override
    public void AsynkUI() {
        
        if(flag == 1) {
            try {
                if(acao.isEmpty()) {
                    // Each statistic is read as a string from the first object; if a field is
                    // missing, JSONException stops the updates there and is only logged, so the
                    // later fields keep their old text.
                    partidas.setText(sol.getJSONObject(0).getString("partidas"));
                    vitorias.setText(sol.getJSONObject(0).getString("vitorias"));
                    derrotas.setText(sol.getJSONObject(0).getString("derrotas"));
                    pontos.setText(sol.getJSONObject(0).getString("pontos"));
                    ponto_escola.setText(sol.getJSONObject(0).getString("pontosescola"));
                } else if (acao.equals("avatar")) {
                    // Opens the picker with the names parsed in AsynkThread.
                    callDialogAvatar(imgs);
                } else if (acao.equals("salvar_avatar")) {
                    Toast.makeText(ctx, "Avatar salvo com sucesso", Toast.LENGTH_LONG).show();
                }
                
            } catch (JSONException e) {
                
                Log.e("Erro MeuPerfil", e.toString());
            }
        } else  if(flag == 2){
            mostrarErro("Não foi possivel recuperar os dados, verifique sua conexao e tente novamente");
        } else  if(flag == 3){
            mostrarErro("Não foi possivel recuperar os dados, ocorreu um problema no servidor, tente novamente");
        } else if (flag == 100) {
            mostrarErro("O servidor está indisponivel no momento, por favor tente novamente mais tarde.");
        } else  if(flag == 101){
            mostrarErro("Por favor conecte-se a internet e tente novamente.");
        }
        
    }

    /**
     * The edit button swaps in CadastroFragment in "editar" mode and adds the change to the back
     * stack, so Back returns here; tapping the avatar loads the avatar list.
     */
    @Override
    public void onClick(View v) {
        // chama outro fragment para editar os dados
        if(v == editar_perfil) {
            CadastroFragment frg = new CadastroFragment("editar");
            FragmentManager fm = getFragmentManager();
            FragmentTransaction trans = fm.beginTransaction();
            trans.replace(R.id.container, frg);
            trans.addToBackStack(null);
            trans.commit();
            
        } else if (v == avatar) {
          // acao must be set before starting, since AsynkThread reads it to pick the avatar list
          // branch.
          acao = "avatar";  
          startAsynkInterface(this);
        }
    }
    
    /**
     * Builds a full-screen, untitled dialog with a grid of avatars. A tap stores the chosen name,
     * saves the full address in "url_avatar" so the next onCreateView loads it first, shows it at
     * once, closes the dialog and then sends the choice to the server.
     */
    private void callDialogAvatar(ArrayList<String> fotos) {
        
        try {
            
            final Dialog dialog = new Dialog(ctx);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_fotos_avatar);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            
            dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });

            grid = (GridView) dialog.findViewById(R.id.fragment_main_list);
            mListContainer = dialog.findViewById(R.id.listContainer);
            mProgressContainer = dialog.findViewById(R.id.progressContainer);
            
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    
                    url_salvar = (String) parent.getItemAtPosition(position);
                    
                    SharedPreferences.Editor editor = prefs.edit();
                    // commit writes at once, so the saved address is already there if the profile
                    // view is rebuilt soon after.
                    editor.putString("url_avatar", url+url_salvar);
                    editor.commit();
                    
                    ImageLoader.getInstance().displayImage(url+url_salvar, avatar, options, new SimpleImageLoadingListener() {
                        
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            
                            progress.setVisibility(View.VISIBLE);
                            avatar.setVisibility(View.GONE);
                        }
                        
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            
                            progress.setVisibility(View.GONE);
                            avatar.setVisibility(View.VISIBLE);
                            
                        }
                        
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            
                            progress.setVisibility(View.GONE);
                            avatar.setVisibility(View.VISIBLE);
                        }
                    });
                    dialog.dismiss();
                    
                    // salva o avatar escolhido no servidor (API)
                    acao = "salvar_avatar";
                    
                    startAsynkInterface(MeuPerfilFragment.this);
                    
                }
            });
            
            // The adapter gets the url prefix with the file names, so it can build each
            // thumbnail's address the same way as the tap handler.
            adapter = new ImagemAdapter(ctx, R.layout.adapter_imagem, fotos, options, url);
            grid.setAdapter(adapter);

            dialog.show();
            
        } catch(Exception ex) {
            // Any failure while building the dialog is only logged, and no dialog appears.
            Log.e("ErroMeuPerfil", ex.toString());
        }

        
    }
    
    /**
     * Reuses the generic dialog layout: the "text" view is hidden and the message goes in
     * "textcupom". It calls getActivity(), so the fragment must still be attached when AsynkUI
     * reports an error.
     */
    public void mostrarErro(String mensagem)
    {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);
        
        TextView text = (TextView) dialog.findViewById(R.id.text);
        text.setVisibility(View.GONE);
        
        TextView textocupom = (TextView) dialog.findViewById(R.id.textcupom);
        Button dialogButton = (Button) dialog.findViewById(R.id.ok);
        textocupom.setText(mensagem);
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    
}

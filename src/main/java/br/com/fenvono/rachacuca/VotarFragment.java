/*
 * Shows one quiz question, with an optional Base64 image, and lets the signed-in user vote on it
 * with the sim or nao button. onCreateView fills the views and sends the user to AcessarFragment
 * when no user codigo is stored in the preferences. A click stores the vote and sets action, then
 * starts the asynchronous pair. AsynkThread posts codigo, codigopergunta and the vote through
 * PPWS. AsynkUI then replaces this fragment with GanhadorFragment, PerguntaFragment or
 * InicioFragment according to ganhador and continua. mostrarErro is a separate helper that shows a
 * message dialog.
 */
package br.com.fenvono.rachacuca;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.fenvono.rachacuca.service.PPWS;

import com.fenvono.biblioteca.lib.asynk.AsynkInterface;
import com.fenvono.biblioteca.lib.repository.Methods;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * The question and match data arrive through the constructor below and are kept in these fields,
 * which onSaveInstanceState saves and onCreate restores when the activity is recreated.
 */
@SuppressLint("ValidFragment")
public class VotarFragment extends FenvonoFragment implements AdapterView.OnItemClickListener, View.OnClickListener, AsynkInterface {

    /**
     * Application context taken in onCreateView; AsynkThread passes it to the network check, so
     * onCreateView must have run before a vote is sent.
     */
    private Context ctx;
    private ImageView imgimagem;
    private TextView txtpergunta;

    private String pergunta;
    private String imgpergunta;
    private int codigopergunta;

    /**
     * User id read from the preferences in onCreateView, with default 0; 0 leads to the
     * AcessarFragment redirect, and any other value is sent as the codigo parameter of the vote.
     */
    private int codigo;
    private int partida;
    /**
     * Consulted in AsynkUI only when ganhador is not "s": "s" loads the next question for the same
     * partida and materia, and any other value goes back to InicioFragment.
     */
    private String continua;
    /**
     * Checked first in AsynkUI; "s" sends the user to GanhadorFragment whatever continua holds.
     */
    private String ganhador;
    private String materia;

    private Button sim;
    private Button nao;
    
    private int flag;

    /**
     * Stays empty until onClick sets it to "votar"; AsynkThread and AsynkUI act only when it holds
     * that value.
     */
    private String action = "";

    private JSONArray sol;
    
    /**
     * Set by onClick to "S" for sim and "N" otherwise, and sent as the gostei parameter.
     */
    private String voto;

    /**
     * Base address handed to PPWS for the vote request.
     */
    private String host = "http://www.quizserver.example/";

    public SharedPreferences prefs;
	public String NOME_PREFS = "PREFRACHACUCAENSINA";
    
    @SuppressLint("ValidFragment")
	public VotarFragment( String pergunta, String imgpergunta, int codigopergunta, int partida, String continua, String ganhador, String materia) {
    	this.pergunta = pergunta;
    	this.codigopergunta = codigopergunta;
    	this.imgpergunta = imgpergunta;
    	this.partida = partida;
    	this.continua = continua;
    	this.ganhador = ganhador;
    	this.materia = materia;
    }

    /**
     * Empty constructor used when the framework recreates the fragment; the fields are then filled
     * in onCreate from the saved Bundle.
     */
    public VotarFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savedInstanceState is null on the first creation, and the values given to the
        // constructor are kept as they are.
        if (savedInstanceState != null) {
            pergunta = savedInstanceState.getString("pergunta");
            imgpergunta = savedInstanceState.getString("imgpergunta");
            codigopergunta = savedInstanceState.getInt("codigopergunta");
            partida = savedInstanceState.getInt("partida");
            continua = savedInstanceState.getString("continua");
            ganhador = savedInstanceState.getString("ganhador");
            materia = savedInstanceState.getString("materia");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("pergunta", pergunta);
        outState.putString("imgpergunta", imgpergunta);
        outState.putInt("codigopergunta", codigopergunta);
        outState.putInt("partida", partida);
        outState.putString("continua", continua);
        outState.putString("ganhador", ganhador);
        outState.putString("materia", materia);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        
    	//ACTION BAR
    	getActivity().getActionBar().show();
    	
    	//CONTEXTO 
		this.ctx = this.getActivity().getApplicationContext();    
        //PREFRECNCIAS SAALVA OS DADOS DO USUARIO
        prefs = ctx.getSharedPreferences(NOME_PREFS, Context.MODE_PRIVATE);
		
        //IDENTIFICA O FRAGMENT ATUAL
		HomeActivity.atual_fragment = "VotarFragment";
		

        //INFLATER DO LAYOUT
        final View root = inflater.inflate(R.layout.fragment_votar, container, false);
            
        //ELEMENTOS DO LAYOUT - BOTOES SIM E NAO
        sim = (Button) root.findViewById(R.id.sim);
        sim.setOnClickListener(this);
        nao = (Button) root.findViewById(R.id.nao);
        nao.setOnClickListener(this);
        
        //ELEMENTOS DO LAYOUT - DADOS DA PERGUNTA
        txtpergunta = (TextView) root.findViewById(R.id.pergunta);
        txtpergunta.setText(pergunta);
        
        imgimagem = (ImageView) root.findViewById(R.id.imagem);
        // An empty imgpergunta means no image, and the ImageView keeps its visibility from the
        // layout; otherwise the string is Base64-decoded into bytes and then into a bitmap.
        if (!imgpergunta.equals("")) {
			BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inDither = false;
		    options.inPurgeable = true;
		    options.inInputShareable = true;
		    // The decoder gets 32 * 1024 = 32768 bytes of temporary storage, along with the
		    // purgeable and shareable-input flags set above.
		    options.inTempStorage = new byte[32 * 1024];
		    byte[] imageAsBytes = Base64.decode(imgpergunta.getBytes(), Base64.DEFAULT);
			Bitmap bm = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length, options);
			imgimagem.setImageBitmap(bm);
			imgimagem.setVisibility(View.VISIBLE);
		}
        
        //VALIDA SE O USUARIO PRECISA SE ACESSAR 
    	codigo = prefs.getInt("codigo", 0);
        // A codigo of 0, the default when the key is absent, is read as a user who has not signed
        // in. AcessarFragment replaces this one, and the back stack entry lets Back return here;
        // root is still returned below.
        if(codigo==0){
        	AcessarFragment fragment = new AcessarFragment();
        	FragmentManager fm = getFragmentManager();
        	FragmentTransaction trans = fm.beginTransaction();
        	trans.replace(R.id.container, fragment);
        	trans.addToBackStack(null);
        	trans.commit();	        	
        }

        return root;
    }
    
    //EXECUTA EM SEGUNDO PLANO - SEGUNDA ROTINA
    @Override
	public void AsynkThread() throws Exception {
		try {
			// Runs only for a vote; the request parameters come from fields that onClick and
			// onCreateView set beforehand.
			if (action=="votar") {
		        if (Methods.isNetworkAvailable(ctx)) {
			        PPWS request = new PPWS(host);				
				    HashMap<String,Object> parames = new HashMap<String,Object>();
				    
				    parames.put("codigo", codigo);
				    parames.put("pergunta", codigopergunta);
				    parames.put("gostei",voto);
					// The first element's retorno decides the outcome: "ok" gives flag 1 and any
					// other value gives 2; an empty array gives 3, and no network gives 101.
					JSONArray sol = request.getVotar(parames);
					
			        if (sol.length() > 0){
			        	
				        //PEGA UM RETORNO SE EXISTIR
				        String retorno;
				        if (sol.getJSONObject(0).getString("retorno").isEmpty()) {
				        	retorno = "";
				        } else {
				        	retorno = sol.getJSONObject(0).getString("retorno").toString();
				        } 
				        
				        if (retorno.equals("ok") || retorno=="ok") {
				        	flag = 1;
				        } else {
				        	flag = 2;
				        }
				        
			        } else {
			        	flag = 3;
			        }
			        
		        } else {
		        	flag = 101;
		        }
	        }
		} catch (Exception e) {
			Log.e("Exception inicio", "Erro: " + e.toString());
		}
	}

	//EXECUTA APOS A SEGUNDA ROTINA
    @Override
	public void AsynkUI() {
		// Navigation does not read flag or the server reply; the next screen depends only on
		// ganhador and continua, which came with the question. Each branch replaces the container
		// and adds the step to the back stack.
		if (action=="votar") {
 	        if (ganhador.equals("s") || ganhador=="s") {
 	        	
 	        	GanhadorFragment fragment = new GanhadorFragment();
 	        	FragmentManager fm = getFragmentManager();
 	        	FragmentTransaction trans = fm.beginTransaction();
 	        	trans.replace(R.id.container, fragment);
 	        	trans.addToBackStack(null);
 	        	trans.commit();
 	        	
 	        } else {
 	        	
 	        	if (continua.equals("s") || continua=="s") {
 	        		
 		        	PerguntaFragment fragment = new PerguntaFragment(partida,materia);
 		        	FragmentManager fm = getFragmentManager();
 		        	FragmentTransaction trans = fm.beginTransaction();
 		        	trans.replace(R.id.container, fragment);
 		        	trans.addToBackStack(null);
 		        	trans.commit();
 	        		
 	        	} else {

 		        	InicioFragment fragment = new InicioFragment();
 		        	FragmentManager fm = getFragmentManager();
 		        	FragmentTransaction trans = fm.beginTransaction();
 		        	trans.replace(R.id.container, fragment);
 		        	trans.addToBackStack(null);
 		        	trans.commit();	        		 
 	        	}
 	        }
		}
	}
	    
    //EVENTOS DE CLIQUE
    @Override
    public void onItemClick(AdapterView<?> adapterView, android.view.View view, int i, long l) { 
    }
    
    @Override
    public void onClick(View view) {
    	// Any view other than sim counts as a no vote; only sim and nao register this listener.
    	// Both buttons are disabled so that the question gets one vote.
    	sim.setEnabled(false);
    	nao.setEnabled(false);
    	// action is set before startAsynkInterface so that both asynchronous steps see "votar".
    	if (view==sim) {
    		voto="S";
    		action = "votar";
    		startAsynkInterface(this);
    	} else {
    		voto="N";
    		action = "votar";
    		startAsynkInterface(this);
    	}
    }
    
    //METODO LOCAL PARA EXIBIR UMA MENSAGEM DE ERRO
	public void mostrarErro(String msg) {
	    // Builds a dialog without a title from R.layout.dialog, hides its text view and puts msg
	    // in textcupom; the OK button only dismisses it.
	    final Dialog dialog = new Dialog(getActivity());
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);     
	    dialog.setContentView(R.layout.dialog);
	    
	    TextView text = (TextView) dialog.findViewById(R.id.text);
	    text.setVisibility(View.GONE);
	        
	    TextView textocupom = (TextView) dialog.findViewById(R.id.textcupom);  
	    Button dialogButton = (Button) dialog.findViewById(R.id.ok);
	    
	    textocupom.setText(msg);
	        
	    dialogButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            dialog.dismiss();
	        }
	    });
	        
	    dialog.show();	
	}


}

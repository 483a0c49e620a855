/*
 * Runs a sign-up and profile-edit form. It applies live masks to the birth date, postal code and
 * phone fields. A State → City → Unit chain of spinners is filled from web-service lists, and the
 * result is submitted as a new registration or as an edit. Every background step goes through
 * startAsynkInterface(this): a listener first sets `action`, AsynkThread does the network work for
 * that action and leaves its outcome in `msg` and in the list fields, then AsynkUI reads the same
 * `action` and `msg` to update spinners, show a dialog or navigate. The steps depend on order:
 * units can only be resolved after cities were fetched into cidadeWS, and a unit code only after
 * unidadeWS is filled. The prefs int "codigo" picks the mode everywhere: 0 means no account yet
 * (register), any other value means an existing account (edit).
 */
package br.com.fenvono.rachacuca;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.fenvono.rachacuca.service.PPWS;

import com.fenvono.biblioteca.lib.asynk.AsynkInterface;
import com.fenvono.biblioteca.lib.repository.Mask;
import com.fenvono.biblioteca.lib.repository.Methods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lint suppression allows the argument-taking constructors below. Because a recreated fragment
 * is built with the no-argument constructor, the constructor arguments are carried through the
 * saved Bundle in onSaveInstanceState/onCreate.
 */
@SuppressLint("ValidFragment")
public class CadastroFragment extends FenvonoFragment implements View.OnClickListener, AsynkInterface, AdapterView.OnItemSelectedListener {
    private static final String TAG = "PME-ErroCadastroFragment";
    /**
     * cidadeWS and unidadeWS keep the raw server arrays, each entry read for "nome" and "codigo".
     * They are kept so that a later spinner selection, known only by its name, can be mapped back
     * to its numeric code.
     */
    private JSONArray retornoCadastro, cidadeWS, unidadeWS;
    private Spinner spn_unidade, spn_cidade, spn_estado;
    private Button btn_cadastrar;
    /**
     * Spinner labels built in AsynkThread. Index 0 always holds a placeholder, and entries with an
     * empty name are skipped, so positions here do not line up with cidadeWS/unidadeWS indices.
     */
    private ArrayList<String> str_cidades, str_unidades;
    private EditText txt_nome_completo, txt_email, txt_telefone, txt_endereco, txt_cep, txt_escola,
            txt_data_nascimento, txt_senha, txt_confirmar_senha;
    /**
     * The city name comes from the spinner in onItemSelected. Its code is resolved in AsynkThread
     * by matching that name in cidadeWS, and it is reset to 0 whenever the state changes.
     */
    String aux_param_cidades_nome;
    int aux_param_cidades_cod;
    /**
     * The unit code follows the same name-to-code lookup in unidadeWS. A value above 0 is what
     * lets onClick submit a new registration.
     */
    String aux_param_unidades_nome;
    int aux_param_unidades_cod;
    private Context ctx;
    private static boolean setar_spinner_estados = false,
            setar_spinner_cidades = false,
            setar_spinner_unidades = false;
    /**
     * Entry 0 is a placeholder; onItemSelected starts no city request while it is selected.
     */
    private String[] estados = {"Estado:", "AC", "AL", "AP", "AM", "BA", "CE", "DF", "ES", "GO",
            "MA", "MT", "MS", "MG", "PA", "PB", "PR", "PE", "PI", "RJ", "RN", "RS",
            "RO", "RR", "SC", "SP", "SE", "TO"};
    private int flag = 0;
    /**
     * msg carries the outcome from AsynkThread to AsynkUI and onClick, with an empty string
     * meaning success. action selects which branch both AsynkThread and AsynkUI run.
     */
    private String host = "http://www.portal-cadastro.example/", msg = "", mask = "", action = "";
    /**
     * Built in onClick and read in the finalizar_cadastro branch, both as the request body and as
     * the source of estado/cidade/unidade saved to prefs.
     */
    HashMap<String, Object> parames;
    String nome;
    /**
     * Holds the stored profile. The int "codigo" (0 when absent) decides between registration and
     * edit.
     */
    public SharedPreferences prefs;
    int unidade;
    public String NOME_PREFS = "PREFRACHACUCAENSINA";
    /**
     * Defaults to empty and is sent with every submission under its own key.
     */
    String facecodigo = "";
    /**
     * Validated field values from validaCampos, kept so AsynkThread can copy them into prefs after
     * a successful submission.
     */
    public JSONObject obj;
    /**
     * textData is scratch space for the mask watchers. tipo equal to "editar" switches
     * onCreateView to the edit layout.
     */
    private String textData, tipo = "";
    /**
     * Re-entry guard shared by all three mask watchers: setText inside onTextChanged fires the
     * watcher again, and aux=false makes that nested call do nothing. afterTextChanged sets it
     * back to true.
     */
    public boolean aux;
    String faceemail, facenome;


    /**
     * With "editar" the form opens in edit mode; any other value gives the registration layout.
     */
    public CadastroFragment(String tipo) {
        this.tipo = tipo;
    }

    /**
     * Prefills name and email in registration mode; the code is sent with the submission.
     */
    public CadastroFragment(String nome, String email, String codigo) {
        faceemail = email;
        facecodigo = codigo;
        facenome = nome;
    }

    /**
     * Used when the framework recreates the fragment; onCreate then restores the fields from the
     * saved state.
     */
    public CadastroFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the values the argument constructors set, because a recreated instance came
        // through the no-argument constructor.
        if (savedInstanceState != null) {
            tipo = savedInstanceState.getString("tipo");
            facenome = savedInstanceState.getString("facenome");
            faceemail = savedInstanceState.getString("faceemail");
            facecodigo = savedInstanceState.getString("facecodigo");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match those read back in onCreate.
        outState.putString("tipo", tipo);
        outState.putString("facenome", facenome);
        outState.putString("faceemail", faceemail);
        outState.putString("facecodigo", facecodigo);
    }

    /**
     * Binds the views, chooses the edit or registration layout, installs the mask watchers and
     * gives each spinner a one-item placeholder adapter.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cadastro, container, false);
        // The application context is used for prefs, adapters, toasts and network checks, and does
        // not depend on this fragment's lifetime.
        ctx = getActivity().getApplicationContext();
        prefs = ctx.getSharedPreferences(NOME_PREFS, Context.MODE_PRIVATE);
        btn_cadastrar = (Button) view.findViewById(R.id.btn_cadastrar);
        btn_cadastrar.setOnClickListener(this);

        txt_nome_completo = (EditText) view.findViewById(R.id.edt_cadastro_nome);
        txt_email = (EditText) view.findViewById(R.id.edt_cadastro_email);
        txt_telefone = (EditText) view.findViewById(R.id.edt_cadastro_telefone);
        txt_endereco = (EditText) view.findViewById(R.id.edt_cadastro_endereco);
        txt_cep = (EditText) view.findViewById(R.id.edt_cadastro_cep);
        spn_estado = (Spinner) view.findViewById(R.id.spn_cadastro_estado);
        txt_escola = (EditText) view.findViewById(R.id.edt_cadastro_escola);
        spn_cidade = (Spinner) view.findViewById(R.id.spn_cadastro_cidade);
        spn_unidade = (Spinner) view.findViewById(R.id.spn_cadastro_unidade);
        txt_senha = (EditText) view.findViewById(R.id.edt_cadastro_senha);
        txt_data_nascimento = (EditText) view.findViewById(R.id.edt_cadastro_datanascimento);
        txt_confirmar_senha = (EditText) view.findViewById(R.id.edt_cadastro_confirmarsenha);
        spn_unidade.setOnItemSelectedListener(this);
        spn_cidade.setOnItemSelectedListener(this);
        spn_estado.setOnItemSelectedListener(this);

        // Edit mode fills the fields from prefs and hides email, birth date and the location
        // spinners. onClick sends those values only on registration, and validaCampos checks email
        // and birth date only when "codigo" is 0.
        if (tipo.equals("editar")) {
            txt_nome_completo.setText(prefs.getString("nome", ""));
            txt_telefone.setText(prefs.getString("telefone", ""));
            txt_endereco.setText(prefs.getString("endereco", ""));
            txt_cep.setText(prefs.getString("cep", ""));
            txt_escola.setText(prefs.getString("escola", ""));
            // Both password fields are filled from prefs keys that a successful submission
            // removes, so after saving they normally come back empty.
            txt_senha.setText(prefs.getString("senha", ""));
            txt_confirmar_senha.setText(prefs.getString("confirmasenha", ""));
            txt_email.setVisibility(View.GONE);
            txt_data_nascimento.setVisibility(View.GONE);
            spn_estado.setVisibility(View.GONE);
            spn_cidade.setVisibility(View.GONE);
            spn_unidade.setVisibility(View.GONE);
            btn_cadastrar.setText("Salvar");
        } else {
            if (faceemail != "") {
                // Prefills from the values given to the three-argument constructor.
                txt_nome_completo.setText(facenome);
                txt_email.setText(faceemail);
            }
        }

        // Resets the shared state each time the view is built, so a leftover msg is not shown by
        // onClick's toast branch.
        msg = "";
        mask = "";
        aux = true;

        /***************** MASCARAS **************/
        txt_data_nascimento.addTextChangedListener(new TextWatcher() {

            // Re-arms the guard and moves the cursor to the end after the mask has rewritten the
            // text.
            public void afterTextChanged(Editable s) {
                aux = true;
                txt_data_nascimento.setSelection(txt_data_nascimento.getText().length());
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Birth date mask: when the field holds three characters, e.g. 123, it becomes
                // 12/3. When the unmasked text reaches five digits, e.g. 12345, it becomes
                // 12/34/5. Further typing appends freely, up to the 10 characters (12/34/5678)
                // that validaCampos demands.
                if (aux) {
                    aux = false;
                    mask = "";
                    textData = "";
                    textData = Mask.unmask(txt_data_nascimento.getText().toString());
                    if (txt_data_nascimento.length() == 3) {
                        mask = format(textData, "##/#");
                        txt_data_nascimento.setText(mask);
                    } else if (textData.length() == 5) {
                        mask = format(textData, "##/##/#");
                        txt_data_nascimento.setText(mask);
                    }
                }
            }
        });
        txt_cep.addTextChangedListener(new TextWatcher() {

            // Same guard re-arm and cursor-to-end as the date watcher.
            public void afterTextChanged(Editable s) {
                aux = true;
                txt_cep.setSelection(txt_cep.getText().length());
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Postal code mask: when the field holds six characters, e.g. 123456, it becomes
                // 12345-6. Later digits give the 9-character form (12345-678) that validaCampos
                // requires.
                if (aux) {
                    aux = false;
                    mask = "";
                    textData = "";
                    textData = Mask.unmask(txt_cep.getText().toString());
                    if (txt_cep.length() == 6) {
                        mask = format(textData, "#####-#");
                        txt_cep.setText(mask);
                    }
                }
            }
        });
        txt_telefone.addTextChangedListener(new TextWatcher() {

            // Same guard re-arm and cursor-to-end as the date watcher.
            public void afterTextChanged(Editable s) {
                aux = true;
                txt_telefone.setSelection(txt_telefone.getText().length());
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Phone mask: at three unmasked digits, e.g. 113, the text becomes (11)3. The
                // check that the field length exceeds start holds when characters were inserted at
                // the end, not when the last one was deleted. validaCampos later needs at least 12
                // characters, e.g. (11)12345678.
                if (aux) {
                    aux = false;
                    mask = "";
                    textData = "";
                    textData = Mask.unmask(txt_telefone.getText().toString());
                    if (textData.length() == 3) {
                        if (txt_telefone.length() > start) {
                            mask = format(textData, "(##)#");
                            txt_telefone.setText(mask);
                        }
                    }
                }
            }
        });


        /******************** CARREGA SPINNERS **********************/

        ArrayAdapter<String> estadosAdapter = new ArrayAdapter<String>(ctx, R.layout.spinner_text, estados);
        // Each spinner starts with only its placeholder item, so a selection callback that lands
        // on it starts no request.
        estadosAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text);
        spn_estado.setAdapter(estadosAdapter);

        List<String> cidades = new ArrayList<String>();
        cidades.add("Cidade:");

        ArrayAdapter<String> cidadesAdapter = new ArrayAdapter<String>(ctx, R.layout.spinner_text, cidades);
        cidadesAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text);
        spn_cidade.setAdapter(cidadesAdapter);


        List<String> unidades = new ArrayList<String>();
        unidades.add("Unidade:");

        ArrayAdapter<String> unidadesAdapter = new ArrayAdapter<String>(ctx, R.layout.spinner_text, unidades);
        unidadesAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text);
        spn_unidade.setAdapter(unidadesAdapter);


        return view;
    }

    @Override
    public void AsynkThread() throws Exception {
        try {
            // Sends the selected state and rebuilds the city labels. A null or empty reply leaves
            // str_cidades as it was and sets an error msg.
            if (action.equals("verifica_cidades") == true) {
                if (Methods.isNetworkAvailable(ctx)) {
                    if (Methods.ping(host, ctx)) {
                        PPWS request = new PPWS(host);
                        cidadeWS = new JSONArray();
                        HashMap<String, Object> parames = new HashMap<String, Object>();
                        parames.put("estado", spn_estado.getSelectedItem());
                        cidadeWS = request.getCidadeWS(parames);

                        if ((cidadeWS != null) && (cidadeWS.length() > 0)) {
                            str_cidades = new ArrayList<String>();
                            str_cidades.add("Cidade:");
                            for (int i = 0; i < cidadeWS.length(); i++) {
                                if (cidadeWS.getJSONObject(i).getString("nome").isEmpty() == false) {
                                    str_cidades.add(cidadeWS.getJSONObject(i).getString("nome"));
                                }
                            }

                            msg = "";
                        } else {
                            msg = "Ocorreu um erro, tente novamente mais tarde.";
                        }
                    } else {
                        msg = "Servidor Indisponível, tente novamente mais tarde.";
                    }
                } else {
                    msg = "Conecte-se na internet para cadastrar uma nova conta.";
                }
            } else if (action.equals("verifica_unidades") == true) {
                if (Methods.isNetworkAvailable(ctx)) {
                    if (Methods.ping(host, ctx)) {
                        // Maps the chosen city name to its code. With duplicate names the last
                        // match wins. With no match the code keeps its value, which is 0 after the
                        // reset in onItemSelected.
                        for (int i = 0; i < cidadeWS.length(); i++) {
                            if (cidadeWS.getJSONObject(i).getString("nome").equals(aux_param_cidades_nome)) {
                                aux_param_cidades_cod = cidadeWS.getJSONObject(i).getInt("codigo");
                            }
                        }

                        PPWS request = new PPWS(host);
                        unidadeWS = new JSONArray();
                        HashMap<String, Object> parames = new HashMap<String, Object>();
                        // The resolved city code is the only parameter of the unit request.
                        parames.put("cidade", aux_param_cidades_cod);
                        unidadeWS = request.getUnidadeWS(parames);

                        if ((unidadeWS != null) && (unidadeWS.length() > 0)) {
                            str_unidades = new ArrayList<String>();
                            str_unidades.add("Unidade:");
                            for (int i = 0; i < unidadeWS.length(); i++) {
                                if (unidadeWS.getJSONObject(i).getString("nome").isEmpty() == false) {
                                    str_unidades.add(unidadeWS.getJSONObject(i).getString("nome"));
                                }
                            }

                            msg = "";
                        } else {
                            msg = "Ocorreu um erro, tente novamente mais tarde.";
                        }
                    } else {
                        msg = "Servidor Indisponível, tente novamente mais tarde.";
                    }

                } else {
                    msg = "Conecte-se na internet para cadastrar uma nova conta.";
                }
            } else if (action.equals("validacao_final") == true) {
                if (Methods.isNetworkAvailable(ctx)) {
                    if (Methods.ping(host, ctx)) {
                        for (int i = 0; i < unidadeWS.length(); i++) {
                            if (unidadeWS.getJSONObject(i).getString("nome").equals(aux_param_unidades_nome)) {
                                aux_param_unidades_cod = unidadeWS.getJSONObject(i).getInt("codigo");
                            }
                        }

                        msg = "";
                    }else{
                        msg = "Servidor Indisponível, tente novamente mais tarde.";
                    }
                } else {
                    msg = "Conecte-se na internet para cadastrar uma nova conta.";
                }
            } else if (action.equals("finalizar_cadastro") == true) {

                // Has no connectivity check. It calls the registration service when no account
                // code is stored, and the edit service otherwise.
                PPWS request = new PPWS(host);
                if (prefs.getInt("codigo", 0) == 0) {
                    retornoCadastro = request.cadastroeWS(parames);
                } else {
                    retornoCadastro = request.edicaoWS(parames);
                }
                if (retornoCadastro != null && retornoCadastro.length() > 0) {
                    // Success means the first element has "retorno" equal to "ok".
                    if (retornoCadastro.getJSONObject(0).has("retorno")
                            && retornoCadastro.getJSONObject(0).getString("retorno").equals("ok")) {
                        SharedPreferences.Editor editor = prefs.edit();
                        // A new registration stores the returned id as "codigo", so later visits
                        // run in edit mode. cidade and unidade come from the Integer values in
                        // parames, passed through String.valueOf and parseInt.
                        if (prefs.getInt("codigo", 0) == 0) {
                            msg = "Usuário cadastrado com sucesso";
                            editor.putInt("codigo", retornoCadastro.getJSONObject(0).getInt("id"));
                            editor.putInt("fase", retornoCadastro.getJSONObject(0).getInt("fase"));
                            editor.putString("datanascimento", obj.getString("datanascimento"));
                            editor.putString("email", obj.getString("email"));
                            String estado = String.valueOf(parames.get("estado"));
                            String cidade = String.valueOf(parames.get("cidade"));
                            String unidade = String.valueOf(parames.get("unidade"));
                            editor.putString("estado", estado);
                            editor.putInt("cidade", Integer.parseInt(cidade));
                            editor.putInt("unidade", Integer.parseInt(unidade));
                        } else {
                            msg = "Usuário salvo com sucesso";
                        }
                        // Written in both modes. The stored password keys are removed, so the edit
                        // form no longer prefills them.
                        editor.putString("avatar", "padrao");
                        editor.putString("nome", obj.getString("nome"));
                        editor.putString("telefone", obj.getString("telefone"));
                        editor.putString("endereco", obj.getString("endereco"));
                        editor.putString("cep", obj.getString("cep"));
                        editor.putString("escola", obj.getString("escola"));
                        editor.remove("senha");
                        editor.remove("confirmasenha");

                        editor.commit();
                    } else if (retornoCadastro.getJSONObject(0).has("retorno")
                            && retornoCadastro.getJSONObject(0).getString("retorno").equals("erro")
                            && retornoCadastro.getJSONObject(0).getString("msg").contains("existe")) {
                        // Matches an "erro" reply whose msg contains "existe" and reports an
                        // existing account.
                        msg = "Você já possui cadastro.";
                    } else {
                        msg = "Ocorreu um erro, tente novamente mais tarde.";
                    }
                } else {
                    msg = "Ocorreu um erro, tente novamente mais tarde.";
                }

            }
        } catch (Exception e) {
            // Also covers missing JSON keys in the reply and parse failures while saving.
            msg = "Ocorreu um erro, tente novamente mais tarde.";
            Log.e("Erro cadastro", e.toString());
        }
    }

    @Override
    public void AsynkUI() {
        if (action.equals("finalizar_cadastro") == true) {
            try {
                mostrarErro(msg);
                if (msg.contains("com sucesso")) {
                    // Replaces this form with InicioFragment and keeps it on the back stack, so
                    // Back returns to the form.
                    InicioFragment fragment = new InicioFragment();
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction trans = fm.beginTransaction();
                    trans.replace(R.id.container, fragment);
                    trans.addToBackStack(null);
                    trans.commit();
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        } else if (action.equals("verifica_cidades") == true) {
            try {
                if (msg.isEmpty()) {
                    // The list always holds at least the placeholder, so this check passes
                    // whenever the fetch succeeded.
                    if (str_cidades.size() > 0) {
                        setar_spinner_cidades = false;
                        ArrayAdapter<String> cidadesAdapter = new ArrayAdapter<String>(ctx, R.layout.spinner_text, str_cidades);
                        cidadesAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text);
                        spn_cidade.setAdapter(cidadesAdapter);
                    }
                } else {
                    mostrarErro(msg);
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        } else if (action.equals("verifica_unidades") == true) {
            try {
                if (msg.isEmpty()) {
                    if (str_unidades.size() > 0) {
                        setar_spinner_unidades = false;
                        ArrayAdapter<String> uni = new ArrayAdapter<String>(ctx, R.layout.spinner_text, str_unidades);
                        uni.setDropDownViewResource(R.layout.spinner_dropdown_text);
                        spn_unidade.setAdapter(uni);
                    }
                } else {
                    mostrarErro(msg);
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * Submits only when the fields are valid and either a unit code was resolved (registration) or
     * an account code is stored (edit). Registration sends birth date, email and location; edit
     * sends the stored "codigo" instead. The common fields follow, and the request then runs as
     * finalizar_cadastro.
     */
    public void onClick(View v) {
        try {
            obj = validaCampos();
            if (obj.getBoolean("validado") == true && (aux_param_unidades_cod > 0
                    || prefs.getInt("codigo", 0) != 0)) {
                nome = obj.getString("nome");
                String email = obj.getString("email");
                String telefone = obj.getString("telefone");
                String endereco = obj.getString("endereco");
                String cep = obj.getString("cep");
                String escola = obj.getString("escola");
                String dataNasc = obj.getString("datanascimento");
                String senha = obj.getString("senha");
                String estado = spn_estado.getSelectedItem().toString();
                int cidade = aux_param_cidades_cod;
                unidade = aux_param_unidades_cod;
                parames = new HashMap<String, Object>();
                if (prefs.getInt("codigo", 0) == 0) {
                    parames.put("datanascimento", dataNasc);
                    parames.put("email", email);
                    parames.put("estado", estado);
                    parames.put("cidade", cidade);
                    parames.put("unidade", unidade);
                } else {
                    parames.put("codigo", prefs.getInt("codigo", 0));
                }
                parames.put("nome", nome);
                parames.put("telefone", telefone);
                parames.put("endereco", endereco);
                parames.put("cep", cep);
                parames.put("escola", escola);
                parames.put("senha", senha);
                parames.put("confirmasenha", senha);
                parames.put("facebook", facecodigo);

                action = "finalizar_cadastro";
                startAsynkInterface(this);
            } else {
                // Messages here appear only in registration mode. A pending msg, such as one left
                // by validacao_final, is shown once as a toast and then cleared. Otherwise, valid
                // fields with no resolved unit produce the selection prompt. Invalid fields
                // already carry an error set by validaCampos.
                if (prefs.getInt("codigo", 0) == 0) {
                    if (msg.isEmpty() == false) {
                        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
                        msg = "";
                    } else if (obj.getBoolean("validado")) {
                        mostrarErro("Selecione os campos de Estado, Cidade e Unidade");
                    }
                }
            }
        } catch (Exception e) {
            // Also catches a missing "validado" when validaCampos failed before storing it.
            Log.e(TAG, "erro onClick: " + e.toString());
        }
    }

    /**
     * Each change resets the codes that depend on it, so a unit code from an earlier state or city
     * cannot pass onClick's gate. Placeholder selections start no request.
     */
    public void onItemSelected(AdapterView<?> adpt, View v, int arg2, long arg3) {
        try {
            if (adpt == spn_estado) {
                aux_param_cidades_cod = 0;
                aux_param_unidades_cod = 0;
                if (spn_estado.getSelectedItem().equals("Estado:") == false) {
                    action = "verifica_cidades";
                    startAsynkInterface(this);
                }
            } else if (adpt == spn_cidade) {
                aux_param_unidades_cod = 0;
                if (spn_cidade.getSelectedItem().equals("Cidade:") == false) {
                    action = "verifica_unidades";
                    aux_param_cidades_nome = spn_cidade.getSelectedItem().toString();
                    startAsynkInterface(this);
                }
            } else if (adpt == spn_unidade) {
                if (spn_unidade.getSelectedItem().equals("Unidade:") == false) {
                    action = "validacao_final";
                    aux_param_unidades_nome = spn_unidade.getSelectedItem().toString();
                    startAsynkInterface(this);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    public void onNothingSelected(AdapterView<?> arg0) {


    }


    /**
     * Shows the text in the dialog layout's textcupom view and hides its text view. The Activity,
     * not the application context, is needed to build a Dialog. Failures are only logged.
     */
    public void mostrarErro(String msg) {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog);
            TextView texto = (TextView) dialog.findViewById(R.id.text);
            texto.setVisibility(View.GONE);
            TextView textocupom = (TextView) dialog.findViewById(R.id.textcupom);
            Button dialogButton = (Button) dialog.findViewById(R.id.ok);
            textocupom.setText(msg);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /*****************************************************************************
     * VALIDAÇÃO DOS CAMPOS
     ******************************************************************************/
    private JSONObject validaCampos() {

        // Checks the fields in a fixed order and stops at the first failure, setting its error and
        // focus; the result then holds only validado=false. Email and birth date are skipped when
        // an account code is stored. Phone needs 12 or more characters, the postal code exactly 9,
        // the birth date exactly 10 and the school name at least 4. On success every value is
        // copied in, with senha reused as confirmasenha.
        JSONObject obj = new JSONObject();
        try {
            if (txt_nome_completo.getText().toString().trim().isEmpty()) {
                txt_nome_completo.setError("Digite o Nome Completo.");
                txt_nome_completo.requestFocus();
                obj.put("validado", false);
            } else if (txt_email.getText().toString().trim().isEmpty() && prefs.getInt("codigo", 0) == 0) {
                txt_email.setError("Digite o Email.");
                txt_email.requestFocus();
                obj.put("validado", false);
            } else if (txt_telefone.getText().toString().length() < 12) {
                txt_telefone.setError("Digite o Telefone.");
                txt_telefone.requestFocus();
                obj.put("validado", false);
            } else if (txt_endereco.getText().toString().trim().isEmpty()) {
                txt_endereco.setError("Digite o Endereço.");
                txt_endereco.requestFocus();
                obj.put("validado", false);
            } else if (txt_data_nascimento.getText().toString().length() != 10 && prefs.getInt("codigo", 0) == 0) {
                txt_data_nascimento.setError("Digite corretamente a Data de Nascimento.");
                txt_data_nascimento.requestFocus();
                obj.put("validado", false);
            } else if (txt_cep.getText().toString().length() != 9) {
                txt_cep.setError("Digite o CEP.");
                txt_cep.requestFocus();
                obj.put("validado", false);
            } else if (txt_escola.getText().toString().length() < 4) {
                txt_escola.setError("Digite a escola.");
                txt_escola.requestFocus();
                obj.put("validado", false);
            } else if (txt_senha.getText().toString().trim().isEmpty()) {
                txt_senha.setError("Digite a senha.");
                txt_senha.requestFocus();
                obj.put("validado", false);
            } else if (txt_confirmar_senha.getText().toString().equals(txt_senha.getText().toString()) == false) {
                txt_confirmar_senha.setError("A senha de confirmação está diferente.");
                txt_confirmar_senha.requestFocus();
                obj.put("validado", false);
            } else {
                obj.put("validado", true);
                String nome = txt_nome_completo.getText().toString();
                String email = txt_email.getText().toString();
                String telefone = txt_telefone.getText().toString();
                String endereco = txt_endereco.getText().toString();
                String cep = txt_cep.getText().toString();
                String escola = txt_escola.getText().toString();
                String dataNasc = txt_data_nascimento.getText().toString();
                String senha = txt_senha.getText().toString();
                obj.put("nome", nome);
                obj.put("email", email);
                obj.put("telefone", telefone);
                obj.put("endereco", endereco);
                obj.put("cep", cep);
                obj.put("escola", escola);
                obj.put("datanascimento", dataNasc);
                obj.put("senha", senha);
                obj.put("confirmasenha", senha);
            }
        } catch (Exception e) {
            Log.e(TAG, "erro ao validar campos: " + e.toString());
        }

        // If put throws, the returned object may lack "validado"; onClick's getBoolean then throws
        // and is caught there.
        return obj;
    }

    /****************** FUNÇÃO DE MASK **************************/
    public static String format(String texto, String maskPadrao) {
        // Fills the pattern with the unmasked characters, copying every non-# literal as is.
        // Example: "12345" with "##/##/#" gives 12/34/5. Extra characters are dropped: "123456"
        // with "##/#" gives 12/3.
        String mascara = "";
        try {

            int i = 0;
            // percorre a máscara
            String mask1 = Mask.unmask(texto);
            String mask2 = "";
            for (char m : maskPadrao.toCharArray()) {
                // mask2 stays empty, so the second test holds only for empty unmasked text. The
                // first charAt then throws, and the result is empty.
                if (m == '#' || mask1.length() <= mask2.length()) {
                    try {
                        mascara += mask1.charAt(i);
                        i++;
                    } catch (Exception e) {
                        break;
                    }
                } else {
                    mascara += m;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return mascara;
    }


}

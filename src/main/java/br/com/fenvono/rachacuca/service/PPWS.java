/*
 * Client for the quiz web service: each public method names one PHP endpoint and passes its
 * parameters to the static request. request POSTs them form-encoded to host plus that path and
 * parses the whole reply as a JSON array. host is static and every constructor call overwrites it,
 * so all instances use the last host given. Errors never reach callers, because request returns an
 * empty JSONArray on any failure. A failed call therefore looks the same as an empty answer.
 */
package br.com.fenvono.rachacuca.service;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class PPWS {

	/**
	 * Shared by all instances; set by the constructor, and request strips a trailing slash from
	 * it.
	 */
	public static String host = "";
	public static Context ctx = null;
	public static boolean print_responses = false;

	public PPWS(String host) {
		PPWS.host = host;
	}

	/**
	 * Like every wrapper below, it starts from an empty array, so a failure still returns a
	 * non-null result.
	 */
	public JSONArray getPartidas(Map<String, Object> params) {
		JSONArray retorno = new JSONArray();
		
		try {
			retorno  = request("webservicerc/partidas.php", params);
			
		} catch (Exception e) {
			Log.e("WEBSERVICE", e.toString());
		}
		
		return retorno;
	}
	
	public JSONArray getPerfil(Map<String, Object> params) {
		JSONArray retorno = new JSONArray();
		
		try {
			retorno  = request("webservicerc/perfil.php", params);
			
		} catch (Exception e) {
			Log.e("WEBSERVICE", e.toString());
		}
		
		return retorno;
	}
	
	public JSONArray getAvatar(Map<String, Object> params) {
		JSONArray retorno = new JSONArray();
		
		try {
			retorno  = request("webservicerc/avatar.php", params);
			
		} catch (Exception e) {
			Log.e("WEBSERVICE", e.toString());
		}
		
		return retorno;
	}
	
	public JSONArray setAvatar(Map<String, Object> params) {
		JSONArray retorno = new JSONArray();
		
		try {
			retorno  = request("webservicerc/salvar-avatar.php", params);
			
		} catch (Exception e) {
			Log.e("WEBSERVICE", e.toString());
		}
		
		return retorno;
	}
	
	public JSONArray getNotificacoes(Map<String, Object> params) {
		JSONArray retorno = new JSONArray();
		
		try {
			retorno  = request("webservicerc/notificacao.php", params);
			
		} catch (Exception e) {
			Log.e("WEBSERVICE", e.toString());
		}
		
		return retorno;
	}
	
	
	
	/**
	 * The only endpoint called without parameters; the empty map produces an empty POST body.
	 */
	public JSONArray getRanking() {
		JSONArray retorno = new JSONArray();
		Map<String, Object> parames = new HashMap<String, Object>();
		
		try {
			retorno  = request("webservicerc/ranking.php", parames);
			
		} catch (Exception e) {
			Log.e("WEBSERVICE", e.toString());
		}
		
		return retorno;
	}
	
	public JSONArray getCadastro(Map<String, Object> params) {
		JSONArray retorno = new JSONArray();
		
		try {
			retorno  = request("webservicerc/cadastrar.php", params);
			
		} catch (Exception e) {
			Log.e("WEBSERVICE", e.toString());
		}
		
		return retorno;
	}
	
	public JSONArray getFacebook(Map<String, Object> params) {
		JSONArray retorno = new JSONArray();
		
		try {
			retorno  = request("webservicerc/facebook.php", params);
			
		} catch (Exception e) {
			Log.e("WEBSERVICE", e.toString());
		}
		
		return retorno;
	}
	
	public JSONArray getLogin(Map<String, Object> params) {
		JSONArray retorno = new JSONArray();
		
		try {
			retorno  = request("webservicerc/login.php", params);
			
		} catch (Exception e) {
			Log.e("WEBSERVICE", e.toString());
		}
		
		return retorno;
	}
	
	public JSONArray getPergunta(Map<String, Object> params) {
		JSONArray retorno = new JSONArray();
		
		try {
			retorno  = request("webservicerc/pergunta.php", params);
			
		} catch (Exception e) {
			Log.e("WEBSERVICE", e.toString());
		}
		
		return retorno;
	}
	
	public JSONArray getResponder(Map<String, Object> params) {
		JSONArray retorno = new JSONArray();
		
		try {
			retorno  = request("webservicerc/responder.php", params);
			
		} catch (Exception e) {
			Log.e("WEBSERVICE", e.toString());
		}
		
		return retorno;
	}
	
	public JSONArray getIniciarPartida(Map<String, Object> params) {
		JSONArray retorno = new JSONArray();
		
		try {
			retorno  = request("webservicerc/iniciarpartida.php", params);
			
		} catch (Exception e) {
			Log.e("WEBSERVICE", e.toString());
		}
		
		return retorno;
	}

	/**
	 * setUsuario, getCadastro and cadastroeWS all post to the same cadastrar.php endpoint.
	 */
	public JSONArray setUsuario(Map<String, Object> params) {
		JSONArray retorno = new JSONArray();
		
		try {
			retorno  = request("webservicerc/cadastrar.php", params);
			
		} catch (Exception e) {
			Log.e("WEBSERVICE", e.toString());
		}
		
		return retorno;
	}
	

	public JSONArray getCidadeWS(Map<String, Object> params) {
		JSONArray cidade = new JSONArray();
		
		try {
			cidade  = request("webservicerc/cidade.php", params);
			
		} catch (Exception e) {
			Log.e("WEBSERVICE", e.toString());
		}
		
		return cidade;
	}

	public JSONArray cadastroeWS(Map<String, Object> params) {
		JSONArray usuario = new JSONArray();
		
		try {
			usuario = request("webservicerc/cadastrar.php", params);
		} catch (Exception e) {
			Log.e("WEBSERVICE", e.toString());
		}
		
		return usuario;
	}
	
	public JSONArray edicaoWS(Map<String, Object> params){
		JSONArray usuario= new JSONArray();
		try
		{
			usuario=request("webservicerc/editar.php",params);		
		}catch(Exception e)
		{
			Log.e("WEBSERVICE", e.toString());
		}return usuario;
	}

	

	public JSONArray getUnidadeWS(Map<String, Object> params) {
		JSONArray unidade = new JSONArray();
		
		try {
			unidade  = request("webservicerc/unidade.php", params);
			
		} catch (Exception e) {
			Log.e("WEBSERVICE", e.toString());
		}
		
		return unidade;
	}
	
	public JSONArray getVotar(Map<String, Object> params) {
		JSONArray retorno = new JSONArray();
		
		try {
			retorno  = request("webservicerc/votar.php", params);
			
		} catch (Exception e) {
			Log.e("WEBSERVICE", e.toString());
		}
		
		return retorno;
	}

	/**
	 * Does the whole exchange synchronously on the calling thread, so it must not be called from
	 * the main thread. Any exception, including a bad URL, a timeout, an HTTP error stream or
	 * unparsable JSON, ends in an empty array.
	 */
	public static JSONArray request(String url, Map<String, Object> parametros) {
		JSONArray array = new JSONArray();
		String resposta = "";

		try {
			if (host.endsWith("/")) {
				host = host.substring(0, host.length() - 1);
			}

			URL request_url = new URL(host + "/" + url);
			HttpURLConnection http = (HttpURLConnection) request_url.openConnection();
			// 60 * 500 = 30000 ms, so connecting, and each read, waits at most 30 seconds.
			http.setConnectTimeout(60 * 500);
			http.setReadTimeout(60 * 500);
			http.setRequestMethod("POST");
			http.setDoOutput(true);
			http.setDoInput(true);
			String params = "";

			if (parametros != null) {
				// Each pair is prefixed with "&", so the body starts with one; for example
				// {usuario=5} becomes "&usuario=5". Only values are URL-encoded as UTF-8, keys are
				// sent as given, the order follows the map's iteration, and a null value throws,
				// which turns the call into an empty result.
				for (String key : parametros.keySet()) {
					params += "&" + key + "="
							+ URLEncoder.encode(parametros.get(key).toString(), "UTF-8");
				}
			}
			
			// The body is fully written and closed before the response stream is opened.
			OutputStreamWriter wr = new OutputStreamWriter(http.getOutputStream());
			wr.write(params);
			wr.flush();
			wr.close();

			// The reply is decoded as ISO-8859-1 and its lines are joined with no separator, so
			// line breaks inside the text are dropped.
			BufferedReader rd = new BufferedReader(new InputStreamReader(
					http.getInputStream(), "iso-8859-1"));
			String line;

			while ((line = rd.readLine()) != null) {
				resposta += line;
			}
			
			Log.i("resposta", resposta);

			// Trims surrounding whitespace and removes any U+FEFF characters before parsing.
			resposta = resposta.trim().replace("\ufeff", "");

			rd.close();
			// A reply that is valid JSON but not an array, such as an object, throws here and
			// falls back to the empty array.
			array = new JSONArray(resposta);

		} catch (Exception ex) {
			Log.i("WEBSERVICE", "err: "+ex.toString());
			array = new JSONArray();
		}

		return array;
	}

}
